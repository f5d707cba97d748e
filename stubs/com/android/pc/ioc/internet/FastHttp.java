/*
 * Stand-in for the android-ioc library (com.android.pc.ioc), which no registry serves: only the
 * members this app calls, written from its callers.
 */
package com.android.pc.ioc.internet;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Form POST off the main thread. The body is k=v&amp;k=v as given: values are not encoded here,
 * because the callers encode the ones that need it.
 */
public class FastHttp {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final AtomicInteger RUNNING = new AtomicInteger();

	/** Requests sent and not yet handed back to the main thread. */
	public static int running() {
		return RUNNING.get();
	}

	public static void ajax(final String url, HashMap<String, String> params, final AjaxCallBack callBack) {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(e.getKey()).append('=').append(e.getValue());
		}
		final byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
		RUNNING.incrementAndGet();
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final ResponseEntity entity = post(url, data);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (!callBack.stop()) {
								callBack.callBack(entity);
							}
						} finally {
							RUNNING.decrementAndGet();
						}
					}
				});
			}
		});
	}

	private static ResponseEntity post(String url, byte[] data) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(30000);
			c.setReadTimeout(30000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(data);
			out.close();
			int status = c.getResponseCode();
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			return new ResponseEntity(url, status, status < 400 ? buf.toString("UTF-8") : "");
		} catch (Exception e) {
			return new ResponseEntity(url, -1, "");
		}
	}
}
