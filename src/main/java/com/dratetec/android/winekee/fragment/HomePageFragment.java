/*
 * Runs the home screen: an auto-scrolling banner gallery filled from a server request, plus nine
 * image tiles that open other screens. onCreateView inflates the layout, sizes the banner to the
 * screen width and wires listeners. onResume requests the banner list until one arrives, storing
 * it in the list field that the banner click listener later reads by index. Tiles and banner items
 * put extras in the shared bundle field and hand it to startAc. The Context used for dialogs,
 * intents and toasts lives in a static field that every instance shares and the one-argument
 * constructor sets.
 */
package com.dratetec.android.winekee.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.activity.note.WineNotesActivity;
import com.dratetec.android.winekee.activity.search.GoodInfoActivity;
import com.dratetec.android.winekee.activity.search.SearchResultActivity;
import com.dratetec.android.winekee.activity.specials.PromotionsActivity;
import com.dratetec.android.winekee.activity.specials.TodaySpecialsActivity;
import com.dratetec.android.winekee.entity.Images;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.view.MyAdGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint check is suppressed because the class has a constructor that takes a Context, not only
 * the empty one.
 */
@SuppressLint("ValidFragment")
public class HomePageFragment extends Fragment implements View.OnClickListener {
	private ImageView iv_australia;
	private ImageView iv_chile;
	private ImageView iv_daily;
	private ImageView iv_fcl;
	private ImageView iv_france;
	private ImageView iv_gift;
	private ImageView iv_notes;
	private ImageView iv_redwine;
	private ImageView iv_whitewine;
	private ImageView iv_image;
	ConnectUtil connectUtil;

	MyAdGallery adgallery;
	LinearLayout ovalLayout; // 圆点图片的父布局
	RelativeLayout rl_main;
	Gallery.LayoutParams param;
	/**
	 * Most click cases replace this Bundle before filling it; the iv_daily case adds "tag" to
	 * whatever it already holds.
	 */
	private Bundle bundle = new Bundle();
	LoadingDialog dialog;
	List<Images> list = new ArrayList<Images>();
	/**
	 * Set to true only after a response parses to a non-null list; onCreateView sets it back to
	 * false for each new view.
	 */
	Boolean isinitImg = false;// 是否获取到图片初始化
	/**
	 * Static, so the last context passed to the constructor is the one every instance and both
	 * newInstance methods use.
	 */
	private static Context context;
	private static HomePageFragment newFragment;

	public HomePageFragment() {
	}

	public HomePageFragment(Context context) {
		this.context = context;
	}

