/*
 * Builds a PerformanceTracker from providers created out of a PerfModule. The Builder must receive
 * a module through appModule before build, which checks that it is present and passes it to the
 * private constructor. initialize creates one provider per dependency from the module, then gives
 * all seven to the tracker factory. Only the tracker provider is wrapped in DoubleCheck, so
 * getTracker returns the same instance on every call while the other providers are not cached
 * here.
 */
package app.perf;

import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import perfmodule.AppProviderFactory;
import perfmodule.ConfigResolverProviderFactory;
import perfmodule.GaugeManagerProviderFactory;
import perfmodule.PerfModule;
import perfmodule.RemoteConfigManagerProviderFactory;
import perfmodule.RemoteConfigProviderFactory;
import perfmodule.SessionServiceProviderFactory;
import perfmodule.TransportFactoryProviderFactory;

import session.SessionService;

import tracking.PerformanceTracker;
import tracking.PerformanceTrackerFactory;

import com.google.android.datatransport.TransportFactory;

public final class DaggerPerfComponent implements PerfComponent {
  private Provider<FirebaseApp> firebaseApp;

  /**
   * Holds a provider of a provider, so the remote config itself is fetched only when the tracker
   * asks the inner provider.
   */
  private Provider<com.google.firebase.inject.Provider<FirebaseRemoteConfig>> remoteConfigLazy;

  private Provider<SessionService> sessionManager;

  private Provider<com.google.firebase.inject.Provider<TransportFactory>> transportFactoryLazy;

  private Provider<RemoteConfigManager> remoteConfigManager;

  private Provider<com.google.firebase.perf.config.ConfigResolver> configResolver;

  private Provider<GaugeManager> gaugeManager;

  private Provider<PerformanceTracker> performanceTracker;

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final PerfModule appModuleParam) {
    firebaseApp = AppProviderFactory.create(appModuleParam);
    remoteConfigLazy = RemoteConfigProviderFactory.create(appModuleParam);
    sessionManager = SessionServiceProviderFactory.create(appModuleParam);
    transportFactoryLazy = TransportFactoryProviderFactory.create(appModuleParam);
    remoteConfigManager = RemoteConfigManagerProviderFactory.create(appModuleParam);
    configResolver = ConfigResolverProviderFactory.create(appModuleParam);
    gaugeManager = GaugeManagerProviderFactory.create(appModuleParam);
    // DoubleCheck creates the tracker on the first get and returns that instance afterwards, with
    // locking so concurrent first calls still share one.
    performanceTracker = DoubleCheck.provider(PerformanceTrackerFactory.create(firebaseApp, remoteConfigLazy, sessionManager, transportFactoryLazy, remoteConfigManager, configResolver, gaugeManager));
  }

  @Override
  public PerformanceTracker getTracker() {
    return performanceTracker.get();
  }

  private DaggerPerfComponent(PerfModule appModuleParam) {
    initialize(appModuleParam);
  }

  public static final class Builder {
    private PerfModule module;

    public PerfComponent build() {
      // Throws IllegalStateException when appModule was never called.
      Preconditions.checkBuilderRequirement(module, PerfModule.class);
      return new DaggerPerfComponent(module);
    }

    public Builder appModule(PerfModule module) {
      // Rejects null at once with a NullPointerException, so build never sees a null module.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Private, so builders come only from DaggerPerfComponent.builder().
     */
    private Builder() {
    }
  }
}
