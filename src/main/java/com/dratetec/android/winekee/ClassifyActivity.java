/*
 * Lists the top-level classification names held by the shared database adapter and lets the user
 * open one. onCreate fills the list straight from the database, shows the refresh bar and starts a
 * FetchClassificationTask. onTaskFinish then either rebuilds the list from the database again or
 * shows a failure toast, and it hides the bar in both cases. A tapped row's name is handed to
 * ClassifySubActivity, and the inner binder copies cursor columns into TextViews for cursor-backed
 * lists.
 */
package com.dratetec.android.winekee;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dratetec.android.adapter.MyDatabaseAdapter;
import com.dratetec.android.task.FetchClassificationTask;
import com.torritor.android.activity.ConfigurationActivity;
import com.torritor.android.adapter.MyCursorAdapter.CursorViewBinder;
import com.torritor.android.tasks.TaskManager;
import com.torritor.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassifyActivity extends ConfigurationActivity implements
		OnItemClickListener {
	private static final String mUrl = "http://api.cellar.example/iosgetCategoryList.html";

	private ListView mListView;

	private View mEmptyProgressBar;
	
	private View mProgressBarRefresh;

	/**
	 * Application-wide adapter that both the initial list and every refresh read top
	 * classification names from.
	 */
	private MyDatabaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.classify_activity);
		
		findViews();

		MyApplication application = (MyApplication) getApplicationContext();
		mAdapter = application.getDatabaseAdapterInstance();
		
		// The list is filled at once from whatever the database already holds, so stored names
		// show before the network fetch returns.
		String[] names = mAdapter.getTopClassificationName();
		List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
		for (String name: names) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The "ItemValue" key must match the from array below and the lookup in onItemClick.
			map.put("ItemValue", name);
			listData.add(map);
		}
		final SimpleAdapter adapter = new SimpleAdapter(this, listData,
				R.layout.classify_list_item, 
				new String[] { "ItemValue" },
				new int[] { R.id.textViewValue });
		
		mListView.setAdapter(adapter);
		// While the adapter has no rows the empty view is shown instead of the list, so an empty
		// database shows a spinner until data arrives.
		mListView.setEmptyView(mEmptyProgressBar);
		
		// The refresh bar stays visible until onTaskFinish hides it, on either outcome.
		mProgressBarRefresh.setVisibility(View.VISIBLE);
		// Request code 0 is not checked in onTaskFinish; every task result reaching it is treated
		// as this fetch.
		addTask(0, new FetchClassificationTask(this, mUrl), this);

		mListView.setOnItemClickListener(this);
	}

	/**
	 * Find all views concerned
	 */
	private void findViews() {
		mListView = (ListView) findViewById(android.R.id.list);
		mEmptyProgressBar = findViewById(android.R.id.empty);
		mProgressBarRefresh = findViewById(R.id.progressBarRefresh);
	}

	@Override
	public void onTaskFinish(int requestCode, int resultCode, Intent data,
			Object extraData) {
		super.onTaskFinish(requestCode, resultCode, data, extraData);
		
		// On success the names are read again from the database rather than from extraData, so the
		// rebuilt list shows whatever the database holds once the task is done.
		if (resultCode == TaskManager.AsyncTask.ResultCode.OK) {
			String[] names = mAdapter.getTopClassificationName();
			List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
			for (String name: names) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemValue", name);
				listData.add(map);
			}
			final SimpleAdapter adapter = new SimpleAdapter(this, listData,
					R.layout.classify_list_item, new String[] { "ItemValue" },
					new int[] { R.id.textViewValue });
			
			// View changes are posted with runOnUiThread so they run on the main thread whatever
			// thread delivers the callback.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mListView.setAdapter(adapter);
					mListView.setEmptyView(mEmptyProgressBar);
					mProgressBarRefresh.setVisibility(View.INVISIBLE);
				}
				
			});
		} else {
			// On failure the current list is kept; only a toast is shown and the refresh bar
			// hidden.
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					ToastUtils.shortShow(ClassifyActivity.this, R.string.fail_to_get_data);
					mProgressBarRefresh.setVisibility(View.INVISIBLE);
				}
				
			});
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row is one of the HashMaps built above, so the name comes back under "ItemValue"
		// and is passed on as the "Classify" extra that ClassifySubActivity reads.
		HashMap<String, Object> map = (HashMap<String, Object>) parent
				.getItemAtPosition(position);
		String topClassification = (String) map.get("ItemValue");
		Intent subClassifyIntent = new Intent(this, ClassifySubActivity.class);
		subClassifyIntent.putExtra("Classify", topClassification);

		startActivity(subClassifyIntent);
	}
	
	/**
	 * Binds cursor columns to views pairwise: mFrom[i] names the column for the view with id
	 * mTo[i], so mFrom must be at least as long as mTo.
	 */
	public class ClassifyCursorViewBinder extends CursorViewBinder {
		public ClassifyCursorViewBinder(String[] from, int[] to) {
			super(from, to);
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			String[] mFrom = this.mFrom;
			int[] mTo = this.mTo;
			
			int count = mTo.length;
			for (int i = 0; i < count; i++) {
				View v = view.findViewById(mTo[i]);
				// Target ids that are absent from the row layout are skipped without error.
				if (v != null) {
					String bindedName = cursor.getString(
							cursor.getColumnIndex(mFrom[i]));
					// A null column value is shown as an empty string.
					if (bindedName == null) {
						bindedName = "";
					} else {
						bindedName = bindedName.toString();
					}
					
					if (bindedName == null) {
						bindedName = "";
					}
					// Only TextView targets are supported; any other view type found under a
					// mapped id stops binding with IllegalStateException.
					if (v instanceof TextView) {
						TextView textView = (TextView) v;
						textView.setText(bindedName);
					} else {
						throw new IllegalStateException(v.getClass().getName()
								+ " is not a " + " view that can be bounds by this ViewBinder.");
					}
				}
			}
		}
	}

}
