/*
 * Shows each top category's listContent in an item_type row and colours the row by whether it is
 * at selection.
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
 * Top categories of the sort tab; the row at selection is shown picked.
 */
public class ParentTypeAdapter extends ListBaseAdapter<ParentType> {
	/** The picked row. */
	public int selection = 0;

	public ParentTypeAdapter(Context context, List<ParentType> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_type, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getListContent());
		// Both colours are set on every call, so a recycled row drops an old highlight; a caller
		// that changes selection must call notifyDataSetChanged for rows to repaint. With the
		// default 0, the first row starts picked.
		convertView.setBackgroundResource(position == selection ? R.color.white : R.color.light_e7_gray);
		return convertView;
	}
}
