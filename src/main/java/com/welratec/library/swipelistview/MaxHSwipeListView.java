/*
 * A SwipeListView that measures itself as tall as its content, so every row is laid out instead of
 * a scrolling window.
 */
package com.welratec.library.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 *	@desc 最大高度的MSwipeListView
 */
public class MaxHSwipeListView extends SwipeListView{

	public MaxHSwipeListView(Context context, int swipeBackView, int swipeFrontView) {
		super(context, swipeBackView, swipeFrontView);
	}

	public MaxHSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaxHSwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by two keeps the size inside the bits a MeasureSpec has beside its mode, and
		// AT_MOST with this bound lets the height grow to fit all rows.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
