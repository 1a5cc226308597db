/*
 * Shows a paged, pull-to-refresh list of payment records fetched by POST from a server, and opens
 * a detail screen for a chosen record. Pull-down resets the page counter to 1 and pull-up advances
 * it, and both call getDataFromServer with the new value. A successful response replaces the
 * shared list on page 1 and appends to it on later pages, then hands it to the adapter. On a
 * non-success code or a network error the counter steps back one, never below 1, so the next
 * pull-up asks for the same page again. The adapter shows each record's company, insurance type
 * and amount and starts the detail activity with that record.
 */
package com.welratec.aytjao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.R;
import com.welratec.atyrenshe.InfoPaymentActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.renshebean.InfoMedicalPersonalBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JaoFeiXinXiListActivity extends BaseActivity {

    private ListView listView;
    private PullToRefreshListView mPullRefreshListView;
    private PaymentAdapter paymentAdapter;
    /**
     * Current page number, starting at 1; pull-down resets it, pull-up increments it, and a failed
     * load decrements it with a floor of 1.
     */
    private int page = 1;
    /**
     * Owned by the activity and passed by reference to the adapter, so clearing it here also
     * empties what the adapter shows until the next notify.
     */
    private List<InfoMedicalPersonalBean.DataBeanX.DataBean> dataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_jao_fei_xin_xi_list);
        initView();
    }

    private void initView() {
        try {
            setTitleWithBack("缴费信息列表");
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
            // BOTH turns on pull-down refresh and pull-up loading of the next page.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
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

            // Must exist before the first request below, because the response handler clears and
            // appends to it without a null check.
            dataList = new ArrayList<>();

            paymentAdapter = new PaymentAdapter(this);
            mPullRefreshListView.setAdapter(paymentAdapter);

            // Initial load of page 1 when the screen opens.
            getDataFromServer(page, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page argument, not the field, is what the request sends as pagenum; the response handler
     * reads the field instead.
     */
    private void getDataFromServer(int page, String json) {
        LogUtils.i("page is " + page);
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
                "https://welratec.example/home/Medical/getMedicalPaycost",
                new BaseResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // Closing the dialog and the refresh indicator before parsing means they
                        // end even when the JSON is malformed and the catch below runs.
                        dismissProgressDialog();
                        mPullRefreshListView.onRefreshComplete();
                        try {
                            InfoMedicalPersonalBean bean = new Gson().fromJson(response, InfoMedicalPersonalBean.class);
                            if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
                                // Page 1 means a fresh load, so old rows are dropped; any higher
                                // page appends after the rows already shown.
                                if (JaoFeiXinXiListActivity.this.page == 1) { // 刷新数据
                                    dataList.clear();
                                }
                                dataList.addAll(bean.getData().getData());
                                paymentAdapter.setDataList(dataList);
                                // Posting defers the focus request until the list has processed
                                // the data change.
                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.requestFocusFromTouch();
                                    }
                                });
                            } else {
                                // Each branch shows the server's message.
                                if (bean.getCode() == ResponseCode.NO_RESULT_FOUND && JaoFeiXinXiListActivity.this.page == 1) {
                                    ToastUtil.showToast(JaoFeiXinXiListActivity.this, bean.getMsg());
                                } else if (bean.getCode() == ResponseCode.NO_RESULT_FOUND && JaoFeiXinXiListActivity.this.page > 1) {
                                    ToastUtil.showToast(JaoFeiXinXiListActivity.this, bean.getMsg());
                                } else {
                                    ToastUtil.showToast(JaoFeiXinXiListActivity.this, bean.getMsg());
                                }
                                // Undoes the page step taken by the pull: a failed request for
                                // page 3 leaves page at 2, so the next pull-up asks for 3 again; a
                                // failed page 1 stays at 1.
                                JaoFeiXinXiListActivity.this.page = (JaoFeiXinXiListActivity.this.page -1 >=1) ? JaoFeiXinXiListActivity.this.page -1 : 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mPullRefreshListView.onRefreshComplete();
                            ToastUtil.showToast(JaoFeiXinXiListActivity.this, getString(R.string.data_error));
                        }
                    }
                },
                new BaseErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // Same rollback as for an error code: a failed page 4 sets the counter
                        // back to 3.
                        JaoFeiXinXiListActivity.this.page = (JaoFeiXinXiListActivity.this.page -1 >=1) ? JaoFeiXinXiListActivity.this.page -1 : 1;
                        dismissProgressDialog();
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                // The user id comes from shared preferences under the key "User_id".
                params.put("userid", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id"));
                // Sent as a string, for example page 2 becomes "2".
                params.put("pagenum", page + "");
                return params;
            }
        };

        // Shown before the request is queued; both listeners dismiss it when the request finishes.
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(request);
    }

    /**
     * Being static, the adapter holds the activity only through the context passed to its
     * constructor, which it also uses to inflate rows and start the detail screen.
     */
    private static class PaymentAdapter extends BaseAdapter {

        private List<InfoMedicalPersonalBean.DataBeanX.DataBean> dataList;
        private Context context;
        private DisplayImageOptions options;

        public PaymentAdapter(Context context) {
            this.context = context;
            // Image display options: caching in memory and on disk, in-sample scaling, RGB_565
            // bitmaps, a loading placeholder and an error image for empty or failed URIs.
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image)
                    .build();

        }

        public List<InfoMedicalPersonalBean.DataBeanX.DataBean> getDataList() {
            // Lazily creates an empty list, so getCount returns 0 before the first setDataList and
            // never dereferences null.
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        public void setDataList(List<InfoMedicalPersonalBean.DataBeanX.DataBean> dataList) {
            this.dataList = dataList;
            // Must be called even when the same list instance is passed again, since the adapter
            // only redraws when notified.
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
            // Row ids are just positions, so they change when the list is refreshed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the child views are still looked up on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_service_tousu, null, false);
            }

            TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_title);
            TextView tv_sl_time = (TextView) convertView.findViewById(R.id.tv_sl_time);
            TextView tv_sl_code = (TextView) convertView.findViewById(R.id.tv_sl_code);
            TextView tv_sl_goto = (TextView) convertView.findViewById(R.id.tv_sl_goto);

            try {
                // Each row shows a labelled company name, insurance type and payment amount taken
                // from the record at this position.
                tv_sl_time.setText("公司名称:"+getDataList().get(position).getCmp_name());
                tv_sl_title.setText("险种类型:"+getDataList().get(position).getMed_type());
                tv_sl_code.setText("缴费金额:"+getDataList().get(position).getPay_amount());
                tv_sl_goto.setText("查看详情");


                // A new listener is set on every bind because a recycled row would otherwise keep
                // the listener for its previous position.
                tv_sl_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, InfoPaymentActivity.class);
                        // The record is sent under the key "bean" and must be Serializable for
                        // this cast to succeed; the detail activity reads it from that extra.
                        intent.putExtra("bean", (Serializable) getDataList().get(position));
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Any exception while binding is only printed, so the row is still returned with
                // whatever text had been set.
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
