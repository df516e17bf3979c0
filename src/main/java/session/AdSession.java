/*
 * Immutable record of one ad session whose view references are weak.
 */
package session;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import registry.ObstructionEntry;

/**
 * One ad session: its id, its ad view (held weakly; null when it has none or it is gone), whether
 * it is active, and the views it names as obstructions.
 */
public class AdSession
{
    private final String id;
    private final WeakReference<View> adView;
    private final boolean active;
    private final List<ObstructionEntry> obstructions;

    public AdSession(String id, View adView, boolean active, List<ObstructionEntry> obstructions)
    {
        this.id = id;
        // A null adView still gives a reference, whose get then returns null.
        this.adView = new WeakReference<View>(adView);
        this.active = active;
        // The obstruction list is copied, so later changes to the caller's list do not reach the
        // session; a null list throws here.
        this.obstructions = new ArrayList<ObstructionEntry>(obstructions);
    }

    public String getId()
    {
        return this.id;
    }

    public View getAdView()
    {
        return this.adView.get();
    }

    public boolean isActive()
    {
        return this.active;
    }

    /**
     * Returns the session's own copy of the list, which callers can change.
     */
    public List<ObstructionEntry> getObstructions()
    {
        return this.obstructions;
    }
}
