/*
 * Pages through a caller-supplied list of ready-made Views, adding a page's View to the pager when
 * it is created and removing it when destroyed. Each View is its own page key, so isViewFromObject
 * compares by identity.
 */
package com.welratec.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	public List<View> getViewList() {
		if (viewList == null) {
			viewList = new ArrayList<View>();
		}
		return viewList;
	}

	/**
	 * Replacing the list refreshes the pager; the Views must not already have a parent, or addView
	 * in instantiateItem throws.
	 */
	public void setViewList(List<View> viewList) {
		this.viewList = viewList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return getViewList().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The added View itself is returned as the page key that destroyItem later removes.
		container.addView(getViewList().get(position), 0);
		return getViewList().get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
