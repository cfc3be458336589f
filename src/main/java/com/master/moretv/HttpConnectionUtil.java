/*
 * Performs one blocking HTTP request and returns the whole response body as a UTF-8 string. The
 * parameter map is URL-encoded key by key in UTF-8 and joined with '&', then either appended to
 * the URL for GET or written as a form body for POST. A timeout while connecting or reading
 * returns the string "timeout" instead of null, so a caller can tell a slow server from other
 * failures. The connection is disconnected in every case.
 */
package com.master.moretv;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpConnectionUtil {

	public static enum HttpMethod {
		GET, POST
	}

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 5000;

	public HttpConnectionUtil() {

	}

	/**
	 * Sends params as a query string (GET) or a form body (POST) and returns the response body.
	 * Returns "timeout" when connecting or reading times out, and null on any other failure.
	 */
	public String syncConnect(String url, Map<String, String> params, HttpMethod method) {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (query.length() > 0) {
						query.append('&');
					}
					query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					query.append('=');
					query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
			if (method == HttpMethod.GET && query.length() > 0) {
				// An existing query string is extended with '&' rather than '?', e.g. url a?x=1
				// with params {y=2} becomes a?x=1&y=2.
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (method == HttpMethod.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(query.toString().getBytes("UTF-8"));
				os.close();
			}
			// For an HTTP error status getInputStream throws, so such a response gives null rather
			// than its body.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			return "timeout";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
