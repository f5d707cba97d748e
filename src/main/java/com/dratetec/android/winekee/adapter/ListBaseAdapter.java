package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The rows of a list: the context and the list (null shows no rows); subclasses give getView.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public ListBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<T> list) {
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
}
