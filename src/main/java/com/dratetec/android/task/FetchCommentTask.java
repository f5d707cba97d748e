/*
 * Fetches comments with GET, reads the "CommentList" array from the trimmed body and turns each
 * element into a CommentInfo. The list is held in mComments and handed to callers through
 * getExtraData after doLoading finishes; getResultData returns null.
 */
package com.dratetec.android.task;

import android.content.Intent;

import com.dratetec.android.model.CommentInfo;
import com.torritor.android.http.HttpRequestHandler;
import com.torritor.android.http.HttpResponseContent;
import com.torritor.android.service.JSONDataProcess;
import com.torritor.android.tasks.TaskManager.AsyncTask;
import com.torritor.android.tasks.TaskManager.AsyncTask.ResultCode;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCommentTask implements AsyncTask.IAsyncTask {
	
	private static final String TAG = FetchCommentTask.class.getSimpleName();
	
	private String mUrl;
	/**
	 * Created once in the constructor, so a second doLoading call appends to the entries of the
	 * first.
	 */
	private List<CommentInfo> mComments;
	
	public FetchCommentTask(String url) {
		mUrl = url;
		mComments = new ArrayList<CommentInfo>();
	}

	@Override
	public Intent getResultData() {
		return null;
	}

	@Override
	public Object getExtraData() {
		return mComments;
	}

	@Override
	public int doLoading() {
		HttpResponseContent result = HttpRequestHandler.executeGet(mUrl);
		if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
			try {
				JSONArray jsonArray = new JSONDataProcess().getJSONArray(result.getContent().trim(), "CommentList");
				int arrayLen = jsonArray.length();
				for (int i = 0; i < arrayLen; i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					String nickname = jsonObject.getString("nickname");
					String comment = jsonObject.getString("comment");
					String commentReply = jsonObject.getString("commentReply");
					String commentDate = jsonObject.getString("commentDate");
					mComments.add(new CommentInfo(nickname, comment, commentReply, commentDate));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing field or bad JSON returns FAILED, but the list keeps entries added
				// before the bad element.
				return ResultCode.FAILED;
			} catch(Exception e) {
				// Any other exception is only printed, and the method still returns OK with
				// whatever was parsed.
				e.printStackTrace();
			}
			return ResultCode.OK;
		}
		return ResultCode.FAILED;
	}
	

}
