/*
 * Backs a list of delivery addresses. Each row shows the consignee's name and phone, plus one
 * address line built from province, city, region and street. Tapping a row opens
 * EditAddressActivity with that address's fields as string extras. Long-pressing a row stores its
 * index in selection and shows a full-screen confirm popup anchored on rl_main. Confirming posts a
 * delete request with the logged-in member's credentials, and on result "1" removes the entry and
 * refreshes. Both the edit path and a successful delete reset selection to -1.
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.member.EditAddressActivity;
import com.dratetec.android.winekee.entity.AddressInfo;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyDeliveryAddressAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's list reference, so removals here also show in the caller's list.
	 */
	List<AddressInfo> list = new ArrayList<AddressInfo>();
	ViewHolder holder;
	/**
	 * Anchor view for showAtLocation in delDialog; it must be attached to a window when the popup
	 * is shown.
	 */
	RelativeLayout rl_main;
	private View popview;
	private PopupWindow pop;
	/**
	 * Index of the row last long-pressed; -1 means no row is selected.
	 */
	public int selection = -1;
	LoadingDialog dialog;
	ConnectUtil connectUtil;
	public MyDeliveryAddressAdapter(Context context, List<AddressInfo> list, RelativeLayout rl_main) {
		this.list = list;
		this.context = context;
		this.rl_main = rl_main;
		connectUtil = new ConnectUtil(context);
	}

	/**
	 * Only swaps the reference; callers must call notifyDataSetChanged themselves to redraw.
	 */
	public void setList(List<AddressInfo> list) {
		this.list = list;
	}

	public List<AddressInfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows no rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}
	
	/**
	 * Removes by equals(); passing the same reference to setList changes nothing further, and no
	 * refresh is triggered.
	 */
	public void remove(AddressInfo info){
		list.remove(info);
		setList(list);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AddressInfo item = list.get(position);
		// Inflates and caches child views only for new rows; recycled rows reuse the ViewHolder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_address, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each consignee field must be non-null, since toString() is called on it.
		holder.tv_name.setText(item.getConsigneeName().toString());
		holder.tv_tel.setText(item.getConsigneeTel().toString());
		// Parts are joined with no separator; for example, province "A", city "B", region "C" and
		// street "D" display as "ABCD".
		holder.tv_address.setText(item.getConsigneeProvince().toString()
				+ item.getConsigneeCity().toString()
				+ item.getConsigneeRegion().toString()
				+ item.getConsigneeAddr().toString());
		
		// Listeners are reattached on every bind so that a recycled row captures its current
		// position and item, not those of the row it was first inflated for.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				selection = position;
				delDialog(position);
				return true;
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,EditAddressActivity.class);
				intent.putExtra("id", item.getAddressId().toString());
				intent.putExtra("name", item.getConsigneeName().toString());
				intent.putExtra("pname", item.getConsigneeProvince().toString());
				intent.putExtra("cname", item.getConsigneeCity().toString());
				intent.putExtra("rname", item.getConsigneeRegion().toString());
				intent.putExtra("address", item.getConsigneeAddr().toString());
				intent.putExtra("tel", item.getConsigneeTel().toString());
				context.startActivity(intent);
				// Clears any pending long-press selection before redrawing the list.
				selection = -1;
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_tel;
		TextView tv_address;
		TextView tv_edit;
		TextView tv_del;
		LinearLayout ll_hint;
	}
	
	/**
	 * Shows a loading dialog and posts memberId, the UTF-8 URL-encoded username, the addressId at
	 * position and the session token st. stop() dismisses the dialog, and callBack reads the
	 * parsed result.
	 */
	private void delAddress(final int position){
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", URLEncoder.encode(MyApplication.user.getUsername(), "UTF-8"));
			params.put("addressId", list.get(position).getAddressId());
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.DEL_ADDRESS, params, new AjaxCallBack() {

				@Override
				public boolean stop() {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					return false;
				}

				@Override
				public void callBack(ResponseEntity entity) {
					System.out.println(entity);
					HashMap<String, Object> re = connectUtil.parseJsonFinal(entity);
					// Result "1" means deleted; "0" shows the server's errorInfo; any other value
					// is silently ignored.
					if("1".equals(re.get("result"))){
						Toast.makeText(context, "删除成功", 2000).show();
						// Removes by the index captured when the row was long-pressed.
						list.remove(position);
						notifyDataSetChanged();
						selection = -1;
					}else if("0".equals(re.get("result"))){
						Toast.makeText(context, re.get("errorInfo").toString(), 2000).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds a new popup view and PopupWindow on every call and replaces the pop and popview
	 * fields.
	 */
	private void delDialog(final int position) {
    	popview = LayoutInflater.from(context).inflate(R.layout.dialog_del_addr, null);
    	TextView tv_confirm = (TextView)popview.findViewById(R.id.tv_confirm);
    	TextView tv_cancle = (TextView)popview.findViewById(R.id.tv_cancle);
    	// Width and height are both MATCH_PARENT. The popup therefore covers the whole
    	// screen, and the touch listener below decides which touches mean dismiss.
    	pop = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background drawable lets outside touches and the back key dismiss a
        // PopupWindow.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        pop.setBackgroundDrawable(colorDrawable);
        pop.setAnimationStyle(R.style.FadePopupAnimations);
        pop.update();
		pop.setOutsideTouchable(true);
		// Focusable so the popup receives key events such as back.
		pop.setFocusable(true);
		pop.showAtLocation(rl_main, Gravity.CENTER, 0, 0);
		
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The request starts before the popup closes; the loading dialog then appears over
				// the list.
				delAddress(position);
				pop.dismiss();
			}
		});
		
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		
		// dismiss when a touch is released outside the dialog body
		popview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top and bottom, and the touch y, are all measured in popview's
				// coordinates. For example, with top 400 and bottom 800, a release at y=300 or
				// y=900 dismisses the popup and a release at y=600 does not. Returning true
				// consumes every touch on the backdrop.
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height||y>height1){
						pop.dismiss();
					}
				}
				return true;
			}
		});
	}

}
