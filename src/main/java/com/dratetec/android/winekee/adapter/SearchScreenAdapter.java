/*
 * Fills item_screen rows: listContent goes into tv_name and cname into tv_cname.
 */
package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.ParentType;

import java.util.List;

/**
 * Filter categories, each with its chosen value (cname).
 */
public class SearchScreenAdapter extends ListBaseAdapter<ParentType> {

	public SearchScreenAdapter(Context context, List<ParentType> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled; both texts are set on every call, so a
		// reused row shows the current category, and a null cname clears the old value.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_screen, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getListContent());
		((TextView) convertView.findViewById(R.id.tv_cname)).setText(list.get(position).getCname());
		return convertView;
	}
}
