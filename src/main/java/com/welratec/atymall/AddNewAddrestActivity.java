/*
 * Lets the user create a new shipping address, or edit one passed in through the intent extra
 * "data", and posts it to the server. initView reads that extra and wires the views, initData
 * fills the fields and picks the endpoint, and saveAddress checks the form before sending it.
 * Tapping the province or city label fetches a list and shows it as a four-column grid in a
 * full-screen popup, and tapping a grid entry stores its id in proventID or cityID. The city
 * request sends proventID, so a province is picked first; saveAddress needs cityID, from the city
 * grid or from the edited address.
 */
package com.welratec.atymall;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.BikeBean.BikeCityListBean;
import com.welratec.BikeBean.BikeProvenceListBean;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.AddrestListBean;
import com.welratec.bean.AllpurposeBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddNewAddrestActivity extends BaseActivity implements View.OnClickListener{

    private int provinceID = -1;
    /**
     * Id of the entry tapped in the province grid, sent as provinceid by getCity; it stays null
     * until a province is tapped.
     */
    private String proventID;
    /**
     * Id sent as cityid; saveAddress refuses to post while it is empty, and it is set either from
     * the edited address in initData or by a tap in the city grid.
     */
    private String cityID;
    /**
     * Holds "1" or "0" as a string, driven by the radio group: rb_man gives "1", rb_woman gives
     * "0", and it is sent as isdefault.
     */
    private String isDefault;

    /**
     * Address being edited, read from the intent; null means a new address is being created, which
     * decides the title, the endpoint and the useraddid sent.
     */
    private AddrestListBean.DataBean.ContentBean data;

    private TextView iv_mall_complete;

    private EditText tv_mall_editaddress_name;
    private EditText tv_mall_editaddress_telephone;
    private EditText tv_mall_editaddress_detailed;
    private TextView tv_goodsd_province;
    private TextView tv_goodsd_city;

    private PopupWindow popupWindow;

    private ImageView iv_common_back;

    /**
     * Shared backing lists: each initPopWindow call clears and refills them, and the new adapter
     * is handed the same list object rather than a copy.
     */
    private List<BikeProvenceListBean.Data.Content> provencList = new ArrayList<BikeProvenceListBean.Data.Content>();
    private List<BikeCityListBean.Data.Content> cityList = new ArrayList<BikeCityListBean.Data.Content>();

    private RadioGroup radiogroup;
    private RadioButton rb_man,rb_woman,rb_secret;

    /**
     * Endpoint chosen in initData, so it must be set before saveAddress runs.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_add_new_addrest);

        // initView must run first, because it reads data and finds the views that initData then
        // writes into.
        initView();
        initData();
    }


    /**
     * description初始化界面及数据
     *
     */
    private void initView() {
        setTitleWithBack(getResources().getString(R.string.mall_manage_ddaddress));
        // Null when the activity is opened without a "data" extra, which puts the screen into
        // create mode.
        data = (AddrestListBean.DataBean.ContentBean) getIntent().getSerializableExtra("data");

        iv_common_back = (ImageView)  findViewById(R.id.img_comment_back);
        iv_mall_complete = (TextView) findViewById(R.id.iv_mall_complete);


        iv_common_back.setVisibility(View.VISIBLE);
        iv_mall_complete.setVisibility(View.VISIBLE);
        iv_mall_complete.setOnClickListener(this);

        // This listener replaces the activity set on the line above, so taps on the complete
        // button run saveAddress rather than the activity's own onClick.
        iv_mall_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });

        tv_mall_editaddress_name = (EditText) findViewById(R.id.tv_mall_editaddress_name);
        tv_mall_editaddress_telephone = (EditText) findViewById(R.id.tv_mall_editaddress_telephone);
        tv_mall_editaddress_detailed = (EditText) findViewById(R.id.tv_mall_editaddress_detailed);
        tv_goodsd_province = (TextView) findViewById(R.id.tv_goodsd_province);
        tv_goodsd_city = (TextView) findViewById(R.id.tv_goodsd_city);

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

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);


        // With no address to edit, isDefault starts as "0" and rb_woman is checked to match it.
        if(data == null){
            isDefault = "0";
            rb_woman.setChecked(true);
        }else{
            // getIsDefault is turned into a string so it can be compared with "1" and "0" in the
            // switch and sent as a form value.
            isDefault = String.valueOf(data.getIsDefault());

            // Any value other than "1" or "0" checks neither button, while isDefault keeps the
            // value as it was read.
            switch (isDefault){
                case "1":
                    rb_man.setChecked(true);
                    break;

                case "0":
                    rb_woman.setChecked(true);
                    break;
            }
        }

        // Keeps isDefault in step with the checked button, so the last choice before saving is
        // what gets posted.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_man:
                        isDefault = "1";
                        break;

                    case R.id.rb_woman:
                        isDefault = "0";
                        break;

                }

            }
        });
    }


    private void initData(){
        if(data != null){
            tv_mall_editaddress_name.setText(data.getConsigneeName());
            tv_mall_editaddress_telephone.setText(data.getPhoneNumber());
            tv_mall_editaddress_detailed.setText(data.getFullAddress());
            // Pre-filling cityID lets an edited address be saved without choosing a city again;
            // the province and city labels are not filled here.
            cityID = data.getCityId();

            // Edit mode posts to the edit endpoint, and saveAddress then adds the address id as
            // useraddid.
            url = "https://shop.example/user/edituseraddress";

        }else{
            // Create mode overrides the title set in initView and posts to the new-address
            // endpoint with an empty useraddid.
            setTitleWithBack(getResources().getString(R.string.mall_manage_newaddress));
            url = "https://shop.example/user/setnewuseradd";
        }
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * description添加地址
     *
     */
    private void saveAddress() {

        // Checks run in order and stop at the first failure, showing one toast: name, then phone,
        // then detailed address, then city.
        if(TextUtils.isEmpty(tv_mall_editaddress_name.getText().toString())){
            ToastUtil.showToast(this,getString(R.string.please_input_consignee));

            return;
        }else if (TextUtils.isEmpty(tv_mall_editaddress_telephone.getText().toString())|| tv_mall_editaddress_telephone.getText().toString().length() != 11){
            ToastUtil.showToast(this,getString(R.string.please_input_ctelphone));
            return;
        }else if(TextUtils.isEmpty(tv_mall_editaddress_detailed.getText().toString())){
            ToastUtil.showToast(this,getString(R.string.please_input_etailed));
            return;
        }else if(TextUtils.isEmpty(cityID)){
            ToastUtil.showToast(this,"请选择省份和城市");
            return;
        }

        BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
                 url,
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        dismissProgressDialog();
                        try {
                            Gson gson = new Gson();
                            AllpurposeBean bean = gson.fromJson(response, AllpurposeBean.class);
                            // On success the caller gets result code 200 and the server's content
                            // string is toasted before the screen closes; any other ret shows the
                            // server message, or an empty toast when msg is null.
                            if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                                setResult(200);
                                ToastUtil.showToast(getApplicationContext(), bean.getData().getContent());
                                finish();
                            } else {
                                ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new BaseErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }
                }, null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Builds the POST form from the base parameters plus the current field values,
                // read when the request is sent rather than when it was built.
                Map<String, String> map = super.getParams();
                map.put("cityid", cityID);
                map.put("isdefault", isDefault);
                map.put("fulladd", (tv_mall_editaddress_detailed.getText().toString()));
                map.put("consignee", tv_mall_editaddress_name.getText().toString());
                map.put("phone",tv_mall_editaddress_telephone.getText().toString());
                // Sends the edited address id in edit mode and an empty string for a new address.
                map.put("useraddid",data != null ? ("" + data.getId()) : "");
                // The token is computed by calParamsMD5 over the map as built so far, so it is
                // added last, after every other field it has to cover.
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        VolleyUtil.getQueue(this).add(request);
    }




    /**
     * description省
     *
     */
    private void getProvince() {
        // Fetches the province list and, on success, builds the province popup and drops it below
        // the province label.
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://shop.example/add/listprovince", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                try {
                    BikeProvenceListBean bean = new Gson().fromJson(response, BikeProvenceListBean.class);
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        // initPopWindow has to run before showAsDropDown, because it creates the
                        // popupWindow that is shown.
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
                dismissProgressDialog();
                super.onErrorResponse(volleyError);
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                // The province list is requested with a fixed country value.
                map.put("country", "China");
                LogUtils.i("params is " + map.toString());
                return map;
            }
        };
        // Tagging the request with this activity lets queued requests be found by that tag.
        request.setTag(this);
        dismissProgressDialog();
        VolleyUtil.getQueue(this).add(request);
    }


    private void initPopWindow(BikeProvenceListBean provenceListBean) {
        // Column width is a quarter of the screen width in pixels using integer division; for a
        // 1080-pixel screen that is 270, so the grid is 4 × 270 = 1080 pixels wide.
        int columWidth =getResources().getDisplayMetrics().widthPixels / 4;

        LinearLayout layout = new LinearLayout(this);
        layout.setAlpha(1);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(columWidth * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        GridView gridView = new GridView(this);
        gridView.setBackgroundColor(getResources().getColor(R.color.white));
        gridView.setVerticalSpacing(2);
        gridView.setHorizontalSpacing(2);
        gridView.setNumColumns(4);
        gridView.setColumnWidth(columWidth);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setLayoutParams(gridParams);
        // Taps that reach the grid's item listener only close the popup; the choice itself is
        // stored by the TextView listener set in the adapter's getView.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                popupWindow.dismiss();
            }
        });
        ProvenceAdapter adapter = new ProvenceAdapter(this);
        // The shared list is cleared before refilling so a second fetch replaces the earlier
        // entries instead of adding to them.
        provencList.clear();
        provencList.addAll(provenceListBean.getData().getContent());
        adapter.setProvencList(provencList);
        gridView.setAdapter(adapter);

        layout.addView(gridView);

        LinearLayout transparentLayout = new LinearLayout(this);
        transparentLayout.setBackgroundColor(getResources().getColor(R.color.black));
        transparentLayout.setAlpha(0.5f);
        // Zero height with weight 1 makes this dimmed strip fill whatever height the grid leaves
        // below it, and tapping it closes the popup.
        transparentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        transparentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        layout.addView(transparentLayout);
        // The popup covers the whole window, grid at the top and dimmed strip below.
        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A background drawable together with outside-touchable and focusable lets touches outside
        // the content and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }


    /**
     * Adapter for the province grid; each cell shows a cleaned-up name, and tapping it stores that
     * province's id and name on the activity.
     */
    public class ProvenceAdapter extends BaseAdapter {

        private List<BikeProvenceListBean.Data.Content> dataList;
        private int selectItem = -1;
        private Context context;

        public ProvenceAdapter(Context context) {
            this.context = context;
        }

        /**
         * Creates an empty list on first access, so getCount returns 0 instead of failing when no
         * list was set.
         */
        public List<BikeProvenceListBean.Data.Content> getProvencList() {
            if (dataList == null) {
                dataList = new ArrayList<BikeProvenceListBean.Data.Content>();
            }
            return dataList;
        }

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
            // The position doubles as the item id.
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            com.lidroid.xutils.util.LogUtils.i("adapter data size is " + getCount());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BikeProvenceListBean.Data.Content bean = getProvencList().get(position);
            {
                // A null entry only gets a logged exception that names its position; the code
                // after this block still reads the entry.
                if (bean == null)
                    try {
                        throw new Exception("hot task gridview getview exception", new Throwable("adapter data at" + position + "is null"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            // Reuses the recycled cell's holder when one is passed in, so the inflate and
            // findViewById only happen for new cells.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_play_children, null, false);
                holder.tv_shopprnewc_btn = (TextView) convertView.findViewById(R.id.tv_shopprnewc_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Chinese commas, enumeration commas and spaces all become slashes; for example "A，B、C
            // D" becomes "A/B/C/D".
            String beanName = bean.getProvinceName().replace("，", "/").replace("、", "/").replace(" ", "/");

            // After the separators are turned into slashes, the listed suffix is removed from the
            // shown text, while the raw name is what goes into the label on tap.
            holder.tv_shopprnewc_btn.setText(beanName.replace("/五分裤", ""));
            // The listener is set again on every bind, because a recycled cell must point at the
            // entry for its current position.
            holder.tv_shopprnewc_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a province sets proventID for the next city request; it does not
                    // clear a city chosen earlier.
                    proventID = String.valueOf(bean.getId());
                    tv_goodsd_province.setText(bean.getProvinceName());
                    popupWindow.dismiss();

                }
            });
            com.lidroid.xutils.util.LogUtils.e("----------" + position);
            // Only the cell whose position equals selectItem is drawn red; the default of -1
            // matches no position, so all cells use the normal text colour.
            if (position == selectItem) {
                holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.text_deeper));
            }
            return convertView;
        }

        /**
         * Changes which cell is highlighted; callers must call notifyDataSetChanged for bound
         * cells to be redrawn.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        private class ViewHolder {
            public TextView tv_shopprnewc_btn;

        }

    }


    /**
     * description市
     *
     */
    private void getCity() {
        // Fetches the cities of the province in proventID and, on success, shows them in a popup
        // below the city label.
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://shop.example/add/listcity", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                try {
                    BikeCityListBean bean = new Gson().fromJson(response, BikeCityListBean.class);
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        // The city bean selects the city overload of initPopWindow, which replaces
                        // any province popup kept in popupWindow.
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
                dismissProgressDialog();
                super.onErrorResponse(volleyError);
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                // Sends the id from the last province tap; before any tap it is null.
                map.put("provinceid", proventID);
                LogUtils.i("params is " + map.toString());
                return map;
            }
        };
        request.setTag(this);
        dismissProgressDialog();
        VolleyUtil.getQueue(this).add(request);
    }


    /**
     * Same layout as the province popup, including the quarter-width columns and the dimmed strip,
     * but filled from cityList through a CityAdapter.
     */
    private void initPopWindow(BikeCityListBean bikeCityListBean) {
        int columWidth =getResources().getDisplayMetrics().widthPixels / 4;

        LinearLayout layout = new LinearLayout(this);
        layout.setAlpha(1);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(columWidth * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                popupWindow.dismiss();
            }
        });
        CityAdapter adapter = new CityAdapter(this);
        cityList.clear();
        cityList.addAll(bikeCityListBean.getData().getContent());
        adapter.setCityList(cityList);
        gridView.setAdapter(adapter);

        layout.addView(gridView);

        LinearLayout transparentLayout = new LinearLayout(this);
        transparentLayout.setBackgroundColor(getResources().getColor(R.color.black));
        transparentLayout.setAlpha(0.5f);
        transparentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        transparentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        layout.addView(transparentLayout);
        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }


    /**
     * Adapter for the city grid; it mirrors the province adapter, but a tap sets cityID and the
     * city label, which is what lets saveAddress pass its city check.
     */
    public class CityAdapter extends BaseAdapter {

        private List<BikeCityListBean.Data.Content> dataList;
        private int selectItem = -1;
        private Context context;

        public CityAdapter(Context context) {
            this.context = context;
        }

        /**
         * Creates an empty list on first access, so getCount returns 0 instead of failing when no
         * list was set.
         */
        public List<BikeCityListBean.Data.Content> getCityList() {
            if (dataList == null) {
                dataList = new ArrayList<BikeCityListBean.Data.Content>();
            }
            return dataList;
        }

        public void setCityList(List<BikeCityListBean.Data.Content> dataList) {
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
            final BikeCityListBean.Data.Content bean = getCityList().get(position);
            {
                if (bean == null)
                    try {
                        throw new Exception("hot task gridview getview exception", new Throwable("adapter data at" + position + "is null"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_play_children, null, false);
                holder.tv_shopprnewc_btn = (TextView) convertView.findViewById(R.id.tv_shopprnewc_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // City names get the same separator clean-up as province names before the suffix is
            // removed.
            String beanName = bean.getCityName().replace("，", "/").replace("、", "/").replace(" ", "/");


            holder.tv_shopprnewc_btn.setText(beanName.replace("/五分裤", ""));
            holder.tv_shopprnewc_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Setting cityID here is what lets saveAddress pass its last check, and it
                    // replaces any id pre-filled from an edited address.
                    cityID = String.valueOf(bean.getId());
                    tv_goodsd_city.setText(bean.getCityName());
                    popupWindow.dismiss();

                }
            });
            com.lidroid.xutils.util.LogUtils.e("----------" + position);
            // Only the cell at selectItem is drawn red; with the default -1 every cell uses the
            // normal text colour.
            if (position == selectItem) {
                holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.tv_shopprnewc_btn.setTextColor(context.getResources().getColor(R.color.text_deeper));
            }
            return convertView;
        }

        /**
         * Changes which cell is highlighted; callers must call notifyDataSetChanged for bound
         * cells to be redrawn.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        private class ViewHolder {
            public TextView tv_shopprnewc_btn;

        }

    }
}
