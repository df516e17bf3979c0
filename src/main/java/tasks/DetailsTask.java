package tasks;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Publishes the details of one session whose ad view cannot be tracked, with the reason.
 */
public class DetailsTask extends BaseStateTask
{
    private final HashSet<String> ids;
    private final JSONObject state;
    private final long timeStamp;

    public DetailsTask(StateProvider provider, HashSet<String> ids, JSONObject state, long timeStamp)
    {
        super(provider);
        // The caller may empty its set once the pass ends, so the ids are copied now.
        this.ids = new HashSet<String>(ids);
        this.state = state;
        this.timeStamp = timeStamp;
    }

    @Override
    public void run()
    {
        this.publish(this.state, this.ids, this.timeStamp);
    }
}
