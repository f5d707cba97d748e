/*
 * Holds the status, body and failure message of one request, as HttpRequestHandler fills them.
 */
package com.torritor.android.http;

/**
 * Status, body and error of one HTTP request.
 */
public class HttpResponseContent {
	private int statusCode;
	/**
	 * Starts empty so that a failed request still has a non-null body; statusCode keeps its
	 * default 0 when no response came.
	 */
	private String content = "";
	private String exceptionMsg;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExceptionMsg() {
		return exceptionMsg;
	}

	public void setExceptionMsg(String exceptionMsg) {
		this.exceptionMsg = exceptionMsg;
	}
}
