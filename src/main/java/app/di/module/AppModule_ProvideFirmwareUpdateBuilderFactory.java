package app.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import timber.log.Timber;

/**
 * Unlike its siblings, get() calls the proxy directly, and each call yields a new debug tree.
 */
public final class AppModule_ProvideFirmwareUpdateBuilderFactory
    implements Factory<Timber.Tree> {
  private final AppModule module;

  public AppModule_ProvideFirmwareUpdateBuilderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Timber.Tree get() {
    return proxyProvideFirmwareUpdateBuilder(module);
  }

  /**
   * A null from the module throws a NullPointerException.
   */
  public static Timber.Tree proxyProvideFirmwareUpdateBuilder(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideFirmwareUpdateBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
