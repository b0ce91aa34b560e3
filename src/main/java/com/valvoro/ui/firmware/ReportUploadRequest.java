package com.valvoro.ui.firmware;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.valvoro.utility.ZeroVolleyRequest;

public final class ReportUploadRequest extends ZeroVolleyRequest {

    /**
     * Only requestUrl and requestHeaders are passed on to ZeroVolleyRequest.
     */
    ReportUploadRequest(String url, HashMap headers, String requestUrl, Map requestHeaders, Response.Listener listener, Response.ErrorListener errorListener) {
        super(requestUrl, requestHeaders, listener, errorListener);
    }
}
