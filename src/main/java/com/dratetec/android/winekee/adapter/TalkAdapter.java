/*
 * Builds each row as a plain TextView made in code instead of inflating a layout, with username
 * and comment joined by a full-width colon.
 */
package com.dratetec.android.winekee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.NoteComment;

import java.util.List;

/**
 * 笔记评论列表：每行显示评论人和评论内容
 */
public class TalkAdapter extends ListBaseAdapter<NoteComment> {
	public TalkAdapter(Context context, List<NoteComment> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only returns TextViews; colour and 4-pixel top and
		// bottom padding are set once, when the view is made.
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
