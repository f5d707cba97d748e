/*
 * Shows a list of shipping addresses where one row at a time is checked, and lets the user edit or
 * delete a row. The checked row is tracked in two places that must agree: mPosition holds its
 * index, and that item's isAvailable field holds "2". While aid is non-empty, getView marks the
 * row whose id equals it; the first row tap clears aid and moves the mark. Edit opens the edit
 * screen with the row's fields, and delete posts a request that removes the row and shifts
 * mPosition only if the server reports success.
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择地址 列表 适配器
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ChooseAddressAdapter extends BaseAdapter {
	
	/**
	 * Replaced by the constructor and by setList, so the adapter works directly on the caller's
	 * list rather than a copy.
	 */
	List<AddressInfo> list = new ArrayList<AddressInfo>();
	/**
	 * Index of the row whose item is flagged "2", or -1 when no row is flagged; row taps and
	 * successful deletes keep it in step with the list.
	 */
	private int mPosition = -1;
	/**
	 * Address id to mark as checked when its row is drawn; set to "" on the first row tap so it
	 * stops re-marking that row.
	 */
	String aid = "0";
	private Context context;
	/**
	 * Reassigned on every getView call, so outside getView it refers to the holder of the last row
	 * bound.
	 */
	ViewHolder holder;
	ConnectUtil connectUtil;
	/** 选中的行 */
	public int selection = -1;
	/**
	 * Recreated for each delete request and dismissed in the callback's stop().
	 */
	LoadingDialog dialog;
	
	/**
	 * 创建一个新的实例 ChooseAddressAdapter.
	 * 
	 * @param list
	 * @param context
	 * @param aid 默认的地址
	 */
	public ChooseAddressAdapter(Context context, List<AddressInfo> list,String aid) {

		this.list = list;
		this.context = context;
		this.aid = aid;
		connectUtil = new ConnectUtil(context);
	}

	/**
	 * 更改地址列表
	 */
	public void setList(List<AddressInfo> list) {
		this.list = list;
	}
	
	/**
	 * 获取地址列表
	 */
	public List<AddressInfo> getList() {
		return this.list;
	}

	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);

	}
	
	/**
	 * 从列表中删除地址
	 */
	public void remove(AddressInfo info){
		// Removes by equals() and re-sets the same reference; it does not call
		// notifyDataSetChanged, so the caller must refresh the list.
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
		//复用convertView
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_address, null);
			holder = new ViewHolder();
			//关联控件
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			//编辑
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			//删除
			holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			holder.ll_hint = (LinearLayout) convertView.findViewById(R.id.ll_hint);
			holder.cb_change = (CheckBox) convertView.findViewById(R.id.cb_change);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_name.setText(item.getConsigneeName().toString());
		holder.tv_tel.setText(item.getConsigneeTel().toString());
		holder.tv_address.setText(item.getConsigneeProvince().toString()
				+item.getConsigneeCity().toString()
				+item.getConsigneeRegion().toString()
				+item.getConsigneeAddr().toString());
		// With the checkbox not clickable, taps on it reach the row's click listener, which is the
		// only place the checked row changes.
		holder.cb_change.setClickable(false);
		// getAddressId() must be non-null here, since equals() is called on it.
		if(item.getAddressId().equals(aid)){
			mPosition = position;
			list.get(mPosition).setIsAvailable("2");
		}
		// Both branches are needed because a recycled row keeps the checked state of the item it
		// showed before.
		if("2".equals(item.getIsAvailable())){
			holder.cb_change.setChecked(true);
		}else{
			holder.cb_change.setChecked(false);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: aid matches row 0 and the user taps row 2. Row 0 is set to "0", row 2
				// to "2" and the list redraws. Had aid stayed set, redrawing row 0 would flag it
				// "2" again and both rows would show checked.
				aid = "";
				if (-1 != mPosition){
					list.get(mPosition).setIsAvailable("0");
				}
				mPosition = position;
				list.get(mPosition).setIsAvailable("2");
				notifyDataSetChanged();
				
			}
		});
		
		//编辑点击事件
		final ViewHolder row = holder;
		holder.tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Each field is copied under a fixed key for the edit screen; toString() throws if
				// any of these values is null.
				bundle.putString("id", item.getAddressId().toString());
				bundle.putString("name", item.getConsigneeName().toString());
				bundle.putString("tel", item.getConsigneeTel().toString());
				bundle.putString("pname", item.getConsigneeProvince().toString());
				bundle.putString("cname", item.getConsigneeCity().toString());
				bundle.putString("rname", item.getConsigneeRegion().toString());
				bundle.putString("address", item.getConsigneeAddr().toString());
				Intent intent = new Intent(context, EditAddressActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				// row is this row's holder; the shared field points at whichever row was drawn last.
				row.ll_hint.setVisibility(View.GONE);
			
			}
		});
		
		//删除点击事件
		holder.tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured when this row was last bound.
				delAddress(position);
			}
		});

		return convertView;
	}
	
	/**
	 * 删除地址
	 * @param position
	 */
	private void delAddress(final int position){
	
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			// The address id is read from the list when the request is built, so position must
			// still be valid at this point.
			params.put("addressId", list.get(position).getAddressId());
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.DEL_ADDRESS,params,new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity entity) {
					System.out.println(entity);
					HashMap<String, Object> map = connectUtil.parseJsonFinal(entity);
					// Only "1" changes the list; "0" shows errorInfo, and any other result is
					// ignored.
					if("1".equals(map.get("result"))){
						Toast.makeText(context, "删除成功", 2000).show();
						// Removing by index shifts every later row, so mPosition follows it.
						list.remove(position);
						// Example: with mPosition 3, deleting row 1 moves the checked item to
						// index 2; deleting row 3 leaves no row checked.
						if (mPosition == position) {
							mPosition = -1;
						} else if (mPosition > position) {
							mPosition--;
						}
						notifyDataSetChanged();
						selection = -1;
						holder.ll_hint.setVisibility(View.GONE);
					}else if("0".equals(map.get("result"))){
						Toast.makeText(context,map.get("errorInfo").toString(), 2000).show();
					}
				}
				@Override
				public boolean stop() {
					// Dismisses the loading dialog whether the call succeeded or not.
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					return false;
				}
			});
		} catch (Exception e) {
			// Failures while building the parameters or starting the request are only printed.
			e.printStackTrace();
		}
	}
	
	private class ViewHolder {
		TextView tv_name;
		TextView tv_address;
		TextView tv_tel;
		TextView tv_edit;
		TextView tv_del;
		LinearLayout ll_hint;
		CheckBox cb_change;
	}

}
