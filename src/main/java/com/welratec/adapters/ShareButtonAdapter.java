/*
 * Feeds a grid or list of share targets from parallel arrays indexed by position, so icons and
 * names must share one order and icons must be at least as long as names.
 */
package com.welratec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.R;

/**
 * 分享对话框中的分享平台(图标+名称)
 */
public class ShareButtonAdapter extends BaseAdapter {
	private final Context context;
	private final int[] icons;
	private final String[] names;

	public ShareButtonAdapter(Context context, int[] icons, String[] names) {
		this.context = context;
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when given and inflates item_share_button only for a new one;
		// icon and name are then set every time so no stale content shows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share_button, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_share_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.tv_share_name)).setText(names[position]);
		return convertView;
	}
}
