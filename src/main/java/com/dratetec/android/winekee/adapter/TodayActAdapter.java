/*
 * Shows one image per list entry, loading each entry's picture URL into a single ImageView through
 * ImageLoader. Instead of the recycled convertView, it keeps its own map from position to inflated
 * view, so each position is inflated once and that view is returned on every later bind.
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.Images;
import com.dratetec.android.winekee.entity.NoteComment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class TodayActAdapter extends BaseAdapter {

	List<Images> list = new ArrayList<Images>();
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();// 按位置缓存每个item的视图
	private Context context;
	// 网络加载图片
	ImageLoader loader;

	public TodayActAdapter(Context _context, List<Images> _list) {
		list = _list;
		context = _context;
		loader = ImageLoader.getInstance(); // 主要是通过这个类来实现网络图片加载的

	}

	public void setList(List<Images> _list) {
		list = _list;
	}

	public List<Images> getList() {
		return list;
	}

	public int getCount() {
		// A null list counts as zero rows.
		return (list != null) ? list.size() : 0;
	}

	public Object getItem(int position) {
		return (list == null) ? null : list.get(position);
	}

	public void remove(NoteComment info) {
		list.remove(info);
		this.setList(list);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored; lmap is keyed only by position and setList does not clear it, so
	 * after a list swap a position reuses its old view with the new item's image loaded into it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Images item = list.get(position);
		View m_itemView = null;
		ViewHolder holder;
		if (lmap.get(position) == null) {
			// 每个位置的item只初始化一次，之后直接复用缓存的视图，不需要重新初始化
			m_itemView = LayoutInflater.from(context).inflate(
					R.layout.item_images, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) m_itemView.findViewById(R.id.iv);
			lmap.put(position, m_itemView); // 缓存该位置的视图
			m_itemView.setTag(holder);
		} else {
			m_itemView = lmap.get(position);
			holder = (ViewHolder) m_itemView.getTag();
		}
		// 加载图片
		loader.displayImage(item.getPicurl(),holder.iv);
		return m_itemView;
	}

	private class ViewHolder {
		ImageView iv;
	}
}
