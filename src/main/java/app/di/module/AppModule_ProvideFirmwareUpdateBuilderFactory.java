package app.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import firmwareupdate.core.FirmwareUpdate;

/**
 * Unlike its siblings, get() calls the proxy directly, and each call yields a new builder.
 */
public final class AppModule_ProvideFirmwareUpdateBuilderFactory
    implements Factory<FirmwareUpdate.Builder> {
  private final AppModule module;

  public AppModule_ProvideFirmwareUpdateBuilderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FirmwareUpdate.Builder get() {
    return proxyProvideFirmwareUpdateBuilder(module);
  }

  /**
   * A null from the module throws a NullPointerException.
   */
  public static FirmwareUpdate.Builder proxyProvideFirmwareUpdateBuilder(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideFirmwareUpdateBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
