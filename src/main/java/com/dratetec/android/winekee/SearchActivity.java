/*
 * Searches the product catalogue by a keyword typed in or by a barcode returned from the scanner,
 * then opens a result screen or a no-result screen. Both entry points call requestSearch, which
 * posts a message to a Handler running on a private HandlerThread. That handler walks three
 * messages in order, start, searching and finish, and carries the same Bundle forward through
 * them. The HTTP request runs on that background thread, while the progress dialog is created and
 * dismissed through runOnUiThread. The looper is created in onCreate and quit in onDestroy, so
 * requests are handled only between those two calls.
 */
package com.dratetec.android.winekee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.client.android.CaptureActivity;
import com.torritor.android.http.HttpRequestHandler;
import com.torritor.android.http.HttpResponseContent;
import com.torritor.android.network.NetworkTools;
import com.torritor.android.service.JSONDataProcess;
import com.torritor.android.util.StringUtils;
import com.torritor.android.util.ToastUtils;

import org.json.JSONException;

public class SearchActivity extends Activity implements TextWatcher {
	
	private static final String TAG = SearchActivity.class.getSimpleName();
	
	/**
	 * Message codes for the three stages of one search. Each stage sends the next, so they run as
	 * start, searching, finish on the search thread.
	 */
	private static final int REG_SEARCH_SATRT = 100;
	
	private static final int REG_SEARCH_FINISH = 101;
	
	private static final int REG_SEARCHING = 102;
	
	private EditText mEditTextSearch;
	
	private ImageView mImageViewClearSearchText;
	
	private InputMethodManager mInputMethodManager;
	
	/**
	 * Looper of the search HandlerThread; quitting it in onDestroy ends that thread's loop.
	 */
	private  volatile Looper mServiceLooper;
	
	/**
	 * Handler bound to mServiceLooper, so handleMessage runs off the main thread.
	 */
	private Handler mHandle;
	
