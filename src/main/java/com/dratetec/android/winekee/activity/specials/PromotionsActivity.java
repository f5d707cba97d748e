/*
 * Shows the goods of one promotion in a grid, with a picture above it and a rules image below it.
 * init reads the launching extras and picks one of two loaders: a full request URL under "url", or
 * an activity id under "hid" that is sent to a fixed endpoint. Both loaders show a loading dialog
 * and parse the JSON reply. They append goods to the shared actPros list, set the remaining-time
 * value time, and then attach a fresh PromotionsAdapter to the grid. Tapping a goods cell opens
 * GoodInfoActivity with that item's goods id and st value.
 */
package com.dratetec.android.winekee.activity.specials;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.activity.search.GoodInfoActivity;
import com.dratetec.android.winekee.adapter.PromotionsAdapter;
import com.dratetec.android.winekee.entity.ActPro;
import com.dratetec.android.winekee.manage.ApplicationManager;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.view.GridViewWithHeaderAndFooter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
* @ClassName: PromotionsActivity
*
* @Description: 通用页面
*
*/
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.ac_promotions)
public class PromotionsActivity extends BaseActivity {
	/**
	 * Replaced by a new adapter on every reply rather than refreshed, so it wraps the current
	 * actPros and time.
	 */
	PromotionsAdapter adapter;
	@InjectView
	GridViewWithHeaderAndFooter gv;
	@InjectView
	LinearLayout ll_main;
	
	Bundle bundle;
	Context context;
	LoadingDialog dialog;
	ImageView iv_fooder, iv;// 头部和底下的图片
	ImageLoader loader;
	/**
	 * Sent as the index request parameter by getActGoods, starting at 1.
	 */
	int page = 1;
	/**
	 * id holds the hid extra; time holds getTime's result and stays null until a reply carries
	 * expiredate.
	 */
	String id, time;
	/**
	 * Shared by both loaders and the click handler; replies append to it, and click positions map
	 * into it by an offset.
	 */
	List<ActPro> actPros = new ArrayList<ActPro>();
	/**
	 * Read only by getActGoodsList, which init calls only when the url extra is non-null.
	 */
	String url = "";

	
	@InjectInit
	private void init() {
		context = this;
		ApplicationManager.getInstance().addActivity(this);
		setTitle("促销");
		// The header holds iv, the promotion picture; passing false marks it non-selectable, so
		// taps on it are not item clicks.
		View headview = getLayoutInflater().inflate(R.layout.view_header, null);
		iv = (ImageView) headview.findViewById(R.id.iv);
		gv.addHeaderView(headview, null, false);
		// The footer is a bare ImageView that is filled later with the rules image.
		iv_fooder = new ImageView(this);
		gv.addFooterView(iv_fooder, null, false);
		loader = ImageLoader.getInstance();
		bundle = this.getIntent().getExtras();
		// A url extra takes precedence; without it, the hid extra must name the activity.
		if (bundle.getString("url") != null) {
			url = bundle.getString("url");
			getActGoodsList();
		} else {
			id = bundle.getString("hid");
			getActGoods();
		}
		// The click handler is registered right after the request is sent and before any reply, so
		// actPros may still be empty when the user first taps.
		initDate();
	}

