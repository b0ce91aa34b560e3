/*
 * Adapts NetworkModule.provideZeroApiService to the Dagger Factory interface, and is the last step
 * of the network chain. get() takes a Retrofit.Builder and an OkHttpClient from their providers
 * and passes both to the module. The module attaches the client to that builder, builds Retrofit
 * and creates the ZeroApiService proxy. A null result throws through Preconditions.checkNotNull.
 */
package app.di.module;

import app.shell.ZeroApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class NetworkModule_ProvideZeroApiServiceFactory
    implements Factory<ZeroApiService> {
  private final NetworkModule module;

  /**
   * The builder it returns is modified by the module, which sets the client on it, so a builder
   * shared through this provider would carry that client afterwards.
   */
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideZeroApiServiceFactory(
      NetworkModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ZeroApiService get() {
    return provideInstance(module, retrofitBuilderProvider, okHttpClientProvider);
  }

  public static NetworkModule_ProvideZeroApiServiceFactory create(
      NetworkModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideZeroApiServiceFactory(module, retrofitBuilderProvider, okHttpClientProvider);
  }

  public static ZeroApiService provideInstance(
      NetworkModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // The builder is resolved before the client, because Java evaluates arguments left to right.
    return proxyProvideZeroApiService(module, retrofitBuilderProvider.get(), okHttpClientProvider.get());
  }

  public static ZeroApiService proxyProvideZeroApiService(
      NetworkModule instance,
      Retrofit.Builder retrofitBuilder,
      OkHttpClient okHttpClient) {
    return
        Preconditions.checkNotNull(instance.provideZeroApiService(retrofitBuilder, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
