package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetec.android.winekee.R;

import java.util.HashMap;
import java.util.List;

/**
 * A plain list of names: each row shows the map's "name".
 */
public class RecentSearchAdapter extends BaseAdapter {
	private Context context;
	List<HashMap<String, Object>> list;

	public RecentSearchAdapter(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_search, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).get("name").toString());
		return convertView;
	}
}
