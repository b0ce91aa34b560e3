package com.valvoro.utility;

import j.a0;
import j.c0;
import j.t;
import j.u;

import java.io.IOException;
import java.util.Locale;

public final class LocaleHeaderInterceptor implements u {
    @Override
    public c0 a(u.a_2 chain) throws IOException {
        a0 request = chain.e();
        t.a_2 urlBuilder = request.i().p();
        a0.a_2 requestBuilder = request.h();
        requestBuilder.i(urlBuilder.c());
        // Read per request, so a changed default locale applies to the next call; Locale.toString
        // gives forms like "en_US".
        requestBuilder.a("Accept-Language", Locale.getDefault().toString());
        c0 response = chain.d(requestBuilder.b());
        return response;
    }
}
