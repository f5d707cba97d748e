/*
 * Fetches a wine list with GET and turns each element of the "wineList" array into a HashMap,
 * collected in mProductInfos and returned by getExtraData. Nothing is written to the database.
 */
package com.dratetec.android.task;

import android.content.Intent;

import com.torritor.android.http.HttpRequestHandler;
import com.torritor.android.http.HttpResponseContent;
import com.torritor.android.service.JSONDataProcess;
import com.torritor.android.tasks.TaskManager.AsyncTask;
import com.torritor.android.tasks.TaskManager.AsyncTask.ResultCode;
import com.torritor.android.util.StringUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchWineListTask implements AsyncTask.IAsyncTask {

	private String mUrl;
	private ArrayList<HashMap<String, Object>> mProductInfos;

	public FetchWineListTask(String url) {
		this.mUrl = url;
		mProductInfos = new ArrayList<HashMap<String, Object>>();
	}

	@Override
	public int doLoading() {
		// A null or empty URL fails at once, without any request.
		if (StringUtils.isNullOrEmpty(mUrl)) {
			return ResultCode.FAILED;
		}
		HttpResponseContent result = HttpRequestHandler.executeGet(mUrl);
		if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
			try {
				JSONArray jsonArray = new JSONDataProcess().getJSONArray(result.getContent(), "wineList");
				int arrayLen = jsonArray.length();
				for (int i = 0; i < arrayLen; i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					// Keys are renamed: id becomes "Id", chineseName "Headline", englishName
					// "Digest", price "Price", iconURL "IconUrl" and URL "Url"; every value, id
					// included, is stored as a String.
					HashMap<String, Object> bindValues = new HashMap<String, Object>();
					bindValues.put("Id", jsonObject.getString("id"));
					bindValues.put("Headline", jsonObject.getString("chineseName"));
					bindValues.put("Digest", jsonObject.getString("englishName"));
					bindValues.put("Price", jsonObject.getString("price"));
					bindValues.put("IconUrl", jsonObject.getString("iconURL"));
					bindValues.put("Url", jsonObject.getString("URL"));
					mProductInfos.add(bindValues);
				}
				return ResultCode.OK;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Any exception during parsing returns FAILED, though maps added before it stay in the
			// list.
			return ResultCode.FAILED;
		}
		return ResultCode.FAILED;
	}

	@Override
	public Object getExtraData() {
		return mProductInfos;
	}

	@Override
	public Intent getResultData() {
		return null;
	}

}
