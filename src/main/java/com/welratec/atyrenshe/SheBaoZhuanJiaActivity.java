/*
 * Shows a paged news list fetched from a remote service and opens a tapped title in
 * WebViewActivity. initView sets up a PullToRefreshListView that works in both directions: pulling
 * down resets page to 1, pulling up increments it, and each one calls getDataFromServer, which
 * posts type 3 with the page number. The response handler appends the parsed items to mDataList,
 * clearing it first on page 1, and hands that same list to NewsAdapter. On a non-success answer or
 * a network error, page steps back by one but never below 1, so the next pull-up asks for the same
 * page again.
 */
package com.welratec.atyrenshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.INfornationBean;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SheBaoZhuanJiaActivity extends BaseActivity implements View.OnClickListener {

	private NewsAdapter newsAdapter;
	/**
	 * Page number of the most recent request, starting at 1. The callbacks read and roll back this
	 * field, while getParams sends the value that was passed to getDataFromServer.
	 */
	private int page = 1;
	/**
	 * Activity-owned item list. setDataList gives the adapter this same reference, so clear and
	 * addAll here change what the adapter shows.
	 */
	private List<INfornationBean.DataBeanX.DataBean> mDataList = null;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welratec_she_bao_zhuan_jia);
        setTitleWithBack("社保专家");
        initView();
	}

	private void initView() {
		try {
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
			// BOTH turns on pull-down refresh and pull-up loading; the two callbacks below handle
			// them.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// 下拉刷新
					page = 1;
					getDataFromServer(page, null);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					page++;
					getDataFromServer(page, null);
				}
			});
			listView = mPullRefreshListView.getRefreshableView();
			// Created before the first request so the response handler can clear it and append to
			// it.
			mDataList = new ArrayList<>();
			newsAdapter = new NewsAdapter(this);
			mPullRefreshListView.setAdapter(newsAdapter);
			// Initial load of page 1.
			getDataFromServer(page, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the progress dialog and then enqueues a POST. Both listeners close the dialog and end
	 * the pull-to-refresh animation.
	 */
	private void getDataFromServer(final int page, String word) {
		LogUtils.i("page is " + page);
		BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
				"http://service.example/home/Listn/getNewsList", new BaseResponseListener() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				dismissProgressDialog();
				LogUtils.e("response--" + response);
				mPullRefreshListView.onRefreshComplete();
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.getString("code");
					String msg = obj.getString("msg");
					// Success needs two checks: the raw code string must be 10000, and the
					// Gson-parsed code must also equal ResponseCode.REQUEST_SUCESS.
					if (code.equals("10000")) {
						INfornationBean result = new Gson().fromJson(response, INfornationBean.class);
						if (result.getCode() == ResponseCode.REQUEST_SUCESS) {
							// Reads the field, not the parameter, so if a pull-down has reset page
							// to 1 before this response arrives, the list is cleared.
							if (SheBaoZhuanJiaActivity.this.page == 1) {
								mDataList.clear();
							}
							mDataList.addAll(result.getData().getData());
							newsAdapter.setDataList(mDataList);
							// Posted to the list's message queue so that focus is requested after
							// the adapter change has been handled.
							listView.post(new Runnable() {
								@Override
								public void run() {
									listView.requestFocusFromTouch();
								}
							});
						} else {
							if (result.getCode() == ResponseCode.NO_RESULT_FOUND && SheBaoZhuanJiaActivity.this.page == 1) {
								ToastUtil.showToast(SheBaoZhuanJiaActivity.this, result.getMsg());
							} else if (result.getCode() == ResponseCode.NO_RESULT_FOUND && SheBaoZhuanJiaActivity.this.page > 1) {
								ToastUtil.showToast(SheBaoZhuanJiaActivity.this, result.getMsg());
							} else {
								ToastUtil.showToast(SheBaoZhuanJiaActivity.this, result.getMsg());
							}
							// Rolls back the page counter so the next pull-up asks for that page
							// again: page 3 becomes 2, and page 1 stays 1 because 0 is below the
							// floor.
							SheBaoZhuanJiaActivity.this.page = SheBaoZhuanJiaActivity.this.page - 1 < 1 ? 1 : SheBaoZhuanJiaActivity.this.page - 1;
						}
					} else {
						ToastUtil.showToast(msg);
						SheBaoZhuanJiaActivity.this.page = SheBaoZhuanJiaActivity.this.page - 1 < 1 ? 1 : SheBaoZhuanJiaActivity.this.page - 1;
					}
				} catch (Exception e) {
					// Malformed JSON, a missing code or msg key, or a null data field all land
					// here, which shows the generic data_error text.
					e.printStackTrace();
					mPullRefreshListView.onRefreshComplete();
					ToastUtil.showToast(SheBaoZhuanJiaActivity.this, getString(R.string.data_error));
				}
			}
		}, new BaseErrorListener(){
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				SheBaoZhuanJiaActivity.this.page = SheBaoZhuanJiaActivity.this.page - 1 < 1 ? 1 : SheBaoZhuanJiaActivity.this.page - 1;
				dismissProgressDialog();
				mPullRefreshListView.onRefreshComplete();
			}
		}, this){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> hashMap = super.getParams();
				hashMap.put("type", "3");
				// Uses the final parameter captured when the request was built; for example, a
				// pull-up from page 2 sends pagenum 3.
				hashMap.put("pagenum", "" + page);
				return hashMap;
			}
		};
		showProgressDialog();
		VolleyUtil.getQueue(this).add(request);
	}
	
	@Override
	public void onClick(View v) {
		// Only the view with id caoteng_login_button is handled; it calls
		// UtilFunction.getInstance() and ignores the result.
		switch (v.getId()) {
			case R.id.caoteng_login_button:
				UtilFunction.getInstance();
				break;
		}
	}

	private static class NewsAdapter extends BaseAdapter {

		private Context context;

		private List<INfornationBean.DataBeanX.DataBean> dataList;

		public NewsAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Creates an empty list on first use so getCount returns 0 before the first response
		 * arrives.
		 */
		public List<INfornationBean.DataBeanX.DataBean> getDataList() {
			if (dataList == null) {
				dataList = new ArrayList<>();
			}
			return dataList;
		}

		public void setDataList(List<INfornationBean.DataBeanX.DataBean> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return getDataList().size();
		}

		@Override
		public Object getItem(int position) {
			return getDataList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list passes one and inflates itme_service_tongzhi
			// only when it does not.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.itme_service_tongzhi, null, false);
			}
			TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_title);
			try {
				// A null title makes trim throw. The catch prints the exception, and the row is
				// returned without new text or a click listener.
				tv_sl_title.setText(getDataList().get(position).getNews_title().trim());
				tv_sl_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, WebViewActivity.class);
						// Reads the item at click time from the adapter's current list and passes
						// its web_url and news_title as the url and title extras.
						intent.putExtra("url", getDataList().get(position).getWeb_url());
						intent.putExtra("title", getDataList().get(position).getNews_title());
						context.startActivity(intent);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
