/*
 * Volley request that treats the response body as a zip archive and unpacks it into mDestPath.
 * parseNetworkResponse hashes the raw bytes with SHA-512, writes each entry under the destination
 * while rejecting paths that resolve outside it, and returns the list of written file paths as the
 * result; any failure becomes a ParseError. deliverResponse then hands that list, the response
 * headers and the hash to the listener, so both fields it reads must have been set during parsing.
 * The result is an ArrayList<String> cast to T, so T must accept that type.
 */
package com.ValvoRo.common;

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
	private static final String TAG = "ZipRequest";

	/**
	 * A 2048-byte buffer used to copy each entry to disk.
	 */
	private static final int COPY_BUFFER_SIZE = 0x800;

	public interface ZipRequestResponseListener<T> {
		public void onResponse(T path, Map<String, String> headers,
                               String fileSha);
	}

	protected ZipRequestResponseListener<T> mListener;
	protected Map<String, String> mHeaders;
	protected Map<String, String> mResponseHeaders;
	/**
	 * Uppercase hex SHA-512 of the whole body; it stays null if the algorithm is unavailable.
	 */
	protected String mFileSha;

	protected String mDestPath;

	public ZipRequest(int method, String url,
                      ZipRequestResponseListener<T> listener,
                      Response.ErrorListener errorListener, String destPath) {
		super(method, url, errorListener);

		mListener = listener;

		mDestPath = destPath;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Created on demand so Volley never gets null, and shared with addHeader so that headers
		// added before sending are included.
		if (mHeaders == null) {
			mHeaders = new HashMap<String, String>();
		}

		return mHeaders;
	}

	public void addHeader(String key, String value) {
		if (mHeaders == null) {
			mHeaders = new HashMap<String, String>();
		}

		mHeaders.put(key, value);
	}

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response, mResponseHeaders, mFileSha);
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		mResponseHeaders = response.headers;
		byte[] response_data = response.data;

		StringBuilder sb = new StringBuilder();

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-512");
			byte[] dataDigest = digest.digest(response_data);

			// The width is twice the digest length, 128 digits for SHA-512, so leading zero bytes
			// stay as zeros; BigInteger(1, ...) reads the digest as a positive number.
			mFileSha = String.format("%0" + (dataDigest.length * 2) + "X",
					new BigInteger(1, dataDigest));
		} catch (NoSuchAlgorithmException exc) {
			// Don't do anything with this.
		}

		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(
				response_data));
		ZipEntry ze;
		byte[] buffer = new byte[COPY_BUFFER_SIZE];
		int count;

		ArrayList<String> filesWritten = new ArrayList<String>();

		try {
			while ((ze = zis.getNextEntry()) != null) {
				String filename = ze.getName();
				String destEntryPath = mDestPath + File.separator + filename;

				// Reject entries that resolve outside the destination directory
				String destDirCanonical = new File(mDestPath + File.separator).getCanonicalPath();
				// The trailing separator stops a sibling such as /data/out2 from passing as inside
				// /data/out; an entry named ../x under /data/out resolves to /data/x and is
				// rejected.
				String destDirPrefix = destDirCanonical.endsWith(File.separator)
						? destDirCanonical : destDirCanonical + File.separator;
				String entryCanonical = new File(destEntryPath).getCanonicalPath();
				if (!entryCanonical.equals(destDirCanonical) && !entryCanonical.startsWith(destDirPrefix)) {
					throw new Exception("Entry outside of target directory: '" + filename + "'");
				}

				if (ze.isDirectory()) {
					File fmd = new File(destEntryPath);

					// mkdirs() returns false when the directory already exists, so false alone is
					// not an error.
					if (!fmd.mkdirs()) {
						if (!fmd.isDirectory()) {
							throw new Exception(
									"Could not create directory: '"
											+ destEntryPath + "'");
						}
					}
				} else {
					filesWritten.add(destEntryPath);

					// A file entry may appear without a preceding directory entry, so its parent
					// folders are created here.
					new File(destEntryPath).getParentFile().mkdirs();

					FileOutputStream fout = new FileOutputStream(destEntryPath);

					try {
						// read() returns -1 at the end of the current entry, not at the end of the
						// archive.
						while ((count = zis.read(buffer)) != -1) {
							fout.write(buffer, 0, count);
						}
					} finally {
						fout.close();
					}
					zis.closeEntry();
				}
			}

			zis.close();

			return Response.success((T) filesWritten,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException uee) {
			Log.d(TAG, "UEE");
			return Response.error(new ParseError(uee));
		} catch (JsonSyntaxException jse) {
			Log.d(TAG, "JSE");
			return Response.error(new ParseError(jse));
		} catch (IOException ioe) {
			Log.d(TAG, "IO");
			return Response.error(new ParseError(ioe));
		} catch (Exception e) {
			Log.d(TAG, "E");
			return Response.error(new ParseError(e));
		}
	}

}