	private void initDate() {

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 跳转到商品详情页面
				bundle = new Bundle();
				// The code treats the first goods cell as grid position 2, after the header; for
				// example, tapping position 5 opens actPros item 3.
				bundle.putString("id", actPros.get(arg2 - 2).getGoodsId());
				bundle.putString("st", actPros.get(arg2 - 2).getSt());
				startAc(GoodInfoActivity.class, bundle);

			}
		});
	}

	/**
	 * 
	 * @Title: getActGoods
	 * @Description: 按活动id请求活动商品
	 * @return void 返回类型
	 */
	private void getActGoods() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		// Request parameters: actId from the hid extra, index from page, and a fixed source of
		// android.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			hashMap.put("actId", id);
			hashMap.put("index", String.valueOf(page));
			hashMap.put("source", "android");
			FastHttp.ajax(HttpUrls.GET_ACTLIST, hashMap, new AjaxCallBack() {

				@Override
				public boolean stop() {
					// Closes the loading dialog opened above once the request stops.
					if (dialog.isShowing())
						dialog.dismiss();
					return false;
				}

				@Override
				public void callBack(ResponseEntity ent) {
					System.out.println(ent);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(ent);
					List<ActPro> list = new ArrayList<ActPro>();
					// Result "1" carries data, and "0" carries an errorInfo message shown as a
					// toast. Any other value changes nothing but still rebinds the adapter below.
					if ("1".equals(map.get("result"))) {
						if (map.get("expiredate") != null) {
							// expiredate is converted by getTime into milliseconds left, which the
							// adapter receives.
							time = map.get("expiredate").toString();
							time = getTime(time);
						}
						// Without a picture URL, the header image is hidden instead of left blank.
						if (map.get("actpicurl") != null)
							loader.displayImage(map.get("actpicurl").toString(),
									iv);
						else
							iv.setVisibility(View.GONE);
						if (map.get("actrules") != null)
							loader.displayImage(
									map.get("actrules").toString(), iv_fooder);
						if (map.get("goodsInfo") != null) {
							list = connectUtil
									.parseArrays(ent, ActPro.class, "goodsInfo");
							// parseArrays may return null, so only a non-null list is appended.
							if (list != null)
								actPros.addAll(list);
						}
						
					} else if ("0".equals(map.get("result"))) {
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
					// Runs on every reply, errors included, so the grid shows whatever actPros
					// already holds.
					adapter = new PromotionsAdapter(context, actPros, time,
							ll_main);
					gv.setAdapter(adapter);
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按传入的url请求活动商品
	 */
	private void getActGoodsList() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		// Sent with an empty parameter map, so url alone defines the request.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			FastHttp.ajax(url, hashMap, new AjaxCallBack() {

				@Override
				public boolean stop() {
					if (dialog.isShowing())
						dialog.dismiss();
					return false;
				}

				@Override
				public void callBack(ResponseEntity ent) {
					System.out.println(ent);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(ent);
					List<ActPro> list = new ArrayList<ActPro>();
					if ("1".equals(map.get("result"))) {
						if (map.get("expiredate") != null) {
							time = map.get("expiredate").toString();
							time = getTime(time);
						}
						// This reply's picture key is actPicurl with a capital P, unlike actpicurl
						// in getActGoods.
						if (map.get("actPicurl") != null)
							loader.displayImage(map.get("actPicurl")
									.toString(), iv);
						else
							iv.setVisibility(View.GONE);
						if (map.get("actrules") != null)
							loader.displayImage(
									map.get("actrules").toString(), iv_fooder);
						if (map.get("goodsInfo") != null) {
							list = connectUtil.parseArrays(ent,
									ActPro.class, "goodsInfo");
						}
					} else if ("0".equals(map.get("result"))) {
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
					// list starts empty, so a failed or empty response appends nothing; an empty
					// goods array parses to null.
					if (list != null)
						actPros.addAll(list);
					adapter = new PromotionsAdapter(context, actPros, time,
							ll_main);
					gv.setAdapter(adapter);
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: getTime
	 * @Description: 传入的长时间减去当前的时间得到剩余的时间
	 * @param time
	 * @return String 返回类型
	 */
	private String getTime(String time) {
		// Stays empty if time cannot be parsed.
		String dTime = "";
		DateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date currentDate = new Date();// 当前时间
		Date endDate;
		try {
			// time must match yyyy-MM-dd HH:mm:ss and is read in the device's default time zone.
			endDate = simpleDateFormat.parse(time);
			long diff = endDate.getTime() - currentDate.getTime();// 结果是毫秒
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			long second = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60) - minutes * (1000 * 60)) / (1000);
			if (days >= 1) {
				hours = days * 24 + hours;
			}	
			// Returns the raw millisecond difference as text. For example, an end one hour from
			// now gives "3600000", and an end already passed gives a negative number.
			dTime = String.valueOf(diff);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return dTime;
	}

	/**
	 * Closes the screen when the back control is tapped.
	 */
	private void clicks(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		}

	}
}
