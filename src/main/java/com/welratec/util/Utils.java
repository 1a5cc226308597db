/*
 * Sizes lists that sit inside scrolling layouts, and masks phone numbers for display. Each sizing
 * method measures item views with no height limit and writes the result into the list's layout
 * params. Each one asks the adapter for fresh views with no recycled view, so the height reflects
 * the adapter's data at the moment of the call.
 */
package com.welratec.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.view.HorizontalListView;

/**
 * 嵌套在滚动布局中的列表高度计算、手机号隐私显示
 */
public class Utils {

	/** ListView高度设为全部行高之和 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			totalHeight += measuredHeight(adapter.getView(i, null, listView));
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n-1 dividers, so 3 rows of 50 px with a 2 px divider give 150 + 4 = 154; max
		// keeps an empty list at 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** GridView高度设为各行(每行取首项高度)之和 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(1, gridView.getNumColumns());
		int totalHeight = 0;
		// Only the first item of each row is measured: with 7 items in 3 columns, items 0, 3 and 6
		// are measured, and rows = (7+2)/3 = 3.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			totalHeight += measuredHeight(adapter.getView(i, null, gridView));
		}
		int rows = (adapter.getCount() + columns - 1) / columns;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(0, rows - 1);
		gridView.setLayoutParams(params);
	}

	/** 横向列表高度设为首项高度 */
	public static void setHorizontalListViewHight(HorizontalListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = measuredHeight(adapter.getView(0, null, listView));
		listView.setLayoutParams(params);
	}

	private static int measuredHeight(View item) {
		// UNSPECIFIED lets the item take its natural height.
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}

	/** 手机号中间4位显示为****，如138****5678；为空时不显示 */
	public static void protectionOfPrivacy(TextView textView, String phone) {
		if (TextUtils.isEmpty(phone)) {
			textView.setText("");
		} else if (phone.length() >= 11) {
			// "13812345678" gives "138****5678"; numbers shorter than 11 characters are shown
			// unchanged.
			textView.setText(phone.substring(0, 3) + "****" + phone.substring(7));
		} else {
			textView.setText(phone);
		}
	}
}
