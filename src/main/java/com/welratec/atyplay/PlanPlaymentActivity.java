/*
 * Runs an address picker for instalment payment: the province and city labels open grid popups,
 * and a third label opens the confirmation screen. The province list is requested as soon as the
 * views are bound, and a successful reply builds the province popup. Choosing a province writes
 * its name, clears the city label and requests that province's cities; that reply builds the city
 * popup. Choosing a city cell writes the city name. Each popup is a four-column grid over a dimmed
 * bar, and both adapters hold the same lists that the activity keeps.
 */
package com.welratec.atyplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.BikeBean.BikeCityListBean;
import com.welratec.BikeBean.BikeProvenceListBean;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 分期付款
 */
public class PlanPlaymentActivity extends BaseActivity {

	private RelativeLayout common_title;
	private TextView tv_goodsd_province,tv_goodsd_city,tv_goodsd_admin;
	//城市选择，pop
	private PopupWindow popupWindow,cityPopupWindow;
	/**
	 * Filled by initPopWindow from the province reply and read by the grid click handler for the
	 * chosen name; the province adapter holds this same list object.
	 */
	private List<BikeProvenceListBean.Data.Content> provencList = new ArrayList<>();
	/**
	 * Cleared and refilled on each city reply, so it holds only the cities of the last requested
	 * province.
	 */
	private List<com.welratec.BikeBean.BikeCityListBean.Data.Content> cityList=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_plan);
		
		initView();
	}

	private void initView() {
		setTitleWithBack("分期付款");
		common_title=(RelativeLayout) findViewById(R.id.common_title);
		setActionBarMargin(common_title);
		
		tv_goodsd_province=(TextView) findViewById(R.id.tv_goodsd_province);
		tv_goodsd_city=(TextView) findViewById(R.id.tv_goodsd_city);
		tv_goodsd_admin=(TextView) findViewById(R.id.tv_goodsd_admin);
		
		tv_goodsd_province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the popup exists only once the province list has loaded
				if (popupWindow != null) {
					popupWindow.showAsDropDown(tv_goodsd_province);
				}
			}
		});
		// The city popup stays null until a city list has loaded, so this tap does nothing before
		// a province is chosen.
		tv_goodsd_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cityPopupWindow != null) {
					cityPopupWindow.showAsDropDown(tv_goodsd_city);
				}
			}
		});
		// Opens the confirmation screen without passing the chosen province or city.
		tv_goodsd_admin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(PlanPlaymentActivity.this, ConfirmFenQiActivity.class);
				startActivity(intent);
			}
		});
		//获取省级信息
		getProvince();
	}
	/**
	 * Posts the province list request; a successful reply is turned into the province popup, while
	 * any other ret shows the server's msg.
	 */
	private void getProvince() {
		BaseStringRequest request=new BaseStringRequest(Method.POST, 
				"http://plan.host.example/add/listprovince", new BaseResponseListener() {

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						dismissProgressDialog();
						try {
							BikeProvenceListBean listBean=new Gson().fromJson(response, BikeProvenceListBean.class);
							if (listBean.getRet()==ResponseCode.REQUEST_SUCESS) {
								
								initPopWindow(listBean);
							}else {
								ToastUtil.showToast(listBean.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new BaseErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismissProgressDialog();
						super.onErrorResponse(volleyError);
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params=super.getParams();
				// The token is computed before "country" is put, so it covers only the params
				// supplied by the base request and not the country value.
				params.put("token", UtilFunction.getInstance().calParamsMD5(params));
				params.put("country", "china");
				LogUtils.i("params is "+params.toString());
				return params; 
			}
		};
		// Tagging the request with this activity lets the Volley queue find it by tag, for example
		// to cancel it.
		request.setTag(this);
		// No progress dialog is shown before queueing; this call only dismisses one that is
		// already showing.
		dismissProgressDialog();
		VolleyUtil.getQueue(this).add(request);
	
	}
	/**
	 * Builds the province popup from the reply: a white four-column grid of provinces sits above a
	 * half-transparent black bar that fills the rest of the height and closes the popup when
	 * tapped.
	 */
	private void initPopWindow(final BikeProvenceListBean provenceListBean){
	
		// Each column is one quarter of the screen width. A 1080 px screen gives 270 px columns
		// and a 1080 px grid; a 1081 px screen still gives 270 by integer division.
		int columWidth = this.getResources().getDisplayMetrics().widthPixels
				/ 4;
	//整个popwindow布局
		LinearLayout linearLl=new LinearLayout(this);
		linearLl.setAlpha(1.0f);
		linearLl.setOrientation(LinearLayout.VERTICAL);
		//添加GridView
		LinearLayout.LayoutParams gridLl=new LinearLayout.LayoutParams(columWidth *4, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		GridView gridView = new GridView(this);
		gridView.setBackgroundColor(getResources().getColor(R.color.white));							
		gridView.setVerticalSpacing(2);
		gridView.setHorizontalSpacing(2);
		gridView.setNumColumns(4); 
		gridView.setColumnWidth(columWidth);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setLayoutParams(gridLl);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The name comes from provencList and the id from the reply bean; after the copy
				// below, both hold the same entries in the same order.
				tv_goodsd_province.setText(provencList.get(position).getProvinceName());
				// The city label is cleared because any earlier city belongs to a different
				// province.
				tv_goodsd_city.setText("");
				getCity(String.valueOf(provenceListBean.getData().getContent().get(position).getId()));
				com.lidroid.xutils.util.LogUtils.e(String.valueOf(provenceListBean.getData().getContent().get(position).getId()));
				popupWindow.dismiss();
			}
		});
		ProvenceAdapter provenceAdapter = new ProvenceAdapter(this);
		// Cleared before copying, so a repeated reply replaces the entries rather than appending
		// to them.
		provencList.clear();
		provencList.addAll(provenceListBean.getData().getContent());
		provenceAdapter.setProvencList(provencList);
		gridView.setAdapter(provenceAdapter);
		linearLl.addView(gridView);
	//添加透明栏
		LinearLayout transparentLl=new LinearLayout(this);
		transparentLl.setBackgroundColor(getResources().getColor(R.color.black));
		transparentLl.setAlpha(0.5f);
		LinearLayout.LayoutParams tLl=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);
		transparentLl.setLayoutParams(tLl);
		transparentLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		linearLl.addView(transparentLl);
//添加到popwindow中
		popupWindow=new PopupWindow(linearLl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set together with outside-touchable and focusable, so taps
		// outside the popup and the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}
	/**
	 * Posts the city request for the given province id; unlike getProvince, no token is added to
	 * its params.
	 */
	private void getCity(String provinceId) {
		BaseStringRequest request = new BaseStringRequest(
				Method.POST, "http://plan.host.example/add/listcity", new BaseResponseListener() {

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						dismissProgressDialog();
						try {
							BikeCityListBean listBean = new Gson().fromJson(response,
									BikeCityListBean.class);
							if (listBean.getRet() == ResponseCode.REQUEST_SUCESS) {

								// Passing the city bean selects the city overload of
								// initPopWindow, which builds cityPopupWindow.
								initPopWindow(listBean);
							} else {
								ToastUtil.showToast(listBean.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new BaseErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismissProgressDialog();
						super.onErrorResponse(volleyError);
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();
				params.put("provinceid", provinceId);
				LogUtils.i("params is " + params.toString());
				return params;
			}
		};
		request.setTag(this);
		dismissProgressDialog();
		VolleyUtil.getQueue(this).add(request);

	}

	/**
	 * Builds the city popup the same way as the province one. City names are written by each
	 * cell's own click listener in CityAdapter, while a grid item click only closes the popup.
	 */
	private void initPopWindow(final BikeCityListBean bikeCityListBean) {
		int columWidth = this.getResources().getDisplayMetrics().widthPixels/4;
	//整体popwindow布局
		LinearLayout linearLl=new LinearLayout(this);
		linearLl.setAlpha(1.0f);
		linearLl.setOrientation(LinearLayout.VERTICAL);
	//添加GridView
		LinearLayout.LayoutParams gridLl=new LinearLayout.LayoutParams(columWidth*4, LinearLayout.LayoutParams.WRAP_CONTENT);
		GridView gridView = new GridView(this);
		gridView.setBackgroundColor(getResources().getColor(R.color.white));							
		gridView.setVerticalSpacing(2);
		gridView.setHorizontalSpacing(2);
		gridView.setNumColumns(4); 
		gridView.setColumnWidth(columWidth);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setLayoutParams(gridLl);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityPopupWindow.dismiss();
			}
		});
		CityAdapter cityAdapter = new CityAdapter(this);
		cityList.clear();
		// cityList is the same object handed to the adapter, so refilling it here is what the new
		// grid shows.
		cityList.addAll(bikeCityListBean.getData().getContent());
		cityAdapter.setCityList(cityList);
		gridView.setAdapter(cityAdapter);
		linearLl.addView(gridView);
	//添加透明栏，点击弹出框收回
		LinearLayout transparentLl = new LinearLayout(this);
		transparentLl.setBackgroundColor(getResources().getColor(R.color.black));
		transparentLl.setAlpha(0.5f);
		LinearLayout.LayoutParams tLl=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);
		transparentLl.setLayoutParams(tLl);
		transparentLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cityPopupWindow.dismiss();
			}
		});
		//添加到popwindow中
		linearLl.addView(transparentLl);
		cityPopupWindow=new PopupWindow(linearLl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		cityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		cityPopupWindow.setOutsideTouchable(true);
		cityPopupWindow.setFocusable(true);
	}
	/**
	 * Grid adapter over a province list that the activity passes in by reference; each item id is
	 * its position.
	 */
	public class ProvenceAdapter extends BaseAdapter {
		private Context context;
		private List<BikeProvenceListBean.Data.Content>dataList;
		public ProvenceAdapter(Context context){
			this.context=context;
		}
		/**
		 * Creates an empty list on first use, so getCount returns 0 rather than failing before
		 * setProvencList is called.
		 */
		public List<BikeProvenceListBean.Data.Content> getProvencList() {
			if(dataList == null){
				dataList = new ArrayList<BikeProvenceListBean.Data.Content>();
			}
			return dataList;
		}

		public void setProvencList( List<BikeProvenceListBean.Data.Content> dataList) {
			this.dataList=dataList;
		}
		@Override
		public int getCount() {
			return getProvencList().size();
		}

		@Override
		public Object getItem(int position) {
			return getProvencList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
			com.lidroid.xutils.util.LogUtils.i("adapter data size is "+getCount());
		}
		private class ViewHolder {
			public TextView tv_shopprnewc_btn;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BikeProvenceListBean.Data.Content bean = getProvencList().get(position);
			// A null entry is reported only by printing the stack trace of a thrown and caught
			// exception that names the position.
			if(bean ==null){
				Exception exception = new Exception("hot task gridview getview exception",
						new Throwable("adapter data at"+position+"is null"));
				try {
					throw exception;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ViewHolder holder;
			if(convertView ==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_play_children, null,false);
				holder.tv_shopprnewc_btn = (TextView) convertView.findViewById(R.id.tv_shopprnewc_btn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// The full-width comma, the enumeration comma and the space are each turned into a
			// slash, and then one fixed substring starting with a slash is removed from the
			// displayed text.
			String beanName = bean.getProvinceName().replace("，", "/").replace("、", "/").replace(" ", "/");
			holder.tv_shopprnewc_btn.setText(beanName.replace("/五分裤", ""));
			com.lidroid.xutils.util.LogUtils.e("----------"+position);
			// selectItem starts at -1, so no cell is red until setSelectItem is called with that
			// cell's position.
			if(position==selectItem){
				holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.red));
			}
			else{
				holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.text_deeper));
			}
			return convertView;
		}
		
		private int selectItem = -1;

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}
	/**
	 * Works like ProvenceAdapter over city entries, except that each cell's text view gets its own
	 * click listener.
	 */
	public class CityAdapter extends BaseAdapter {
		private Context context;
		private List<com.welratec.BikeBean.BikeCityListBean.Data.Content>dataList;
		public CityAdapter(Context context){
			this.context=context;
		}
		public List<com.welratec.BikeBean.BikeCityListBean.Data.Content> getCityList() {
			if(dataList == null){
				dataList = new ArrayList<com.welratec.BikeBean.BikeCityListBean.Data.Content>();
			}
			return dataList;
		}
	
		public void setCityList( List<com.welratec.BikeBean.BikeCityListBean.Data.Content> dataList) {
			this.dataList=dataList;
		}
		@Override
		public int getCount() {
			return getCityList().size();
		}
	
		@Override
		public Object getItem(int position) {
			return getCityList().get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
			com.lidroid.xutils.util.LogUtils.i("adapter data size is "+getCount());
		}
		private class ViewHolder {
			public TextView tv_shopprnewc_btn;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			com.welratec.BikeBean.BikeCityListBean.Data.Content bean = getCityList().get(position);
			if(bean ==null){
				Exception exception = new Exception("hot task gridview getview exception",
						new Throwable("adapter data at"+position+"is null"));
				try {
					throw exception;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ViewHolder holder;
			if(convertView ==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_play_children, null,false);
				holder.tv_shopprnewc_btn = (TextView) convertView.findViewById(R.id.tv_shopprnewc_btn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
	
			String beanName = bean.getCityName().replace("，", "/").replace("、", "/").replace(" ", "/");
			holder.tv_shopprnewc_btn.setText(beanName.replace("/五分裤", ""));
			// The listener is reset on every getView call, so a recycled view always writes the
			// name for its current position.
			holder.tv_shopprnewc_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the adapter's list at click time, which is the activity's cityList, so
					// the name matches the latest city reply.
					tv_goodsd_city.setText(getCityList().get(position).getCityName());
					cityPopupWindow.dismiss();
				}
			});
			com.lidroid.xutils.util.LogUtils.e("----------"+position);
			if(position==selectItem){
				holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.red));
			}
			else{
				holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.text_deeper));
			}
			return convertView;
		}
		
		private int selectItem = -1;
	
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}
}
