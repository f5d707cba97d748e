/*
 * Downloads a category list with GET and replaces the local classification table with it. The
 * response is one JSON object whose keys are top-level names and whose values are arrays of
 * entries with listContent, listAmount and listURL; each entry becomes one row. Results reach
 * callers only through the database, since both accessors return null.
 */
package com.dratetec.android.task;

import android.content.Context;
import android.content.Intent;

import com.dratetec.android.adapter.MyDatabaseAdapter;
import com.dratetec.android.model.ClassificationInfo;
import com.dratetec.android.winekee.MyApplication;
import com.torritor.android.http.HttpRequestHandler;
import com.torritor.android.http.HttpResponseContent;
import com.torritor.android.service.JSONDataProcess;
import com.torritor.android.tasks.TaskManager.AsyncTask;
import com.torritor.android.tasks.TaskManager.AsyncTask.ResultCode;

import java.net.HttpURLConnection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchClassificationTask implements AsyncTask.IAsyncTask {

	private String mUrl;
	private MyDatabaseAdapter mAdapter;

	public FetchClassificationTask(Context context, String url) {
		this.mUrl = url;
		// Requires the application context to be a MyApplication; the cast fails otherwise.
		MyApplication app = (MyApplication) context.getApplicationContext();
		mAdapter = app.getDatabaseAdapterInstance();
	}

	@Override
	public int doLoading() {
		HttpResponseContent result = HttpRequestHandler.executeGet(mUrl);
		try {
			if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
				JSONObject jsonObj = new JSONDataProcess().getObject(result.getContent());
				// Old rows are deleted only when the response has at least one key, so an empty
				// object keeps the cached list. Example: {"Red":[a,b],"White":[c]} clears the
				// table and inserts three rows, two under "Red".
				if(jsonObj.length() > 0) {
					mAdapter.clearClassificationTableData();
				}
				Iterator<String> iterator = jsonObj.keys();
				while(iterator.hasNext()) {
					String key = iterator.next();
					JSONArray jsonArr = jsonObj.getJSONArray(key);
					for(int i = 0; i < jsonArr.length(); i++) {
						JSONObject clsObj = (JSONObject) jsonArr.opt(i);
						String content = clsObj.getString("listContent");
						String amount = clsObj.getString("listAmount");
						String url = clsObj.getString("listURL");
						mAdapter.insertClassification(new ClassificationInfo(key, content, amount, url));
					}
				}
				return ResultCode.OK;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return ResultCode.FAILED;
	}

	@Override
	public Object getExtraData() {
		return null;
	}

	@Override
	public Intent getResultData() {
		return null;
	}

}
