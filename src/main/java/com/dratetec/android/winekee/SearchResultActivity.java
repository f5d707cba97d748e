/*
 * Shows a list of wines from one of two sources, chosen by the "Flag" extra: a search-result JSON
 * string already carried in the Intent, or a list fetched asynchronously from a URL built from the
 * "Url", "Condition" and optional "Type" extras. Rows are stored as maps in mData and bound
 * through a SimpleAdapter. Once more than 14 rows are present a footer is added. Tapping the
 * footer increments the page index, rebuilds the URL and fetches the next page, whose rows
 * onTaskFinish appends before rebinding. Tapping any other row opens ProductDetailsActivity with
 * that row's URL and id.
 */
package com.dratetec.android.winekee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dratetec.android.task.FetchWineListTask;
import com.torritor.android.activity.ConfigurationActivity;
import com.torritor.android.service.JSONDataProcess;
import com.torritor.android.tasks.TaskManager;
import com.torritor.android.util.StringUtils;
import com.torritor.android.viewbinder.ListViewItemBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果Activity
 *
 */
public class SearchResultActivity extends ConfigurationActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	/**
	 * Request codes passed to addTask and matched in onTaskFinish; SEARCH_FLAG and
	 * GET_CATEGORY_WINE_FLAG are also the accepted values of the "Flag" extra.
	 */
	public static final int SEARCH_FLAG = 1, GET_CATEGORY_WINE_FLAG = 2,
			GET_MORE_WINE_FLAG = 3;
	private String mCondition;
	private TextView mTextViewTitle;
	private String mSearchUrl, mNavUrl, mType;
	private View mProgressBarRefresh, mEmptyPogressBar,
			mProgressBarLoadingMore;
	/**
	 * True once the load-more footer is in the list; it keeps the footer from being added twice
	 * and tells onItemClick that the last position is the footer.
	 */
	private boolean mFooterViewFlag = false;
	/**
	 * mCurrentPageIndex is the page number written into the request URL, starting at 0; mFlag
	 * holds the "Flag" extra.
	 */
	private int mCurrentPageIndex = 0, mFlag;
	private List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		findViews();
		mListView.setOnItemClickListener(this);
		Intent startIntent = getIntent();
		String title = startIntent.getStringExtra("Title");
		setPageTitle(title);
		mFlag = startIntent.getIntExtra("Flag", -1);
		// -1 is the default for a missing "Flag" extra, so an Intent without it makes the activity
		// start fail with this exception.
		if (mFlag == -1) {
			throw new RuntimeException("Unrecognise operation!");
		}
		mNavUrl = startIntent.getStringExtra("Url");
		mCondition = startIntent.getStringExtra("Condition");
		mType = startIntent.getStringExtra("Type");
		// With a "Type" extra the format gets three arguments (condition, type, page), otherwise
		// two (condition, page); mNavUrl must carry matching format specifiers or String.format
		// throws.
		mSearchUrl = mType == null ? getReqUrl(mNavUrl,
				StringUtils.getUTF8Format(mCondition), mCurrentPageIndex) : getReqUrl(
				mNavUrl, StringUtils.getUTF8Format(mCondition), mType, mCurrentPageIndex);
		switch (mFlag) {
		case SEARCH_FLAG:
			try {
				String searchResult = startIntent
						.getStringExtra("SearchResult");
				JSONDataProcess jsonDataProcess = new JSONDataProcess();
				JSONArray jsonArr = jsonDataProcess.getJSONArray(searchResult,
						"wineList");
				JSONObject jsonObj;
				int len = jsonArr.length();
				for (int i = 0; i < len; i++) {
					jsonObj = jsonArr.optJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Headline", jsonObj.getString("chineseName"));
					map.put("Digest", jsonObj.getString("englishName"));
					map.put("Price", jsonObj.getString("price"));
					map.put("IconUrl", jsonObj.getString("iconURL"));
					map.put("Url", jsonObj.getString("URL"));
					map.put("Id", jsonObj.getString("id"));
					mData.add(map);
				}
				// A first batch of 15 or more rows gets the footer; with 14 or fewer no footer
				// appears and no further page can be requested.
				if (len > 14) {
					addFooterView();
				}
				bindDataToListView();
				// A parsing exception skips both binding and hiding the refresh spinner, since
				// both sit inside the try block.
				mProgressBarRefresh.setVisibility(View.INVISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case GET_CATEGORY_WINE_FLAG:
			addTask(GET_CATEGORY_WINE_FLAG, new FetchWineListTask(mSearchUrl),
					this);
			break;
		default:
			break;
		}
	}

	/**
	 * 用给定参数格式化请求地址
	 *
	 * @param format
	 * @param args
	 * @return
	 */
	private static String getReqUrl(String format, Object... args) {
		// The navigation URL is the format string, so the arguments fill its specifiers in order.
		return String.format(format, args);
	}

	private void findViews() {
		mTextViewTitle = (TextView) findViewById(R.id.textViewTitle);
		mListView = (ListView) findViewById(android.R.id.list);
		mEmptyPogressBar = findViewById(android.R.id.empty);
		mProgressBarRefresh = findViewById(R.id.progressBarRefresh);
	}

	private void addFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_view, null);
		mListView.addFooterView(view);
		// The footer is not laid out in the list yet, so its progress bar is found on the footer.
		mProgressBarLoadingMore = view.findViewById(R.id.progressBarLoadingMore);
		mFooterViewFlag = true;
	}

	private void setPageTitle(String pageTitle) {
		if (mTextViewTitle != null)
			mTextViewTitle.setText(pageTitle);
	}

	/**
	 * 绑定数据到ListView
	 */
	private void bindDataToListView() {
		// A new adapter is built over mData on every call, which is how both a replaced list
		// (category load) and an appended list (next page) reach the screen; Headline, Digest and
		// Price go to text views and IconUrl to the image view via ListViewItemBinder.
		SimpleAdapter adapterWine = new SimpleAdapter(this, mData,
				R.layout.list_item, new String[] { "Headline", "Digest",
						"Price", "IconUrl" }, new int[] {
						R.id.textViewHeadline, R.id.textViewDigest,
						R.id.textViewPrice, R.id.imageViewImg });
		adapterWine.setViewBinder(new ListViewItemBinder(this,
				R.drawable.pic_loading));
		mListView.setAdapter(adapterWine);
		adapterWine.notifyDataSetChanged();
		// The empty progress bar shows whenever mData has no rows.
		mListView.setEmptyView(mEmptyPogressBar);
	}

	@Override
	public void onTaskFinish(int requestCode, int resultCode, Intent data,
			Object extra) {
		super.onTaskFinish(requestCode, resultCode, data, extra);
		switch (requestCode) {
		case GET_CATEGORY_WINE_FLAG:
			if (resultCode == TaskManager.AsyncTask.ResultCode.OK) {
				// The category load replaces the whole list with the task's result, whereas
				// GET_MORE_WINE_FLAG below appends to it.
				mData = (ArrayList<HashMap<String, Object>>) extra;
				// View changes are posted with runOnUiThread so they run on the UI thread whatever
				// thread delivers this callback.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mProgressBarRefresh.setVisibility(View.INVISIBLE);
						// The footer is added at most once; e.g. a first page of 20 rows adds it
						// here, and a later page finds mFooterViewFlag already true.
						if (!mFooterViewFlag && mData.size() > 14) {
							addFooterView();
						}
						bindDataToListView();
					}
				});
			}
			break;
		case GET_MORE_WINE_FLAG:
			if (resultCode == TaskManager.AsyncTask.ResultCode.OK) {
				// New rows go after the existing ones, and the footer stays below them as the last
				// list position.
				mData.addAll((ArrayList<HashMap<String, Object>>) extra);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mProgressBarLoadingMore.setVisibility(View.INVISIBLE);
						mProgressBarRefresh.setVisibility(View.INVISIBLE);
						if (!mFooterViewFlag && mData.size() > 14) {
							addFooterView();
						}
						bindDataToListView();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With the footer present it is the last adapter position, e.g. 15 rows plus footer gives
		// getCount() 16 and the footer at position 15.
		if (mFooterViewFlag && position == parent.getCount() - 1) {
			mCurrentPageIndex++;
			mSearchUrl = mType == null ? getReqUrl(mNavUrl,
					StringUtils.getUTF8Format(mCondition), mCurrentPageIndex) : getReqUrl(
					mNavUrl, StringUtils.getUTF8Format(mCondition), mType,
					mCurrentPageIndex);
			mProgressBarLoadingMore.setVisibility(View.VISIBLE);
			mProgressBarRefresh.setVisibility(View.VISIBLE);
			// The result arrives in onTaskFinish under GET_MORE_WINE_FLAG, which appends it.
			addTask(GET_MORE_WINE_FLAG, new FetchWineListTask(mSearchUrl), this);
		} else {
			HashMap<String, Object> map = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			String url = (String) map.get("Url");
			Intent productDetailsIntent = new Intent(this,
					ProductDetailsActivity.class);
			// The row's "Url" value is a path joined to the site's base address before it is
			// handed to the details screen.
			productDetailsIntent.putExtra("Url", "http://mobile.shop.example/" + url);
			productDetailsIntent.putExtra("Id", (String) map.get("Id"));
			startActivity(productDetailsIntent);
		}
	}
}
