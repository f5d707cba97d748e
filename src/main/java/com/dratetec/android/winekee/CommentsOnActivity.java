/*
 * Collects a comment of at least six characters for one wine and posts it to the server without
 * blocking the main thread. Submission passes through a background HandlerThread as a chain of
 * three messages. The start step shows a progress dialog and queues the submitting step. That step
 * performs the HTTP post and queues the finish step, which dismisses the dialog and reports the
 * outcome. The handler and its looper are created in onCreate, and the looper is quit in
 * onDestroy.
 */
package com.dratetec.android.winekee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.torritor.android.http.HttpRequestHandler;
import com.torritor.android.util.StringUtils;
import com.torritor.android.util.ToastUtils;

public class CommentsOnActivity extends Activity {
	private static final String TAG = CommentsOnActivity.class.getSimpleName();
	
	private static final int REG_SUBMIT_SATRT = 100;
	
	private static final int REG_SUBMIT_FINISH = 101;
	
	private static final int REG_SUBMITTING = 102;
	
	private static final String POST_URL = "http://api.cellar.example/ioscomment.html?wineID=%1$s";

	private String mWineId;
	
	private ProgressDialog mProgressDialog;
	
	private EditText mEditTextComment;
	
	/**
	 * Looper of the background HandlerThread; quitting it in onDestroy ends that thread's message
	 * loop.
	 */
	private volatile Looper mServiceLooper;
	
	private Handler mHandle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_on_activity);

		mWineId = getIntent().getStringExtra("WineId");
		mEditTextComment = (EditText)findViewById(R.id.editTextComment);
		
		initializeSearchHandler();
	}

	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSumbitComment:
			String commentContent = mEditTextComment.getEditableText().toString();
			// Comments shorter than 6 characters get an inline error: "great" (5 characters) is
			// refused, while "superb" (6) is submitted.
			if (StringUtils.isNullOrEmpty(commentContent) 
					|| commentContent.length() < 6) {
				mEditTextComment.setError(getString(R.string.comment_at_least_6));
			} else {
				requestComment(mWineId, commentContent);
			}
			break;
		default:
			// DO NOTHING HERE
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation runs on every finish, including after a successful submit and on the
		// back key.
		overridePendingTransition(R.anim.hold, R.anim.top_to_bottom);
	}

	private void requestComment(String wineId, String commentContent) {
		// Only the start message is sent from outside; the handler itself chains the submitting
		// and finish steps.
		Message regSearchLocation = new Message();
		regSearchLocation.what = REG_SUBMIT_SATRT;
		Bundle data = new Bundle();
		data.putString("WineId", wineId);
		data.putString("Comment", commentContent);
		regSearchLocation.setData(data);
		mHandle.sendMessage(regSearchLocation);
	}
	
	private void initializeSearchHandler() {
		HandlerThread searchThread = new HandlerThread("SearchProduct");
		searchThread.start();
		
		mServiceLooper = searchThread.getLooper();
		mHandle = new Handler(mServiceLooper) {
			@Override
			public void handleMessage(Message msg) {
				int nRequest = msg.what;
				final Bundle data = msg.getData();
				switch (nRequest) {
				case REG_SUBMIT_SATRT:
					// The dialog is posted to the main thread before the submitting message is
					// queued, and the dismiss is posted only later, so the main queue always shows
					// the dialog before dismissing it.
					runOnUiThread(new Runnable() {
						public void run() {
							String strMsg = getString(R.string.submitting);
							mProgressDialog = ProgressDialog.show(CommentsOnActivity.this,
									"", strMsg, true);
							// Not cancelable, so the dialog stays until the finish step dismisses
							// it.
							mProgressDialog.setCancelable(false);
						}
					});

					Message msgRegSearch = new Message();
					msgRegSearch.what = REG_SUBMITTING;
					msgRegSearch.setData(data);
					sendMessage(msgRegSearch);
					break;
				
				case REG_SUBMIT_FINISH:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mProgressDialog.dismiss();
							
							// On success the screen closes; on failure it stays open with the
							// typed text kept.
							if (data.getBoolean("Result")) {
								ToastUtils.shortShow(CommentsOnActivity.this,
										R.string.submit_success);
								
								finish();
							} else {
								ToastUtils.shortShow(CommentsOnActivity.this,
										R.string.submit_fail);
							}
						}
						
					});
					
					break;
					
				case REG_SUBMITTING:
					String comment = data.getString("Comment");
					// This runs on the background thread, so the blocking HTTP call stays off the
					// main thread. The URL is built from the mWineId field, not from the WineId in
					// the bundle, and success means the response text contains "true".
					boolean result = HttpRequestHandler.executePostWithData(
							String.format(POST_URL, mWineId), comment)
							.getContent().contains("true");
					// The result travels on the same bundle that carried the comment.
					data.putBoolean("Result", result);
					
					Message msgFinish = new Message();
					msgFinish.what = REG_SUBMIT_FINISH;
					msgFinish.setData(data);
					sendMessage(msgFinish);
					break;

				default:
					Log.e(TAG, "Can not handle this message");
					break;
				}

			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the background thread's loop; messages still queued are not handled.
		mServiceLooper.quit();
	}

}
