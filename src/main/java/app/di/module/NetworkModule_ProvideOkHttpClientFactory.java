/*
 * Adapts NetworkModule.provideOkHttpClient to the Dagger Factory interface. get() pulls an
 * interceptor and a Cache from the two stored providers and hands both to the module, which builds
 * the client. A null result from the module throws through Preconditions.checkNotNull. The static
 * create builds the factory from providers, and the static proxy lets callers pass
 * already-resolved values.
 */
package app.di.module;

import com.valvoro.utility.LocaleHeaderInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * The provider is resolved on each get(), so the client receives whatever interceptor the
   * provider returns at that moment.
   */
  private final Provider<LocaleHeaderInterceptor> zeroApiInterceptorProvider;

  private final Provider<Cache> okHttpCacheProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      NetworkModule module,
      Provider<LocaleHeaderInterceptor> zeroApiInterceptorProvider,
      Provider<Cache> okHttpCacheProvider) {
    this.module = module;
    this.zeroApiInterceptorProvider = zeroApiInterceptorProvider;
    this.okHttpCacheProvider = okHttpCacheProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, zeroApiInterceptorProvider, okHttpCacheProvider);
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      NetworkModule module,
      Provider<LocaleHeaderInterceptor> zeroApiInterceptorProvider,
      Provider<Cache> okHttpCacheProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(module, zeroApiInterceptorProvider, okHttpCacheProvider);
  }

  public static OkHttpClient provideInstance(
      NetworkModule module,
      Provider<LocaleHeaderInterceptor> zeroApiInterceptorProvider,
      Provider<Cache> okHttpCacheProvider) {
    // Java evaluates arguments left to right, so the interceptor provider is queried before the
    // cache provider.
    return proxyProvideOkHttpClient(module, zeroApiInterceptorProvider.get(), okHttpCacheProvider.get());
  }

  public static OkHttpClient proxyProvideOkHttpClient(
      NetworkModule instance, LocaleHeaderInterceptor zeroApiInterceptor, Cache okHttpCache) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(zeroApiInterceptor, okHttpCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
