/*
 * Dagger factory for PerformanceTracker: create stores seven javax.inject providers, and each get
 * resolves every one of them and passes the results, in constructor order, to a fresh
 * PerformanceTracker. Nothing is cached, so two get calls give two distinct trackers, and sharing
 * one tracker is up to whatever holds this factory.
 */
package tracking;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

import session.SessionService;

/**
 * Builds a new PerformanceTracker from the current values of its seven providers on each get.
 */
public final class PerformanceTrackerFactory implements Factory<PerformanceTracker> {
  private final Provider<FirebaseApp> app;
  /**
   * A javax provider of a Firebase provider: the outer get yields the inner provider, which the
   * tracker receives unresolved.
   */
  private final Provider<com.google.firebase.inject.Provider<FirebaseRemoteConfig>> remoteConfig;
  private final Provider<SessionService> sessionService;
  /**
   * Same two-level wrapping as remoteConfig, here for the transport factory.
   */
  private final Provider<com.google.firebase.inject.Provider<TransportFactory>> transportFactory;
  private final Provider<RemoteConfigManager> remoteConfigManager;
  private final Provider<ConfigResolver> configResolver;
  private final Provider<GaugeManager> gaugeManager;

  /**
   * Private, so instances come only from create, which forwards its arguments unchanged.
   */
  private PerformanceTrackerFactory(Provider<FirebaseApp> app,
      Provider<com.google.firebase.inject.Provider<FirebaseRemoteConfig>> remoteConfig,
      Provider<SessionService> sessionService,
      Provider<com.google.firebase.inject.Provider<TransportFactory>> transportFactory,
      Provider<RemoteConfigManager> remoteConfigManager, Provider<ConfigResolver> configResolver,
      Provider<GaugeManager> gaugeManager) {
    this.app = app;
    this.remoteConfig = remoteConfig;
    this.sessionService = sessionService;
    this.transportFactory = transportFactory;
    this.remoteConfigManager = remoteConfigManager;
    this.configResolver = configResolver;
    this.gaugeManager = gaugeManager;
  }

  @Override
  public PerformanceTracker get() {
    // Every get resolves all seven providers again, left to right, and builds a new tracker; if
    // any provider throws, no tracker is made.
    return new PerformanceTracker(app.get(), remoteConfig.get(), sessionService.get(),
        transportFactory.get(), remoteConfigManager.get(), configResolver.get(), gaugeManager.get());
  }

  public static PerformanceTrackerFactory create(Provider<FirebaseApp> app,
      Provider<com.google.firebase.inject.Provider<FirebaseRemoteConfig>> remoteConfig,
      Provider<SessionService> sessionService,
      Provider<com.google.firebase.inject.Provider<TransportFactory>> transportFactory,
      Provider<RemoteConfigManager> remoteConfigManager, Provider<ConfigResolver> configResolver,
      Provider<GaugeManager> gaugeManager) {
    return new PerformanceTrackerFactory(app, remoteConfig, sessionService, transportFactory,
        remoteConfigManager, configResolver, gaugeManager);
  }
}
