package com.torritor.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * A CursorAdapter whose rows are inflated from one layout and filled by a CursorViewBinder.
 */
public class MyCursorAdapter extends CursorAdapter {
	private final int mLayout;
	private final CursorViewBinder mBinder;

	public MyCursorAdapter(Context context, int layout, Cursor c, CursorViewBinder binder) {
		super(context, c, false);
		mLayout = layout;
		mBinder = binder;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(mLayout, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		mBinder.bindView(view, context, cursor);
	}

	/** Fills a row's views (mTo) from the cursor's columns (mFrom). */
	public static abstract class CursorViewBinder {
		protected String[] mFrom;
		protected int[] mTo;

		public CursorViewBinder(String[] from, int[] to) {
			mFrom = from;
			mTo = to;
		}

		public abstract void bindView(View view, Context context, Cursor cursor);
	}
}
