/*
 * Adapts AppModule.provideFirmwareRepository to the Dagger Factory interface, producing
 * FirmwareUpdateSession values. get() passes through provideInstance to the proxy, which calls the
 * module and throws on a null result. Because the module constructs a new session on each call,
 * each get() returns a distinct FirmwareUpdateSession.
 */
package app.di.module;

import com.valvoro.data.firmware.FirmwareUpdateSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFirmwareRepositoryFactory
    implements Factory<FirmwareUpdateSession> {
  private final AppModule module;

  public AppModule_ProvideFirmwareRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FirmwareUpdateSession get() {
    return provideInstance(module);
  }

  public static AppModule_ProvideFirmwareRepositoryFactory create(AppModule module) {
    return new AppModule_ProvideFirmwareRepositoryFactory(module);
  }

  public static FirmwareUpdateSession provideInstance(AppModule module) {
    return proxyProvideFirmwareRepository(module);
  }

  public static FirmwareUpdateSession proxyProvideFirmwareRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideFirmwareRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
