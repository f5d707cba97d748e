/*
 * Shows best-selling wines from a local database through a cursor adapter, with the network used
 * to request pages in the background. onCreate binds a cursor at once and starts FetchSellWellTask
 * for page 0. Each successful task finish re-queries the database with a larger row count and
 * swaps the new cursor into the adapter. A footer added at startup acts as load-more: tapping it
 * increments mCurrentIndex and fetches the next page. Other rows open ProductDetailsActivity only
 * when a network connection is present.
 */
package com.dratetec.android.winekee;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.camera.ImageDownloader;
import com.dratetec.android.adapter.MyDatabaseAdapter;
import com.dratetec.android.task.FetchSellWellTask;
import com.torritor.android.activity.ConfigurationActivity;
import com.torritor.android.adapter.MyCursorAdapter;
import com.torritor.android.network.NetworkTools;
import com.torritor.android.tasks.TaskManager;
import com.torritor.android.util.ToastUtils;

/**
 * 热销
 *
 */
public class SellWellActivity extends ConfigurationActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * %1$s takes the page index, e.g. page 2 ends the URL with index=2.
	 */
	private static final String REQ_URL = "http://mobile.shop.example/iosgetHotList.html?index=%1$s";
	private ListView mListView;
	private MyDatabaseAdapter mAdapter;
	private ProgressBar mProgressBarRefresh, mProgressBarLoading;
	private MyCursorAdapter mCursorAdapter;
	/**
	 * Page index used both for the request URL and for the cursor query, whose second argument is
	 * mCurrentIndex * 15 + 15: 0 gives 15, 1 gives 30.
	 */
	private int mCurrentIndex = 0;
	private ProgressBar mProgressBarLoadingMore;
	private boolean mFooterViewFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_well_activity);
		findViews();
		// The footer is always added, and before the adapter is set, so mFooterViewFlag is true
		// from the start.
		addFooterView();

		mAdapter = ((MyApplication) getApplicationContext())
				.getDatabaseAdapterInstance();
		Cursor cursor = mAdapter.getSellWellCursor(0, mCurrentIndex * 15 + 15);
		// startManagingCursor ties the cursor to the activity lifecycle so the activity
		// deactivates and requeries it as it stops and restarts.
		startManagingCursor(cursor);
		SellWellCursorViewBinder viewBinder = new SellWellCursorViewBinder(
				new String[] { "icon_url", "chinese_name", "english_name",
						"price" }, new int[] { R.id.imageViewImg,
						R.id.textViewHeadline, R.id.textViewDigest,
						R.id.textViewPrice });
		mCursorAdapter = new MyCursorAdapter(this, R.layout.list_item, cursor,
				viewBinder);
		mListView.setOnItemClickListener(this);
		// The loading bar stands in while the cursor is empty, e.g. on a first launch with nothing
		// stored yet.
		mListView.setEmptyView(mProgressBarLoading);
		mListView.setAdapter(mCursorAdapter);
		setProgressBarVisibility(mProgressBarRefresh, View.VISIBLE);
		String req_url = String.format(
				SellWellActivity.REQ_URL,
				mCurrentIndex);
		// Request code 0 is the only one used; onTaskFinish does not inspect it.
		addTask(0, new FetchSellWellTask(this, req_url), SellWellActivity.this);
	}

	private void findViews() {
		mListView = (ListView) findViewById(android.R.id.list);
		mProgressBarRefresh = (ProgressBar) findViewById(R.id.progressBarRefresh);
		mProgressBarLoading = (ProgressBar) findViewById(android.R.id.empty);
		mProgressBarLoadingMore = (ProgressBar) findViewById(R.id.progressBarLoadingMore);

	}

	private View addFooterView() {
		mFooterViewFlag = true;
		View view = getLayoutInflater().inflate(R.layout.footer_view, null);
		mListView.addFooterView(view);
		// The footer is not laid out in the list yet, so its progress bar is found on the footer.
		mProgressBarLoadingMore = (ProgressBar) view.findViewById(R.id.progressBarLoadingMore);
		return view;
	}

	private void removeFooterView(View view) {
		mListView.removeFooterView(view);
		mFooterViewFlag = false;
	}

	private void setProgressBarVisibility(ProgressBar view, int visibility) {
		if (view != null)
			view.setVisibility(visibility);
	}

	@Override
	public void onTaskFinish(int requestCode, final int resultCode, Intent data,
			Object extra) {
		super.onTaskFinish(requestCode, resultCode, data, extra);
		// Both the success and failure paths touch views, so the whole handling is posted to the
		// UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (resultCode == TaskManager.AsyncTask.ResultCode.OK) {
					// Re-queries with the full count for the pages loaded so far rather than
					// appending, so after the second page the query asks for 30 rows.
					Cursor cursor = mAdapter.getSellWellCursor(0,
							mCurrentIndex * 15 + 15);
					startManagingCursor(cursor);
					// changeCursor closes the old cursor, so it must stop being managed first.
					stopManagingCursor(mCursorAdapter.getCursor());
					mCursorAdapter.changeCursor(cursor);
					mCursorAdapter.notifyDataSetChanged();
				} else {
					// The page that failed is asked for again on the next footer tap.
					mCurrentIndex -= 1;
					ToastUtils.shortShow(SellWellActivity.this,
							R.string.fail_to_get_data);
				}
				setProgressBarVisibility(mProgressBarRefresh, View.INVISIBLE);
				setProgressBarVisibility(mProgressBarLoadingMore,
						View.INVISIBLE);
			}
		});
	}

	/**
	 * Binds each cursor column named in mFrom to the view whose id is at the same index in mTo;
	 * the two arrays are read pairwise.
	 */
	private class SellWellCursorViewBinder extends
			MyCursorAdapter.CursorViewBinder {
		public ImageDownloader mImageLoader;

		public SellWellCursorViewBinder(String[] from, int[] to) {
			super(from, to);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			String[] from = mFrom;
			int[] to = mTo;
			View v;
			int len = to.length;
			for (int i = 0; i < len; i++) {
				v = view.findViewById(to[i]);
				if (v != null) {
					String text;
					String textValue = cursor.getString(cursor
							.getColumnIndex(from[i]));
					// A null column value is shown as an empty string.
					if (textValue == null) {
						text = "";
					} else {
						text = textValue.toString();
					}
					if (text == null) {
						text = "";
					}
					if (v instanceof TextView) {
						((TextView) v).setText(text);
					} else if (v instanceof ImageView) {
						// One ImageDownloader, given pic_loading, is created lazily and reused for
						// every row this binder fills.
						if (mImageLoader == null)
							mImageLoader = new ImageDownloader(context,
									R.drawable.pic_loading);
						mImageLoader.download(text, (ImageView) v, true);
					} else {
						// Only TextView and ImageView targets are supported; any other view type
						// in mTo stops binding with this exception.
						throw new IllegalStateException(
								v.getClass().getName()
										+ " is not a "
										+ " view that can be bounds by this ViewBinder.");
					}

				}

			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer is the last adapter position, so position + 1 equals getCount() only for it.
		if (mFooterViewFlag && parent.getCount() == position + 1) {
			setProgressBarVisibility(mProgressBarLoadingMore, View.VISIBLE);
			setProgressBarVisibility(mProgressBarRefresh, View.VISIBLE);
			mCurrentIndex += 1;
			String req_url = String.format(
					SellWellActivity.REQ_URL,
					mCurrentIndex);
			addTask(0, new FetchSellWellTask(this, req_url), this);
			return;
		}
		// Only row taps check connectivity; the footer path above starts a fetch without checking.
		if (NetworkTools.haveInternet(this)) {
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			// Columns are read by position: 7 supplies the product path and 1 the wine id passed
			// to the details screen.
			String url = cursor.getString(MyDatabaseAdapter.SellWellColumns.URL_INDEX);
			String wineId = cursor.getString(MyDatabaseAdapter.SellWellColumns.WINE_ID_INDEX);
			Intent productDetail = new Intent(SellWellActivity.this,
					ProductDetailsActivity.class);
			productDetail.putExtra("Id", wineId);
			productDetail.putExtra("Url", "http://mobile.shop.example/" + url);
			startActivity(productDetail);
		} else {
			ToastUtils.shortShow(this, R.string.network_error);
		}
	}
}
