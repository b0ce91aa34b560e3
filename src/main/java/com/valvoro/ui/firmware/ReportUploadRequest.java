/*
 * Multipart upload request whose body holds the run's result zip, read from disk when the body is
 * built.
 */
package com.valvoro.ui.firmware;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.valvoro.utility.ZeroVolleyRequest;

import app.logging.AppLog;

public final class ReportUploadRequest extends ZeroVolleyRequest {
    private final String zipPath;

    /**
     * Only requestUrl and requestHeaders are passed on to ZeroVolleyRequest. The zip at zipPath is
     * sent as the "datafile" part.
     */
    ReportUploadRequest(String url, HashMap headers, String requestUrl, Map requestHeaders, Response.Listener listener, Response.ErrorListener errorListener, String zipPath) {
        super(requestUrl, requestHeaders, listener, errorListener);
        this.zipPath = zipPath;
    }

    @Override
    protected Map<String, DataPart> getByteData() {
        Map<String, DataPart> parts = new HashMap<>();
        File zipFile = new File(zipPath);
        // The buffer is sized to the file length, so the whole zip must exist when this runs; a
        // 10,000-byte file gives a 10,000-byte array.
        byte[] bytes = new byte[(int) zipFile.length()];
        try (FileInputStream inputStream = new FileInputStream(zipFile)) {
            int read = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full; a -1
            // before then means the file ended early and is an error.
            while (read < bytes.length) {
                int count = inputStream.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    throw new IOException("Unexpected end of zip after " + read + " of " + bytes.length + " bytes");
                }
                read += count;
            }
        } catch (IOException e) {
            AppLog.debug("Result zip could not be read: " + e.getMessage());
            // A read failure is logged and rethrown unchecked, so no part is returned with partial
            // bytes.
            throw new IllegalStateException("Result zip could not be read", e);
        }
        parts.put("datafile", new DataPart(zipFile.getName(), bytes, "application/zip"));
        return parts;
    }
}
