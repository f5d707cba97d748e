/*
 * Stand-in for the android-ioc library (com.android.pc.ioc), which no registry serves: only the
 * members this app calls, written from its callers.
 */
package com.android.pc.ioc.internet;

/** The answer to one request; content is "" when the request failed. */
public class ResponseEntity {
	private final String url;
	private final int status;
	private final String content;

	public ResponseEntity(String url, int status, String content) {
		this.url = url;
		this.status = status;
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}

	public String getContentAsString() {
		return content;
	}

	@Override
	public String toString() {
		return url + " " + status + " " + content;
	}
}
