/*
 * Scans every active ad session once per pass and sorts its id into a trackable set or a
 * not-trackable set with a reason; then it answers questions from a view-tree walk and is cleared
 * for the next pass. For each trackable session it keeps three things: the ad view mapped to the
 * session id, every view on the path from the ad view up to the top in parentViews, and the
 * session's obstruction views. The walk consumes the first and third through the pop methods and
 * calls markObstructed once it reaches an ad view, which changes how getViewType labels later
 * views. Calls must run in this order: scanViews, then the walk's queries, then reset.
 */
package app.impression;

import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import viewutil.ViewHelper;

import registry.ObstructionEntry;
import registry.SessionRegistry;

import session.AdSession;

public class AdViewRegistry
{
    /**
     * Maps each trackable ad view to its session id; when two sessions share one view, the later
     * session's id replaces the earlier one.
     */
    private final HashMap<View, String> viewTokens;
    /**
     * Maps each obstruction view to one record holding the ids of every session that lists that
     * view.
     */
    private final HashMap<View, ViewRecord> viewRecords;
    /**
     * Filled only for sessions that have an ad view that can't be tracked, so a "noAdView" session
     * gets no entry here.
     */
    private final HashMap<String, View> adViews;
    /**
     * Holds the views on the path of each trackable ad view, including the ad view itself, which
     * is why getViewType reports ad views as parent views.
     */
    private final HashSet<View> parentViews;
    private final HashSet<String> visibleAdIds;
    private final HashSet<String> noAdIds;
    private final HashMap<String, String> errorReasons;
    /**
     * False after reset and set by markObstructed, which makes every later view outside
     * parentViews an obstruction instead of an underlying view.
     */
    private boolean obstructed;

    public static class ViewRecord
    {
        /**
         * Keeps the entry from the first session that listed this view; later sessions only add
         * their ids.
         */
        private final ObstructionEntry obstruction;
        private final ArrayList<String> ids;

        public ViewRecord(ObstructionEntry obstruction, String firstId)
        {
            this.obstruction = obstruction;
            this.ids = new ArrayList<String>();

            this.addId(firstId);
        }

        public ObstructionEntry getObstruction()
        {
            return this.obstruction;
        }

        /**
         * Adds ids without checking for duplicates, so a session that lists the same view twice
         * appears twice.
         */
        public void addId(String adId){
            this.ids.add(adId);
        }

        /**
         * Returns the list itself, so callers see, and can change, the record's contents.
         */
        public ArrayList<String> getIds(){
            return this.ids;
        }
    }

    public AdViewRegistry()
    {
        this.viewTokens = new HashMap<View, String>();
        this.viewRecords = new HashMap<View, ViewRecord>();
        this.adViews = new HashMap<String, View>();
        this.parentViews = new HashSet<View>();
        this.visibleAdIds = new HashSet<String>();
        this.noAdIds = new HashSet<String>();
        this.errorReasons = new HashMap<String, String>();
    }

    private void addViews(AdSession ad)
    {
        for (ObstructionEntry obstruction:ad.getObstructions())
        {
            this.addView(obstruction, ad);
        }
    }

    private void addView(ObstructionEntry obstruction, AdSession ad)
    {
        // When the reference yields null the entry is skipped and no record is made.
        View view = obstruction.getViewRef().get();
        if (view == null)
        {
            return;
        }

        ViewRecord record = this.viewRecords.get(view);
        if (record != null)
        {
            record.addId(ad.getId());
        }
        else
        {
            record = new ViewRecord(obstruction, ad.getId());
            this.viewRecords.put(view, record);

        }
    }

    /**
     * Returns the first reason found going upward, or null when the focus check and every view on
     * the path pass. Ancestors are added to parentViews only when the whole path passes, so a
     * failed path leaves that set unchanged. For an ad view inside a layout inside a root view, a
     * clean walk adds all three views.
     */
    private String findNotTrackableReason(View view)
    {
        if (view.hasWindowFocus() == false)
        {
            return "noWindowFocus";
        }

        HashSet<View> parents = new HashSet<View>();

        // go all the way up to parentless view
        while (view != null)
        {
            // stop at the first reason the view can't be tracked
            String reason = ViewHelper.getNotTrackableReason(view);
            if (reason != null)
            {
                return reason;
            }

            // add view
            parents.add(view);

            // grab the parent view
            ViewParent parent = view.getParent();
            // The walk ends when the parent is not itself a View, such as the root of the
            // hierarchy or null.
            if (parent instanceof View)
            {
                view = (View) parent;
            }
            else
            {
                view = null;
            }
        }

        this.parentViews.addAll(parents);

        return null;
    }

    public String getErrorReason(String adId)
    {
        return this.errorReasons.get(adId);
    }

    public HashSet<String> getVisibleAdIds()
    {
        return this.visibleAdIds;
    }

    public View getAdView(String adId)
    {
        return this.adViews.get(adId);
    }

    public HashSet<String> getNoAdIds()
    {
        return this.noAdIds;
    }

    /**
     * Gives each ad view's id once per pass; a second call for the same view returns null until
     * the next scanViews.
     */
    public String popAdId(View view)
    {
        if (this.viewTokens.size() == 0)
        {
            return null;
        }

        String result = this.viewTokens.get(view);

        if (result != null)
        {
            // want to remove reference once used
            this.viewTokens.remove(view);
        }

        return result;
    }

    public ViewRecord popViewRecord(View view)
    {
        ViewRecord result = this.viewRecords.get(view);
        if (result != null)
        {
            this.viewRecords.remove(view);
        }

        return result;
    }

    /**
     * Membership in parentViews is checked first, so a view on an ad view's path stays a parent
     * even after markObstructed.
     */
    public ViewType getViewType(View view)
    {
        if (this.parentViews.contains(view))
        {
            return ViewType.PARENT_VIEW;
        }
        else
        {
            return (obstructed ? ViewType.OBSTRUCTION_VIEW : ViewType.UNDERLYING_VIEW);
        }
    }

    public void scanViews()
    {
        SessionRegistry registry = SessionRegistry.getInstance();
        // With no registry, the pass leaves every collection empty.
        if (registry == null)
        {
            return;
        }

        for (AdSession ad:registry.getSessions())
        {
            View view = ad.getAdView();
            // Inactive sessions get no entry in any collection, so they are neither visible nor
            // reported as not trackable.
            if (ad.isActive() == false)
            {
                continue;
            }

            String adId = ad.getId();

            // A session with no ad view is put in noAdIds and given the reason "noAdView".
            if (view == null)
            {
                this.noAdIds.add(adId);
                this.errorReasons.put(adId, "noAdView");
                continue;
            }
            else
            {
                // null when the ad view and all its parents can be tracked
                String errorReason = this.findNotTrackableReason(view);

                if (errorReason == null)
                {
                    this.visibleAdIds.add(adId);
                    this.viewTokens.put(view, adId);

                    // remember the session's obstruction views
                    this.addViews(ad);
                }
                else
                {
                    this.noAdIds.add(adId);
                    this.adViews.put(adId, view);
                    this.errorReasons.put(adId, errorReason);
                }
            }
        }
    }

    public void reset()
    {
        this.viewTokens.clear();
        this.viewRecords.clear();
        this.adViews.clear();
        this.parentViews.clear();
        this.visibleAdIds.clear();
        this.noAdIds.clear();
        this.errorReasons.clear();

        // The next walk starts again by treating views as underlying until it reaches an ad view.
        this.obstructed = false;
    }

    public void markObstructed()
    {
        this.obstructed = true;
    }
}
