/*
 * Inflates item_recent_search rows and writes each map's "name" value, through toString, into
 * tv_name.
 */
package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetec.android.winekee.R;

import java.util.HashMap;
import java.util.List;

/**
 * A plain list of names: each row shows the map's "name".
 */
public class RecentSearchAdapter extends ListBaseAdapter<HashMap<String, Object>> {
	public RecentSearchAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a row's first use inflates it; the text is replaced on every call. A map without
		// "name" fails at toString.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_search, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).get("name").toString());
		return convertView;
	}
}
