/*
 * Gives a GridView header and footer rows by wrapping the adapter it is given. The wrapper reports
 * one whole row of cells per header and footer, pads the items' last row, and maps each position
 * back to a header, a footer, an item or a blank. The first cell of a header or footer row holds
 * its view inside a holder measured as wide as the grid. The other cells of that row are invisible
 * blanks matching its height.
 */
package com.dratetec.android.winekee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header and footer rows. Each header or footer takes one whole row,
 * that is numColumns positions: the view itself, then blank cells. Click positions count them,
 * so the first item of the adapter is at headers × numColumns.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * One header or footer: the full-width holder around its view, and whether its row can be
	 * clicked.
	 */
	private static class Fixed {
		View view;
		boolean selectable;
	}

	private final List<Fixed> headers = new ArrayList<Fixed>();
	private final List<Fixed> footers = new ArrayList<Fixed>();

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The data argument is not stored.
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		headers.add(fixed(v, isSelectable));
	}

	public void addFooterView(View v, Object data, boolean isSelectable) {
		footers.add(fixed(v, isSelectable));
	}

	private Fixed fixed(View v, boolean selectable) {
		Fixed f = new Fixed();
		// Wrapping v lets it be measured across all columns even though the grid offers it only
		// one cell.
		f.view = new FullWidth(getContext());
		((FullWidth) f.view).addView(v);
		f.selectable = selectable;
		return f;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new Wrapper(adapter));
	}

	/** A row holder as wide as the grid, whatever the column it sits in. */
	private class FullWidth extends FrameLayout {
		FullWidth(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridView grid = GridViewWithHeaderAndFooter.this;
			// Uses the grid's content width, made exact whatever the column offered. Example: 720
			// wide with 16 padding on each side gives 688.
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** A blank cell as high as the given cell of its row. */
	private static class Blank extends View {
		final View beside;

		Blank(Context context, View beside) {
			super(context);
			this.beside = beside;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width comes from the cell and height from the view beside it; with no such view the
			// height is 0.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), beside == null ? 0 : beside.getMeasuredHeight());
		}
	}

	private class Wrapper extends BaseAdapter {
		final ListAdapter adapter;
		View lastItem;

		Wrapper(ListAdapter adapter) {
			this.adapter = adapter;
		}

		int columns() {
			// Keeps the column count at least 1, so the divisions and row sizes below stay valid.
			return Math.max(1, getNumColumns());
		}

		/** Positions of the adapter's items, with the blanks that fill their last row. */
		int itemCells() {
			int n = adapter == null ? 0 : adapter.getCount();
			// Rounds up to whole rows: 7 items in 3 columns give 9 cells, 2 of them blank; 0 items
			// give 0.
			return (n + columns() - 1) / columns() * columns();
		}

		@Override
		public int getCount() {
			// Example: 1 header, 1 footer, 3 columns and 7 items give 3 + 3 + 9 = 15 positions.
			return (headers.size() + footers.size()) * columns() + itemCells();
		}

		/** The header or footer of a position, or null for an item position. */
		Fixed fixedAt(int position) {
			int head = headers.size() * columns();
			if (position < head) {
				return headers.get(position / columns());
			}
			// Skips the header and item cells. With the counts above, position 12 gives 12 − 3 − 9
			// = 0, footer 0; positions 3 to 11 go negative and return null.
			position -= head + itemCells();
			return position < 0 ? null : footers.get(position / columns());
		}

		int item(int position) {
			// The adapter index; on padding cells it reaches past the adapter's count.
			return position - headers.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			int i = item(position);
			return fixedAt(position) == null && i < adapter.getCount() ? adapter.getItem(i) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			Fixed f = fixedAt(position);
			if (f != null) {
				// Only the first cell of a selectable row can be clicked; its blanks never can.
				return f.selectable && position % columns() == 0;
			}
			int i = item(position);
			// Padding blanks are never enabled.
			return i < adapter.getCount() && adapter.isEnabled(i);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Blanks and some rows are disabled, so the grid must ask isEnabled for each position.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return adapter == null ? 1 : adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int i = item(position);
			// Headers, footers and blanks report IGNORE_ITEM_VIEW_TYPE, so the grid does not
			// recycle them as item views.
			return fixedAt(position) == null && i < adapter.getCount() ? adapter.getItemViewType(i) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Fixed f = fixedAt(position);
			if (f != null) {
				// The same holder view is returned each time for the row's first cell.
				return position % columns() == 0 ? f.view : new Blank(parent.getContext(), f.view);
			}
			int i = item(position);
			if (i >= adapter.getCount()) {
				// The blank copies the height of the view last returned by the wrapped adapter;
				// that is null, giving height 0, until an item has been built.
				return new Blank(parent.getContext(), lastItem);
			}
			lastItem = adapter.getView(i, convertView, parent);
			return lastItem;
		}

		@Override
		public void registerDataSetObserver(android.database.DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			if (adapter != null) {
				// Registering the observer on the wrapped adapter too lets its data changes reach
				// the grid.
				adapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			if (adapter != null) {
				adapter.unregisterDataSetObserver(observer);
			}
		}
	}
}
