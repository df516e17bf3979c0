/*
 * Runs a polling loop on the main looper and reports ad impressions on each tick. start posts one
 * tick right away and schedules repeatTask, which posts a tick every 200 ms while pollHandler is
 * non-null. Each tick scans sessions through AdViewRegistry, sends details for sessions that can't
 * be tracked, and walks the view tree from the root. visit is the walker's callback during that
 * walk; it skips or reports each view by its type. The view count and elapsed time then go to the
 * listeners.
 */
package app.impression;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import helpers.Clock;
import helpers.JsonHelper;
import viewutil.ViewHelper;

import ui.viewtree.ViewTreeWalker;
import ui.viewtree.ViewWalkers;

import tasks.TaskQueue;

public class ImpressionTracker implements ViewTreeWalker.ViewVisitor
{
    public static interface TickListener
    {
        public void onTick(int viewCount, long timeElapsed);
    }

    public interface StepListener extends TickListener
    {
        public void onStep(int viewCount, long timeElapsed);
    }

    private static ImpressionTracker instance;
    /**
     * Non-null exactly while polling runs; setting it to null stops repeatTask from scheduling
     * itself again.
     */
    private static Handler pollHandler;
    private static Handler mainHandler;

    private static final Runnable pollTask = new Runnable()
    {
        @Override
        public void run()
        {
            ImpressionTracker.getInstance().tick();
        }
    };

