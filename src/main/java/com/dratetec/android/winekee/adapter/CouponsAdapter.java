/*
 * Renders coupons into item_coupons rows through a view holder and keeps the choice in each
 * coupon's ischeck, so the list itself records which coupon is chosen.
 */
package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.Coupons;

import java.util.List;

/**
 * 选择优惠券 列表 适配器: a tap marks the coupon chosen (ischeck "2") and clears the others; the
 * coupon already in use (cardNo) starts chosen.
 */
public class CouponsAdapter extends ListBaseAdapter<Coupons> {
	/**
	 * Cleared on the first tap, after which it no longer marks its coupon.
	 */
	String cardNo;

	public CouponsAdapter(Context context, List<Coupons> list, String cardNo) {
		super(context, list);
		this.cardNo = cardNo;
	}

	@Override
	public Object getItem(int position) {
		// Unlike the base class, returns null instead of failing when the list is null.
		return list == null ? null : list.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Coupons item = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupons, null);
			holder = new ViewHolder();
			holder.tv_card_num = (TextView) convertView.findViewById(R.id.tv_card_num);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tv_expiredate = (TextView) convertView.findViewById(R.id.tv_expiredate);
			holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// While cardNo is set, drawing its row forces that coupon to "2"; with cardNo "A", tapping
		// row B sets cardNo to null, B to "2" and A to "0", and the redraw keeps A unchecked.
		if (cardNo != null && cardNo.equals(item.getCardNum())) {
			item.setIscheck("2");
		}
		holder.tv_card_num.setText(item.getCardNum());
		holder.tv_description.setText(item.getDescription());
		holder.tv_expiredate.setText(item.getExpiredate());
		holder.cb_check.setChecked("2".equals(item.getIscheck()));
		// A new listener is set on every bind so it captures this row's position, not the one a
		// recycled view was first drawn for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardNo = null;
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIscheck(i == position ? "2" : "0");
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tv_card_num;
		TextView tv_description;
		TextView tv_expiredate;
		CheckBox cb_check;
	}
}
