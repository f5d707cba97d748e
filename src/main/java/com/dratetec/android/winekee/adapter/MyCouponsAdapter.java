/*
 * Binds coupons into item_my_coupons rows through a holder; the number and expiry date are passed
 * as format arguments to string resources instead of being set directly.
 */
package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.Coupons;

import java.util.List;

/**
 * Rows of My coupons: the coupon's description, number and expiry date.
 */
public class MyCouponsAdapter extends ListBaseAdapter<Coupons> {

	public MyCouponsAdapter(Context context, List<Coupons> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent without attaching lets the row's root layout parameters
			// take effect, while the ListView attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_coupons, parent, false);
			holder = new ViewHolder();
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tv_card_num = (TextView) convertView.findViewById(R.id.tv_card_num);
			holder.tv_expiredate = (TextView) convertView.findViewById(R.id.tv_expiredate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupons item = list.get(position);
		holder.tv_description.setText(item.getDescription());
		// getString fills the card number into coupon_card_num as its format argument; the next
		// line formats the expiry date with coupon_expiredate the same way.
		holder.tv_card_num.setText(context.getString(R.string.coupon_card_num, item.getCardNum()));
		holder.tv_expiredate.setText(context.getString(R.string.coupon_expiredate, item.getExpiredate()));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_description;
		TextView tv_card_num;
		TextView tv_expiredate;
	}
}
