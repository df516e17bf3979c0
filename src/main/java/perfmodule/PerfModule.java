/*
 * Fixed bundle of the performance tracker's dependencies: the constructor receives them all, and
 * each provide method returns one of them to its matching factory in this package.
 */
package perfmodule;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import session.SessionService;

/**
 * Holds the values the performance tracker is built from and provides them to its factories.
 */
public class PerfModule {
  private final FirebaseApp app;
  private final Provider<FirebaseRemoteConfig> remoteConfig;
  private final SessionService sessionService;
  private final Provider<TransportFactory> transportFactory;
  private final RemoteConfigManager remoteConfigManager;
  private final ConfigResolver configResolver;
  private final GaugeManager gaugeManager;

  /**
   * Takes every dependency up front; nothing is created or checked here, so a null passed in is
   * exactly what the factories later hand out.
   */
  public PerfModule(FirebaseApp app, Provider<FirebaseRemoteConfig> remoteConfig,
      SessionService sessionService, Provider<TransportFactory> transportFactory,
      RemoteConfigManager remoteConfigManager, ConfigResolver configResolver,
      GaugeManager gaugeManager) {
    this.app = app;
    this.remoteConfig = remoteConfig;
    this.sessionService = sessionService;
    this.transportFactory = transportFactory;
    this.remoteConfigManager = remoteConfigManager;
    this.configResolver = configResolver;
    this.gaugeManager = gaugeManager;
  }

  /**
   * The provide methods are package-private, so only the factories beside this class reach them,
   * and every call returns the same stored object.
   */
  FirebaseApp provideApp() {
    return app;
  }

  Provider<FirebaseRemoteConfig> provideRemoteConfig() {
    return remoteConfig;
  }

  SessionService provideSessionService() {
    return sessionService;
  }

  Provider<TransportFactory> provideTransportFactory() {
    return transportFactory;
  }

  RemoteConfigManager provideRemoteConfigManager() {
    return remoteConfigManager;
  }

  ConfigResolver provideConfigResolver() {
    return configResolver;
  }

  GaugeManager provideGaugeManager() {
    return gaugeManager;
  }
}
