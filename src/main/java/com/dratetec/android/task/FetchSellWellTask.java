/*
 * Fetches a wine list and stores each wine in sell_well_list. The body's "wineList" array is
 * parsed element by element into ProductInfo objects and handed to insertSellWellProduct, which
 * skips wines whose id is already stored. Both accessors return null; callers read the rows back
 * with getSellWellCursor.
 */
package com.dratetec.android.task;

import android.content.Context;
import android.content.Intent;

import com.dratetec.android.adapter.MyDatabaseAdapter;
import com.dratetec.android.model.ProductInfo;
import com.dratetec.android.winekee.MyApplication;
import com.torritor.android.http.HttpRequestHandler;
import com.torritor.android.http.HttpResponseContent;
import com.torritor.android.service.JSONDataProcess;
import com.torritor.android.tasks.TaskManager.AsyncTask;
import com.torritor.android.tasks.TaskManager.AsyncTask.ResultCode;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchSellWellTask implements AsyncTask.IAsyncTask {

	private String mUrl;
	private MyDatabaseAdapter mAdapter;

	public FetchSellWellTask(Context context, String url) {
		this.mUrl = url;
		MyApplication app = (MyApplication) context.getApplicationContext();
		mAdapter = app.getDatabaseAdapterInstance();
	}

	@Override
	public int doLoading() {
		// Uses POST, while the other fetch tasks here use GET.
		HttpResponseContent response = HttpRequestHandler.executePost(mUrl);
		if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
			try {
				JSONDataProcess jsonProcessor = new JSONDataProcess();
				JSONArray jsonArray = jsonProcessor.getJSONArray(response.getContent(), "wineList");
				// Opens the connection before the loop; each insert would also open it on its own.
				mAdapter.open();
				int arrLength = jsonArray.length();
				for (int i = 0; i < arrLength; i++) {
					JSONObject productObject = (JSONObject) jsonArray.opt(i);
					// Read as an int and stored in wine_id, the UNIQUE column that decides
					// duplicates.
					int id = productObject.getInt("id");
					String chineseName = productObject.getString("chineseName");
					String englishName = productObject.getString("englishName");
					String iconName = productObject.getString("iconName");
					String iconUrl = productObject.getString("iconURL");
					String price = productObject.getString("price");
					String url = productObject.getString("URL");
					mAdapter.insertSellWellProduct(new ProductInfo(id, chineseName, englishName, iconName, iconUrl, price, url));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return ResultCode.FAILED;
			} catch(Exception e) {
				// Any other exception is only printed and the method still returns OK, keeping
				// rows inserted before it.
				e.printStackTrace();
			}
			return ResultCode.OK;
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
