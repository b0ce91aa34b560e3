/*
 * A Volley request that uses Jackson to map the response body into responseClass and gives the
 * result to the success listener on delivery. Callers can add headers and a string body before
 * queueing. While no header has been added, Volley's default headers are sent.
 */
package com.valvoro.utility;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class JacksonRequest<T> extends Request<T> {
    protected Map<String, String> params;
    /**
     * readValue maps the raw response bytes, and under Jackson's default settings a JSON field
     * unknown to responseClass makes mapping fail, which becomes a ParseError.
     */
    private ObjectMapper objectMapper = new ObjectMapper();
    private String requestBody = "";
    protected Class<T> responseClass;
    protected Response.Listener<T> listener;
    protected Map<String, String> headers;

    public JacksonRequest(int method, String url, Class<T> responseClass, Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.responseClass = responseClass;
        this.listener = listener;
        headers = null;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded only for the debug log, using the Content-Type charset; Jackson reads the
            // raw bytes itself and detects their encoding.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            timber.log.Timber.d("JacksonRequest parseNetworkResponse: " + json);
            return Response.success(
                    objectMapper.readValue(response.data, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonMappingException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Creates the map on first use, and a repeated key overwrites the earlier value. Once any
     * header is added, getHeaders returns only this map, without the superclass headers.
     */
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    public void setRequestBody(String body) {
        requestBody = body;
    }

    @Override
    protected void deliverResponse(T response) {
        Response.Listener<T> listener = this.listener;
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        timber.log.Timber.d("JacksonRequest Body: " + requestBody);
        // Uses the platform default charset, which is UTF-8 on Android; with no body set, the
        // empty string gives an empty array.
        return requestBody.getBytes();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = this.headers;
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }
}
