/*
 * Fills a grid of hot-selling goods from MallSercondBean list items, sizing each image from the
 * screen width and opening GoodsDetailActivity with the item's id when a cell is tapped. The list
 * starts empty, and setShoppeGoods replaces it without a refresh, so a separate
 * notifyDataSetChanged call is needed; this adapter logs the item count on every such call. Cells
 * are recycled through a ViewHolder kept as the view's tag, and each bind sets size, image, texts,
 * padding and click handler again so a reused cell shows only the current item.
 */
package com.welratec.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.R;
import com.welratec.atymall.GoodsDetailActivity;
import com.welratec.bean.MallSercondBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ShoppeGoodsAdapter
 * @Description:商城二级页面热卖单品gridview容器
 * 
 */
public class ShoppeGoodsAdapter extends BaseAdapter {// 热卖单品

	/**
	 * Used to inflate cells, read dimensions and start the detail screen.
	 */
	private Context context;

	private List<MallSercondBean.DataBean.ContentBean.ListBean> guessList;

	public ShoppeGoodsAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Creates an empty list the first time, so getCount returns 0 rather than failing before data
	 * arrives.
	 */
	public List<MallSercondBean.DataBean.ContentBean.ListBean> getGuessList() {
		if (guessList == null) {
			guessList = new ArrayList<>();
		}
		return guessList;
	}

	/**
	 * Does not notify the grid; the new items appear only after notifyDataSetChanged.
	 */
	public void setShoppeGoods(
			List<MallSercondBean.DataBean.ContentBean.ListBean> guessList) {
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
		LogUtils.i("adapter data size is " + getCount());
	}

	/**
	 * Holds the child views found once per inflated cell, so recycled cells skip findViewById.
	 */
	private class ViewHolder {

		public LinearLayout ll_mian;

		public ImageView img_shoppe_pic;

		public RelativeLayout rl_shoppe_show;

		public TextView tv_shoppe_name, tv_shoppe_rebate, tv_shoppe_nowprice,
				tv_shoppe_oldprice, tv_baina;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MallSercondBean.DataBean.ContentBean.ListBean bean = getGuessList()
				.get(position);
		// A null entry only prints a stack trace naming its position; execution then carries on to
		// binding.
		if (bean == null) {
			try {
				throw new Exception("hot task gridview getview exception",
						new Throwable("adapter data at" + position + "is null"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ViewHolder holder;
		// A null convertView means no recycled cell is available, so a cell is inflated and its
		// holder filled; otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mall_shoppe_item_gw, null, false);

			holder.ll_mian = (LinearLayout) convertView
					.findViewById(R.id.ll_mian);

			holder.img_shoppe_pic = (ImageView) convertView
					.findViewById(R.id.img_shoppe_pic);

			holder.tv_shoppe_name = (TextView) convertView
					.findViewById(R.id.tv_shoppe_name);

			holder.rl_shoppe_show = (RelativeLayout) convertView
					.findViewById(R.id.rl_shoppe_show);

			holder.tv_shoppe_rebate = (TextView) convertView
					.findViewById(R.id.tv_shoppe_rebate);

			holder.tv_shoppe_nowprice = (TextView) convertView
					.findViewById(R.id.tv_shoppe_nowprice);

			holder.tv_shoppe_oldprice = (TextView) convertView
					.findViewById(R.id.tv_shoppe_oldprice);
			holder.tv_baina = (TextView) convertView
					.findViewById(R.id.tv_baina);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 动态设置图片高度
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: widthPixels 1080 with a 30 px margin gives 1080 - 90 = 990, so the image is 990
		// / 2 = 495 wide and 990 / 3 = 330 tall, a 3:2 box for two columns with three margins; the
		// info block beneath gets the same height.
		int width = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.view_normal_margin) * 3) / 2;
		int hight = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.view_normal_margin) * 3) / 3;
		holder.img_shoppe_pic.setLayoutParams(new LinearLayout.LayoutParams(
				width, hight));
		holder.rl_shoppe_show.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, hight));

		// Placeholders show while loading and on failure, and the view is cleared before loading
		// so a recycled cell does not keep the previous item's picture; RGB_565 and integer
		// sample-size scaling reduce bitmap memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.square_default_loaderror_image)
				.showImageOnLoading(
						R.drawable.square_default_loadding_image)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();
		ImageLoader.getInstance().displayImage(bean.getPicPath(),
				holder.img_shoppe_pic, options);
		holder.tv_shoppe_name.setText(bean.getMainTitle());
		holder.tv_shoppe_rebate.setText(bean.getSubTitle());
		holder.tv_shoppe_nowprice.setText("￥" + bean.getSalePrice());

		// The old price stays hidden; the strike-through flag on its paint applies only if the
		// view is shown.
		holder.tv_shoppe_oldprice.setVisibility(View.GONE);

		holder.tv_shoppe_oldprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);

		// Horizontal padding is the normal margin and vertical padding the dpValue10 dimension,
		// both truncated to whole pixels.
		convertView.setPadding((int) context.getResources().getDimension(R.dimen.view_normal_margin),(int) context.getResources().getDimension(R.dimen.dpValue10),
				(int) context.getResources().getDimension(R.dimen.view_normal_margin),(int) context.getResources().getDimension(R.dimen.dpValue10));
		// 点击查看该商品详情
		holder.ll_mian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(context, GoodsDetailActivity.class);
				// The detail screen receives the item's id as a String under the "id" key.
				i.putExtra("id", String.valueOf(bean.getId()));
				context.startActivity(i);
			}
		});
		return convertView;
	}

}
