package com.adsmogo.controller;

import com.adsmogo.util.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * GET requests to the ad servers.
 */
public class AdsMogoNetWorkHelper {

	private static final int TIMEOUT = 20 * 1000;

	/**
	 * The body of a GET that answers 200, or null.
	 */
	public String getContentByGetType(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, Collections.<String, String> emptyMap());
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "getContentByGetType " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public int getStatusCodeByGetType(String url) {
		return getStatusCodeByGetType(url, Collections.<String, String> emptyMap());
	}

	/**
	 * The status code of a GET with these headers; -1 when no answer came.
	 */
	public int getStatusCodeByGetType(String url, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, headers);
			return conn.getResponseCode();
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "getStatusCodeByGetType " + url, e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private HttpURLConnection open(String url, Map<String, String> headers) throws Exception {
		// The callers put names and places into the query as they are; quote what a URL can't hold.
		StringBuilder ascii = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			if (b > ' ' && b < 0x7f) {
				ascii.append((char) b);
			} else {
				ascii.append(String.format("%%%02X", b & 0xff));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii.toString()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
		return conn;
	}
}
