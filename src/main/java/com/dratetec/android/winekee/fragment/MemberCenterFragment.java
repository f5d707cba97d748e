/*
 * Drives the member-center screen. It shows either a login/register area or a member header,
 * routes taps on the menu rows to member activities, and requires a logged-in user for some of
 * them. Login state is read from the global MyApplication.user, which getMyInfo replaces and
 * logout clears. Logout, nickname edits and version checks are FastHttp requests whose callbacks
 * update the views found in findView. Those requests share one loading dialog field, and the
 * popups share the pop and popview fields. findView must run through onCreateView before onResume
 * or any popup touches the views or sv_main.
 */
package com.dratetec.android.winekee.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.activity.MainActivity;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.activity.member.MyCouponsActivity;
import com.dratetec.android.winekee.activity.member.MyDeliveryAddressActivity;
import com.dratetec.android.winekee.activity.member.MyFavoritesActivity;
import com.dratetec.android.winekee.activity.member.MyOrderActivity;
import com.dratetec.android.winekee.activity.member.MyPointsActivity;
import com.dratetec.android.winekee.activity.member.RecommendActivity;
import com.dratetec.android.winekee.activity.member.RegistActivity;
import com.dratetec.android.winekee.activity.member.ServiceActivity;
import com.dratetec.android.winekee.entity.User;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.dratetec.android.winekee.utils.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

@SuppressLint({"ValidFragment", "ResourceAsColor"})
public class MemberCenterFragment extends Fragment implements OnClickListener {
	// One shared instance per host. Its fields keep the context and views of that host.
	private static MemberCenterFragment newFragment;
	// Returns the cached instance while the host is the same; a new host (the main screen
	// recreated or started again) gets a new fragment with its own context and views.
	public static MemberCenterFragment newInstance(Context mContext,LinearLayout ll_exit,TextView tv_num) {
		// Compares contexts by reference, so a recreated host with a new context instance always
		// gets a new fragment.
		if (newFragment == null || newFragment.context != mContext) {
			newFragment = new MemberCenterFragment(mContext,ll_exit,tv_num);
		}
		return newFragment;
	}

	// Keeps the host context plus two views owned by the host, the exit button and the tv_num
	// badge. The no-argument constructor sets none of these fields, and only ll_exit gets a
	// fallback later, in findView.
	public MemberCenterFragment(Context context,LinearLayout ll_exit,TextView tv_num) {
		super();
		this.ll_exit = ll_exit;
		this.context = context;
		this.tv_num = tv_num;
	}

	public MemberCenterFragment() {

	}

