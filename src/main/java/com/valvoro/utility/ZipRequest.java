/*
 * Volley request that downloads a zip archive, extracts it under a destination directory and
 * delivers the list of extracted file paths. parseNetworkResponse first hashes the raw body with
 * SHA-512 and records the response headers in fields, then unpacks each entry. deliverResponse
 * later hands the path list, those headers and the hash to the listener, so it relies on parsing
 * having run first. Any failure during extraction turns the whole response into a ParseError, but
 * files already written stay on disk. Request headers collect in a map that is created on first
 * use.
 */
package com.valvoro.utility;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipRequest<T> extends Request<T> {

    protected String destinationDir;
    protected Map<String, String> headers;
    protected Map<String, String> responseHeaders;
    protected String sha512Hex;

    public interface ResponseListener<T> {
        void onResponse(T response, Map<String, String> headers, String sha512Hex);
    }

    protected ResponseListener<T> listener;

    public ZipRequest(int methods, String url,
                      ResponseListener<T> listener, Response.ErrorListener errorListener, String destinationDir) {
        super(methods, url, errorListener);
        this.listener = listener;
        this.destinationDir = destinationDir;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        responseHeaders = response.headers;

        byte [] data = response.data;
        MessageDigest md = null;
        try {
            // If SHA-512 is unavailable, the exception is swallowed, the hash field keeps its
            // prior value and extraction still proceeds.
            md = MessageDigest.getInstance("SHA-512");
            byte[] sha512 = md.digest(data);
            // A SHA-512 digest is 64 bytes, or 128 hex digits. BigInteger drops leading zero
            // bytes, and the zero-padded %0128X format restores them as uppercase hex.
            int padding = sha512.length * 2;
            sha512Hex = String.format("%0" + padding + "X", new BigInteger(1, sha512));
        } catch (NoSuchAlgorithmException e) {
        }

        /* Read Zip */

        ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(data));
        ZipEntry entry;
        int size;
        byte[] buffer = new byte[2048];

        ArrayList<String> allFilenames = new ArrayList<>();

        try {
            while ((entry = zipStream.getNextEntry()) != null)
            {
                String path = destinationDir + File.separator + entry.getName();

                // Reject entries that would be written outside the destination directory.
                String destinationPath = new File(destinationDir).getCanonicalPath();
                // Canonical paths resolve ".." and links. With destination /data/x, the entry
                // "../y/a.txt" resolves to /data/y/a.txt, which lacks the "/data/x/" prefix, so
                // the whole request fails.
                if (!new File(path).getCanonicalPath().startsWith(destinationPath + File.separator)) {
                    throw new Exception("Zip entry outside destination: '" + path + "'");
                }

                // If directory, create empty directory.
                if (entry.isDirectory()) {
                    File unzipFile = new File(path);
                    // mkdirs returns false when the directory already exists, so the request fails
                    // only when the path is still not a directory.
                    if(!unzipFile.mkdirs()) {
                        if (!unzipFile.isDirectory()) {
                            throw new Exception("Could not create directory: '" + path + "'");
                        }
                    }
                }

                // If file
                else {

                    // Parent folders are created here, since an entry's folder may have no earlier
                    // directory entry.
                    allFilenames.add(path);

                    File parentDir = new File(path).getParentFile();
                    if (parentDir != null) {
                        parentDir.mkdirs();
                    }

                    FileOutputStream fout = new FileOutputStream(path);
                    try {
                        // read returns -1 at the end of the current entry, not at the end of the
                        // whole archive.
                        while ((size = zipStream.read(buffer)) != -1) {
                            fout.write(buffer, 0, size);
                        }
                    } finally {
                        fout.close();
                    }
                    zipStream.closeEntry();
                }

            }
            zipStream.close();

            // Because of the unchecked cast, T has to accept an ArrayList of String paths for
            // callers to use the result.
            return Response.success((T) allFilenames, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Log.d("ZipRequest", "UEE");
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Log.d("ZipRequest", "JSE");
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            Log.d("ZipRequest", "IO");
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            Log.d("ZipRequest", "E");
            return Response.error(new ParseError(e));
        }
    }

    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        // A repeated key replaces its earlier value.
        headers.put(key, value);
    }

    @Override
    protected void deliverResponse(T response) {

        if (listener != null){
            listener.onResponse(response, responseHeaders, sha512Hex);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Returns the same map that addHeader fills, which is empty rather than null when no
        // headers were added.
        return headers;
    }
}
