/*
 * Click callback for a RecyclerView item, giving its view and position.
 */
package com.welratec.listeners;

import android.view.View;

/**
 * RecyclerView Item的点击回调接口
 * 
 */
public interface OnRecycleItemClickListener {
	
	public void onItemClick(View v, int position);
	
}
