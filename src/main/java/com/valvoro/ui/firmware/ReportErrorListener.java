/*
 * Logs a failed report upload with a short reason and changes no other state.
 */
package com.valvoro.ui.firmware;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import kotlin.text.Charsets;

import app.logging.AppLog;

final class ReportErrorListener implements Response.ErrorListener {
    public static final ReportErrorListener INSTANCE = new ReportErrorListener();

    ReportErrorListener() {
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Without a response, the reason comes from the exact error class, so subclasses of
        // TimeoutError or NoConnectionError log as Unknown error.
        NetworkResponse response = error.networkResponse;
        String errorMessage = "Unknown error";
        if (response == null) {
            if (error.getClass().equals(TimeoutError.class)) {
                errorMessage = "Request timeout";
            } else if (error.getClass().equals(NoConnectionError.class)) {
                errorMessage = "Failed to connect server";
            }
        } else {
            // With a response, its body is decoded as UTF-8 while the logged reason stays Unknown
            // error.
            byte[] data = response.data;
            String body = new String(data, Charsets.UTF_8);
        }
        AppLog.debug("Error from result file upload: " + errorMessage);
    }
}
