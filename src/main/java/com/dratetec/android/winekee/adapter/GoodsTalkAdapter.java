/*
 * Binds reviews into item_goods_talk rows through a view holder, turning the numeric score into a
 * string of stars.
 */
package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.GoodsTalk;

import java.util.List;

/**
 * Reviews on the product page: reviewer, date, stars for the rating, and the text.
 */
public class GoodsTalkAdapter extends ListBaseAdapter<GoodsTalk> {

	public GoodsTalkAdapter(Context context, List<GoodsTalk> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsTalk item = list.get(position);
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in its tag; recycled rows reuse them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_goods_talk, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(item.getNickname());
		holder.tv_date.setText(item.getCommentDate());
		// One star per point of the 1-5 rating.
		String stars = "";
		// The score is parsed as a decimal integer: "3" gives ★★★, "0" or a negative value gives
		// no stars, and a non-numeric score throws NumberFormatException, so that row is never
		// drawn.
		for (int i = 0; i < Integer.parseInt(item.getScore()); i++) {
			stars += "★";
		}
		holder.tv_score.setText(stars);
		holder.tv_content.setText(item.getComment());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_date, tv_score, tv_content;
	}
}
