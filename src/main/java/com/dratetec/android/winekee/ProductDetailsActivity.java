/*
 * Shows one product's details, fetched from the URL passed in the launching intent's "Url" extra.
 * onCreate queues a FetchProductDetailTask through the inherited addTask. onTaskFinish receives
 * the task's string result, parses the JSON and posts every view update to the UI thread,
 * including the colour swatch that setWineColor picks. The winery intro URL parsed there and the
 * "Id" extra read in onCreate are kept in fields, so onClickEvent can hand them to the web page
 * and comments screens. The options menu refresh re-queues the same task, so a fresh result flows
 * through the same onTaskFinish path.
 */
package com.dratetec.android.winekee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.camera.ImageDownloader;
import com.dratetec.android.task.FetchProductDetailTask;
import com.torritor.android.activity.ConfigurationActivity;
import com.torritor.android.tasks.TaskManager;
import com.torritor.android.util.StringUtils;
import com.torritor.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends ConfigurationActivity {

	private static final String TAG = ProductDetailsActivity.class.getSimpleName();
	/**
	 * Built in onCreate with the page_pic_loading drawable, and used once per successful fetch to
	 * load the picture into mImageViewPic.
	 */
	private ImageDownloader mImageDownloader;
	private ImageView mImageViewPic, mImageViewWineColor;
	private TextView mTextViewChineseName, mTextViewEnglishName, 
					 mTextViewWineId,mTextViewMarketPrice, mTextViewWineKeePrice, mTextViewPromotionalPrice, mTextViewCountry,
					 mTextViewYear, mTextViewSituation, mTextViewIdentity, mTextViewStandard, 
					 mTextViewWineBody, mTextViewBottleStopper, mTextViewGrape;
	private ProgressBar mProgressBarRefresh;
	private String mUrl;
	/**
	 * Set only when a fetch parses completely. Until then it is null, so the winery intro link
	 * opens the web page with a null "Url" extra.
	 */
	private String mWineriesIntroUrl;
	/**
	 * Taken from the "Id" intent extra and forwarded unchanged as "WineId" to the comments screen;
	 * it is never compared with the fetched serial number.
	 */
	private String mWineId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details_activity);
		mImageDownloader = new ImageDownloader(this, R.drawable.page_pic_loading);
		// Without a URL nothing is fetched, and the fields keep their layout defaults; the problem
		// is only logged.
		mUrl = getIntent().getStringExtra("Url");
		mWineId = getIntent().getStringExtra("Id");
		// Views are looked up before the task is queued because the result handler writes into
		// them.
		findViews();

		if (StringUtils.isNullOrEmpty(mUrl)) {
			Log.e(TAG, "Pruduct details url is null.");
		} else {
			setProgressBarVisibility(View.VISIBLE);
			// Request code 0 is the only one this activity uses, and onTaskFinish does not check
			// it.
			addTask(0, new FetchProductDetailTask(mUrl), this);
		}
	}
	
	private void findViews() {
		mProgressBarRefresh = (ProgressBar)findViewById(R.id.progressBarRefresh);
		mImageViewPic = (ImageView)findViewById(R.id.imageViewPic);
		mImageViewWineColor = (ImageView)findViewById(R.id.imageViewColor);
		
		mTextViewChineseName = (TextView)findViewById(R.id.textViewChineseName);
		mTextViewEnglishName = (TextView)findViewById(R.id.textViewEnglishName);
		mTextViewWineId = (TextView)findViewById(R.id.textViewWineId);
		mTextViewMarketPrice = (TextView)findViewById(R.id.textViewMarketPrice);
		mTextViewWineKeePrice = (TextView)findViewById(R.id.textViewWineKeePrice);
		mTextViewPromotionalPrice = (TextView)findViewById(R.id.textViewPromotionalPrice);
		mTextViewCountry = (TextView)findViewById(R.id.textViewCountry);
		mTextViewYear = (TextView)findViewById(R.id.textViewYear);
		mTextViewSituation = (TextView)findViewById(R.id.textViewSituation);
		mTextViewIdentity = (TextView)findViewById(R.id.textViewIdentity);
		mTextViewStandard = (TextView)findViewById(R.id.textViewStandard);
		mTextViewWineBody = (TextView)findViewById(R.id.textViewWindBody);
		mTextViewBottleStopper = (TextView)findViewById(R.id.textViewBottleStopper);
		mTextViewGrape = (TextView)findViewById(R.id.textViewGrape);
	}
	
	/**
	 * The null check means a layout without the progress bar view causes no error.
	 */
	private void setProgressBarVisibility(int visibility) {
		if (mProgressBarRefresh != null) {
			mProgressBarRefresh.setVisibility(visibility);
		}
	}

	/**
	 * Called when FetchProductDetailTask ends; on OK, params holds the response body as a String.
	 */
	@Override
	public void onTaskFinish(int requestCode, int resultCode, Intent data,
			Object params) {
		super.onTaskFinish(requestCode, resultCode, data, params);
		if (resultCode == TaskManager.AsyncTask.ResultCode.OK) {
			String result = (String)params;
			// Each getString throws JSONException when its key is absent, so one missing key among
			// the seventeen skips all view updates.
			try {
				JSONObject jsonObj = new JSONObject(result);
				final String picUrl = jsonObj.getString("picURL");
				final String chineseName = jsonObj.getString("chineseName");
				final String englishName = jsonObj.getString("englishName");
				final String wineId = jsonObj.getString("serialNumber");
				final String marketPrice = jsonObj.getString("price");
				final String wineKeePrice = jsonObj.getString("wineKeePrice");
				final String promotionPrice = jsonObj.getString("promotion");
				final String country = jsonObj.getString("country");
				final String year = jsonObj.getString("year");
				final String situation = jsonObj.getString("situation");
				final String identity = jsonObj.getString("identity");
				// The key is read as "stangard" and must match the response field name exactly.
				final String standard = jsonObj.getString("stangard");
				final String wineBody = jsonObj.getString("wineBody");
				final String bottleStopper = jsonObj.getString("bottleStopper");
				final String grape = jsonObj.getString("grape");
				final String color = jsonObj.getString("color");
				// Stored before the UI post, so the click handler can use it as soon as parsing
				// succeeds.
				mWineriesIntroUrl = jsonObj.getString("wineriesIntroURL");
				
				// Parsing runs on the calling thread; only the view writes are posted to the UI
				// thread, which captures the parsed values as final locals.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageDownloader.download(picUrl, mImageViewPic, false);
						
						setProgressBarVisibility(View.INVISIBLE);
						mTextViewChineseName.setText(chineseName);
						mTextViewEnglishName.setText(englishName);
						mTextViewWineId.setText(wineId);
						mTextViewMarketPrice.setText(marketPrice);
						mTextViewWineKeePrice.setText(wineKeePrice);
						mTextViewPromotionalPrice.setText(promotionPrice);
						mTextViewCountry.setText(country);
						mTextViewYear.setText(year);
						mTextViewSituation.setText(situation);
						mTextViewIdentity.setText(identity);
						mTextViewStandard.setText(standard);
						mTextViewWineBody.setText(wineBody);
						mTextViewBottleStopper.setText(bottleStopper);
						mTextViewGrape.setText(grape);
						
						setWineColor(color);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// On any non-OK result code, the progress bar is hidden and a short failure toast is
			// shown; earlier field values stay on screen.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setProgressBarVisibility(View.INVISIBLE);
					ToastUtils.shortShow(ProductDetailsActivity.this, R.string.fail_to_get_data);
				}
			});
		}	
	}

	/**
	 * Maps the "color" value "c1.jpg" through "c10.jpg" to drawables c1 through c10 and sets it as
	 * the swatch background; for example, "c3.jpg" selects R.drawable.c3. Any other value,
	 * including null, leaves the current background unchanged.
	 */
	private void setWineColor(String colorImgName) {
		if ("c1.jpg".equals(colorImgName)) {
			mImageViewWineColor.setBackgroundResource(R.drawable.c1);
		} else if ("c2.jpg".equals(colorImgName)) {
			mImageViewWineColor.setBackgroundResource(R.drawable.c2);
		} else if ("c3.jpg".equals(colorImgName)) {
			mImageViewWineColor.setBackgroundResource(R.drawable.c3);
		} else if ("c4.jpg".equals(colorImgName)) {
			mImageViewWineColor.setBackgroundResource(R.drawable.c4);
		} else if ("c5.jpg".equals(colorImgName)) {
			mImageViewWineColor.setBackgroundResource(R.drawable.c5);
		} else if ("c6.jpg".equals(colorImgName)) {
			mImageViewWineColor.setBackgroundResource(R.drawable.c6);
		} else if ("c7.jpg".equals(colorImgName)) {
			mImageViewWineColor.setBackgroundResource(R.drawable.c7);
		} else if ("c8.jpg".equals(colorImgName)) {
			mImageViewWineColor.setBackgroundResource(R.drawable.c8);
		} else if ("c9.jpg".equals(colorImgName)) {
			mImageViewWineColor.setBackgroundResource(R.drawable.c9);
		} else if ("c10.jpg".equals(colorImgName)) {
			mImageViewWineColor.setBackgroundResource(R.drawable.c10);
		}
	}
	
	
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Shared click handler wired from the layout by method name; a view whose id matches no case
	 * does nothing.
	 */
	public void onClickEvent(View view) {
		switch(view.getId()) {
		case R.id.btnBack: {
			finish();
			break;
		}
		case R.id.relativeLayoutWineriesIntro: {
			Intent webPage = new Intent(this, WebViewPage.class);
			// Passes whatever mWineriesIntroUrl holds at click time.
			webPage.putExtra("Url", mWineriesIntroUrl);
			startActivity(webPage);
			break;
		}
		case R.id.relativeLayoutEvation: {
			Intent evation = new Intent(this, CommentsActivity.class);
			evation.putExtra("WineId", mWineId);
			startActivity(evation);
			break;
		}
		case R.id.btnOrder: {
			// Asks for confirmation first: the call is placed only from the positive button, and
			// cancel just closes the dialog.
			Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.prompt)
				.setMessage(R.string.sure_to_order)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Uri uri = Uri.parse("tel:4000000000");
						// ACTION_CALL places the call directly without showing the dialer, which
						// needs the CALL_PHONE permission.
						Intent intentCallDealer = new Intent(Intent.ACTION_CALL, uri);
						startActivity(intentCallDealer);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
			dialog.show();
			break;
		}
		
		} // end of switch
	}

	/**
	 * Id of the single refresh item added to the options menu.
	 */
	private static final int OPTIONS_MENU_ITEM_ID_REFRESH = 0x01;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, OPTIONS_MENU_ITEM_ID_REFRESH, Menu.NONE, R.string.refresh)
			.setIcon(R.drawable.ic_menu_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch(item.getItemId()) {
		case OPTIONS_MENU_ITEM_ID_REFRESH: {
			// Re-queues the fetch with the same URL and request code, so onTaskFinish handles its
			// result exactly like the first load.
			setProgressBarVisibility(View.VISIBLE);
			addTask(0, new FetchProductDetailTask(mUrl), this);
			result = true;
			break;
		}
		default: {
			// Items other than refresh are left to the superclass to handle.
			result = super.onOptionsItemSelected(item);
		}
		}
		return result;
	}

}
