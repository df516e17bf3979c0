/*
 * Checks StateTracker's listener handling using a TaskExecutor that runs everything inline and a
 * subclass that logs reads, starts and stops to one list, so the final log shows the exact order
 * of events.
 */
package app.tracker;

import static org.junit.Assert.assertEquals;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StateTrackerTest {
    private final List<String> log = new ArrayList<>();

    /**
     * Inline executor: posted and background work runs on the calling thread, so each call has
     * finished logging before the next line runs.
     */
    private final StateTracker<String> tracker = new StateTracker<String>(RuntimeEnvironment.getApplication(),
            new TaskExecutor() {
                public void postToMainThread(Runnable r) { r.run(); }
                public Executor getMainThreadExecutor() { return Runnable::run; }
                public void executeOnBackgroundThread(Runnable r) { r.run(); }
                public SerialExecutor getBackgroundExecutor() { return null; }
            }) {
        public String getInitialState() { log.add("read"); return "low"; }
        public void startTracking() { log.add("start"); }
        public void stopTracking() { log.add("stop"); }
    };

    @Test
    public void listenersGetTheStateAndItsChanges() {
        ConstraintListener<String> two = s -> log.add("two " + s);
        // the first listener drops the second while told of "off": the second is still told
        ConstraintListener<String> one = s -> {
            log.add("one " + s);
            if (s.equals("off")) tracker.removeListener(two);
        };
        // The first listener makes the tracker read the initial state and start tracking, then the
        // listener hears low.
        tracker.addListener(one);
        tracker.setState("high");
        tracker.addListener(two);
        // An equal but distinct string sends no new notice, so states are compared by equality,
        // not identity.
        tracker.setState(new String("high"));
        tracker.setState("off");
        // Removing the last listener stops tracking.
        tracker.removeListener(one);
        assertEquals(Arrays.asList("read", "start", "one low", "one high", "two high", "one off", "two off", "stop"), log);
    }
}
