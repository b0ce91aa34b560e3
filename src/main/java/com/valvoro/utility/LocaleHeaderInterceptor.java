/*
 * OkHttp interceptor that copies each outgoing request with its URL unchanged and adds an
 * Accept-Language header before passing the copy on down the chain.
 */
package com.valvoro.utility;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Locale;

public final class LocaleHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(urlBuilder.build());
        // Locale.toString uses underscores, so a US English default locale sends "en_US".
        requestBuilder.addHeader("Accept-Language", Locale.getDefault().toString());
        Response response = chain.proceed(requestBuilder.build());
        return response;
    }
}
