/*
 * Lists the products inside one order: each row shows the product picture, main title, colour,
 * sale price and quantity. The products arrive through setOrderBookList and are read through
 * getOrderBook, which creates and keeps an empty list while none is set, so getCount reports zero
 * rows rather than failing. Rows carry no click handler. Pictures load through the shared
 * Universal Image Loader instance with memory and disk caching, sized from the screen width on
 * each bind.
 */
package com.welratec.adapters;

import android.content.Context;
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
import com.welratec.BikeBean.BikeOrderBookListBean;
import com.welratec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单中商品列表的适配器
 * 
 */
public class OrderBooKListItemAdapter extends BaseAdapter {

	private Context context;
	private List<BikeOrderBookListBean.DataBean.ContentBean.ListBean.ProductsBean> orderbookList;

	public OrderBooKListItemAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Never returns null; a missing list is replaced by an empty one stored in the field.
	 */
	public List<BikeOrderBookListBean.DataBean.ContentBean.ListBean.ProductsBean> getOrderBook() {
		if (orderbookList == null) {
			orderbookList = new ArrayList<BikeOrderBookListBean.DataBean.ContentBean.ListBean.ProductsBean>();
		}
		return orderbookList;
	}

	/**
	 * Stores the caller's list without copying; call notifyDataSetChanged afterwards so the rows
	 * are rebuilt.
	 */
	public void setOrderBookList(List<BikeOrderBookListBean.DataBean.ContentBean.ListBean.ProductsBean> orderbookList) {
		this.orderbookList = orderbookList;
	}

	@Override
	public int getCount() {
		return getOrderBook().size();
	}

	@Override
	public Object getItem(int position) {
		return getOrderBook().get(position);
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
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		final BikeOrderBookListBean.DataBean.ContentBean.ListBean.ProductsBean orderbook = getOrderBook().get(position);
		if (getOrderBook() == null) {
			Exception exception = new Exception("hot task gridview getview exception",
					new Throwable("adapter data at" + position + "is null"));
			try {
				throw exception;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Only a fresh row is inflated and has its views looked up; a recycled row brings its
		// ViewHolder in the tag.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.activity_mall_roderbooklist_item_children, null, false);
			holder.img_orderbook_pic = (ImageView) convertview.findViewById(R.id.img_orderbook_pic);
			holder.tv_orderbook_name = (TextView) convertview.findViewById(R.id.tv_orderbook_nameshow);
			holder.tv_orderbook_rebate = (TextView) convertview.findViewById(R.id.tv_orderbook_rebateshow);
			holder.tv_orderbook_oldprice = (TextView) convertview.findViewById(R.id.tv_orderbook__oldpriceshow);
			holder.tv_orderbook_number = (TextView) convertview.findViewById(R.id.tv_orderbook__numbershow);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The picture is a square a third of the screen width left after three normal margins; for
		// example 1080 px with a 30 px margin gives (1080 - 90) / 3 = 330 px per side.
		int width = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.view_normal_margin) * 3) / 3;
		holder.img_orderbook_pic.setLayoutParams(new LinearLayout.LayoutParams(width, width));

		// Besides the loading and failure placeholders, showImageForEmptyUri shows the error image
		// when the picture path is null or empty, so a recycled row does not keep another
		// product's picture.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.square_default_loaderror_image)
				.showImageForEmptyUri(R.drawable.square_default_loaderror_image)
				.showImageOnLoading(R.drawable.square_default_loadding_image).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).build();
		ImageLoader.getInstance().displayImage(orderbook.getPicPath(),
				holder.img_orderbook_pic, options);

		//设置订单子项的内容  
		holder.tv_orderbook_name.setText(orderbook.getMainTitle());
		// The rebate text view shows the product's colour.
		holder.tv_orderbook_rebate.setText(orderbook.getColor());
		// Concatenating with an empty string turns the sale price into text.
		holder.tv_orderbook_oldprice.setText(""+orderbook.getSalePrice());
		// Quantity shows with an X prefix, so 2 items read "X2".
		holder.tv_orderbook_number.setText("X"+orderbook.getQuantity());
		return convertview;
	}

	/**
	 * Views of one product row, found once when the row is inflated and reused on each bind.
	 */
	private class ViewHolder {
		/**订单子条目*/
		public TextView tv_orderbook_name,tv_orderbook_rebate,tv_orderbook_oldprice,tv_orderbook_number;
		public ImageView img_orderbook_pic;
	}

}
