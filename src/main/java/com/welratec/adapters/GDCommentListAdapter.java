/*
 * Binds user comments to list rows: each row shows the commenter's avatar in a circular image
 * view, the user name, the creation time and the comment text. The comments are handed in with
 * setCommentList and read through getCommentList, which supplies an empty list while none is set,
 * and notifyDataSetChanged logs the new size after the usual refresh. Avatars are loaded
 * asynchronously by the shared Universal Image Loader instance, which caches them in memory and on
 * disk.
 */
package com.welratec.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.BikeBean.BikeCommentListBean;
import com.welratec.R;
import com.welratec.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GDCommentListAdapter extends BaseAdapter {

	private Context context;
	private List<BikeCommentListBean.DataBean.ContentBean.ListBean> commentList;

	public GDCommentListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Never returns null: a missing list becomes an empty one kept in the field, so the first
	 * getCount call yields 0.
	 */
	public List<BikeCommentListBean.DataBean.ContentBean.ListBean> getCommentList() {
		if (commentList == null) {
			commentList = new ArrayList<>();
		}
		return commentList;
	}

	public void setCommentList(List<BikeCommentListBean.DataBean.ContentBean.ListBean> commentList) {
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return getCommentList().size();
	}

	@Override
	public Object getItem(int position) {
		return getCommentList().get(position);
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

		// Reads through getCommentList, so a row bind never sees a null list.
		final BikeCommentListBean.DataBean.ContentBean.ListBean bean = getCommentList().get(position);
		// A null entry is only logged as a stack trace; binding goes on afterwards.
		if (bean == null) {
			Exception exception = new Exception("hot task gridview getview exception",
					new Throwable("adapter data at" + position + "is null"));
			try {
				throw exception;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Inflating with a null parent and attachToRoot false gives a detached row; the ViewHolder
		// in its tag lets later binds of a recycled row skip the view lookups.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.item_mall_goods_comment, null, false);
			holder.img_td_img = (CircleImageView) convertview.findViewById(R.id.img_td_img);
			holder.tv_td_name = (TextView) convertview.findViewById(R.id.tv_td_name);
			holder.tv_td_time = (TextView) convertview.findViewById(R.id.tv_td_time);
			holder.tv_td_content = (TextView) convertview.findViewById(R.id.tv_td_content);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The avatar side is one sixth of the screen width left after three normal margins, and
		// the height uses the same formula, so the avatar is square. For example a 1080 px wide
		// screen with a 30 px margin gives (1080 - 90) / 6 = 165 px per side; integer division
		// drops any remainder.
		int width = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.view_normal_margin) * 3) / 6;
		int hight = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.view_normal_margin) * 3) / 6;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, hight);
		holder.img_td_img.setLayoutParams(params);

		// Options are rebuilt on every bind: a placeholder shows while loading and an error image
		// on failure, the view is cleared before each load so a recycled row does not flash the
		// old avatar, and RGB_565 with in-sample scaling keeps the decoded bitmap small.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.square_default_loaderror_image)
				.showImageOnLoading(R.drawable.square_default_loadding_image).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).build();
		// The load call is skipped when there is no avatar URL; a recycled row then drops the
		// previous user's avatar and any load still running for it.
		if (!TextUtils.isEmpty(bean.getHeadImg())) {
			ImageLoader.getInstance().displayImage(bean.getHeadImg(), holder.img_td_img, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img_td_img);
			holder.img_td_img.setImageDrawable(null);
		}
		holder.tv_td_name.setText(bean.getUserName());
		// Concatenating with an empty string turns whatever type getCreateTime returns into text,
		// and a null time shows as "null".
		holder.tv_td_time.setText("" + bean.getCreateTime());
		holder.tv_td_content.setText(bean.getContent());
		// Padding is reset on each bind, horizontal from the normal margin and vertical from
		// dpValue10; getDimension returns float pixels, which the int cast truncates.
		convertview.setPadding((int) context.getResources().getDimension(R.dimen.view_normal_margin),
				(int) context.getResources().getDimension(R.dimen.dpValue10),
				(int) context.getResources().getDimension(R.dimen.view_normal_margin),
				(int) context.getResources().getDimension(R.dimen.dpValue10));
		return convertview;
	}

	/**
	 * Child views looked up once per inflated row and reused on every later bind.
	 */
	private class ViewHolder {
		public CircleImageView img_td_img;
		public TextView tv_td_name;
		public TextView tv_td_time;
		public TextView tv_td_content;
	}

}
