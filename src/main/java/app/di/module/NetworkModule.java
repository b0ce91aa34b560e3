/*
 * Builds the networking stack for ZeroApiService. Gson and RxJava2 factories feed a
 * Retrofit.Builder with a fixed base URL. An interceptor and a disk cache feed an OkHttpClient,
 * and provideZeroApiService combines the builder with the client into a service proxy. The order
 * of calls therefore runs from converters and adapters, through the builder and the client, to the
 * service.
 */
package app.di.module;

import app.shell.ZeroApiService;

import com.valvoro.ui.base.BaseApplication;
import com.valvoro.utility.LocaleHeaderInterceptor;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule {
    public final GsonConverterFactory provideGsonConverterFactory(){
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create();
        return gsonConverterFactory;
    }

    public final RxJava2CallAdapterFactory provideRxJavaCallAdapterFactory(){
        RxJava2CallAdapterFactory rxJavaCallAdapterFactory = RxJava2CallAdapterFactory.create();
        return rxJavaCallAdapterFactory;
    }

    public final Retrofit.Builder provideRetrofitBuilder(RxJava2CallAdapterFactory rxJavaCallAdapterFactory, GsonConverterFactory gsonConverterFactory){
        // Retrofit resolves the relative paths declared in ZeroApiService against this base URL,
        // which must end in a slash.
        Retrofit.Builder retrofitBuilder = (new Retrofit.Builder()).baseUrl("https://www.vendor.example/app/");
        retrofitBuilder.addCallAdapterFactory(rxJavaCallAdapterFactory);
        retrofitBuilder.addConverterFactory(gsonConverterFactory);
        return retrofitBuilder;
    }

    public final Cache provideOkHttpCache() {
        // BaseApplication.Companion.getInstance() must already be set when this runs, or the cache
        // directory cannot be resolved.
        File cacheDirectory = new File(BaseApplication.Companion.getInstance().getCacheDir(), "okhttpcache");
        // The cast applies to the first 1024, so the product is computed as long: 1024 * 1024 =
        // 1,048,576 bytes, a 1 MiB cache limit.
        return new Cache(cacheDirectory, (long)1024 * 1024);
    }

    public final LocaleHeaderInterceptor provideZeroApiInterceptor() {
        return new LocaleHeaderInterceptor();
    }

    public final OkHttpClient provideOkHttpClient(LocaleHeaderInterceptor zeroApiInterceptor, Cache okHttpCache) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added as an application interceptor, it sees each call once, before OkHttp consults the
        // cache.
        builder.addInterceptor(zeroApiInterceptor);
        builder.cache(okHttpCache);
        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }

    public final ZeroApiService provideZeroApiService(Retrofit.Builder retrofitBuilder, OkHttpClient okHttpClient) {
        // This sets the client on the passed builder itself, so that builder keeps the client
        // after this method returns.
        retrofitBuilder.client(okHttpClient);
        Object service = retrofitBuilder.build().create(ZeroApiService.class);
        return (ZeroApiService)service;
    }

}
