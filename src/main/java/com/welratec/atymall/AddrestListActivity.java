/*
 * Shows the user's shipping addresses in a paged pull-to-refresh list, loaded from the server by
 * POST. initView wires up the header button that opens AddNewAddrestActivity, the refresh listener
 * that resets or advances the shared page field, and the adapter, then requests page 1.
 * getDataFromServer parses each response into addressList, which the inner AddressAdapter
 * displays. Each row's edit button opens the editor for a result, and its delete button posts a
 * delete. A successful delete, or the editor returning result code 200, resets page to 1 and
 * reruns initView to reload the list.
 */
package com.welratec.atymall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.BikeBean.MyselfInfornationBean;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.AddrestListBean;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddrestListActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private AddressAdapter addressAdapter;
	/**
	 * Current page number, shared by the refresh listeners and the response handlers. It starts at
	 * 1 and is stepped back by one, never below 1, when a request fails or returns a non-success
	 * code.
	 */
	private int page = 1;

	private TextView iv_mall_complete;
	/**
	 * Rows gathered across pages. initView creates this list and the adapter holds the same
	 * reference, so clearing or appending here changes the rows shown once setDataList notifies
	 * the adapter.
	 */
	private List<AddrestListBean.DataBean.ContentBean> addressList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_addrest_list);
		initView();
	}
	/**
	 * Runs again from onActivityResult and after a successful delete. Each run builds a fresh list
	 * and adapter and starts a new load of the current page. Any exception during setup is caught
	 * and printed.
	 */
	private void initView() {
		try {
			setTitleWithBack("收货地址列表");
			iv_mall_complete=(TextView) findViewById(R.id.iv_mall_complete);
			iv_mall_complete.setText("添加地址");
			iv_mall_complete.setVisibility(View.VISIBLE);
			iv_mall_complete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(AddrestListActivity.this,AddNewAddrestActivity.class);
					// Request code 100 is checked in onActivityResult, which reloads only when the
					// editor finishes with result code 200.
					startActivityForResult(intent,100);
				}
			});

			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
			// BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the
			// next page.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					page = 1;
					 getDataFromServer(page,null);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The page is advanced before the request is sent. The response handlers step
					// it back if that page brings nothing.
					page++;
					 getDataFromServer(page,null);

				}

			});
			addressList = new ArrayList<AddrestListBean.DataBean.ContentBean>();
			addressAdapter = new AddressAdapter(this);
			mPullRefreshListView.setAdapter(addressAdapter);
			getDataFromServer(page,null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取收货地址列表信息
	 */
	private void getDataFromServer(final int pageNum,final String pageSize){
		LogUtils.i("page is " + pageNum);
		// The request sends pageNum, while the success handler reads the field page to decide
		// whether to replace or append rows.
		BaseStringRequest request = new BaseStringRequest(Method.POST, "https://shop.example/user/getuseraddlist", new BaseResponseListener() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				dismissProgressDialog();
				LogUtils.e(response);
				// The refresh indicator is stopped before parsing, so it ends whatever the parse
				// result is.
				mPullRefreshListView.onRefreshComplete();
				try {
					AddrestListBean bean= new Gson().fromJson(response,AddrestListBean.class);
					if (bean.getRet()==ResponseCode.REQUEST_SUCESS) {
						// On page 1 the old rows are dropped, so a reload replaces them. Later
						// pages are appended after them.
						if(page==1){
							addressList.clear();
						}
						addressList.addAll(bean.getData().getContent());
						addressAdapter.setDataList(addressList);
					}else{
						if(bean.getRet()==ResponseCode.NO_RESULT_FOUND && page==1){
							ToastUtil.showToast(AddrestListActivity.this, bean.getMsg());
						}else if(bean.getRet()==ResponseCode.NO_RESULT_FOUND && page>1){
							ToastUtil.showToast(AddrestListActivity.this, bean.getMsg());
						}else{
							ToastUtil.showToast(AddrestListActivity.this, bean.getMsg());
						}
						// Any non-success code undoes the earlier increment. For example, page 3
						// with no results goes back to 2, so the next pull-up asks for page 3
						// again; page 1 stays at 1.
						page=(page-1)>=1 ? page-1 : 1;
					}

				} catch (Exception e) {
					e.printStackTrace();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		}, new BaseErrorListener(){

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				page=(page-1)>=1 ? page-1 :1;
				dismissProgressDialog();
				mPullRefreshListView.onRefreshComplete();
			}
		}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// pagenum comes from the argument, and pagesize falls back to "20" when the
				// argument is null or empty. The token is computed by calParamsMD5 over the map as
				// it stands, which already holds both page parameters.
				Map<String, String> map = super.getParams();
				map.put("pagenum", pageNum + "");
				map.put("pagesize", TextUtils.isEmpty(pageSize)?"20":pageSize);
				map.put("token", UtilFunction.getInstance().calParamsMD5(map));
				return map;
			}
		};
		// The dialog is shown before the request is queued and is dismissed in both the success
		// and error listeners.
		showProgressDialog(null);
		VolleyUtil.getQueue(AddrestListActivity.this).add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 200 result from an editor opened with code 100 triggers a full rebuild from page
		// 1.
		if(requestCode==100 && resultCode==200){
			page = 1;
			initView();
		}
	}

	/**
	 * Builds one row per ContentBean showing name, phone and address. It switches between default
	 * and non-default views and binds the edit and delete buttons to that row's bean.
	 */
	private class AddressAdapter extends BaseAdapter {

		private List<AddrestListBean.DataBean.ContentBean> dataList;
		private Context context;

		public AddressAdapter(Context context) {
			this.context = context;

			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.square_default_loaderror_image)
					.showImageOnFail(R.drawable.square_default_loaderror_image)
					.showImageOnLoading(R.drawable.square_default_loadding_image).build();
		}

		private DisplayImageOptions options;

		/**
		 * Creates an empty list on first use, so getCount returns 0 and the list renders empty
		 * while the first request is still running.
		 */
		public List<AddrestListBean.DataBean.ContentBean> getDataList() {
			if (dataList == null) {
				dataList = new ArrayList<AddrestListBean.DataBean.ContentBean>();
			}
			return dataList;
		}

		public void setDataList(List<AddrestListBean.DataBean.ContentBean> dataList) {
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
			 // Reuses a recycled row when one is given, but the child views are still looked up on
			 // every call.
			 if (convertView == null) {
			 convertView = LayoutInflater.from(context).inflate(R.layout.mall_mall_address_item, null);
			 }
			 TextView tv_mall_rl_name= (TextView) convertView.findViewById(R.id.tv_mall_rl_name);
			 TextView tv_mall_rl_telphone= (TextView) convertView.findViewById(R.id.tv_mall_rl_telphone);
			 TextView tv_mall_rl_address= (TextView) convertView.findViewById(R.id.tv_mall_rl_address);
			 ImageView tv_mall_rl_edit= (ImageView) convertView.findViewById(R.id.tv_mall_rl_edit);
			 ImageView  tv_mall_rl_delect= (ImageView) convertView.findViewById(R.id.tv_mall_rl_delect);
			 TextView tv_mall_rl_redmark= (TextView) convertView.findViewById(R.id.tv_mall_rl_redmark);
			 TextView tv_mall_rl_daddress= (TextView) convertView.findViewById(R.id.tv_mall_rl_daddress);
			 TextView tv_mall_rl_defaultaddress= (TextView) convertView.findViewById(R.id.tv_mall_rl_defaultaddress);
			 convertView.setTag(position);

			// An isDefault of 1 shows the red mark and the default label and hides the other
			// address text view. Any other value shows the reverse.
			if(dataList.get(position).getIsDefault()==1){
				tv_mall_rl_redmark.setVisibility(View.VISIBLE);
				tv_mall_rl_daddress.setVisibility(View.GONE);
				tv_mall_rl_defaultaddress.setVisibility(View.VISIBLE);
			}else{
				tv_mall_rl_redmark.setVisibility(View.GONE);
				tv_mall_rl_daddress.setVisibility(View.VISIBLE);
				tv_mall_rl_defaultaddress.setVisibility(View.GONE);
			}

			 tv_mall_rl_name.setText(dataList.get(position).getConsigneeName());
			 tv_mall_rl_telphone.setText(dataList.get(position).getPhoneNumber());
			 tv_mall_rl_address.setText(dataList.get(position).getFullAddress());
			tv_mall_rl_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,AddNewAddrestActivity.class);
					// The row's bean is passed as a Serializable extra under "data". Request code
					// 100 is the same one the add button uses, so a 200 result reloads the list
					// here too.
					intent.putExtra("data", (Serializable) dataList.get(position));
					startActivityForResult(intent,100);
				}
			});

			tv_mall_rl_delect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the row's numeric id as a string. The row stays on screen until the
					// server confirms and the list reloads.
					deleteAddress(String.valueOf(dataList.get(position).getId()));
				}
			});
			tv_mall_rl_daddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			 return convertView;
		}

	/**
	 * 删除地址
	 */
	public void deleteAddress(final String useraddid) {
		// Posts only useraddid. On a success code the screen is rebuilt from page 1; otherwise the
		// server's message is shown as a toast.
		BaseStringRequest request = new BaseStringRequest(Method.POST, "https://shop.example/user/deluseradd", new BaseResponseListener() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				LogUtils.e("deleteAddress--" + response);
				try {
					MyselfInfornationBean bean= new Gson().fromJson(response,MyselfInfornationBean.class);
					if (bean.getRet()==ResponseCode.REQUEST_SUCESS) {
						page = 1;
						initView();
					}else {
						ToastUtil.showToast (bean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new BaseErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = super.getParams();
				map.put("useraddid", useraddid);
				return map;
			}
		};

		// Tags the request with this adapter instance, which is the key Volley's cancelAll(tag)
		// matches against.
		request.setTag(this);
		VolleyUtil.getQueue(null).add(request);
	}

	}
}
