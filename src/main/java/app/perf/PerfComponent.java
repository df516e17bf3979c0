/*
 * Dagger component exposing one singleton-scoped performance tracker.
 */
package app.perf;

import dagger.Component;

import javax.inject.Singleton;

import tracking.PerformanceTracker;

@Singleton
@Component
public interface PerfComponent {

    PerformanceTracker getTracker();

}
