/*
 * Packs four integers into a new JSONObject under the keys x, y, width and height, so a view's
 * frame can be reported as JSON.
 */
package viewutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON state of a view: its position on screen and its size.
 */
public final class RectJsonFactory
{
    /**
     * Private: the class only offers the static create.
     */
    private RectJsonFactory()
    {
    }

    public static JSONObject create(int x, int y, int width, int height)
    {
        JSONObject rect = new JSONObject();
        try
        {
            rect.put("x", x);
            rect.put("y", y);
            rect.put("width", width);
            rect.put("height", height);
        }
        catch (JSONException e)
        {
            // Whole numbers are always accepted.
            throw new IllegalStateException(e);
        }
        return rect;
    }
}
