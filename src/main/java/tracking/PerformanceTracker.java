/*
 * Holds the seven collaborators a performance tracker is built from, fixed in final fields at
 * construction; nothing here reads them back, so the object only carries these dependencies for
 * its lifetime.
 */
package tracking;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import session.SessionService;

/**
 * The performance tracker, built from the app, the remote configuration, the session service,
 * the event transport, the configuration managers and the gauge manager.
 */
public class PerformanceTracker {
  private final FirebaseApp app;
  /**
   * Stored as the provider itself, not a resolved instance; resolving it is left to a later get
   * call.
   */
  private final Provider<FirebaseRemoteConfig> remoteConfig;
  private final SessionService sessionService;
  /**
   * Like remoteConfig, kept as a provider rather than a resolved transport factory.
   */
  private final Provider<TransportFactory> transportFactory;
  private final RemoteConfigManager remoteConfigManager;
  private final ConfigResolver configResolver;
  private final GaugeManager gaugeManager;

  /**
   * No argument is checked, so a null passed here is stored as it is.
   */
  public PerformanceTracker(FirebaseApp app, Provider<FirebaseRemoteConfig> remoteConfig,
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
}
