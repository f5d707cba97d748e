/*
 * Lets the user pick a coupon, either from their own list or by typing its number, and returns the
 * chosen number to the caller with result code 3. mine() and input() switch between the two modes
 * by setting tag ("1" for the list, "2" for typed entry) and swapping which panel is visible. List
 * mode loads pages from GET_COUPONS into coupons, a list the adapter also uses. Typed mode checks
 * a number with SEARCH_COUPONS and on success shows its description and expiry and stores its
 * number in cardNo. On confirm, tag decides where cardNo comes from.
 */
package com.dratetec.android.winekee.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.adapter.CouponsAdapter;
import com.dratetec.android.winekee.entity.Coupons;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.refresh.AbPullToRefreshView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InjectLayer(R.layout.ac_coupons_tab)
@SuppressLint("ResourceAsColor")
public class CouponsTabActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "clicks"))
	Views v;
	CouponsAdapter adapter;
	@InjectView
	ListView lv;
	Context context;
	LoadingDialog dialog;
	@InjectView
	AbPullToRefreshView refresh_root_infomation;
	@InjectView
	LinearLayout ll_input;
	@InjectView
	EditText et_no;
	@InjectView
	TextView tv_name, tv_time;
	View fooder;
	/**
	 * This is the 1-based page sent as "index". mine(), input() and a header refresh reset it to
	 * 1, and a footer load increments it.
	 */
	int page = 1;
	String tag = "1";
	/**
	 * This starts as the caller's "cardNo" extra. A checked list item, a successful lookup or
	 * typed text replaces it, and it is returned on confirm.
	 */
	String cardNo = "";
	/**
	 * These coupons are shared with the adapter. Pages are appended to this list, and a header
	 * refresh clears it.
	 */
	List<Coupons> coupons = new ArrayList<Coupons>();

	@InjectInit
	private void init() {
		context = this;
		v.tv_title.setText("使用优惠卷");
		v.tv_confirm.setText("确定");
		cardNo=this.getIntent().getExtras().getString("cardNo");
		fooder = LayoutInflater.from(context).inflate(R.layout.ac_fooder, null);
		// The footer is added with no data and as not selectable, so it can never count as a
		// chosen item.
		lv.addFooterView(fooder, null, false);
		refresh_root_infomation.getHeaderView()
				.setHeaderProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));
		refresh_root_infomation.getFooterView()
				.setFooterProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));
		refresh_root_infomation.setOnHeaderRefreshListener(this);
		refresh_root_infomation.setOnFooterLoadListener(this);
		adapter = new CouponsAdapter(context, coupons,cardNo);
		lv.setAdapter(adapter);
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Page 1 is fetched here; pulling down reloads it and pulling up fetches the next page.
		getCoupons();
		setListener();
		// This puts the screen in list mode at start. It also resets page to 1, which the request
		// just sent already uses.
		mine();
	}

	private void getCoupons() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			// The username is URL-encoded as UTF-8, and the encode call is one reason the request
			// sits inside try.
			params.put("username", URLEncoder.encode(MyApplication.user.getUsername(),"UTF-8"));
			params.put("status", "10");
			params.put("index", String.valueOf(page));
			params.put("source", "app3");
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.GET_COUPONS, params, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity re) {
					System.out.println(re);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(re);
					List<Coupons> list = new ArrayList<Coupons>();
					if ("1".equals(map.get("result"))) {
						if (map.get("cardsInfo") != null) {
							list = connectUtil.parseArrays(re, Coupons.class,
									"cardsInfo");
						}
					} else if ("0".equals(map.get("result"))) {
						showToast(context, map.get("errorInfo").toString(),
								2000);
					}
					// Each page is appended. After the first page, a footer load adds page 2's
					// coupons below page 1's.
					coupons.addAll(list);
					adapter.setList(coupons);
					adapter.notifyDataSetChanged();
				}

				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("static-access")
	private void clicks(View v) {
		Intent data;
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_confirm:
			if ("1".equals(tag)) {
				// The last coupon whose ischeck is "2" wins. If none is checked, cardNo keeps its
				// earlier value.
				for (int i = 0; i < coupons.size(); i++) {
					if ("2".equals(coupons.get(i).getIscheck())) {
						cardNo = coupons.get(i).getCardNum();
					}
				}
			} else if ("2".equals(tag)) {
				// An empty field shows a toast, and break leaves the switch before the result is
				// set or the screen closes.
				if("".equals(et_no.getText().toString())){
					showToast(context, "请输入券号", 2000);
					break;
				}else{
					// The field's text is returned as typed, replacing any cardNum an earlier
					// lookup stored.
					cardNo = et_no.getText().toString();
				}
			}
			data=new Intent();
			data.putExtra("cardNo", cardNo);
			setResult(3,data);
			finish();
			break;
		case R.id.ll_my_coupons:
			mine();
			break;
		case R.id.ll_input_coupons:
			input();
			break;
		}
	}

	private void setListener() {
		et_no.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search key looks up the coupon only for 16 or more characters and otherwise
				// shows a toast. Returning false lets the default key handling go on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String et = et_no.getText().toString();
					if (et.length() >= 16) {
						valiDateCoupons(et);
					} else {
						showToast(context, "请输入正确的券号", 1500);
					}
				}
				return false;
			}
		});
		et_no.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String et = et_no.getText().toString();
				// A lookup starts when the text is exactly 16 characters long, and any other
				// length clears the shown name and expiry. Typing a 17th character therefore
				// blanks the details again.
				if (et.length() == 16) {
					valiDateCoupons(et);
				}else{
					tv_name.setText("");
					tv_time.setText("");
				}
			}
		});
	}

	private void valiDateCoupons(final String et) {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", URLEncoder.encode(MyApplication.user.getUsername(),"UTF-8"));
			params.put("cardNum", et);
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.SEARCH_COUPONS, params, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity re) {
					System.out.println(re);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(re);
					// A "0" result (an unknown or used coupon) shows the server's errorInfo.
					if ("1".equals(map.get("result"))) {
						if (map.get("deductionCard") != null) {
							HashMap<String, Object> hashMap = (HashMap<String, Object>) map.get("deductionCard");
							tv_name.setText((CharSequence) hashMap.get("description"));
							tv_time.setText((CharSequence) hashMap.get("expiredate"));
							// On success cardNo takes the server's cardNum, not the text typed in
							// the field.
							cardNo=(String) hashMap.get("cardNum");
						}
					} else if ("0".equals(map.get("result"))) {
						showToast(context, map.get("errorInfo").toString(),
								2000);
					}
				}

				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startActivity(Class<?> cls) {
		Intent it = new Intent(context, cls);
		startActivity(it);
	}

	private void mine() {
		// Switching to list mode resets page and tag but neither clears nor refetches coupons, so
		// the list loaded earlier stays.
		page = 1;
		tag = "1";
		refresh_root_infomation.setVisibility(View.VISIBLE);
		ll_input.setVisibility(View.GONE);
		v.iv_my_coupons.setVisibility(View.VISIBLE);
		v.iv_input_coupons.setVisibility(View.GONE);
	}

	private void input() {
		page = 1;
		tag = "2";
		refresh_root_infomation.setVisibility(View.GONE);
		ll_input.setVisibility(View.VISIBLE);
		v.iv_my_coupons.setVisibility(View.GONE);
		v.iv_input_coupons.setVisibility(View.VISIBLE);
	}

	// 刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The delay of 1000 ms only holds the refresh spinner; then page 1 is fetched again.
		refresh_root_infomation.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is reset and the list emptied before fetching, so page 1 replaces the old
				// rows instead of being appended. Notifying first blanks the list at once.
				page = 1;
				coupons.clear();
				adapter.notifyDataSetChanged();
				getCoupons();
				// The header spinner stops as soon as the request is sent. The loading dialog
				// covers the wait for the response.
				refresh_root_infomation.onHeaderRefreshFinish();
			}
		}, 1000);
	}

	// 加载
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		refresh_root_infomation.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is raised before the fetch, so after the first load the first pull-up
				// requests index 2.
				page++;
				getCoupons();
				refresh_root_infomation.onFooterLoadFinish();
			}
		}, 1000);
	}

	class Views {
		LinearLayout ll_back, ll_my_coupons, ll_input_coupons;
		TextView tv_title, tv_confirm;
		ImageView iv_my_coupons, iv_input_coupons;

	}
}
