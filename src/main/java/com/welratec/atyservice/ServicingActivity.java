/*
 * A repair-request form screen. It collects a title, a description, a contact name, a phone number
 * and an address, plus a province and city picked from lists the server sends, and posts them all.
 * Tapping the province field loads provinces into a full-screen grid popup. Picking one stores
 * proventID and clears any city. Tapping the city field needs proventID, then loads that
 * province's cities the same way, and picking one stores cityID. Submitting checks every field and
 * cityID, posts the form, and on success opens ServicingListActivity.
 */
package com.welratec.atyservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.BikeBean.BikeCityListBean;
import com.welratec.BikeBean.BikeProvenceListBean;
import com.welratec.BikeBean.BikeShopCarBean;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also registered as its own click listener for the title field, but its onClick body is empty, so
 * that registration adds no behaviour.
 */
public class ServicingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_goodsd_province, tv_goodsd_city,tv_servicing_sure;
    private EditText tv_servicing_title,tv_servicing_content,tv_servicing_name,tv_servicing_phone,tv_servicing_address;
    /**
     * Backing lists for the two popups. Each load clears and refills the same instance, and the
     * adapter holds this same reference rather than a copy.
     */
    private List<BikeProvenceListBean.Data.Content> provencList = new ArrayList<>();
    private List<BikeCityListBean.Data.Content> cityList = new ArrayList<>();
    /**
     * Set only when a city cell is tapped and cleared when a new province is chosen; submitService
     * refuses to post while it is empty.
     */
    private String cityID;
    /**
     * The chosen province id as a string; getCity will not request cities until this is set.
     */
    private String proventID;
    private RelativeLayout common_title;
    /**
     * Replaced with a new instance each time a list loads. Every dismiss call in this file goes
     * through the field, so it always acts on the popup built last.
     */
    private PopupWindow popupWindow;
  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must come before initView, because findViewById only finds views once the layout is
	// inflated.
	setContentView(R.layout.activity_service_servicing);
	initView();
    }

    /**
     * Looks up the form views and wires the province, city and submit taps to the request methods
     * below.
     */
    private void initView() {
	setTitleWithBack("维修单");
	common_title = (RelativeLayout) findViewById(R.id.common_title);
	setActionBarMargin(common_title);
	tv_goodsd_province = (TextView) findViewById(R.id.tv_goodsd_province);
	tv_goodsd_city = (TextView) findViewById(R.id.tv_goodsd_city);
	tv_servicing_sure = (TextView) findViewById(R.id.tv_servicing_sure);
	tv_servicing_title = (EditText) findViewById(R.id.tv_servicing_title);
	tv_servicing_content = (EditText) findViewById(R.id.tv_servicing_content);
	tv_servicing_name = (EditText) findViewById(R.id.tv_servicing_name);
	tv_servicing_phone = (EditText) findViewById(R.id.tv_servicing_phone);
	tv_servicing_address = (EditText) findViewById(R.id.tv_servicing_address);
	
	tv_servicing_title.setOnClickListener(this);
	tv_goodsd_province.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		getProvince();
	    }

	});
	tv_goodsd_city.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		getCity();
	    }
	});
	
	tv_servicing_sure.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		submitService();
	    }
	});
    }
    
     /**
      * Posts the country parameter to the province-list endpoint. The response listener parses the
      * JSON and, if the status matches ResponseCode.REQUEST_SUCESS, builds and shows the province
      * popup under the province field; otherwise it toasts the server message.
      */
     private void getProvince() {
	    BaseStringRequest request = new BaseStringRequest(
		    Request.Method.POST, "http://service.example/add/listprovince", new BaseResponseListener() {
			@Override
			public void onResponse(String response) {
			    super.onResponse(response);
			    ServicingActivity.this.dismissProgressDialog();
			    try {
				// Any parse failure, or any null inside the bean, lands in the catch below and
				// only prints a stack trace, so the user sees neither a popup nor a toast.
				BikeProvenceListBean bean = new Gson().fromJson(response,BikeProvenceListBean.class);
				if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
				 // initPopWindow assigns popupWindow, so it must run before showAsDropDown or the
				 // previous popup (or null) would be shown.
				 initPopWindow(bean);
				    popupWindow.showAsDropDown(tv_goodsd_province);
				} else {
				    ToastUtil.showToast(bean.getMsg());
				}
			    } catch (Exception e) {
				e.printStackTrace();
			    }
			}
		    }, new BaseErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			    ServicingActivity.this.dismissProgressDialog();
			    super.onErrorResponse(volleyError);
			}
		    }, null) {
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
		    Map<String, String> map = super.getParams();
		    map.put("country", "China");
		    LogUtils.i("params is " + map.toString());
		    return map;
		}
	    };
	    if (ServicingActivity.this != null && !ServicingActivity.this.isFinishing()) {
	    }
	    // Tagging with the activity lets the shared Volley queue cancel requests for this screen
	    // by that tag.
	    request.setTag(ServicingActivity.this);
	    dismissProgressDialog();
	    VolleyUtil.getQueue(ServicingActivity.this).add(request);
	}
     
   /**
    * Builds the popup as a vertical LinearLayout: a white four-column grid of provinces on top,
    * and a half-transparent black filler below that dismisses on tap.
    */
   private void initPopWindow(BikeProvenceListBean provenceListBean) {
	// Integer division, for example 1080 px / 4 = 270 px per column. With 1081 px it is still 270,
	// so the grid is 1080 wide and STRETCH_COLUMN_WIDTH spreads the leftover.
	int columWidth = getResources().getDisplayMetrics().widthPixels / 4;
	final LinearLayout layout = new LinearLayout(this);
	layout.setAlpha(1);
	layout.setOrientation(LinearLayout.VERTICAL);

	LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(columWidth * 4,
		LinearLayout.LayoutParams.WRAP_CONTENT);
	GridView gridView = new GridView(this);
	gridView.setBackgroundColor(getResources().getColor(R.color.white));
	gridView.setVerticalSpacing(2);
	gridView.setHorizontalSpacing(2);
	gridView.setNumColumns(4);
	gridView.setColumnWidth(columWidth);
	gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	gridView.setLayoutParams(gridParams);

	// Only dismisses. The province choice itself is handled by the click listener each cell's
	// TextView gets in ProvenceAdapter.getView.
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int positiond, long id) {
		popupWindow.dismiss();
	    }
	});
	final ProvenceAdapter adapter = new ProvenceAdapter(this);
	// Clear then addAll replaces the contents in place, so the adapter, which holds this list,
	// sees the new data. A null getData or getContent throws here and is caught by the caller's
	// try.
	provencList.clear();
	provencList.addAll(provenceListBean.getData().getContent());
	adapter.setProvencList(provencList);
	gridView.setAdapter(adapter);
	layout.addView(gridView);
	LinearLayout lastLayout = new LinearLayout(this);
	lastLayout.setBackgroundColor(getResources().getColor(R.color.black));
	lastLayout.setAlpha((float) 0.5);
	// A height of 0 with weight 1 makes this filler take all the height left under the
	// wrap-content grid, so it dims the rest of the screen.
	LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
	lastLayout.setLayoutParams(lastParams);
	lastLayout.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		popupWindow.dismiss();
	    }
	});
	layout.addView(lastLayout);

	ViewGroup.LayoutParams parent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT);
	// Both sizes are MATCH_PARENT, so the popup covers the full width and the height available
	// below its anchor.
	popupWindow = new PopupWindow(layout, parent.width, parent.height);
	// On older Android releases a PopupWindow needs a background drawable for outside touches and
	// the back key to dismiss it. Focusable lets it receive the back key.
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	popupWindow.setOutsideTouchable(true);
	popupWindow.setFocusable(true);
    }
   
    /**
     * Same flow as getProvince, but aimed at the city endpoint with the chosen province id. It
     * stops with an error toast asking for a province first if none has been picked.
     */
    private void getCity() {
	    if (TextUtils.isEmpty(proventID)) {
		ToastUtil.showErrorToast("请先选择省份");
		return;
	    }
	    BaseStringRequest request = new BaseStringRequest(
		    Request.Method.POST, "http://service.example/add/listcity", new BaseResponseListener() {
			@Override
			public void onResponse(String response) {
			    super.onResponse(response);
			    ServicingActivity.this.dismissProgressDialog();
			    try {
				BikeCityListBean bean = new Gson().fromJson(response,BikeCityListBean.class);
				if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
				    // The bean's static type is BikeCityListBean, so this resolves to the city
				    // overload of initPopWindow.
				    initPopWindow(bean);
				       popupWindow.showAsDropDown(tv_goodsd_city);
				} else {
				    ToastUtil.showToast(bean.getMsg());
				}
			    } catch (Exception e) {
				e.printStackTrace();
			    }
			}
		    }, new BaseErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			    ServicingActivity.this.dismissProgressDialog();
			    super.onErrorResponse(volleyError);
			}
		    }, null) {
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
		    Map<String, String> map = super.getParams();
		    // Read when Volley builds the body, not when the request is created. That is the same
		    // value the guard above checked, unless a new province is picked in between.
		    map.put("provinceid", proventID);
		    LogUtils.i("params is " + map.toString());
		    return map;
		}
	    };
	    if (ServicingActivity.this != null && !ServicingActivity.this.isFinishing()) {
	    }
	    request.setTag(ServicingActivity.this);
	    dismissProgressDialog();
	    VolleyUtil.getQueue(ServicingActivity.this).add(request);
	}
    
    /**
     * City twin of the province overload: same layout, sizes and dismiss behaviour, but it fills
     * cityList and uses CityAdapter.
     */
    private void initPopWindow(BikeCityListBean bikeCityListBean) {
	int columWidth = getResources().getDisplayMetrics().widthPixels / 4;
	final LinearLayout layout = new LinearLayout(this);
	layout.setAlpha(1);
	layout.setOrientation(LinearLayout.VERTICAL);

	LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(columWidth * 4,
		LinearLayout.LayoutParams.WRAP_CONTENT);
	GridView gridView = new GridView(this);
	gridView.setBackgroundColor(getResources().getColor(R.color.white));
	gridView.setVerticalSpacing(2);
	gridView.setHorizontalSpacing(2);
	gridView.setNumColumns(4);
	gridView.setColumnWidth(columWidth);
	gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	gridView.setLayoutParams(gridParams);

	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int positiond, long id) {
		popupWindow.dismiss();
	    }
	});
	final CityAdapter adapter = new CityAdapter(this);
	cityList.clear();
	cityList.addAll(bikeCityListBean.getData().getContent());
	adapter.setCityList(cityList);
	gridView.setAdapter(adapter);
	layout.addView(gridView);

	LinearLayout lastLayout = new LinearLayout(this);
	lastLayout.setBackgroundColor(getResources().getColor(R.color.black));
	lastLayout.setAlpha((float) 0.5);
	LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
	lastLayout.setLayoutParams(lastParams);
	lastLayout.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		popupWindow.dismiss();
	    }
	});
	layout.addView(lastLayout);

	ViewGroup.LayoutParams parent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT);
	popupWindow = new PopupWindow(layout, parent.width, parent.height);
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	popupWindow.setOutsideTouchable(true);
	popupWindow.setFocusable(true);
    }

  @Override
    public void onClick(View v) {

    }
  
   
    /**
     * Non-static inner class, so its cell click listeners can write the activity's proventID,
     * cityID, text fields and popupWindow directly.
     */
    public class ProvenceAdapter extends BaseAdapter{
  	
  	private Context context;
  	/**
  	 * -1 matches no position, so no cell is shown in red until setSelectItem gets a valid index.
  	 */
  	private int selectItem = -1;
  	public ProvenceAdapter(Context context){
		this.context = context;
	}
  	
       /**
        * After setProvencList this is the activity's provencList itself, so clearing that list
        * also empties this adapter.
        */
       private List<BikeProvenceListBean.Data.Content> dataList;
	
	// 获取数据集
	public List<BikeProvenceListBean.Data.Content> getProvencList() {
	    if (dataList == null) {
		dataList = new ArrayList<BikeProvenceListBean.Data.Content>();
	    }
	    return dataList;
	}

	// 设置数据集
	public void setProvencList(List<BikeProvenceListBean.Data.Content> dataList) {
	    this.dataList = dataList;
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
	public void notifyDataSetChanged() {
	    super.notifyDataSetChanged();
	    com.lidroid.xutils.util.LogUtils.i("adapter data size is " + getCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // For a null item the exception is thrown and caught right away. Only a stack trace is
	    // printed, and getView carries on.
	    final BikeProvenceListBean.Data.Content bean = getProvencList().get(position);
	    if (bean == null) {
		Throwable throwable = new Throwable("adapter data at" + position + "is null");
		Exception exception = new Exception("hot task gridview getview exception", throwable);
		try {
		    throw exception;
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    ViewHolder holder;
	    // Standard view recycling: a new cell is inflated and gets a ViewHolder only when no
	    // recycled view is passed in; otherwise the holder stored in the tag is reused.
	    if (convertView == null) {
		holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.item_play_children, null, false);

		holder.tv_shopprnewc_btn = (TextView) convertView.findViewById(R.id.tv_shopprnewc_btn);
		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }
	    // Display-only cleanup. Full-width commas, enumeration commas and spaces become "/" (for
	    // example "A B" becomes "A/B"), and then one fixed "/"-prefixed suffix is removed. The
	    // click handler still stores the raw name.
	    String beanName = bean.getProvinceName();
	    beanName = beanName.replace("，", "/");
	    beanName = beanName.replace("、", "/");
	    beanName = beanName.replace(" ", "/");
	    beanName = beanName.replace("/五分裤", "");
	    holder.tv_shopprnewc_btn.setText(beanName);
	    // Reattached on every bind, because a recycled cell must capture the bean for its current
	    // position, not the one it showed before.
	    holder.tv_shopprnewc_btn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		   // Picking a province clears cityID and the city text, since the old city may belong to
		   // a different province. The user must then choose a city again before submitting.
		   proventID=String.valueOf(bean.getId());
		   tv_goodsd_province.setText(bean.getProvinceName());
		   cityID = null;
		   tv_goodsd_city.setText("");
		   popupWindow.dismiss();
		}
	    });

	    com.lidroid.xutils.util.LogUtils.e("----------" + position);
	    // Highlights the cell at selectItem in red and draws the rest in the normal text colour.
	    // Both branches set a colour, so a recycled cell never keeps a stale highlight.
	    if (position == selectItem) {
		holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.red));
	    } else {
		holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.text_deeper));
	    }

	    return convertView;
	}

	public void setSelectItem(int selectItem) {
	    this.selectItem = selectItem;
	}

	private class ViewHolder {
	    public TextView tv_shopprnewc_btn;
	}
    }
    
    /**
     * Mirror of ProvenceAdapter for cities, including the null-item logging, the name cleanup and
     * the highlight rule.
     */
    public class CityAdapter extends BaseAdapter{
    	private Context context;
    	private int selectItem = -1;
    	
    	public CityAdapter(Context context){
    		this.context=context;
    	}

        /**
         * Holds the activity's cityList reference once setCityList has been called.
         */
        private List<com.welratec.BikeBean.BikeCityListBean.Data.Content> dataList;
    	   public List<com.welratec.BikeBean.BikeCityListBean.Data.Content> getCityList() {
   	    if (dataList == null) {
   		dataList = new ArrayList<com.welratec.BikeBean.BikeCityListBean.Data.Content>();
   	    }
   	    return dataList;
   	}

   	// 设置数据集
   	public void setCityList(List<com.welratec.BikeBean.BikeCityListBean.Data.Content> dataList) {
   	    this.dataList = dataList;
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
		public void notifyDataSetChanged() {
		    super.notifyDataSetChanged();
		    com.lidroid.xutils.util.LogUtils.i("adapter data size is " + getCount());
		}
		
		 @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        final com.welratec.BikeBean.BikeCityListBean.Data.Content bean = getCityList().get(position);
		        if (bean == null) {
		            Throwable throwable = new Throwable("adapter data at" + position + "is null");
		            Exception exception = new Exception("hot task gridview getview exception", throwable);
		            try {
		                throw exception;
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		        ViewHolder holder;
		        if (convertView == null) {
		            holder = new ViewHolder();
		            convertView = LayoutInflater.from(context).inflate(R.layout.item_play_children, null, false);
		            
		            holder.tv_shopprnewc_btn = (TextView) convertView.findViewById(R.id.tv_shopprnewc_btn);
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }
		        String beanName = bean.getCityName();
		        beanName = beanName.replace("，", "/");
		        beanName = beanName.replace("、", "/");
		        beanName = beanName.replace(" ", "/");
		        beanName = beanName.replace("/五分裤", "");
		        holder.tv_shopprnewc_btn.setText(beanName);
		        holder.tv_shopprnewc_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					   // This is the only place cityID gets a value, which is what lets
					   // submitService get past its last check.
					   cityID=String.valueOf(bean.getId());
					   tv_goodsd_city.setText(bean.getCityName());
					   popupWindow.dismiss();
					}
				});
		        com.lidroid.xutils.util.LogUtils.e("----------" + position);
		        
		        if (position == selectItem) {
		        	holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.red));
		        } else {
		        	holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.text_deeper));
		        }
		        
		        return convertView;
		    }


    	public void setSelectItem(int selectItem) {
  	    this.selectItem = selectItem;
  	}

		  private class ViewHolder {
		    	public TextView tv_shopprnewc_btn;
		    }
    }
    
    /**
     * Checks the fields in order: title, description, name, phone, address, then city. The first
     * empty one shows its toast and stops. Values are trimmed first, so whitespace-only input
     * counts as empty.
     */
    private void submitService() {
    	if (TextUtils.isEmpty(tv_servicing_title.getText().toString().trim()))  {
    	    ToastUtil.showErrorToast("请输入标题");
    	} else if (TextUtils.isEmpty(tv_servicing_content.getText().toString().trim())){
    	    ToastUtil.showErrorToast("请输入问题的具体情况");
    	} else if (TextUtils.isEmpty(tv_servicing_name.getText().toString().trim())){
    	    ToastUtil.showErrorToast("请输入联系姓名");
    	} else if (TextUtils.isEmpty(tv_servicing_phone.getText().toString().trim())){
    	    ToastUtil.showErrorToast("请输入联系电话");
    	} else if (TextUtils.isEmpty(tv_servicing_address.getText().toString().trim())){
    	    ToastUtil.showErrorToast("请输入详细地址");
    	} else if (TextUtils.isEmpty(cityID)){
    	    ToastUtil.showErrorToast("请选择省份和城市");
    	}else {
    		BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "http://service.example/service/newservice",
            			new BaseResponseListener() {
            	@Override
            	public void onResponse(String response) {
            	    super.onResponse(response);
            	    ServicingActivity.this.dismissProgressDialog();
            	    try {
            		BikeShopCarBean bean = new Gson().fromJson(response,BikeShopCarBean.class);
            		// On success it toasts the server message and opens ServicingListActivity.
            		// This screen is not finished, so it stays on the back stack.
            		if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
            		    ToastUtil.showToast(bean.getMsg());
            		    Intent intent=new Intent();
            		     intent.setClass(ServicingActivity.this, ServicingListActivity.class);
            		     ServicingActivity.this.startActivity(intent);
                    	} else {
                    		ToastUtil.showToast(bean.getMsg());
                    	}
            	    } catch (Exception e) {
            		e.printStackTrace();
            	    }
            	}
                    },
                            new BaseErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    ServicingActivity.this.dismissProgressDialog();
                                    super.onErrorResponse(volleyError);
                                }
                            }, null) {
                    @Override
			protected Map<String, String> getParams() throws AuthFailureError {
                	Map<String, String> map = super.getParams();
                	// The user id comes from shared preferences under the key "User_id", and
                	// productid is always sent as the fixed value shown.
                	map.put("userid", SharedPreferenceUtil.getSharedStringData(
                			ServicingActivity.this, "User_id"));
                	map.put("productid", "8");
                	// The fields are read and trimmed again when the body is built, matching what
                	// the validation checked.
                	map.put("title", tv_servicing_title.getText().toString().trim());
                	map.put("detail", tv_servicing_content.getText().toString().trim());
                	map.put("cityid", cityID);
                	map.put("address", tv_servicing_address.getText().toString().trim());
                	map.put("person", tv_servicing_name.getText().toString().trim());
                	map.put("phone", tv_servicing_phone.getText().toString().trim());
                	LogUtils.i("params is " + map.toString());
                	return map;
                    }
                };
                if (ServicingActivity.this != null && !ServicingActivity.this.isFinishing()) {
                }
                // Tagged with the activity, like the list requests, so it can be cancelled by the
                // same tag.
                request.setTag(ServicingActivity.this);
                dismissProgressDialog();
                VolleyUtil.getQueue(ServicingActivity.this).add(request);
    	}
}
}
