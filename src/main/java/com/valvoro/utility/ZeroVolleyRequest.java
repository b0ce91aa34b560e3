/*
 * Builds a multipart/form-data POST body for Volley by hand from the parts a subclass returns, and
 * passes the network response to the listener unparsed. The boundary is fixed when the request
 * object is created and is used in both the content type and the body, so the two always describe
 * the same separators.
 */
package com.valvoro.utility;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley multipart/form-data POST. Subclasses give the file parts in getByteData(); the raw
 * response goes to the listener.
 */
public abstract class ZeroVolleyRequest extends Request<NetworkResponse> {
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * One boundary per request object, taken from the clock at construction, so getBody and
     * getBodyContentType agree on every call.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Map<String, String> headers;
    private final Response.Listener<NetworkResponse> listener;

    public ZeroVolleyRequest(String url, Map<String, String> headers, Response.Listener<NetworkResponse> listener,
                             Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * The file parts, keyed by form field name.
     */
    protected abstract Map<String, DataPart> getByteData() throws AuthFailureError;

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's own headers rather than sending none.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // getByteData is called again each time the body is built. Each map entry becomes one
            // part, in the map's iteration order. An empty map yields a body holding only the
            // closing line.
            for (Map.Entry<String, DataPart> entry : getByteData().entrySet()) {
                DataPart part = entry.getValue();
                // With boundary B, a part is: the line --B, the disposition line naming the field
                // and file, the content type, a blank line, the raw bytes, and a line end before
                // the next --B.
                writeText(body, TWO_HYPHENS + boundary + LINE_END);
                writeText(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END);
                writeText(body, "Content-Type: " + part.getType() + LINE_END + LINE_END);
                body.write(part.getContent());
                writeText(body, LINE_END);
            }
            // The closing delimiter has two trailing hyphens, --B--, which ends the form.
            writeText(body, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            // If a write fails, the bytes written so far are still returned.
            timber.log.Timber.d("Multipart body could not be built: " + e.getMessage());
        }
        return body.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * One file of the form: its name, bytes and content type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