	/**
	 * Returns one shared instance per host: a new host (the main screen recreated or started
	 * again) gets a new fragment with its own context.
	 */
	public static HomePageFragment newInstance(Context mContext) {
		if (newFragment == null || context != mContext) {
			newFragment = new HomePageFragment(mContext);
		}
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container,
				false);
		// Built for each new view from the shared static context; getImages uses it to parse
		// responses.
		this.connectUtil = new ConnectUtil(context);
		findView(rootView);
		// A new view has an empty gallery, so onResume fills it again.
		isinitImg = false;
		return rootView;
	}

	@SuppressWarnings("deprecation")
	private void findView(View rootView) {
		// Passed to the gallery on each start call as the layout for its items; its size is set
		// below.
		param = new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		iv_australia = (ImageView) rootView.findViewById(R.id.iv_australia);
		iv_chile = (ImageView) rootView.findViewById(R.id.iv_chile);
		iv_daily = (ImageView) rootView.findViewById(R.id.iv_daily);
		iv_fcl = (ImageView) rootView.findViewById(R.id.iv_fcl);
		iv_france = (ImageView) rootView.findViewById(R.id.iv_france);
		iv_gift = (ImageView) rootView.findViewById(R.id.iv_gift);
		iv_notes = (ImageView) rootView.findViewById(R.id.iv_notes);
		iv_redwine = (ImageView) rootView.findViewById(R.id.iv_redwine);
		iv_whitewine = (ImageView) rootView.findViewById(R.id.iv_whitewine);
		adgallery = (MyAdGallery) rootView.findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) rootView.findViewById(R.id.ovalLayout);
		rl_main = (RelativeLayout) rootView.findViewById(R.id.fl_main);
		iv_australia.setOnClickListener(this);
		iv_chile.setOnClickListener(this);
		iv_daily.setOnClickListener(this);
		iv_fcl.setOnClickListener(this);
		iv_france.setOnClickListener(this);
		iv_gift.setOnClickListener(this);
		iv_notes.setOnClickListener(this);
		iv_redwine.setOnClickListener(this);
		iv_whitewine.setOnClickListener(this);
		WindowManager wm = getActivity().getWindowManager();
		param.width = wm.getDefaultDisplay().getWidth();
		// The banner keeps a 720:280 ratio at full screen width, e.g. width 1080 gives 1080 / 720
		// * 280 = 420. The Double keeps 1080 / 720 at 1.5, where int division would give 1 and a
		// height of 280.
		param.height = (int) (Double.valueOf(wm.getDefaultDisplay().getWidth())
				/ 720 * 280);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
		params.width = wm.getDefaultDisplay().getWidth();
		params.height = (int) (Double.valueOf(wm.getDefaultDisplay().getWidth())
				/ 720 * 280);
		// The container gets the same width and height as the gallery items, so the dots and
		// images share one box.
		rl_main.setLayoutParams(params);
		// Listeners are attached only after adgallery has been found above.
		setlistener();
	}

	/**
	 * Unlike newInstance(Context), this always builds a new fragment and stores key under "key" in
	 * its arguments. It uses whatever context the static field holds.
	 */
	public static final Fragment newInstance(String key) {
		Fragment fragment = new HomePageFragment(context); // 该类继承Fragment
		Bundle bundle = new Bundle();// 创建Bundle
		bundle.putString("key", key); // Bundle中存数据
		fragment.setArguments(bundle);// fragment保存bundle，依附bundle
		return fragment;
	}

	@Override
	public void onPause() {
		// Scrolling stops while hidden; onResume restarts it through startTimer, or through start
		// once images arrive.
		adgallery.stopTimer();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Closes a loading dialog that is still showing before getImages may create and show
		// another one.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Images are requested until one response parses to a non-null list for this view. After
		// that, resuming only restarts auto-scrolling.
		if (!isinitImg) {
			getImages();
		} else {
			adgallery.startTimer();
		}
		super.onResume();
	}

	public void onClick(View v) {
		// Each search tile passes the same text as name and keyword, with type and sortTtpe both
		// "1".
		switch (v.getId()) {
		case R.id.iv_daily:
			bundle.putString("tag", "1");
			startAc(TodaySpecialsActivity.class, bundle);
			break;
		case R.id.iv_france:
			bundle = new Bundle();
			bundle.putString("name", "法国");
			bundle.putString("keyword", "法国");
			bundle.putString("type", "1");
			bundle.putString("sortTtpe", "1");
			startAc(SearchResultActivity.class, bundle);
			break;
		case R.id.iv_notes:
			startAc(WineNotesActivity.class);
			break;
		case R.id.iv_gift:
			bundle = new Bundle();
			bundle.putString("name", "礼盒");
			bundle.putString("keyword", "礼盒");
			bundle.putString("type", "1");
			bundle.putString("sortTtpe", "1");
			startAc(SearchResultActivity.class, bundle);
			break;
		case R.id.iv_fcl:
			bundle = new Bundle();
			bundle.putString("name", "整箱");
			bundle.putString("keyword", "整箱");
			bundle.putString("type", "1");
			bundle.putString("sortTtpe", "1");
			startAc(SearchResultActivity.class, bundle);
			break;
		case R.id.iv_chile:
			bundle = new Bundle();
			bundle.putString("name", "智利");
			bundle.putString("keyword", "智利");
			bundle.putString("type", "1");
			bundle.putString("sortTtpe", "1");
			startAc(SearchResultActivity.class, bundle);
			break;
		case R.id.iv_australia:
			bundle = new Bundle();
			bundle.putString("name", "澳洲");
			bundle.putString("keyword", "澳洲");
			bundle.putString("type", "1");
			bundle.putString("sortTtpe", "1");
			startAc(SearchResultActivity.class, bundle);
			break;
		case R.id.iv_redwine:
			bundle = new Bundle();
			bundle.putString("name", "红葡萄酒");
			bundle.putString("keyword", "红葡萄酒");
			bundle.putString("type", "1");
			bundle.putString("sortTtpe", "1");
			startAc(SearchResultActivity.class, bundle);
			break;
		case R.id.iv_whitewine:
			bundle = new Bundle();
			bundle.putString("name", "白葡萄酒");
			bundle.putString("keyword", "白葡萄酒");
			bundle.putString("type", "1");
			bundle.putString("sortTtpe", "1");
			startAc(SearchResultActivity.class, bundle);
			break;
		}
	}

	private void getImages() {
		// A new dialog is made on each request; stop() in the callback dismisses it.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("adNum", "mobile_index1");
		params.put("app", "android");
		FastHttp.ajax(HttpUrls.GET_ACTINFO, params, new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity response) {
				// The field is replaced by the parse result. If that is null, the gallery is not
				// started and isinitImg stays false, so the next onResume requests again.
				list = connectUtil.parseArrays(response, Images.class,
						"actInfo");
				System.out.println(response);
				if (list != null) {
					// URLs keep list order, so gallery index i matches list index i, which the
					// banner click listener relies on.
					String[] mris = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						mris[i] = list.get(i).getPicurl();
					}
					isinitImg = true;
					adgallery.start(context, mris, null, 3000, ovalLayout,
							R.drawable.dot_focused, R.drawable.dot_normal,
							param);
				}

			}

			@Override
			public boolean stop() {
				// The dialog is closed whether or not parsing produced a list.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return false;
			}
		});
	}

	private void setlistener() {

		adgallery
				.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {

					@Override
					public void onItemClick(int curIndex) {

						// A null acttype shows a toast saying the event has ended; any other value
						// opens a screen.
						if (list.get(curIndex).getActtype() != null) {
							// acttype "1" opens the first goods entry's detail page using its id
							// and st. If goodsinfo is null or empty, nothing happens.
							if ("1".equals(list.get(curIndex).getActtype()
									.toString())) {
								if (list.get(curIndex).getGoodsinfo() != null
										&& !list.get(curIndex).getGoodsinfo().isEmpty()) {
									String goodsId = list.get(curIndex)
											.getGoodsinfo().get(0).getGoodsid();
									String st = list.get(curIndex)
											.getGoodsinfo().get(0).getSt();
									bundle = new Bundle();
									bundle.putString("id", goodsId);
									bundle.putString("st", st);
									startAc(GoodInfoActivity.class, bundle);
								}
							} else if ("0".equals(list.get(curIndex)
									.getActtype().toString())) {
								// acttype "0" opens the promotions screen with the item's actId
								// under "hid".
								bundle = new Bundle();
								bundle.putString("hid", list.get(curIndex)
										.getActId());
								startAc(PromotionsActivity.class, bundle);
							} else {
								// Any other acttype opens a search with the actId under "hid",
								// empty name and keyword, and type and sortTtpe set to "1".
								bundle = new Bundle();
								bundle.putString("hid", list.get(curIndex)
										.getActId());
								bundle.putString("type", "1");
								bundle.putString("sortTtpe", "1");
								bundle.putString("name", "");
								bundle.putString("keyword", "");
								startAc(SearchResultActivity.class, bundle);
							}
						} else {
							Toast.makeText(context, "活动已结束", 2000).show();
						}
					}
				});
	}

	/**
	 * The intent's source is the static context, while startActivity is the fragment's own method.
	 */
	public void startAc(Class clz) {
		Intent intent = new Intent(context, clz);
		startActivity(intent);
	}

	public void startAc(Class clz, Bundle bundle) {
		Intent intent = new Intent(context, clz);
		// The extras are added to the intent before launch, so the Bundle field can be replaced by
		// the next click.
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