    /**
     * Each run queues a tick and schedules itself 200 ms later. stopTicking removes only this
     * task, so a tick already posted still runs once.
     */
    private static final Runnable repeatTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (ImpressionTracker.pollHandler != null)
            {
                ImpressionTracker.pollHandler.post(ImpressionTracker.pollTask);
                ImpressionTracker.pollHandler.postDelayed(ImpressionTracker.repeatTask, 200);
            }
        }
    };

    private ImpressionDispatcher dispatcher;

    private int viewCount;
    private long startTime;

    private AdViewRegistry viewTracker;
    private ViewWalkers walkers;

    private List<TickListener> listeners;

    /**
     * Runs at class load, so getInstance never returns null and both handlers target the main
     * looper.
     */
    static
    {
        instance = new ImpressionTracker();
        pollHandler = null;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    ImpressionTracker()
    {
        this.listeners = new ArrayList<TickListener>();
        this.viewTracker = new AdViewRegistry();
        this.walkers = new ViewWalkers();
        this.dispatcher = new ImpressionDispatcher(new TaskQueue());
    }

    public static ImpressionTracker getInstance()
    {
        return ImpressionTracker.instance;
    }

    //region Polling

    private void tick()
    {
        // The counters are reset first so viewCount and the elapsed time cover only this tick's
        // walk.
        this.resetTickState();
        this.sendImpressions();
        this.reportElapsed();
    }

    private void resetTickState()
    {
        this.viewCount = 0;
        this.startTime = Clock.nanoTime();
    }

    private void reportElapsed()
    {
        long elapsed = Clock.nanoTime() - this.startTime;
        this.notifyListeners(elapsed);
    }

    /**
     * onTick gets milliseconds and onStep gets raw nanoseconds; for example, 2,500,000 ns gives
     * onTick 2 and onStep 2500000.
     */
    private void notifyListeners(long elapsed)
    {
        if (this.listeners.size() > 0)
        {
            for (TickListener listener : this.listeners)
            {
                listener.onTick(this.viewCount, TimeUnit.NANOSECONDS.toMillis(elapsed));
                if (listener instanceof StepListener)
                {
                    ((StepListener)listener).onStep(this.viewCount, elapsed);
                }
            }
        }
    }

    private void startTicking()
    {
        // The null check keeps a second start from creating a second loop.
        if (ImpressionTracker.pollHandler == null)
        {
            ImpressionTracker.pollHandler = new Handler(Looper.getMainLooper());
            ImpressionTracker.pollHandler.post(ImpressionTracker.pollTask);
            ImpressionTracker.pollHandler.postDelayed(ImpressionTracker.repeatTask, 200);
        }
    }

    private void stopTicking()
    {
        if (ImpressionTracker.pollHandler != null)
        {
            ImpressionTracker.pollHandler.removeCallbacks(ImpressionTracker.repeatTask);
            ImpressionTracker.pollHandler = null;
        }
    }

    //endregion

    private void putAdId(String adId, View view, JSONObject senderJson)
    {
        // Adds a child entry only when the registry has a reason for the session; for a "noAdView"
        // session the view passed in is null.
        ViewTreeWalker walker = this.walkers.getChildWalker();

        String reason = this.viewTracker.getErrorReason(adId);
        if (reason != null)
        {
            JSONObject details = walker.getViewRect(view);
            JsonHelper.setAdSessionId(details, adId);
            JsonHelper.setNotVisibleReason(details, reason);
            JsonHelper.addChildState(senderJson, details);
        }
    }

    /**
     * Returns true when this view is an ad view; visit then skips its children, so the ad's own
     * content is never walked.
     */
    private boolean addAdIdIfPresent(View view, JSONObject json)
    {
        String adId = this.viewTracker.popAdId(view);
        if (adId != null)
        {
            JsonHelper.setAdSessionId(json, adId);

            // views reached after the ad view count as obstructions
            this.viewTracker.markObstructed();

            return true;
        }
        else
        {
            return false;
        }
    }

    private void addObstructionInfo(View view, JSONObject json)
    {
        AdViewRegistry.ViewRecord record = this.viewTracker.popViewRecord(view);
        if (record != null)
        {
            JsonHelper.setObstructionRecord(json, record);
        }
    }

    /**
     * The last argument is true only for parent views.
     */
    private void reportView(View view, ViewTreeWalker walker, JSONObject json, ViewType type)
    {
        walker.visitTree(view, json, this, type == ViewType.PARENT_VIEW);
    }


    //region Implementation

    public void start()
    {
        this.startTicking();
    }

    /**
     * Clears the listeners and posts one sendStart on the main thread after polling stops.
     */
    public void end()
    {
        this.pauseTicking();
        this.listeners.clear();

        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                dispatcher.sendStart();
            }
        });
    }

    public void addTickListener(TickListener listener)
    {
        this.listeners.add(listener);
    }

    public void pauseTicking()
    {
        this.stopTicking();
    }

    void sendImpressions()
    {
        this.viewTracker.scanViews();
        // All tasks queued in this pass share this single timestamp.
        long now = Clock.nanoTime();
        ViewTreeWalker walker = this.walkers.getRootWalker();

        // report sessions whose ad view can't be tracked, one by one
        if (this.viewTracker.getNoAdIds().size() > 0)
        {
            // Each session that can't be tracked gets its own details payload with a one-id set.
            for (String id:this.viewTracker.getNoAdIds())
            {
                JSONObject result = walker.getViewRect(null);
                this.putAdId(id, this.viewTracker.getAdView(id), result);
                JsonHelper.completeState(result);
                HashSet<String> ids = new HashSet<String>();
                ids.add(id);
                this.dispatcher.sendDetails(result, ids, now);
            }
        }

        // report the view tree for all trackable ad views together
        if (this.viewTracker.getVisibleAdIds().size() > 0)
        {
            JSONObject result = walker.getViewRect(null);
            this.reportView(null, walker, result, ViewType.PARENT_VIEW);
            JsonHelper.completeState(result);
            this.dispatcher.sendSummary(result, this.viewTracker.getVisibleAdIds(), now);
        }
        else
        {
            this.dispatcher.sendStart();
        }


        // Must come last, because both reports above read the registry's collections.
        this.viewTracker.reset();
    }

    //endregion

    //region Interface - ViewTreeWalker.ViewVisitor

    @Override
    public void visit(View view, ViewTreeWalker walker, JSONObject json)
    {
        // A view that can't be tracked is skipped together with its whole subtree.
        if (ViewHelper.isTrackable(view) == false)
        {
            return;
        }

        // Until an ad view has been reached, views outside the ad views' paths are underlying.
        ViewType type = this.viewTracker.getViewType(view);
        if (type == ViewType.UNDERLYING_VIEW)
        {
            // views beneath the ad view are skipped
            return;
        }
        else
        {
            JSONObject viewJson = walker.getViewRect(view);
            JsonHelper.addChildState(json, viewJson);
            if (this.addAdIdIfPresent(view, viewJson) == false)
            {
                // attach the obstruction record, if any
                this.addObstructionInfo(view, viewJson);

                // walk this view's children
                reportView(view, walker, viewJson, type);
            }

            // Counts every reported view, including ad views whose children are not walked.
            this.viewCount++;
        }
    }

    //endregion
}
