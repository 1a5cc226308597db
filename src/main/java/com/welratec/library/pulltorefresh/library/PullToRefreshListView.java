package com.welratec.library.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The pull-down text sits in the list's one header row, so list
 * positions count that row first: item i of the adapter is at position i + 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		FrameLayout header = new FrameLayout(context);
		header.addView(startLabel);
		list.addHeaderView(header, null, false);
		return list;
	}
}
