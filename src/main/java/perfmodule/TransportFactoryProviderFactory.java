/*
 * Dagger factory that yields the module's provider of TransportFactory rather than a factory
 * instance.
 */
package perfmodule;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

import dagger.internal.Factory;

public final class TransportFactoryProviderFactory implements Factory<Provider<TransportFactory>> {
  private final PerfModule module;

  private TransportFactoryProviderFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public Provider<TransportFactory> get() {
    // Callers call get on the returned provider to obtain a TransportFactory; the same provider
    // comes back on every call.
    return module.provideTransportFactory();
  }

  public static TransportFactoryProviderFactory create(PerfModule module) {
    return new TransportFactoryProviderFactory(module);
  }
}
