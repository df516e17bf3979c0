/*
 * Checks the generated Dagger PerfComponent: built with a PerfModule it returns the same tracker
 * on every getTracker call, and its builder refuses a missing or a null module.
 */
package app.perf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import perfmodule.PerfModule;
import session.SessionService;
import tracking.PerformanceTracker;

@RunWith(RobolectricTestRunner.class)
public class DaggerPerfComponentTest {
    @Test
    public void componentKeepsOneTrackerAndNeedsItsModule() {
        // No FirebaseApp here: the app starts Firebase without options.
        PerfModule module = new PerfModule(null, FirebaseRemoteConfig::new, new SessionService(), () -> null,
                new RemoteConfigManager(), new ConfigResolver(), new GaugeManager());
        PerfComponent component = DaggerPerfComponent.builder().appModule(module).build();
        PerformanceTracker tracker = component.getTracker();
        assertNotNull(tracker);
        // assertSame shows the component keeps one tracker, although the factory builds a new one
        // on each get.
        assertSame(tracker, component.getTracker());
        // build without appModule throws IllegalStateException, and appModule(null) throws
        // NullPointerException at once.
        assertThrows(IllegalStateException.class, () -> DaggerPerfComponent.builder().build());
        assertThrows(NullPointerException.class, () -> DaggerPerfComponent.builder().appModule(null));
    }
}
