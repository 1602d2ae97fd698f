/*
 * Both methods build a form-encoded string with encode and open an HttpURLConnection with the same
 * connect and read timeout. They read the whole body as UTF-8 with read, and disconnect in finally
 * whether the request succeeded or not. GET appends the string to the URL as its query, while POST
 * sends it as the request body.
 */
package com.u8.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls with form-encoded parameters. Run them off the main thread. Each returns the
 * response body, or null when the request fails (no connection, error status).
 */
public class U8HttpUtils {

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public static String httpGet(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			String query = encode(params);
			if (query.length() > 0) {
				// Uses '&' when the URL already has a query. For example, "a?x=1" with query "y=2"
				// becomes "a?x=1&y=2".
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getInputStream throws on an error status such as 404, and the catch turns that into
			// null.
			return read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String httpPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			byte[] body = encode(params).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// The body length is known before sending, so it goes out with a fixed Content-Length
			// instead of being buffered or chunked.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * key=value pairs joined with '&', both URL-encoded as UTF-8. A null value is sent empty.
	 */
	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				// URLEncoder uses '+' for a space. For example, the map {"q": "a b"} gives q=a+b.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when a read throws. The caller's disconnect then releases
			// the connection.
			in.close();
		}
	}
}