	/**
	 * Created in the start stage and dismissed in the finish stage; both steps are posted to the
	 * UI thread.
	 */
	private ProgressDialog mProgressDialog;
	
	
	/* Type 取值：
	1，关键字搜索
	2，产品条码搜索
	 */
	private static final String SEARCH_URL = "http://mobile.store.example/iossearch.html?condition=%1$s&type=%2$s&index=%3$s";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.search_activity);
		
		findViews();
		// The activity itself is the watcher and toggles the clear-text icon in onTextChanged.
		mEditTextSearch.addTextChangedListener(this);
		
		// The search handler must exist before any click or scan result reaches requestSearch.
		initializeSearchHandler();
	}
	
	private void findViews() {
		mEditTextSearch = (EditText) findViewById(R.id.editTextSearch);
		mImageViewClearSearchText = (ImageView) findViewById(R.id.imageViewClearSearchText);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the search thread's loop; Looper.quit discards messages still queued.
		mServiceLooper.quit();
	}


	public void onClickEvent(View view) {
		switch(view.getId()) {
		case R.id.relativeLayoutBarCode: {
			// Request code 0 is matched in onActivityResult to read the scanned text.
			Intent scanner = new Intent(this, CaptureActivity.class);
			scanner.setAction("com.google.zxing.client.android.SCAN");
			startActivityForResult(scanner, 0);
			break;
		}
		case R.id.btnDoSearch: {
			String condition = mEditTextSearch.getEditableText().toString();
			// An empty field shows an inline error, and no request is sent.
			if (StringUtils.isNullOrEmpty(condition)) {
				mEditTextSearch.setError(getString(R.string.search_condition_can_not_be_null));
			} else {
				// Hide the input method
				mInputMethodManager.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0);
				// Type "1" is the keyword search from the URL comment, while scans use "2". Index
				// is always "0" when a search starts from this screen.
				String type = "1";
				String index = "0";
				requestSearch(condition, type, index);
			}
			break;
		}
		case R.id.imageViewClearSearchText: {
			// Clean the search condition edit text
			mEditTextSearch.setText("");
			break;
		}
		} // end of Switch
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear icon is visible only while the field holds text; for example, it hides again
		// after the clear button empties the field.
		mImageViewClearSearchText.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Packs the three query parts into a Bundle under "Condition", "Type" and "Index" and sends it
	 * to the search thread as the start message. It returns immediately, without waiting for the
	 * search.
	 */
	private void requestSearch(String condition, String type, String index) {
		Message regSearchLocation = new Message();
		regSearchLocation.what = REG_SEARCH_SATRT;
		Bundle data = new Bundle();
		data.putString("Condition", condition);
		data.putString("Type", type);
		data.putString("Index", index);
		regSearchLocation.setData(data);
		mHandle.sendMessage(regSearchLocation);
	}
	
	/**
	 * 	
	 * Initialize searching thread
	 * 
	 * 
	 */
	private void initializeSearchHandler() {
		HandlerThread thread = new HandlerThread("SearchProduct");
		thread.start();
		mServiceLooper = thread.getLooper();
		mHandle = new Handler(mServiceLooper){

			@Override
			public void handleMessage(Message message) {
				int nRequest = message.what;
				Bundle data = message.getData();
				final String condition = data.getString("Condition");
				final String type = data.getString("Type");
				String index =  data.getString("Index");
				// "Result" is present only after the searching stage has added it; for the start
				// stage it is null.
				String result = data.getString("Result");
				// If no internet is available when a search starts; a search under way ends through
				// REG_SEARCH_FINISH, which closes its progress dialog.
				if (nRequest == REG_SEARCH_SATRT && !NetworkTools.haveInternet(SearchActivity.this)) {
					if("1".equals(type)){
						new AlertDialog.Builder(SearchActivity.this)
							.setMessage(R.string.network_error)
							.setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
								}
							})
							.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();
					} else {
						ToastUtils.shortShow(SearchActivity.this, R.string.network_error);
					}
					return;
				}
				switch (nRequest) {
					case REG_SEARCH_SATRT: {
						// The ProgressDialog is created on the UI thread, while this thread moves
						// straight on to the next stage.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String strMsg = getString(R.string.searching);
								mProgressDialog = ProgressDialog.show(SearchActivity.this, "",strMsg, true);
								mProgressDialog.setCancelable(false);
							}
						});
						Message msgRegSearch = new Message();
						msgRegSearch.what = REG_SEARCHING;
						// Reuses the same Bundle, so condition, type and index reach the searching
						// stage unchanged.
						msgRegSearch.setData(data);
						sendMessage(msgRegSearch);
						break;
					} // end of REG_SEARCH_SATRT
					case REG_SEARCHING: {
						// Blocking GET: the condition passes through StringUtils.getUTF8Format
						// before filling %1$s, and type and index fill %2$s and %3$s.
						HttpResponseContent response = HttpRequestHandler.executeGet(String.format(SEARCH_URL, StringUtils.getUTF8Format(condition), type, index));
						// Status code, body and exception message are added to the Bundle for the
						// finish stage to read.
						data.putInt("StatusCode", response.getStatusCode());
						data.putString("Result", response.getContent());
						data.putString("ExceptionMsg", response.getExceptionMsg());
						Message msgFinish = new Message();
						msgFinish.what = REG_SEARCH_FINISH;
						msgFinish.setData(data);
						sendMessage(msgFinish);
						break;
					} // end of REG_SEARCHING
					case REG_SEARCH_FINISH: {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.dismiss();
								
							}
						});
						int resultCode = data.getInt("StatusCode");
						// Only HTTP 200 is parsed. Any other code, such as 404, shows a toast with
						// the code and the exception message.
						if (resultCode == 200) {
							try {
								// A non-empty "wineList" array opens the result list with the raw
								// response plus the URL template, condition and type, so that
								// screen can query again. An empty array opens the no-result form
								// instead.
								if (new JSONDataProcess().getJSONArray(result, "wineList").length() > 0){
									Intent searchResult = new Intent(SearchActivity.this, SearchResultActivity.class);
									searchResult.putExtra("Title", getString(R.string.search_result));
									searchResult.putExtra("SearchResult", result);
									searchResult.putExtra("Flag", SearchResultActivity.SEARCH_FLAG);
									searchResult.putExtra("Url", SEARCH_URL);
									searchResult.putExtra("Condition", condition);
									searchResult.putExtra("Type", type);
									startActivity(searchResult);
								}else {
									Intent searchNoResult = new Intent(SearchActivity.this, SearchNoResultActivity.class);
									// For barcode searches, the scanned code pre-fills the
									// no-result form's barcode field.
									if(type.equals("2")){
										searchNoResult.putExtra("Barcode", condition);
									}
									startActivity(searchNoResult);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.longShow(SearchActivity.this, getString(R.string.search_failed));
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.longShow(SearchActivity.this, getString(R.string.search_failed));
							}						
						} else {
							ToastUtils.longShow(SearchActivity.this, (getString(R.string.search_failed)+":"+resultCode+","+data.getString("ExceptionMsg")));
						}
						
						break;
					} // end of REG_SEARCH_FINISH
					default: {
						// If can not handle the message, then do nothing
						Log.e(TAG, "Can not handle this message");
					}
				} // end of switch
			}
		};
	}

	@Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is the scanner request code from onClickEvent; a cancelled scan is ignored.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// The scanned text becomes the condition of a type "2" search starting at index
				// "0".
				String result = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				String type = "2";
				String index = "0";
				requestSearch(result, type, index);
			}
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Click somewhere else, hide the input method
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the soft keyboard only when no view consumed the touch, so taps on the edit text
		// and the buttons keep their normal behaviour.
		boolean result = super.dispatchTouchEvent(ev);
		if (!result) {
			mInputMethodManager.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0);
		}
		return result;
	}

}
