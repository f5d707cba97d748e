/*
 * Downloads one bitmap from a URL as a background task. doLoading fetches and stores it, reporting
 * FAILED when the download gives null. The caller then reads the bitmap from getExtraData and an
 * Intent with a fixed action from getResultData.
 */
package com.torritor.android.tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.camera.ImageDownloader;
import com.torritor.android.tasks.TaskManager.AsyncTask.IAsyncTask;
import com.torritor.android.tasks.TaskManager.AsyncTask.ResultCode;

public class FetchImageTask implements IAsyncTask {

	private static final String mAction = "com.dratetec.android.tasks.DownloadImage";
	private Bitmap mBitmap; 
	
	private Context mContext; 
	private String mImgUrl; 

	public FetchImageTask(Context context,String imgUrl){
 		mContext=context;
		mImgUrl=imgUrl;
	}
	public int doLoading() { 
		mBitmap=new ImageDownloader(mContext).downloadBitmap(mImgUrl);
		return mBitmap==null?ResultCode.FAILED:ResultCode.OK;
	}

	public Object getExtraData() {
		// Null before doLoading has run, or after a failed download.
		return mBitmap;
	}

	public Intent getResultData() { 
		return new Intent(mAction);
	}

}
