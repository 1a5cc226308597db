/*
 * Feeds a grid with one image cell per URL string. Each image loads through Universal Image
 * Loader, cached in memory and on disk, with placeholder drawables for loading, empty and failed
 * images. The list is created empty on first access, so the adapter counts zero until setDataArray
 * supplies URLs and asks for a redraw.
 */
package com.welratec.bikeadpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welratec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail pictures of a goods item, one picture per cell of the detail page's grid.
 */
public class CarDetailAdapter extends BaseAdapter {
	private Context context;
	private List<String> dataArray;
	/**
	 * The same placeholder serves an empty URI and a failed load; a second one shows while
	 * loading.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.rectangle_default_loaderror_image)
			.showImageOnFail(R.drawable.rectangle_default_loaderror_image)
			.showImageOnLoading(R.drawable.rectangle_default_loadding_image).build();

	public CarDetailAdapter(Context context) {
		this.context = context;
	}

	public List<String> getDataArray() {
		// Creating the list lazily lets getCount return 0, instead of failing, before any data is
		// set.
		if (dataArray == null)
			dataArray = new ArrayList<>();
		return dataArray;
	}

	public void setDataArray(List<String> dataArray) {
		// The caller's list is kept by reference, so later edits to it show up only after another
		// notify.
		this.dataArray = dataArray;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return getDataArray().size();
	}

	@Override
	public Object getItem(int position) {
		return getDataArray().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated root is cast to ImageView below, so the item layout must be a bare
			// ImageView.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_cardetail_pic, parent, false);
		}
		ImageLoader.getInstance().displayImage(getDataArray().get(position), (ImageView) convertView, options);
		return convertView;
	}
}
