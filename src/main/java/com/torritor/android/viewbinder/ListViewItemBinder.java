package com.torritor.android.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.android.camera.ImageDownloader;

/**
 * Lets SimpleAdapter rows show pictures from URLs: an ImageView given a String downloads it;
 * every other view is left to SimpleAdapter.
 */
public class ListViewItemBinder implements SimpleAdapter.ViewBinder {
	private final ImageDownloader mDownloader;

	public ListViewItemBinder(Context context, int loadingResId) {
		mDownloader = new ImageDownloader(context, loadingResId);
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view instanceof ImageView && data instanceof String) {
			mDownloader.download((String) data, (ImageView) view, true);
			return true;
		}
		return false;
	}
}
