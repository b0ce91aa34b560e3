/*
 * Adapts NetworkModule.provideRetrofitBuilder to the Dagger Factory interface. get() resolves the
 * RxJava2 call adapter factory and the Gson converter factory from their providers. It passes both
 * to the module, which returns a Retrofit.Builder already holding the base URL, the adapter and
 * the converter. The static proxy accepts resolved values directly. Like every proxy in these
 * factories, it throws rather than return null.
 */
package app.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule_ProvideRetrofitBuilderFactory
    implements Factory<Retrofit.Builder> {
  private final NetworkModule module;

  /**
   * The Rx adapter lets ZeroApiService methods return RxJava2 types; it is fetched anew on each
   * get().
   */
  private final Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider;

  /**
   * The Gson converter turns JSON bodies into objects and back; it is fetched anew on each get().
   */
  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  public NetworkModule_ProvideRetrofitBuilderFactory(
      NetworkModule module,
      Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    this.module = module;
    this.rxJavaCallAdapterFactoryProvider = rxJavaCallAdapterFactoryProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideInstance(module, rxJavaCallAdapterFactoryProvider, gsonConverterFactoryProvider);
  }

  public static NetworkModule_ProvideRetrofitBuilderFactory create(
      NetworkModule module,
      Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    return new NetworkModule_ProvideRetrofitBuilderFactory(module, rxJavaCallAdapterFactoryProvider, gsonConverterFactoryProvider);
  }

  public static Retrofit.Builder provideInstance(
      NetworkModule module,
      Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    // Adapter first, then converter, matching the module's parameter order; swapping them would
    // not compile because the types differ.
    return proxyProvideRetrofitBuilder(module, rxJavaCallAdapterFactoryProvider.get(), gsonConverterFactoryProvider.get());
  }

  public static Retrofit.Builder proxyProvideRetrofitBuilder(
      NetworkModule instance,
      RxJava2CallAdapterFactory rxJavaCallAdapterFactory,
      GsonConverterFactory gsonConverterFactory) {
    // The module returns a builder that has not been built yet, so later code, such as the service
    // factory, can still add a client before calling build().
    return
        Preconditions.checkNotNull(instance.provideRetrofitBuilder(rxJavaCallAdapterFactory, gsonConverterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
