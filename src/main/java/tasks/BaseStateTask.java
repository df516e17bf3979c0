/*
 * Base for runnables that replace a shared JSON state through a provider.
 */
package tasks;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A unit of work run by a TaskQueue. Tasks share one state object, which they read and write
 * through their StateProvider.
 */
public abstract class BaseStateTask implements Runnable
{
    /**
     * Supplies and stores the shared state; a null stored state means nothing is published.
     */
    public interface StateProvider
    {
        JSONObject getState();

        void setState(JSONObject state);
    }

    protected final StateProvider provider;

    protected BaseStateTask(StateProvider provider)
    {
        this.provider = provider;
    }

    /**
     * Makes a pass result the shared state, tagged with the ids of the sessions it covers and the
     * pass's timestamp.
     */
    protected void publish(JSONObject state, Collection<String> ids, long timeStamp)
    {
        // The given object is changed in place, and any existing adSessionIds and timestamp values
        // are overwritten before it is stored.
        try
        {
            state.put("adSessionIds", new JSONArray(ids));
            state.put("timestamp", timeStamp);
        }
        catch (JSONException e)
        {
            // A JSON failure is rethrown unchecked, so run implementations need not declare it.
            throw new IllegalStateException(e);
        }
        this.provider.setState(state);
    }
}
