/*
 * Adapts NetworkModule.provideOkHttpCache to the Dagger Factory interface. get() passes through
 * provideInstance to the proxy, which throws on a null result. Each call creates a new 1 MiB Cache
 * object over the same okhttpcache directory.
 */
package app.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Cache;

public final class NetworkModule_ProvideOkHttpCacheFactory implements Factory<Cache> {
  private final NetworkModule module;

  public NetworkModule_ProvideOkHttpCacheFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Cache get() {
    return provideInstance(module);
  }

  public static NetworkModule_ProvideOkHttpCacheFactory create(NetworkModule module) {
    return new NetworkModule_ProvideOkHttpCacheFactory(module);
  }

  public static Cache provideInstance(NetworkModule module) {
    return proxyProvideOkHttpCache(module);
  }

  public static Cache proxyProvideOkHttpCache(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideOkHttpCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
