/*
 * Dagger factory that returns the RemoteConfigManager a PerfModule was built with.
 */
package perfmodule;

import com.google.firebase.perf.config.RemoteConfigManager;

import dagger.internal.Factory;

public final class RemoteConfigManagerProviderFactory implements Factory<RemoteConfigManager> {
  private final PerfModule module;

  private RemoteConfigManagerProviderFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public RemoteConfigManager get() {
    // No new manager is created; each call yields the module's one stored instance.
    return module.provideRemoteConfigManager();
  }

  public static RemoteConfigManagerProviderFactory create(PerfModule module) {
    return new RemoteConfigManagerProviderFactory(module);
  }
}
