/*
 * Dagger factory that returns the GaugeManager a PerfModule was built with.
 */
package perfmodule;

import com.google.firebase.perf.session.gauges.GaugeManager;

import dagger.internal.Factory;

public final class GaugeManagerProviderFactory implements Factory<GaugeManager> {
  private final PerfModule module;

  private GaugeManagerProviderFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public GaugeManager get() {
    // No new manager is made; each call yields the module's one stored instance.
    return module.provideGaugeManager();
  }

  public static GaugeManagerProviderFactory create(PerfModule module) {
    return new GaugeManagerProviderFactory(module);
  }
}
