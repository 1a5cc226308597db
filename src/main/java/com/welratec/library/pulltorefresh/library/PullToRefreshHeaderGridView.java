/*
 * Wraps a HeaderGridView, built from this view's own attributes, as the view PullToRefreshBase
 * pulls; the constructors only pass through.
 */
package com.welratec.library.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.welratec.view.HeaderGridView;

/**
 * A pull-to-refresh HeaderGridView.
 */
public class PullToRefreshHeaderGridView extends PullToRefreshBase<HeaderGridView> {

	public PullToRefreshHeaderGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new HeaderGridView(context, attrs);
	}
}
