/*
 * Fills a grid with product cards, each showing a picture, main title, subtitle and sale price.
 * Tapping a card's ll_mall_to layout opens GoodsDetailActivity with the product id. The products
 * are supplied through setShoppeGoods and read through getGuessList, which substitutes an empty
 * list while none is set. Pictures are loaded by the shared Universal Image Loader instance with
 * memory and disk caching, and sized from the screen width on each bind.
 */
package com.welratec.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.BikeBean.BikeMainBean;
import com.welratec.R;
import com.welratec.atymall.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MallGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<BikeMainBean.DataBean.ContentBean> guessList;

	public MallGoodsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Lazily creates and stores an empty list, so getCount returns 0 before any products are set.
	 */
	public List<BikeMainBean.DataBean.ContentBean> getGuessList() {
		if (guessList == null) {
			guessList = new ArrayList<BikeMainBean.DataBean.ContentBean>();
		}
		return guessList;
	}

	/**
	 * Keeps the caller's list itself, so notifyDataSetChanged must follow any change for the grid
	 * to show it.
	 */
	public void setShoppeGoods(List<BikeMainBean.DataBean.ContentBean> guessList) {
		this.guessList = guessList;
	}

	@Override
	public int getCount() {
		return getGuessList().size();
	}

	@Override
	public Object getItem(int position) {
		return getGuessList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		LogUtils.i("adapter data size is " + this.getCount());
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder;

		final BikeMainBean.DataBean.ContentBean bean = getGuessList().get(position);
		// A null product is only logged with a stack trace; the card setup below still runs.
		if (bean == null) {
			Exception exception = new Exception("hot task gridview getview exception",
					new Throwable("adapter data at" + position + "is null"));
			try {
				throw exception;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A new card is inflated and its views cached in the tag only when none is recycled.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.item_mall_goods_gridview, null, false);
			holder.iv_bike_pic = (ImageView) convertview.findViewById(R.id.iv_bike_pic);
			holder.tv_bike_title = (TextView) convertview.findViewById(R.id.tv_bike_title);
			holder.tv_bike_price = (TextView) convertview.findViewById(R.id.tv_bike_price);
			holder.tv_bike_dec = (TextView) convertview.findViewById(R.id.tv_bike_dec);
			holder.ll_mall_to = (LinearLayout) convertview.findViewById(R.id.ll_mall_to);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The picture is half the screen width left after three normal margins and a third of it
		// high, a 3:2 box. For example 1080 px wide with a 30 px margin gives width (1080 - 90) /
		// 2 = 495 and height 990 / 3 = 330.
		int width = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.view_normal_margin) * 3) / 2;
		int hight = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.view_normal_margin) * 3) / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, hight);
		holder.iv_bike_pic.setLayoutParams(params);

		// A placeholder shows while loading and an error image on failure; resetting the view
		// first keeps a recycled card from showing the previous product's picture.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.square_default_loaderror_image)
				.showImageOnLoading(R.drawable.square_default_loadding_image).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).build();
		// A load starts on every bind; Universal Image Loader keys its tasks by the target view,
		// so a newer request for a recycled card replaces the older one.
		ImageLoader.getInstance().displayImage(bean.getPicPath(), holder.iv_bike_pic, options);

		holder.tv_bike_title.setText(bean.getMainTitle());
		holder.tv_bike_dec.setText(bean.getSubTitle());
		// Concatenating with an empty string turns the sale price into text whatever its type.
		holder.tv_bike_price.setText("" + bean.getSalePrice());
		// The listener is replaced on each bind, so a tap opens the product of the current
		// position; the id is sent as a String under the extra "id".
		holder.ll_mall_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, GoodsDetailActivity.class);
				intent.putExtra("id", String.valueOf(bean.getId()));
				context.startActivity(intent);
			}
		});
		// Padding is set again on each bind from the normal margin and dpValue10, truncated to
		// whole pixels.
		convertview.setPadding((int) context.getResources().getDimension(R.dimen.view_normal_margin),
				(int) context.getResources().getDimension(R.dimen.dpValue10),
				(int) context.getResources().getDimension(R.dimen.view_normal_margin),
				(int) context.getResources().getDimension(R.dimen.dpValue10));
		return convertview;
	}

	/**
	 * Cached card views, filled once when the card is inflated.
	 */
	private class ViewHolder {
		public ImageView iv_bike_pic;
		public TextView tv_bike_title;
		public TextView tv_bike_price;
		public TextView tv_bike_dec;
		public LinearLayout ll_mall_to;
	}

}
