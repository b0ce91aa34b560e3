/*
 * Adapts AppModule.provideGoogleSignInOptions to the Dagger Factory interface. get() passes
 * through provideInstance to the proxy, which calls the module and throws on a null result. The
 * module builds new options that request email on each call, so every get() yields a separate
 * GoogleSignInOptions object.
 */
package app.di.module;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideGoogleSignInOptionsFactory
    implements Factory<GoogleSignInOptions> {
  private final AppModule module;

  public AppModule_ProvideGoogleSignInOptionsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public GoogleSignInOptions get() {
    return provideInstance(module);
  }

  public static AppModule_ProvideGoogleSignInOptionsFactory create(AppModule module) {
    return new AppModule_ProvideGoogleSignInOptionsFactory(module);
  }

  public static GoogleSignInOptions provideInstance(AppModule module) {
    return proxyProvideGoogleSignInOptions(module);
  }

  public static GoogleSignInOptions proxyProvideGoogleSignInOptions(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideGoogleSignInOptions(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
