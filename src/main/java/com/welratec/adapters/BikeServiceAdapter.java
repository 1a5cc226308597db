/*
 * Feeds a list view with service order rows. Each row shows the id, title, detail and creation
 * time of one list entry, and its goto text view opens ServicingDetailActivity with that entry's
 * id. The list is handed in with setServiceList and read through getServiceList, which creates an
 * empty list on first use so getCount and getItem work before any data arrives. Callers then call
 * notifyDataSetChanged, which also logs the new size, and rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.welratec.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.atyservice.ServicingDetailActivity;
import com.welratec.bean.ServiceListBean;
import com.welratec.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BikeServiceAdapter extends BaseAdapter {

	private Context context;
	private List<ServiceListBean.DataBean.ContentBean.ListBean> serviceList = null;

	public BikeServiceAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list is lazily replaced by an empty one kept in the field, so after
	 * setServiceList(null) the adapter reports zero rows instead of failing. The returned list is
	 * the live one, so adding to it and then calling notifyDataSetChanged updates the view.
	 */
	public List<ServiceListBean.DataBean.ContentBean.ListBean> getServiceList() {
		if (serviceList == null) {
			serviceList = new ArrayList<ServiceListBean.DataBean.ContentBean.ListBean>();
		}
		return serviceList;
	}

	/**
	 * Keeps the caller's list itself without copying; later changes to it show up on the next
	 * notifyDataSetChanged.
	 */
	public void setServiceList(List<ServiceListBean.DataBean.ContentBean.ListBean> serviceList) {
		this.serviceList = serviceList;
	}

	@Override
	public int getCount() {
		return getServiceList().size();
	}

	@Override
	public Object getItem(int position) {
		return getServiceList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id does not follow its entry when the data changes.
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
		final ServiceListBean.DataBean.ContentBean.ListBean bean = serviceList.get(position);
		LogUtils.e("bean" + serviceList.size());
		// A null entry only prints a stack trace from an exception that is thrown and caught right
		// here; execution then goes on into the row setup.
		if (bean == null) {
			Exception exception = new Exception("hot task gridview getview exception",
					new Throwable("adapter data at" + position + "is null"));
			try {
				throw exception;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// With no recycled row, inflate a new one and cache its child views in a ViewHolder tag;
		// otherwise reuse the tag. Because rows are reused, every field below must be set for each
		// position.
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(R.layout.item_server_list, null, false);
			holder = new ViewHolder();
			holder.tv_sl_sn = (TextView) convertview.findViewById(R.id.tv_sl_sn);
			holder.tv_sl_title = (TextView) convertview.findViewById(R.id.tv_sl_title);
			holder.tv_sl_content = (TextView) convertview.findViewById(R.id.tv_sl_content);
			holder.tv_sl_time = (TextView) convertview.findViewById(R.id.tv_sl_time);
			holder.tv_itemsl_statue = (TextView) convertview.findViewById(R.id.tv_itemsl_statue);
			holder.tv_itemsl_goto = (TextView) convertview.findViewById(R.id.tv_itemsl_goto);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		// 设置维修单子项的内容
		if (!TextUtils.isEmpty(bean.getId())) {
			holder.tv_sl_sn.setText("维修单号："+ bean.getId());
		} else {
			// Clearing on an empty value matters for recycled rows: without it the previous
			// entry's id would stay visible. The three fields below follow the same rule.
			holder.tv_sl_sn.setText("");
		}
		if (!TextUtils.isEmpty(bean.getTitle())) {
			holder.tv_sl_title.setText("维修内容："+ bean.getTitle());
		} else {
			holder.tv_sl_title.setText("");
		}
		if (!TextUtils.isEmpty(bean.getDetail())) {
			holder.tv_sl_content.setText("维修详情："+ bean.getDetail());
		} else {
			holder.tv_sl_content.setText("");
		}
		if (!TextUtils.isEmpty(bean.getCreateTime())) {
			holder.tv_sl_time.setText(String.valueOf(bean.getCreateTime()));
		} else {
			holder.tv_sl_time.setText("");
		}

		// A new listener replaces the one from the row's previous position on each bind, so a
		// click always uses the bean captured for this position.
		holder.tv_itemsl_goto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ServicingDetailActivity.class);
				// The id goes into the extra "serviceid" as a String; String.valueOf turns a null
				// id into the text "null" rather than failing.
				intent.putExtra("serviceid",String.valueOf(bean.getId()));
				context.startActivity(intent);
			}
		});

		return convertview;
	}

	/**
	 * Holds the child views found once at inflation time, so rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		public TextView tv_sl_sn;
		public TextView tv_sl_title;
		public TextView tv_sl_content;
		public TextView tv_sl_time;

		public TextView tv_itemsl_statue;
		public TextView tv_itemsl_goto;

	}

}
