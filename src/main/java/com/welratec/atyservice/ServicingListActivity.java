/*
 * Lists the repair orders of the user id stored in shared preferences. initView attaches an empty
 * BikeServiceAdapter to the list view, sets the title and sends one request. On success the
 * reply's list replaces the adapter's list; a rejected or malformed reply shows a toast instead.
 */
package com.welratec.atyservice;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.adapters.BikeServiceAdapter;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.ServiceListBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServicingListActivity extends BaseActivity {
    private BikeServiceAdapter serviceAdapter;
    /**
     * Starts empty so the adapter has a list before any reply; a successful response points this
     * field at the reply's list.
     */
    private List<ServiceListBean.DataBean.ContentBean.ListBean> serviceList = new ArrayList<>();
    private ListView lvService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_servicing_list);
        initView();
    }

    private void initView() {
        lvService = (ListView) findViewById(R.id.lv_ll_sl);
        setActionBarPaddingForTransParentStatusBar(R.id.common_title_layout);
        serviceAdapter = new BikeServiceAdapter(this);
        lvService.setAdapter(serviceAdapter);
        // The adapter is attached before the request, so the list shows empty until the reply
        // arrives.
        postHttpClint_getServiceList();
        setTitleWithBack("维修订单列表");
    }

    /**
     * 维修订单列表网络请求
     */
    private void postHttpClint_getServiceList() {

        BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST,
                "https://repair-backend.example/service/getservicelist", new BaseResponseListener() {
            @Override
            public void onResponse(String json) {
                LogUtils.e(json);
                dismissProgressDialog();
                super.onResponse(json);
                try {
                    Gson gson = new Gson();
                    ServiceListBean entity = gson.fromJson(json, ServiceListBean.class);
                    if (entity.getRet() == ResponseCode.REQUEST_SUCESS) {
                        // The old list is emptied, then replaced by the reply's list, which the
                        // adapter receives by reference before redrawing.
                        serviceList.clear();
                        serviceList = entity.getData().getContent().getList();
                        serviceAdapter.setServiceList(serviceList);
                        serviceAdapter.notifyDataSetChanged();
                    } else {
                        // A null server message becomes an empty toast rather than null text.
                        ToastUtil.showToast(UtilFunction.getInstance().getContext(), entity.getMsg() == null ? "" : entity.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures, including a null data or content object, show the generic
                    // data error toast.
                    ToastUtil.showToast(ServicingListActivity.this, getApplication().getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissProgressDialog();
            }

        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = super.getParams();
                // The user id is read from shared preferences under User_id; the request asks only
                // for the first page with a page size of 100.
                String userId = SharedPreferenceUtil.getSharedStringData(ServicingListActivity.this, "User_id");
                params.put("userid", userId);
                params.put("pagenum", "1");
                params.put("pagesize", "100");

                return params;
            }
        };

        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(stringRequest);
    }
}
