/*
 * Makes the gallery an ad banner. start counts the pages from the URLs, or from localRes when urls
 * is null, builds one dot per page with the first focused, and sets an adapter that loads a URL
 * through Universal Image Loader or sets a drawable. It then starts the timer. Each tick selects
 * the next position modulo the page count and reposts itself, and the selection listener repaints
 * the dots. Taps reach MyOnItemClickListener with the tapped position; startTimer and stopTimer
 * pause and resume the loop.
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

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An advertising banner: one picture per page (from URLs, or local drawables when no URLs are
 * given), a row of dots showing the current page, and a timer that moves to the next page,
 * back to the first after the last.
 */
@SuppressWarnings("deprecation")
public class MyAdGallery extends Gallery {

	/** Told the index of the page tapped. */
	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	private MyOnItemClickListener listener;
	private final Handler handler = new Handler();
	/**
	 * Page count, shared by the adapter, the timer and the dots.
	 */
	private int count;
	private int interval;
	private LinearLayout dots;
	private int dotFocused, dotNormal;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// With 4 pages, position 3 goes back to 0.
			setSelection((getSelectedItemPosition() + 1) % count);
			handler.postDelayed(this, interval);
		}
	};

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the adapter position, one per page.
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// dots is null until start runs, so selections before then change nothing.
				for (int i = 0; dots != null && i < dots.getChildCount(); i++) {
					((ImageView) dots.getChildAt(i)).setImageResource(i == position ? dotFocused : dotNormal);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Shows the pages, one dot each in dotsParent, and starts the timer.
	 */
	public void start(final Context context, final String[] urls, final int[] localRes, int intervalMs,
			LinearLayout dotsParent, int dotFocusedRes, int dotNormalRes, final Gallery.LayoutParams itemParams) {
		// localRes is read only when urls is null, so at least one of the two must be non-null.
		count = urls != null ? urls.length : localRes.length;
		interval = intervalMs;
		dots = dotsParent;
		dotFocused = dotFocusedRes;
		dotNormal = dotNormalRes;
		dots.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			// The first dot is focused directly, matching the first page shown.
			dot.setImageResource(i == 0 ? dotFocused : dotNormal);
			dot.setPadding(4, 4, 4, 4);
			dots.addView(dot);
		}
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new ImageView is made for each call; FIT_XY stretches the picture to fill
				// itemParams.
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(itemParams);
				if (urls != null) {
					ImageLoader.getInstance().displayImage(urls[position], iv);
				} else {
					iv.setImageResource(localRes[position]);
				}
				return iv;
			}
		});
		startTimer();
	}

	public void startTimer() {
		// Clearing any pending tick first keeps repeated calls from running two loops.
		stopTimer();
		// With one page or none there is nothing to move to, so no tick is posted and the modulo
		// in next never meets 0.
		if (count > 1) {
			handler.postDelayed(next, interval);
		}
	}

	public void stopTimer() {
		// Without the pending tick the loop stops, since each tick posts the next one.
		handler.removeCallbacks(next);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		this.listener = listener;
	}
}
