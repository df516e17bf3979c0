/*
 * Tests ImpressionTracker's view walk by swapping its private dispatcher, through reflection, for
 * a recorder that keeps every published state. Sessions go into the shared SessionRegistry, the
 * tracker's tasks run on a TaskQueue, and awaitTasks waits on that queue before the recorded
 * states are inspected. One test checks the nested childViews tree and the tick count for a
 * visible ad view with one obstruction; the other checks how a session without an ad view and an
 * inactive session are reported.
 */
package app.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import registry.ObstructionEntry;
import registry.SessionRegistry;
import session.AdSession;
import tasks.BaseStateTask;
import tasks.TaskQueue;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {
    /**
     * Shared by the recorder and awaitTasks, so the marker runs after every task queued before it.
     */
    private final TaskQueue queue = new TaskQueue();
    /**
     * Copy-on-write, so the test thread can iterate the list while queue tasks may still be adding
     * to it.
     */
    private final List<JSONObject> states = new CopyOnWriteArrayList<>();
    /**
     * Ad views registered by this instance, hidden again after each test.
     */
    private final List<View> adViews = new ArrayList<>();
    // Records every state its tasks publish (a reset as {}).
    private final ImpressionDispatcher recorder = new ImpressionDispatcher(queue) {
        @Override
        public void setState(JSONObject state) {
            states.add(state == null ? new JSONObject() : state);
        }
    };

    // Registered sessions stay for the JVM's life: hidden ad views keep them out of later walks.
    @After
    public void hideAdViews() {
        for (View v : adViews) v.setVisibility(View.GONE);
    }

    private View[] showViews(int n) {
        // windowFocusChanged(true) and the idle below give the views a window and a layout pass
        // before they are registered.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        FrameLayout box = new FrameLayout(activity);
        View[] views = new View[n];
        for (int i = 0; i < n; i++) box.addView(views[i] = new View(activity));
        activity.setContentView(box);
        shadowOf(Looper.getMainLooper()).idle();
        return views;
    }

    private void register(String id, View adView, boolean active, View... obstructions) {
        List<ObstructionEntry> entries = new ArrayList<>();
        for (View v : obstructions) entries.add(new ObstructionEntry(v));
        if (adView != null) adViews.add(adView);
        // The session gets one ObstructionEntry per obstruction view; a null ad view is not kept
        // for hiding.
        SessionRegistry.getInstance().addSession(new AdSession(id, adView, active, entries));
    }

    /**
     * Returns the previous dispatcher so a test can put it back.
     */
    private static ImpressionDispatcher swap(ImpressionTracker tracker, ImpressionDispatcher dispatcher) throws Exception {
        Field field = ImpressionTracker.class.getDeclaredField("dispatcher");
        field.setAccessible(true);
        ImpressionDispatcher old = (ImpressionDispatcher) field.get(tracker);
        field.set(tracker, dispatcher);
        return old;
    }

    // The queue runs tasks in order: once this marker runs, every task before it has.
    private void awaitTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        queue.enqueue(new BaseStateTask(null) {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails the test if the queue has not reached the marker within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void passTagsTheAdViewAndTheObstructionAfterIt() throws Exception {
        View[] v = showViews(3);
        register("pass", v[1], true, v[2]);
        ImpressionTracker tracker = ImpressionTracker.getInstance();
        ImpressionDispatcher old = swap(tracker, recorder);
        int[] count = {-1};
        // Keeps the view count of the latest tick.
        tracker.addTickListener((viewCount, ms) -> count[0] = viewCount);
        tracker.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Ends tracking and restores the singleton's dispatcher before waiting, so later tests see
        // the real one.
        tracker.end();
        swap(tracker, old);
        awaitTasks();

        int ancestors = 0;
        // Counts the ad view's ancestors that are Views, the decor view included.
        for (ViewParent p = v[1].getParent(); p instanceof View; p = p.getParent()) ancestors++;
        // The tick counts every ancestor plus the ad view and its obstruction: 4 ancestors would
        // give 6.
        assertEquals(ancestors + 2, count[0]);
        JSONObject node = states.get(states.size() - 1);
        assertEquals("[\"pass\"]", node.getJSONArray("adSessionIds").toString());
        // Goes down one childViews level per ancestor, taking the first child each time, to reach
        // the box's node.
        for (int i = 0; i < ancestors; i++) node = node.getJSONArray("childViews").getJSONObject(0);
        // the view beneath the ad view is left out
        JSONArray children = node.getJSONArray("childViews");
        assertEquals(2, children.length());
        // The ad view comes first, tagged with its session, then the obstruction, which lists the
        // session it covers.
        assertEquals("pass", children.getJSONObject(0).getString("adSessionId"));
        assertEquals("[\"pass\"]", children.getJSONObject(1).getJSONArray("obstructionFor").toString());
    }

    @Test
    public void sessionWithoutAdViewIsReportedAndInactiveOneLeftOut() throws Exception {
        // This tracker is new rather than the singleton and is never started, so sendImpressions
        // runs one walk directly.
        register("none", null, true);
        register("off", showViews(1)[0], false);
        ImpressionTracker tracker = new ImpressionTracker();
        swap(tracker, recorder);
        tracker.sendImpressions();
        awaitTasks();

        JSONObject details = null;
        for (JSONObject s : states) {
            // Keeps the last state whose adSessionIds is exactly ["none"]; String.valueOf turns a
            // missing array into "null", so such states never match.
            if ("[\"none\"]".equals(String.valueOf(s.optJSONArray("adSessionIds")))) details = s;
        }
        assertEquals("noAdView", details.getJSONArray("childViews").getJSONObject(0).getString("notVisibleReason"));
        // The inactive session's id appears in no recorded state.
        assertFalse(states.toString().contains("\"off\""));
    }
}
