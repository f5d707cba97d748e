/*
 * Stand-in for the image downloader the old screens used (com.android.camera.ImageDownloader),
 * which no registry serves: fetches a picture over HTTP and shows it.
 */
package com.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final int mLoadingResId;

	public ImageDownloader(Context context) {
		this(context, 0);
	}

	public ImageDownloader(Context context, int loadingResId) {
		mLoadingResId = loadingResId;
	}

	/** Shows the loading picture, then the downloaded one; the flag is kept for the callers' sake. */
	public void download(final String url, final ImageView imageView, boolean flag) {
		if (mLoadingResId != 0) {
			imageView.setImageResource(mLoadingResId);
		}
		imageView.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = downloadBitmap(url);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	/** The picture at url, or null. */
	public Bitmap downloadBitmap(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(30000);
			c.setReadTimeout(30000);
			InputStream in = c.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
