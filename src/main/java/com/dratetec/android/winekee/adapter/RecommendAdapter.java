/*
 * Binds recommended apps into item_recommend rows through a view holder, loading each icon from
 * its URL with Universal Image Loader.
 */
package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.Recommend;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the recommended apps: icon, name and description.
 */
public class RecommendAdapter extends ListBaseAdapter<Recommend> {

	public RecommendAdapter(Context context, List<Recommend> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found once per inflated row and kept in its tag, so recycled rows skip the
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Recommend item = list.get(position);
		// The shared ImageLoader loads the icon asynchronously into the reused ImageView; a new
		// request for the same view replaces the earlier one, so a recycled row ends with its
		// current item's icon.
		ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.iv_icon);
		holder.tv_name.setText(item.getName());
		holder.tv_description.setText(item.getDescription());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name, tv_description;
	}
}
