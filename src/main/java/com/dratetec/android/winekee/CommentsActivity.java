/*
 * Shows paged comments for one wine, whose id arrives as the WineId extra, and fetches each page
 * as a FetchCommentTask job. onTaskFinish tells a full reload (REQ_REFRESH, which empties the
 * shared row list first) from a next-page load (REQ_LOADING_MORE, which appends), and bindData
 * turns each batch into rows and rebinds the list. A footer is attached once a large enough batch
 * arrives, and clicking it advances mCurrentIndex and requests the next page. The refresh menu
 * item restarts from the first page, and a button opens CommentsOnActivity to write a new comment.
 */
package com.dratetec.android.winekee;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.dratetec.android.model.CommentInfo;
import com.dratetec.android.task.FetchCommentTask;
import com.torritor.android.activity.ConfigurationActivity;
import com.torritor.android.tasks.TaskManager;
import com.torritor.android.util.StringUtils;
import com.torritor.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentsActivity extends ConfigurationActivity implements
		OnItemClickListener {
	private static final String REQ_RUL = "http://api.cellar.example/iosgetComment.html?wineID=%1$s&index=%2$s";
	
	/**
	 * Request codes that let onTaskFinish tell a full reload from a next-page fetch.
	 */
	private static final int REQ_REFRESH = 1;
	
	private static final int REQ_LOADING_MORE = 2;

	private ListView mListView;

	private ProgressBar mProgressBarRefresh;

	private ProgressBar mProgressBarLoadingMore;

	private String mWineId;

	/**
	 * Zero-based page number sent as the index parameter; the menu refresh resets it to 0 and each
	 * load-more advances it by one.
	 */
	private int mCurrentIndex = 0;

	/**
	 * Rows shown by the list; a refresh clears it and each batch is appended, so load-more pages
	 * pile up below earlier ones.
	 */
	private volatile List<HashMap<String, Object>> mListData = new ArrayList<HashMap<String, Object>>();

	/**
	 * Set once the load-more footer is attached, so the footer is added at most once and list
	 * clicks are acted on only after that.
	 */
	private boolean mFooterViewFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWineId = getIntent().getStringExtra("WineId");

		setContentView(R.layout.comments_activity);
		findViews();

		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from CommentsOnActivity, and reloads from
		// the first page, as the menu refresh does.
		mCurrentIndex = 0;
		addTask(
				REQ_REFRESH,
				new FetchCommentTask(StringUtils.getFormatString(REQ_RUL,
						mWineId, mCurrentIndex)), this);
	}

	private void findViews() {
		mListView = (ListView) findViewById(android.R.id.list);
		mProgressBarRefresh = (ProgressBar) findViewById(android.R.id.empty);

		mProgressBarLoadingMore = (ProgressBar) findViewById(R.id.progressBarLoadingMore);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFinish(int requestCode, int resultCode, Intent data,
			Object extraData) {
		super.onTaskFinish(requestCode, resultCode, data, extraData);
		switch (requestCode) {
		case REQ_REFRESH:
			if (resultCode == TaskManager.AsyncTask.ResultCode.OK) {
				final List<CommentInfo> comments = (List<CommentInfo>) extraData;
				
				// Clearing before binding makes a refresh replace the rows instead of appending to
				// them.
				mListData.clear();
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						bindData(comments);
						mProgressBarRefresh.setVisibility(View.INVISIBLE);
					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.shortShow(CommentsActivity.this,
								R.string.fail_to_get_data);
						mProgressBarRefresh.setVisibility(View.INVISIBLE);
					}
				});
			}
			break;
		case REQ_LOADING_MORE:
			if (resultCode == TaskManager.AsyncTask.ResultCode.OK) {
				final List<CommentInfo> comments = (List<CommentInfo>) extraData;

				bindData(comments);
			} else {
				ToastUtils.shortShow(this, R.string.fail_to_get_data);
			}

			// The loading bar is hidden after a page fetch, whether it succeeded or failed.
			mProgressBarLoadingMore.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void bindData(List<CommentInfo> comments) {
		for (CommentInfo commentInfo: comments) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("nickname", commentInfo.getNickname());
			map.put("comment", commentInfo.getCommentContent());
			map.put("reply", commentInfo.getReply());
			map.put("commentDate", commentInfo.getCommentTime());
			
			mListData.add(map);
		}

		// The footer appears only after a batch larger than 14: a batch of 15 adds it, one of 14
		// does not, and later small batches never remove it.
		if (!mFooterViewFlag && comments.size() > 14) {
			addFooterView();
		}

		// A new adapter wraps the same accumulated list each time; addFooterView has already run
		// by this point, before setAdapter, which older ListView versions require.
		SimpleAdapter adapter = new SimpleAdapter(this, mListData,
				R.layout.comment_list_item, new String[] {"nickname", "comment",
						"reply", "commentDate"}, new int[] {
						R.id.textViewNickName, R.id.textViewCommentContent,
						R.id.textViewCommentReply, R.id.textViewCommentTime });
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void addFooterView() {
		View footView = getLayoutInflater().inflate(R.layout.footer_view, null);
		mListView.addFooterView(footView);

		// The footer is not laid out in the list yet, so its loading bar is found on the footer.
		mProgressBarLoadingMore = (ProgressBar) footView.findViewById(R.id.progressBarLoadingMore);
		mFooterViewFlag = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!mFooterViewFlag) {
			return;
		}

		// The footer sits at the last position: with 15 comments plus the footer, count is 16 and
		// only position 15 loads the next page.
		int count = parent.getCount();
		if (count - 1 == position) {
			mCurrentIndex++;
			// Example: from index 0 the first load-more requests index 1, and its results are
			// appended without clearing.
			String url = String.format(REQ_RUL, mWineId, mCurrentIndex);

			mProgressBarLoadingMore.setVisibility(View.VISIBLE);
			addTask(REQ_LOADING_MORE, new FetchCommentTask(url), this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back is consumed here and only finishes; other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnComment:
			Intent newComment = new Intent(this, CommentsOnActivity.class);
			newComment.putExtra("WineId", mWineId);
			startActivity(newComment);
			// Slides the comment form in from the bottom; CommentsOnActivity's finish plays the
			// matching exit animation.
			overridePendingTransition(R.anim.bottom_to_top, R.anim.hold);
			break;
		default:
			// DO NOTHING HERE
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one onOptionsItemSelected treats as refresh.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.refresh).setIcon(
				R.drawable.ic_menu_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case 1:
			mProgressBarRefresh.setVisibility(View.VISIBLE);
			// Refresh restarts from the first page, and the REQ_REFRESH result then clears the
			// accumulated rows.
			mCurrentIndex = 0;
			addTask(
					REQ_REFRESH,
					new FetchCommentTask(StringUtils.getFormatString(REQ_RUL,
							mWineId, mCurrentIndex)), this);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
