/*
 * Static helpers that write keys into JSONObject view states. Every write goes through put, which
 * turns JSONException into an unchecked exception, so callers need no try blocks. addChildState
 * builds the childViews array that completeState later reads to size the top state.
 */
package helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.impression.AdViewRegistry;

/**
 * Writes the fields of the view states that an impression pass builds.
 */
public final class JsonHelper
{
    private static final String CHILD_VIEWS = "childViews";

    private JsonHelper()
    {
    }

    public static void setAdSessionId(JSONObject state, String adSessionId)
    {
        put(state, "adSessionId", adSessionId);
    }

    public static void setNotVisibleReason(JSONObject state, String reason)
    {
        put(state, "notVisibleReason", reason);
    }

    /**
     * Appends a child's state to the parent's child list, in the order the children are added.
     */
    public static void addChildState(JSONObject parent, JSONObject child)
    {
        // The array is made and stored only with the first child, so a state with no children has
        // no childViews key.
        JSONArray children = parent.optJSONArray(CHILD_VIEWS);
        if (children == null)
        {
            children = new JSONArray();
            put(parent, CHILD_VIEWS, children);
        }
        children.put(child);
    }

    /**
     * Marks the view's state as an obstruction of every session that names the view.
     */
    public static void setObstructionRecord(JSONObject state, AdViewRegistry.ViewRecord record)
    {
        // Replaces any earlier obstructionFor list on the same state.
        put(state, "obstructionFor", new JSONArray(record.getIds()));
    }

    /**
     * Sizes a pass's top state, which starts as an empty rectangle, to reach the far edges of its
     * children.
     */
    public static void completeState(JSONObject state)
    {
        JSONArray children = state.optJSONArray(CHILD_VIEWS);
        if (children == null)
        {
            // A state with no children keeps whatever width and height it had.
            return;
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < children.length(); i++)
        {
            JSONObject child = children.optJSONObject(i);
            // Missing keys read as 0. Children at x 10 with width 100 and at x 50 with width 80
            // give a width of 130. Both sizes start at 0, so they are never negative.
            width = Math.max(width, child.optInt("x") + child.optInt("width"));
            height = Math.max(height, child.optInt("y") + child.optInt("height"));
        }
        put(state, "width", width);
        put(state, "height", height);
    }

    private static void put(JSONObject state, String key, Object value)
    {
        try
        {
            state.put(key, value);
        }
        catch (JSONException e)
        {
            // Only a non-finite number is refused, and none is written here.
            throw new IllegalStateException(e);
        }
    }
}
