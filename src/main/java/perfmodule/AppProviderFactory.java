/*
 * Dagger factory that hands out the FirebaseApp held by a PerfModule.
 */
package perfmodule;

import com.google.firebase.FirebaseApp;

import dagger.internal.Factory;

public final class AppProviderFactory implements Factory<FirebaseApp> {
  private final PerfModule module;

  private AppProviderFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public FirebaseApp get() {
    // Creates nothing; every call returns the module's one stored instance.
    return module.provideApp();
  }

  public static AppProviderFactory create(PerfModule module) {
    return new AppProviderFactory(module);
  }
}
