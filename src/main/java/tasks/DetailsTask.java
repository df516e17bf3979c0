/*
 * Runs exactly as a SummaryTask: it copies the ids and publishes the given state with them.
 */
package tasks;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Publishes the details of one session whose ad view cannot be tracked, with the reason: the pass
 * JSON goes out as a summary's does, for that one session.
 */
public class DetailsTask extends SummaryTask
{
    public DetailsTask(StateProvider provider, HashSet<String> ids, JSONObject state, long timeStamp)
    {
        super(provider, ids, state, timeStamp);
    }
}
