/*
 * Wraps the caller's adapter so that each added header fills one whole grid row ahead of the
 * items. addHeaderView puts the header in a frame that measures to the grid's inner width, then
 * passes the remembered adapter to setAdapter again so the wrapper is rebuilt. setAdapter wraps
 * only when at least one header exists. The wrapper maps positions: the first headers.size() ×
 * columns cells belong to headers, and the rest go to the inner adapter, shifted back by that
 * count.
 */
package com.welratec.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items, each header spanning the whole width. A header
 * takes one row of the grid: its first cell holds the header, the other cells of that row stay
 * empty, so item positions start after numColumns cells per header.
 */
public class HeaderGridView extends GridView {
	/**
	 * Holds the FullWidthFrame wrappers, not the caller's views; HeaderAdapter reads this list on
	 * every call, so it always sees the current headers.
	 */
	private final List<View> headers = new ArrayList<View>();
	/**
	 * The unwrapped adapter last passed to setAdapter, kept so that addHeaderView can wrap it
	 * again.
	 */
	private ListAdapter userAdapter;
	/**
	 * Stays 0 until setNumColumns is called; columns() then falls back to the grid's own count.
	 */
	private int requestedColumns;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		FrameLayout frame = new FullWidthFrame(getContext());
		frame.addView(v);
		headers.add(frame);
		// With no adapter yet, the header only waits in the list, and the next setAdapter wraps
		// it.
		if (userAdapter != null) {
			setAdapter(userAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		userAdapter = adapter;
		// With no headers, or with a null adapter, the adapter goes to the grid unwrapped.
		super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		requestedColumns = numColumns;
	}

	private int columns() {
		// A non-positive request falls back to the grid's current count, and at least 1, so the
		// header cell arithmetic never divides by zero.
		return requestedColumns > 0 ? requestedColumns : Math.max(1, getNumColumns());
	}

	/** Measures itself as wide as the grid, so the header covers its whole row. */
	private class FullWidthFrame extends FrameLayout {
		FullWidthFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's measured width minus its padding; before the grid has been measured this
			// is 0 or less, and the frame keeps the spec it was given.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter inner;

		HeaderAdapter(ListAdapter inner) {
			this.inner = inner;
			// Forwards the inner adapter's change events, so the grid refreshes through the
			// wrapper.
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			// For example, 2 headers on a 3-column grid take cells 0–5, and inner item 0 sits at
			// position 6.
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : inner.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : inner.getItemId(position - headerCells());
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && inner.isEnabled(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header cells are never enabled, so not all items are.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells report the header-or-footer type, which GridView does not recycle, so a
			// header frame is never handed back as a convert view.
			return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
					: inner.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return inner.getView(position - headerCells(), convertView, parent);
			}
			// With 3 columns, positions 3, 4 and 5 map to header 1, and only position 3 (remainder
			// 0) shows the frame.
			View header = headers.get(position / columns());
			if (position % columns() == 0) {
				return header;
			}
			// The other cells of a header row get a fresh invisible view as tall as the header's
			// last measure, so the row keeps the header's height.
			View blank = new View(getContext());
			blank.setVisibility(View.INVISIBLE);
			blank.setMinimumHeight(header.getMeasuredHeight());
			return blank;
		}
	}
}
