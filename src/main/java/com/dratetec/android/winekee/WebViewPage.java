/*
 * Loads the URL from the "Url" extra in a WebView with JavaScript and zoom controls on, caching
 * off, and network images held back until the page finishes. A chrome client writes the load
 * percentage into a progress overlay and, at 100, hides the overlay and spinner and shows the
 * WebView. Links open inside the same WebView, menu item 1 reloads the starting URL, and pausing
 * or leaving the page stops any load in progress.
 */
package com.dratetec.android.winekee;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class WebViewPage extends Activity {
	private WebView mWebView;
	private String mUrl;
	private FrameLayout mFrameLayoutProgress;
	private TextView mTextViewProgress;
	private View mProgressBarRefresh;
	private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview_page);
		mUrl = getIntent().getStringExtra("Url");
		findViews();
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Blocking images lets the page text arrive first; onPageFinished lifts the block so the
		// images then load.
		webSettings.setBlockNetworkImage(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Progress runs from 0 to 100; only the final 100 swaps the overlay for the page.
				mTextViewProgress.setText(progress + "%");
				if (progress == 100) {
					mFrameLayoutProgress.setVisibility(View.GONE);
					mProgressBarRefresh.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
			}
		});
		final Activity page = this;
		mWebView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(page, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webSettings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}
		});
		mWebView.loadUrl(mUrl);
	}

	private void findViews() {
		mWebView = (WebView) findViewById(R.id.webkitWebView);
		mFrameLayoutProgress = (FrameLayout) findViewById(R.id.frameLayoutProgress);
		mTextViewProgress = (TextView) findViewById(R.id.textViewProgress);
		mProgressBarRefresh = findViewById(R.id.progressBarRefresh);
	}

	@Override
	protected void onPause() {
		// Stops a load in flight before the activity leaves the foreground.
		mWebView.stopLoading();
		super.onPause();
	}

	public void onClickEvent(View view) {
		mWebView.stopLoading();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is what onOptionsItemSelected matches to reload mUrl.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.refresh).setIcon(
				R.drawable.ic_menu_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Reloads the starting URL, not whatever page followed links have reached.
			mWebView.loadUrl(mUrl);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
