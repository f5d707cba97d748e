/*
 * Shows the subcategories stored under one top-level classification, each with its name and
 * amount, read synchronously from the shared database adapter. The top-level name arrives from the
 * launching intent and also becomes the page title. When a network connection exists, tapping a
 * row opens SearchResultActivity. It passes the row's name, the type parameter taken from the
 * row's stored url and the request URL template for category searches.
 */
package com.dratetec.android.winekee;

import android.app.Activity;
import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dratetec.android.adapter.MyDatabaseAdapter;
import com.dratetec.android.model.ClassificationInfo;
import com.torritor.android.network.NetworkTools;
import com.torritor.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifySubActivity extends Activity implements OnItemClickListener {
	private static final String REQ_URL = "http://api.cellar.example/iosgetCategoryWine.html?condition=%1$s&type=%2$s&index=%3$d";

	private TextView mTextviewPageTitle;

	private ProgressBar mProgressBarRefresh;

	private ProgressBar mEmptyProgressBar;

	private ListView mListView;

	private MyDatabaseAdapter mAdapter;

	/**
	 * Name received as the "Classify" extra; it keys the database lookup and is shown as the page
	 * title.
	 */
	private String mTopClassification;

	private boolean mFooterViewFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication myApplication = (MyApplication) getApplicationContext();
		
		mAdapter = myApplication.getDatabaseAdapterInstance();
		
		// Reuses the top-level layout, which supplies the title, back button, refresh bar and list
		// ids looked up in findViews.
		setContentView(R.layout.classify_activity);
		findViews();

		mTopClassification = getIntent().getStringExtra("Classify");

		// setPageTitle and setProgressVisibility throw a RuntimeException if findViews has not
		// run, so findViews must come first.
		setPageTitle(mTopClassification);
		setProgressVisibility(View.VISIBLE);

		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(mEmptyProgressBar);
		// The rows are read synchronously, so the list is complete before onCreate returns; an
		// empty result leaves the spinner empty view showing.
		mListView.setAdapter(new SimpleAdapter(this, getListViewData(),
				R.layout.sub_classify_list_item, new String[] { "value",
						"amount" }, new int[] { R.id.textViewValue,
						R.id.textViewAmount }));

		setProgressVisibility(View.INVISIBLE);
	}
	
	private void findViews() {
		mTextviewPageTitle = (TextView) findViewById(R.id.textViewTitle);

		mProgressBarRefresh = (ProgressBar) findViewById(R.id.progressBarRefresh);
		mEmptyProgressBar = (ProgressBar)findViewById(android.R.id.empty);
		mListView = (ListView) findViewById(android.R.id.list);

		// The back button is made visible here; its click reaches onClickEvent, which finishes the
		// screen.
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
	}

	private List<? extends Map<String, ?>> getListViewData() {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		ClassificationInfo[] classificationInfos = mAdapter
				.getClassificationByTopName(mTopClassification);

		ClassificationInfo classificationInfo;
		for (int i = 0; i < classificationInfos.length; i++) {
			classificationInfo = classificationInfos[i];

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("value", classificationInfo.getCategoryName());
			// amount is stored as whatever getAmount returns, and SimpleAdapter shows it as text
			// in textViewAmount.
			map.put("amount", classificationInfo.getAmount());
			// url is not bound to any view; it is kept in the row so onItemClick can read its type
			// query parameter.
			map.put("url", classificationInfo.getUrl());
			data.add(map);
		}
		return data;
	}

	private void addFooterView() {
		View footerView = getLayoutInflater().inflate(R.layout.footer_view,
				null);
		mListView.addFooterView(footerView);
		mFooterViewFlag = true;
	}

	private void setPageTitle(String title) {
		if (null == mTextviewPageTitle) {
			throw new RuntimeException("You must call findViews firstly!");
		}

		mTextviewPageTitle.setText(title);
	}

	private void setProgressVisibility(int visibility) {
		if (null == mProgressBarRefresh) {
			throw new RuntimeException("You must call findViews firstly!");
		}
		mProgressBarRefresh.setVisibility(visibility);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, Object> itemMap = (HashMap<String, Object>) parent
				.getItemAtPosition(position);

		// Without a connection no search is started and only a network error toast is shown.
		if (NetworkTools.haveInternet(this)) {
			String classificationName = (String) itemMap.get("value");
			Object urlStr = itemMap.get("url");
			// The row's url must be non-null because toString is called on it; the type parameter
			// is then read from its query string.
			UrlQuerySanitizer urlQuery = new UrlQuerySanitizer(
					urlStr.toString());
			String type = urlQuery.getValue("type");

			Intent searchResultActivity = new Intent(this,
					SearchResultActivity.class);
			searchResultActivity.putExtra("Title", classificationName);
			// The template is passed unfilled; its condition and type placeholders correspond to
			// the Condition and Type extras sent alongside it.
			searchResultActivity.putExtra("Url", REQ_URL);
			searchResultActivity.putExtra("Condition", classificationName);
			searchResultActivity.putExtra("Flag", SearchResultActivity.GET_CATEGORY_WINE_FLAG);
			searchResultActivity.putExtra("Type", type);
			startActivity(searchResultActivity);
		} else {
			ToastUtils.shortShow(this, R.string.network_error);
		}

	}

	/**
	 * Any view whose click is routed here closes the screen.
	 */
	public void onClickEvent(View view) {
		finish();
	}
}
