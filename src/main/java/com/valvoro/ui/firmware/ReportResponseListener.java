/*
 * Logs a successful report upload and changes no other state.
 */
package com.valvoro.ui.firmware;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import kotlin.text.Charsets;

import app.logging.AppLog;

final class ReportResponseListener<T> implements Response.Listener<NetworkResponse> {
    public static final ReportResponseListener INSTANCE = new ReportResponseListener();

    ReportResponseListener() {
    }

    @Override
    public final void onResponse(NetworkResponse response) {
        // The response body is decoded as UTF-8 and logged whole; an empty body logs just the
        // prefix.
        byte[] tmpData = response.data;
        String responseStr = new String(tmpData, Charsets.UTF_8);
        AppLog.debug("Good result response: " + responseStr);
    }
}
