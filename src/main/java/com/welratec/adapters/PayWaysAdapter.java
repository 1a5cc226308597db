/*
 * Supplies one row per payment option from a list of OrderPayBean.Content, choosing an icon by the
 * option's id and graying out the wallet row when the amount due is above its balance. The list
 * starts empty and is replaced through setContents, which redraws the rows, while the amount due
 * is fixed in the constructor. A tap on a row's recharge link goes, with the row position, to the
 * listener given to setItemViewClickListener.
 */
package com.welratec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welratec.R;
import com.welratec.bean.OrderPayBean;
import com.welratec.listeners.ItemViewClickListener;
import com.welratec.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class PayWaysAdapter extends BaseAdapter {

	private Context context;
	private List<OrderPayBean.Content> contents;
	private ItemViewClickListener itemViewClickListener;
	/**
	 * Amount to be paid, compared with the wallet balance in getView; set once in the constructor.
	 */
	private float payCount;
	/**
	 * Logo images loaded by ImageLoader are cached both in memory and on disk.
	 */
	DisplayImageOptions options;

	public PayWaysAdapter(Context context,float payCount) {
		super();
		this.context = context;
		this.payCount = payCount;
		
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * Creates an empty list the first time, so count and lookups work before setContents is
	 * called; items added to the returned list show only after notifyDataSetChanged.
	 */
	public List<OrderPayBean.Content> getContents() {
		if (contents == null) {
			contents = new ArrayList<OrderPayBean.Content>();
		}
		return contents;
	}

	public void setContents(List<OrderPayBean.Content> contents) {
		this.contents = contents;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return getContents().size();
	}

	@Override
	public Object getItem(int position) {
		return getContents().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on each call, so the balance and recharge views start in the
		// layout's default state and only the wallet branch below changes them.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_play_image_text, null, false);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.iv_item_simple1_img);

		TextView textView = (TextView) convertView
				.findViewById(R.id.tv_item_simple1_text);
		TextView userMoney = (TextView) convertView
				.findViewById(R.id.tv_user_money);
		TextView tv_go_charge = (TextView) convertView
				.findViewById(R.id.tv_go_charge);
		
		// Ids "1", "2" and "3" use bundled drawables, and any other id loads its logo URL.
		// Example: with payCount 50 and user_money "30.5", 50 > 30.5, so the name turns gray and
		// "30.5元" and the recharge link are shown.
		if ("1".equals(getContents().get(position).getId())) {
			// 钱包支付
			if (payCount > DataUtil.getInstance().parseFloat(
					getContents().get(position).getUser_money(), 0.0F)) {
				// 当账户余额不足时，置灰并显示余额和充值入口
				textView.setTextColor(context.getResources().getColor(R.color.text_gray));
				userMoney.setVisibility(View.VISIBLE);
				userMoney.setText(DataUtil.getInstance().parseString(getContents().get(position).getUser_money(), ""));
				userMoney.append("元");
				tv_go_charge.setVisibility(View.VISIBLE);
			}
			imageView.setImageResource(R.drawable.pay_pattern_moeny);

		} else if ("2".equals(getContents().get(position).getId())) {
			imageView.setImageResource(R.drawable.pay_pattern_ali);
		} else if ("3".equals(getContents().get(position).getId())) {
			imageView.setImageResource(R.drawable.share_weiixn);
		}else {
			ImageLoader.getInstance().displayImage(contents.get(position).getLogo(), imageView,options);
		}

		textView.setText(getContents().get(position).getName());
		
		// The captured position tells the receiver which option's recharge link was tapped.
		tv_go_charge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemViewClickListener.onClick(v, position);
				
			}
		});
		
		return convertView;
	}

	/**
	 * Must be set before any recharge link is clicked, since onClick calls it directly.
	 */
	public void setItemViewClickListener(
			ItemViewClickListener itemViewClickListener) {
		this.itemViewClickListener = itemViewClickListener;

	}
}
