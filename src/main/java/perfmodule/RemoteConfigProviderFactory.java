/*
 * Dagger factory that yields the module's provider of FirebaseRemoteConfig, not the config itself.
 */
package perfmodule;

import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;

public final class RemoteConfigProviderFactory implements Factory<Provider<FirebaseRemoteConfig>> {
  private final PerfModule module;

  private RemoteConfigProviderFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public Provider<FirebaseRemoteConfig> get() {
    // Callers get the config by calling get on this returned provider; the same provider comes
    // back on every call.
    return module.provideRemoteConfig();
  }

  public static RemoteConfigProviderFactory create(PerfModule module) {
    return new RemoteConfigProviderFactory(module);
  }
}
