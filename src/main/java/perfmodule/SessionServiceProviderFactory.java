/*
 * Dagger factory that returns the SessionService a PerfModule was built with.
 */
package perfmodule;

import session.SessionService;

import dagger.internal.Factory;

public final class SessionServiceProviderFactory implements Factory<SessionService> {
  private final PerfModule module;

  private SessionServiceProviderFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public SessionService get() {
    // No new service is made; each call yields the module's one stored instance.
    return module.provideSessionService();
  }

  public static SessionServiceProviderFactory create(PerfModule module) {
    return new SessionServiceProviderFactory(module);
  }
}
