package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.ParentType;

import java.util.List;

/**
 * Filter categories, each with its chosen value (cname).
 */
public class SearchScreenAdapter extends BaseAdapter {
	List<ParentType> list;
	private Context context;

	public SearchScreenAdapter(Context context, List<ParentType> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<ParentType> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_screen, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getListContent());
		((TextView) convertView.findViewById(R.id.tv_cname)).setText(list.get(position).getCname());
		return convertView;
	}
}
