/*
 * Static checks that decide whether a view can be tracked: visibility is tested first, then
 * attachment to a window, and the first failing check gives the reason.
 */
package viewutil;

import android.os.Build;
import android.view.View;

/**
 * Checks whether views can be tracked and reads their z.
 */
public final class ViewHelper
{
    private ViewHelper()
    {
    }

    /**
     * Returns why the view itself can't be tracked, or null when it can.
     */
    public static String getNotTrackableReason(View view)
    {
        // Visibility wins: a hidden view with no window reports viewNotVisible, not noWindowToken.
        if (!isVisible(view))
        {
            return "viewNotVisible";
        }
        if (view.getWindowToken() == null)
        {
            return "noWindowToken";
        }
        return null;
    }

    public static boolean isTrackable(View view)
    {
        return getNotTrackableReason(view) == null;
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both fail, and ancestors are not consulted.
     */
    public static boolean isVisible(View view)
    {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * The view's z on API 21 and up, where views have one; 0 below.
     */
    public static float getZ(View view)
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? view.getZ() : 0f;
    }
}
