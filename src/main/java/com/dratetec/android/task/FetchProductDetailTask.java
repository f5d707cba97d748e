/*
 * Fetches a URL with GET and keeps the response body unparsed as a String, which getExtraData
 * returns. mProductInfo stays null until a response with status 200 arrives; any other status
 * returns FAILED and leaves it unchanged.
 */
package com.dratetec.android.task;

import android.content.Intent;

import com.torritor.android.http.HttpRequestHandler;
import com.torritor.android.http.HttpResponseContent;
import com.torritor.android.tasks.TaskManager.AsyncTask;
import com.torritor.android.tasks.TaskManager.AsyncTask.ResultCode;

import java.net.HttpURLConnection;

public class FetchProductDetailTask implements AsyncTask.IAsyncTask {
	
	private String mUrl;
	private String mProductInfo;
	
	public FetchProductDetailTask(String url) {
		mUrl = url;
	}

	@Override
	public Intent getResultData() {
		return null;
	}

	@Override
	public Object getExtraData() {
		return mProductInfo;
	}

	@Override
	public int doLoading() {
		HttpResponseContent result = HttpRequestHandler.executeGet(mUrl);
		if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
			mProductInfo = result.getContent();
			return ResultCode.OK;
		}
		return ResultCode.FAILED;
	}
}
