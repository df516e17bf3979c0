/*
 * Dagger factory that returns the ConfigResolver a PerfModule was built with.
 */
package perfmodule;

import com.google.firebase.perf.config.ConfigResolver;

import dagger.internal.Factory;

public final class ConfigResolverProviderFactory implements Factory<ConfigResolver> {
  private final PerfModule module;

  private ConfigResolverProviderFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public ConfigResolver get() {
    // No new resolver is made; each call yields the module's single stored instance.
    return module.provideConfigResolver();
  }

  public static ConfigResolverProviderFactory create(PerfModule module) {
    return new ConfigResolverProviderFactory(module);
  }
}
