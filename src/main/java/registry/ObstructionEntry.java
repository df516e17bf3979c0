/*
 * Weak holder of one view that obstructs an ad view.
 */
package registry;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A view that a session names as an obstruction of its ad view, held weakly so a dropped view can
 * be collected.
 */
public class ObstructionEntry
{
    private final WeakReference<View> viewRef;

    public ObstructionEntry(View view)
    {
        this.viewRef = new WeakReference<View>(view);
    }

    /**
     * Callers must check get() for null, since the view may already have been collected.
     */
    public WeakReference<View> getViewRef()
    {
        return this.viewRef;
    }
}
