/*
 * Task that publishes the JSON of one pass together with its session ids and timestamp.
 */
package tasks;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Publishes the view tree of one pass for the sessions whose ad views can be tracked.
 */
public class SummaryTask extends BaseStateTask
{
    private final HashSet<String> ids;
    private final JSONObject state;
    private final long timeStamp;

    public SummaryTask(StateProvider provider, HashSet<String> ids, JSONObject state, long timeStamp)
    {
        super(provider);
        // The caller may empty its set once the pass ends, so the ids are copied now.
        this.ids = new HashSet<String>(ids);
        // The state object is kept, not copied, and publish adds its keys to that same object when
        // the task runs.
        this.state = state;
        this.timeStamp = timeStamp;
    }

    @Override
    public void run()
    {
        this.publish(this.state, this.ids, this.timeStamp);
    }
}
