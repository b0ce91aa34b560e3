/*
 * Adapts NetworkModule.provideZeroApiInterceptor to the Dagger Factory interface, producing
 * LocaleHeaderInterceptor values. get() passes through provideInstance to the proxy, which calls
 * the module and throws on a null result. The module constructs a new interceptor on each call,
 * and the OkHttpClient factory consumes it.
 */
package app.di.module;

import com.valvoro.utility.LocaleHeaderInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideZeroApiInterceptorFactory
    implements Factory<LocaleHeaderInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideZeroApiInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public LocaleHeaderInterceptor get() {
    return provideInstance(module);
  }

  public static NetworkModule_ProvideZeroApiInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideZeroApiInterceptorFactory(module);
  }

  public static LocaleHeaderInterceptor provideInstance(NetworkModule module) {
    return proxyProvideZeroApiInterceptor(module);
  }

  public static LocaleHeaderInterceptor proxyProvideZeroApiInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideZeroApiInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