	// Used for every request helper, toast, inflater and popup in this class.
	private Context context;
	private LinearLayout ll2;
	private LinearLayout ll1;
	private CheckBox cb_push;
	private TextView tv_jifen;
	private TextView tv_name;
	private TextView tv_level;
	TextView tv_num;
	private TextView tv_regist;
	private TextView tv_login;
	// Holds the raw text from the edit box until edit_name overwrites it with its URL-encoded
	// form.
	private String nick;
	LinearLayout ll_exit;
	// Shared by editDialog, loginDialog and isUpdate. Each call replaces pop, popview and the
	// button fields, so the listeners and callbacks act on the most recent popup.
	private PopupWindow pop;
	View popview;
	ScrollView sv_main;
	private TextView tv_cancle, tv_confirm;
	private EditText et_name;
	private LinearLayout ll_dingdan;
	private LinearLayout ll_shoucang;
	private LinearLayout ll_youhui;
	private LinearLayout ll_address;
	private LinearLayout ll_shouhou;
	private LinearLayout ll_tuisong;
	private LinearLayout ll_gengxin;
	private LinearLayout ll_tuijian;
	private LinearLayout ll_edit;
	private LinearLayout ll_jifen;
	private TextView tv_hint;
	private TextView tv_title;
	// One loading spinner shared by the three requests that show it; onResume and onPause close
	// any that is still showing.
	private LoadingDialog dialog;
	ConnectUtil connectUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_member, container,
				false);
		// Built before findView so the request callbacks can parse responses through it.
		connectUtil=new ConnectUtil(context);
		findView(rootView);
		return rootView;
	}

	private void findView(View rootView) {
		ll_dingdan = (LinearLayout) rootView.findViewById(R.id.ll_dingdan);
		ll_shoucang = (LinearLayout) rootView.findViewById(R.id.ll_shoucang);
		ll_youhui = (LinearLayout) rootView.findViewById(R.id.ll_youhui);
		ll_address = (LinearLayout) rootView.findViewById(R.id.ll_address);
		ll_shouhou = (LinearLayout) rootView.findViewById(R.id.ll_shouhou);
		ll_tuisong = (LinearLayout) rootView.findViewById(R.id.ll_tuisong);
		ll_gengxin = (LinearLayout) rootView.findViewById(R.id.ll_gengxin);
		ll_tuijian = (LinearLayout) rootView.findViewById(R.id.ll_tuijian);
		ll_edit = (LinearLayout) rootView.findViewById(R.id.ll_edit);

		sv_main = (ScrollView) rootView.findViewById(R.id.sv_main);

		ll1 = (LinearLayout) rootView.findViewById(R.id.ll1);
		ll2 = (LinearLayout) rootView.findViewById(R.id.ll2);

		ll_jifen = (LinearLayout) rootView.findViewById(R.id.ll_jifen);

		tv_regist = (TextView) rootView.findViewById(R.id.tv_regist);
		tv_login = (TextView) rootView.findViewById(R.id.tv_login);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_jifen = (TextView) rootView.findViewById(R.id.tv_jifen);
		tv_level = (TextView) rootView.findViewById(R.id.tv_level);


		cb_push=(CheckBox) rootView.findViewById(R.id.cb_push);


		ll_dingdan.setOnClickListener(this);
		ll_shoucang.setOnClickListener(this);
		ll_youhui.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		ll_shouhou.setOnClickListener(this);
		ll_tuisong.setOnClickListener(this);
		ll_gengxin.setOnClickListener(this);
		ll_tuijian.setOnClickListener(this);
		ll_edit.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);

		ll_jifen.setOnClickListener(this);

		tv_regist.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		
		// When the fragment was built without an exit view, it falls back to the view kept
		// statically on MainActivity.
		if(ll_exit==null){
			ll_exit=MainActivity.ll_exit;
		}
			ll_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The exit button only logs out when a member id exists; otherwise the tap does
				// nothing.
				if (MyApplication.user != null
						&& MyApplication.user.getMemberId() != null) {
					exit_login();
				}
			}
		});

		// A stored value of "2" shows the box unchecked and "1" shows it checked; any other value
		// keeps the layout default. This runs before the listener is attached, so setting the
		// initial state does not trigger JPush calls.
		if("2".equals(PreferencesUtil.getIsPush(getActivity()))){
			cb_push.setChecked(false);
		}else if("1".equals(PreferencesUtil.getIsPush(getActivity()))){
			cb_push.setChecked(true);
		}
		cb_push.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking resumes push and stores "1"; unchecking stops push and stores "2", the
				// same values read above.
				if(isChecked){
					JPushInterface.resumePush(context);
					PreferencesUtil.setIsPush("1", context);
				}else {
					JPushInterface.stopPush(context);
					PreferencesUtil.setIsPush("2", context);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Favorites, address, coupons and orders count as logged in only when the user and its
		// member id are both non-null; otherwise they show the login popup. The remaining handled
		// rows open without any check.
		switch (v.getId()) {


		case R.id.ll_shoucang:
			if (MyApplication.user != null
					&& MyApplication.user.getMemberId() != null) {
				startAc(MyFavoritesActivity.class);
			} else {
				loginDialog();
			}
			break;
		case R.id.ll_address:
			if (MyApplication.user != null
					&& MyApplication.user.getMemberId() != null) {
				startAc(MyDeliveryAddressActivity.class);
			} else {
				loginDialog();
			}
			break;
		case R.id.ll_youhui:
			if (MyApplication.user != null
					&& MyApplication.user.getMemberId() != null) {
				startAc(MyCouponsActivity.class);
			} else {
				loginDialog();
			}
			break;
		case R.id.tv_regist:
			startAc(RegistActivity.class);
			break;
		case R.id.tv_login:
			startAc(LoginActivity.class);
			break;
		case R.id.ll_edit:
			editDialog();
			break;


		case R.id.ll_jifen:
			startAc(MyPointsActivity.class);
			break;
			
		case R.id.ll_dingdan:
			if (MyApplication.user != null
			&& MyApplication.user.getMemberId() != null) {
				startAc(MyOrderActivity.class);
			} else {
				loginDialog();
			}
			break;
		case R.id.ll_shouhou:
			startAc(ServiceActivity.class);
			
			break;
		case R.id.ll_gengxin:
			updateVersion();
			break;
		case R.id.ll_tuijian:
			startAc(RecommendActivity.class);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 
	 *  获取个人信息（文档接口）
	 */
	private void getMyInfo(){
		// Sends the current user's username, member id and st. onResume calls this only after
		// confirming MyApplication.user is non-null.
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("username", MyApplication.user.getUsername());
		param.put("memberId", MyApplication.user.getMemberId());
		param.put("st", MyApplication.user.getSt());
		
		FastHttp.ajax(HttpUrls.GET_MY_INFO, param, new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity arg0) {
				// On result "1", the global user is replaced by the parsed userInfo object, so
				// later requests send the refreshed fields. Other results leave the header as it
				// was.
				if ("1".equals(connectUtil.parseJsonFinal(arg0).get("result"))) {
					MyApplication.user=(User) connectUtil.parseObjectData(arg0, User.class,"userInfo");
					tv_name.setText(MyApplication.user.getNickname());
					// Appending "" makes a String, so the CharSequence overload of setText is
					// used.
					tv_jifen.setText(MyApplication.user.getPoints()+"");
					ll_exit.setVisibility(View.VISIBLE);
					tv_level.setText(MyApplication.user.getMemberlevelid());
				}
						
			}
			@Override
			public boolean stop() {
				return false;
			}
		});
	}

	/**
	 * 
	 * 检查新版本
	 * 
	 */
	private void updateVersion() {
		
		// A new spinner replaces the field each time; stop below closes it.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apptype", "android");
		params.put("st", "YOUR_ST_TOKEN");
		
		FastHttp.ajax(HttpUrls.UPDATE_VERSION, params, new AjaxCallBack() {
			
			@Override
			public void callBack(ResponseEntity arg0) {
				HashMap<String, Object> map = connectUtil.parseJsonFinal(arg0);
				if("1".equals(map.get("result"))){
					// The appopeninfo entry is read as a nested map holding version, name and url.
					HashMap<String, Object> data = (HashMap<String, Object>) map.get("appopeninfo");
					Double code= (double) SystemUtil.getVerCode(context);
					// The local version code is compared as a double against the server's version
					// text. For example, local 12 and server "13" gives 12 >= 13, which is false,
					// so the update popup opens. Local 13 against "13" shows the already-latest
					// toast instead.
					if(code>=Double.parseDouble(data.get("version").toString())){
						Toast.makeText(context, "已经是最新版本", 2000).show();
					}else {
						isUpdate(data.get("name").toString(),data.get("url").toString());
					}
				}else if("0".equals(map.get("result"))){
					Toast.makeText(context, map.get("errorInfo").toString(), 2000).show();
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
	}
	
	/**
	 * 
	 * 退出用户
	 * 
	 */
	private void exit_login(){
		// Sends the same three credentials as getMyInfo, read before the user is cleared on
		// success.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("username", MyApplication.user.getUsername());
		params.put("memberId", MyApplication.user.getMemberId());
		params.put("st", MyApplication.user.getSt());
		
		FastHttp.ajax(HttpUrls.USER_LOGOUT, params, new AjaxCallBack() {
			
			@Override
			public void callBack(ResponseEntity arg0) {
				HashMap<String, Object> map = connectUtil.parseJsonFinal(arg0);
				if("1".equals(map.get("result"))){
					Toast.makeText(context, "已退出当前用户", 2000).show();
					
					// On success the login/register area returns, and the member header, exit
					// button and host badge are hidden. The global user and the stored "login" and
					// "CardNum" entries are cleared, so other screens and the next onResume see a
					// logged-out state.
					ll2.setVisibility(View.GONE);
					ll1.setVisibility(View.VISIBLE);
					ll_exit.setVisibility(View.GONE);
					
					MyApplication.user=null;
					
					PreferencesUtil.deleteSharedPreferencesData("login", context);
					PreferencesUtil.deleteSharedPreferencesData("CardNum", context);
					
					tv_num.setVisibility(View.GONE);
				}else if("0".equals(map.get("result"))){
					Toast.makeText(context, map.get("errorInfo").toString(), 2000).show();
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
	}
	
	/**
	 * 
	 * 修改昵称
	 * 
	 */
	private void edit_name(){
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			// The nickname is sent URL-encoded as UTF-8, so "酒" is sent as "%E9%85%92". UTF-8 is a
			// charset every Java platform must support.
			nick=URLEncoder.encode(nick, "UTF-8");
			
			params.put("username", MyApplication.user.getUsername());
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("nickname", nick);
			params.put("st", MyApplication.user.getSt());
			
			FastHttp.ajax(HttpUrls.EDIT_NICKNAME, params, new AjaxCallBack() {
				
				@Override
				public void callBack(ResponseEntity arg0) {
					HashMap<String, Object> map = connectUtil.parseJsonFinal(arg0);
					if("1".equals(map.get("result"))){
						Toast.makeText(context, "修改成功", 2000).show();
						// The label takes the edit box text, not nick, because nick now holds the
						// encoded form.
						tv_name.setText(et_name.getText());
						if (pop != null){
							pop.dismiss();
						}
					}else if("0".equals(map.get("result"))){
						Toast.makeText(context, map.get("errorInfo").toString(), 2000).show();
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
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onResume() {
		// Closes a spinner left open, for example after leaving the screen while a request was
		// running.
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
		}
		// The header is refreshed only when the stored tag equals "4"; otherwise the visibility
		// from the last change stays as it is.
		if("4".equals(PreferencesUtil.getTag(context))){
			ll_exit.setVisibility(View.VISIBLE);
			// With a user present the member header shows and getMyInfo refreshes it; without one
			// the login/register area shows and the exit button is hidden.
			if (MyApplication.user != null) {
				ll_exit.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.VISIBLE);
				ll1.setVisibility(View.GONE);
				getMyInfo();
			} else {
				ll2.setVisibility(View.GONE);
				ll1.setVisibility(View.VISIBLE);
				ll_exit.setVisibility(View.GONE);
			}
		}
		
		
		super.onResume();
	}

	@Override
	public void onPause() {
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
		}
		super.onPause();
	}
	
	
	/**
	 * 计算字符串长度（非ASCII字符占两个，ASCII字符占一个）
	 */
	private int isLenght(String text) {
		// Counts a char above 127 as two units and any other char as one. For example, "ab酒" gives
		// 1+1+2 = 4, and an empty string gives 0. The break on the last index ends the loop at the
		// same point the loop condition would.
		int count = 0;
		char[] cStr = text.toCharArray();
		int j = cStr.length;
		for (int i = 0; i < j; i++) {
			if (cStr[i] > 127) {
				count += 2;
			} else {
				count += 1;
			}
			if (i == j - 1) {
				break;
			}
		}
		return count;
	}
	
	private void editDialog() {
		// Inflates a fresh layout on every call, replacing the shared popup fields.
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_editname, null);

		tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		et_name = (EditText) popview.findViewById(R.id.et_name);

		// The window fills the whole screen with a transparent background. Taps outside the
		// visible box still land inside the window, which is why the touch listener below handles
		// them.
		pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.FadePopupAnimations);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Anchored on sv_main, so onCreateView must have run first.
		pop.showAtLocation(sv_main, Gravity.CENTER, 0, 0);

		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nick=et_name.getText().toString();
				

				// With the two-unit rule, eight Chinese characters (16 units) pass and nine (18)
				// are refused. A refusal keeps the popup open for another try.
				if(isLenght(nick)>16){
					Toast.makeText(context, "昵称字符超过16", 1500).show();
				}else {
					edit_name();
				}
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		popview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top and bottom of pop_layout are in popview's coordinates, the same space as
				// event.getY(). Lifting a finger above or below the box closes the popup;
				// horizontal position is not checked.
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1) {
						pop.dismiss();
					}
				}
				// Returning true consumes every touch on the backdrop, so nothing behind the popup
				// reacts.
				return true;
			}
		});

	}

	private void loginDialog() {
		// Same full-screen transparent popup as editDialog. Confirm opens LoginActivity through
		// the host context and then closes.
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_login,
				null);

		tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);

		pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.FadePopupAnimations);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(sv_main, Gravity.CENTER, 0, 0);

		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, LoginActivity.class));
				pop.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		popview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1) {
						pop.dismiss();
					}
				}
				return true;
			}
		});

	}

	private void isUpdate(String name,final String url) {
		// Reuses the login popup layout and rewrites its title, hint and button labels for the
		// update prompt.
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_login,
				null);

		tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		tv_hint = (TextView) popview.findViewById(R.id.tv_hint);
		tv_title = (TextView) popview.findViewById(R.id.tv_title);

		tv_title.setText("发现新版本");
		tv_hint.setText(name);
		tv_confirm.setText("更新");
		tv_cancle.setText("取消");
		
		pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.FadePopupAnimations);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(sv_main, Gravity.CENTER, 0, 0);

		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A VIEW intent with the server URL lets whichever installed app handles that URL
				// open it.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				context.startActivity(intent);
				pop.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		popview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1) {
						pop.dismiss();
					}
				}
				return true;
			}
		});

	}

	public void startAc(Class clz) {
		// Builds the intent from the host context but starts it through the fragment, so the
		// fragment must be attached to an activity when this runs.
		Intent intent = new Intent(context, clz);
		startActivity(intent);
	}

}
