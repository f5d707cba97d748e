/*
 * Shows each hot search's name in tv_name of an item_type row.
 */
package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.HotSearch;

import java.util.List;

/**
 * Hot searches by name.
 */
public class HotSearchAdapter extends ListBaseAdapter<HotSearch> {

	public HotSearchAdapter(Context context, List<HotSearch> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no row is recycled; the name is set on every call, so reused rows
		// show the current search.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_type, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
		return convertView;
	}
}
