/*
 * Shows the steps of a shipment's tracking history as list rows, each with a time and a text, and
 * gives entries that mark the parcel as signed for a special background. The entries come in
 * through setLogisticsList, and getLogisticsList turns a missing list into an empty one so
 * getCount reports zero. notifyDataSetChanged logs the count after refreshing.
 */
package com.welratec.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.bean.LogisticsBean;
import com.welratec.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 概要：物流查询的adapter
 * 
 */
public class LogisticsQueryAdapter extends BaseAdapter {

	private Context context;
	private List<LogisticsBean.Content.Data> logisticsList = null;

	public LogisticsQueryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Creates and keeps an empty list when none is set, so the adapter can be counted before any
	 * data arrives.
	 */
	public List<LogisticsBean.Content.Data> getLogisticsList() {
		if (logisticsList == null) {
			logisticsList = new ArrayList<LogisticsBean.Content.Data>();
		}
		return logisticsList;
	}

	public void setLogisticsList(List<LogisticsBean.Content.Data> logisticsList) {
		this.logisticsList = logisticsList;
	}

	@Override
	public int getCount() {
		return getLogisticsList().size();
	}

	@Override
	public Object getItem(int position) {
		return getLogisticsList().get(position);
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
		// Reads the field directly and logs the list size plus this entry's content and time at
		// error level on every bind.
		final LogisticsBean.Content.Data bean = logisticsList.get(position);
		LogUtils.e("bean"+logisticsList.size());
		LogUtils.e("bean"+bean.getContent());
		LogUtils.e("bean"+bean.getTime());
		if (bean == null) {
			Exception exception = new Exception("hot task gridview getview exception",
					new Throwable("adapter data at" + position + "is null"));
			try {
				throw exception;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Inflates and tags a new row only when no recycled one is passed in; otherwise the cached
		// ViewHolder is reused.
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(R.layout.activity_mall_roderbooklist_item_logistics, null, false);
			holder = new ViewHolder();
			holder.ll_obd_ll = (LinearLayout) convertview.findViewById(R.id.ll_obd_ll);
			holder.tv_obd_time = (TextView) convertview.findViewById(R.id.tv_obd_time);
			holder.tv_obd_infornation = (TextView) convertview.findViewById(R.id.tv_obd_infornation);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		
		// 设置物流条目的内容
		try {
			// A tracking entry whose text contains "已签收" gets the signed-for background; any
			// other entry gets the row's plain one back, also in a recycled row.
			if (bean.getContent().contains("已签收")) {//判断是否签收
				holder.ll_obd_ll.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.obd_bg_logok));
			} else {
				holder.ll_obd_ll.setBackgroundDrawable(null);
			}
			
			holder.tv_obd_time.setText(bean.getTime());
			holder.tv_obd_infornation.setText(bean.getContent());
			
		} catch (Resources.NotFoundException e) {
			// Only a missing resource is caught, for the drawable lookup; the row is then returned
			// without its new time and text set.
			e.printStackTrace();
		}
		return convertview;
	}

	/**
	 * tv_obd_time is private while the others are public; as a member of this enclosing class it
	 * is still reachable from getView.
	 */
	private class ViewHolder {
		public LinearLayout ll_obd_ll;
		private TextView tv_obd_time;
		public TextView tv_obd_infornation;
	}

}
