/*
 * Turns the gallery into an automatic slideshow. start stores the URLs and dot settings, builds
 * one dot per URL and an adapter that loads each picture through Universal Image Loader, then
 * posts a runnable. That runnable selects the next position every interval ms, wrapping to 0. Each
 * selection, by the timer or by a swipe, repaints the dots so that only the selected one shows
 * dotFocused. The handler loop is removed again when the view leaves its window.
 */
package com.dratetec.android.winekee.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratetec.android.winekee.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The product page's photo gallery: one picture per URL, a row of dots showing which one is in
 * view, and a timer that moves on to the next picture.
 */
@SuppressWarnings("deprecation")
public class GoodsInfoGallery extends Gallery {

	private final Handler handler = new Handler();
	private String[] urls;
	private int interval;
	private LinearLayout dots;
	private int dotFocused, dotNormal;

	/**
	 * Wraps with modulo, so with 3 URLs position 2 goes to 0. It then reposts itself, so it runs
	 * until its callbacks are removed.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			setSelection((getSelectedItemPosition() + 1) % urls.length);
			handler.postDelayed(this, interval);
		}
	};

	public GoodsInfoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the pictures at urls and starts moving on every interval ms; localRes is not used
	 * (no caller has local pictures). Calling it again replaces the pictures and the dots.
	 */
	public void start(Context context, String[] urls, int[] localRes, int interval,
			LinearLayout dots, int dotFocused, int dotNormal, final Gallery.LayoutParams params) {
		this.urls = urls;
		this.interval = interval;
		this.dots = dots;
		this.dotFocused = dotFocused;
		this.dotNormal = dotNormal;
		// One placeholder drawable serves while loading, for an empty URL and on failure; loaded
		// pictures are kept in the memory cache.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iv_one_wine)
				.showImageForEmptyUri(R.drawable.iv_one_wine)
				.showImageOnFail(R.drawable.iv_one_wine).cacheInMemory(true)
				.build();
		// New dots start without an image; showDot(0) below gives each its drawable.
		dots.removeAllViews();
		for (int i = 0; i < urls.length; i++) {
			ImageView dot = new ImageView(context);
			dot.setPadding(4, 0, 4, 0);
			dots.addView(dot);
		}
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return GoodsInfoGallery.this.urls.length;
			}

			public Object getItem(int position) {
				return GoodsInfoGallery.this.urls[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new ImageView is made for each call, and convertView is not reused; params is
				// the caller's layout for every page.
				ImageView iv = new ImageView(getContext());
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(GoodsInfoGallery.this.urls[position], iv, options);
				return iv;
			}
		});
		setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showDot(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Marks the first dot as focused straight away rather than waiting for a selection event.
		showDot(0);
		// Removing the pending tick first keeps a repeated start from running two loops at once.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? dotFocused : dotNormal);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the self-reposting loop, so setSelection stops once the view is detached.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
