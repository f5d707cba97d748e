/*
 * Makes blocking HTTP requests with HttpURLConnection and gathers the status, the UTF-8 body and
 * any failure message into one HttpResponseContent. Each public method only chooses the method and
 * the body, then hands off to execute, so all three share its 30-second timeouts and its failure
 * handling.
 */
package com.torritor.android.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls; never null: a failure gives an empty body and the exception's message.
 */
public class HttpRequestHandler {

	public static HttpResponseContent executeGet(String url) {
		return execute(url, "GET", null);
	}

	/** A POST with no body: the parameters are in the URL. */
	public static HttpResponseContent executePost(String url) {
		// An empty string, unlike null, still turns on output and sends a zero-length body.
		return execute(url, "POST", "");
	}

	public static HttpResponseContent executePostWithData(String url, String data) {
		return execute(url, "POST", data);
	}

	private static HttpResponseContent execute(String url, String method, String data) {
		HttpResponseContent result = new HttpResponseContent();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(30000);
			c.setReadTimeout(30000);
			c.setRequestMethod(method);
			if (data != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
				OutputStream out = c.getOutputStream();
				out.write(data.getBytes("UTF-8"));
				out.close();
			}
			result.setStatusCode(c.getResponseCode());
			// A status of 400 or more is read from the error stream, which may be null, and then
			// the body stays empty.
			InputStream in = result.getStatusCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			result.setContent(buf.toString("UTF-8"));
		} catch (Exception e) {
			// Content is set only after a full read, so a failure leaves the body empty; the
			// status stays 0 if no response arrived, and a null message becomes the text "null".
			result.setExceptionMsg(String.valueOf(e.getMessage()));
		}
		return result;
	}
}
