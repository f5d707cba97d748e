/*
 * Shows three promotional images on the home tab and opens TodaySpecialsActivity with tag "1", "2"
 * or "3" depending on which image is tapped. onResume hides ll_exit and, when the stored tag is
 * "1", requests SPECIALS_ACTINFO behind a loading dialog. The callback parses the "actInfo"
 * entries and loads each picture URL into its ImageView through the shared ImageLoader. The views
 * and loader are set up in onCreateView, so the request relies on onCreateView having run first.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.activity.specials.TodaySpecialsActivity;
import com.dratetec.android.winekee.entity.Images;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: SpecialsFragment
 * @Description: 主页特卖界面
 */
@SuppressLint("ValidFragment")
public class SpecialsFragment extends Fragment implements View.OnClickListener {
	private static SpecialsFragment newFragment;
	private Context context;
	/**
	 * A view owned by the host and passed in through the constructor; onResume hides it each time
	 * this tab is shown.
	 */
	LinearLayout ll_exit;
	ConnectUtil connectUtil;
	LoadingDialog dialog;
	private ImageView iv1, iv2, iv3;
	ImageLoader loader;
	/**
	 * One Bundle is reused for every click; putString overwrites "tag", so the extras carry only
	 * the latest slot.
	 */
	private Bundle bundle = new Bundle();

	public SpecialsFragment() {
	}

	public SpecialsFragment(Context context, LinearLayout ll_exit) {
		this.ll_exit = ll_exit;
		this.context = context;
	}

	/**
	 * Returns one shared instance per host, so a new host gets a fragment with its own context and
	 * ll_exit.
	 */
	public static SpecialsFragment newInstance(Context mContext,
			LinearLayout ll_exit) {
		if (newFragment == null || newFragment.context != mContext) {
			newFragment = new SpecialsFragment(mContext, ll_exit);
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
		// context comes only from the two-argument constructor.
		connectUtil = new ConnectUtil(context);
		loader = ImageLoader.getInstance();
		View rootView = inflater.inflate(R.layout.fragment_specials, container,
				false);
		findView(rootView);
		return rootView;
	}

	private void findView(View rootView) {
		iv1 = (ImageView) rootView.findViewById(R.id.iv1);
		iv2 = (ImageView) rootView.findViewById(R.id.iv2);
		iv3 = (ImageView) rootView.findViewById(R.id.iv3);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv1:
			// iv1, iv2 and iv3 map to tags "1", "2" and "3".
			bundle.putString("tag", "1");
			startAc(TodaySpecialsActivity.class, bundle);
			break;
		case R.id.iv2:
			bundle.putString("tag", "2");
			startAc(TodaySpecialsActivity.class, bundle);

			break;
		case R.id.iv3:
			bundle.putString("tag", "3");
			startAc(TodaySpecialsActivity.class, bundle);

			break;
		default:

			break;
		}
	}

	// 获取three sections images
	private void getImages() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		// The request carries a single fixed parameter, "app3" set to "android".
		params.put("app3", "android");
		FastHttp.ajax(HttpUrls.SPECIALS_ACTINFO, params, new AjaxCallBack() {

			@Override
			public void callBack(ResponseEntity responseEntity) {
				List<Images> list = connectUtil.parseArrays(responseEntity,
						Images.class, "actInfo");
				System.out.println(responseEntity);
				if (list != null) {
					// Each of the first three items fills its own image only when its acttype
					// matches that slot: "0", "1" and "2". A shorter list leaves the later slots.
					if ("0".equals(list.get(0).getActtype())) {
						loader.displayImage(list.get(0).getPicurl(), iv1);
					}
					if (list.size() > 1 && "1".equals(list.get(1).getActtype())) {
						loader.displayImage(list.get(1).getPicurl(), iv2);
					}
					if (list.size() > 2 && "2".equals(list.get(2).getActtype())) {
						loader.displayImage(list.get(2).getPicurl(), iv3);
					}
				}
			}

			@Override
			public boolean stop() {
				// Dismisses the loading dialog when the request ends.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Ends INVISIBLE: the later call overrides GONE, so the view keeps its layout space but is
		// not drawn.
		ll_exit.setVisibility(View.GONE);
		ll_exit.setVisibility(View.INVISIBLE);
		// Images load only when the stored tag equals "1", and each resume with that tag sends the
		// request again.
		if ("1".equals(PreferencesUtil.getTag(context))) {
			getImages();
		}
		super.onResume();
	}

	/**
	 * Copies the bundle's extras into an Intent for clz and starts it from this fragment.
	 */
	public void startAc(Class clz, Bundle bundle) {
		Intent intent = new Intent(context, clz);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
