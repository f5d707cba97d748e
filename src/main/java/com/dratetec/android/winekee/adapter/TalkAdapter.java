package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.NoteComment;

import java.util.List;

/**
 * 笔记评论列表：每行显示评论人和评论内容
 */
public class TalkAdapter extends BaseAdapter {
	private Context context;
	private List<NoteComment> list;

	public TalkAdapter(Context context, List<NoteComment> list) {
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
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setTextColor(context.getResources().getColor(R.color.text_dark));
			tv.setPadding(0, 4, 0, 4);
		}
		NoteComment comment = list.get(position);
		tv.setText(comment.getUsername() + "：" + comment.getComment());
		return tv;
	}
}
