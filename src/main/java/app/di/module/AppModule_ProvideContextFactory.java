/*
 * Adapts AppModule.provideContext to the Dagger Factory interface so that the Context can be
 * requested on demand. get() takes the BaseApplication from its provider, hands it to the module
 * and returns that same object typed as a Context. The static create builds a factory, and the
 * static proxy calls the module directly without needing a factory instance. If the module returns
 * null, Preconditions.checkNotNull throws with the fixed message.
 */
package app.di.module;

import android.content.Context;

import com.valvoro.ui.base.BaseApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<BaseApplication> applicationProvider;

  public AppModule_ProvideContextFactory(
      AppModule module, Provider<BaseApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideInstance(module, applicationProvider);
  }

  public static AppModule_ProvideContextFactory create(
      AppModule module, Provider<BaseApplication> applicationProvider) {
    return new AppModule_ProvideContextFactory(module, applicationProvider);
  }

  public static Context provideInstance(
      AppModule module, Provider<BaseApplication> applicationProvider) {
    // The application is fetched from the provider on every call and is not cached here.
    return proxyProvideContext(module, applicationProvider.get());
  }

  public static Context proxyProvideContext(AppModule instance, BaseApplication app) {
    return Preconditions.checkNotNull(instance.provideContext(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
