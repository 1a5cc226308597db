/*
 * Shows the signed-in user's reimbursement records in a pull-to-refresh list that is loaded page
 * by page from the server. initView wires the refresh gestures and starts the first fetch.
 * getDataFromServer posts userid and pagenum, and its response listener either replaces the list
 * (page 1) or appends to it, then hands that same list to ReimbursementAdapter. The page field is
 * shared state: the gestures move it before each request, and the listeners move it back by one
 * when a request fails. Tapping a row's detail link opens InfoMedicalPersonalActivity with that
 * record.
 */
package com.welratec.atyrenshe;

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
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.renshebean.WelratecInfoMedicalPersonBean;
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

/**
 * @Description:报销信息列表
 */
public class BaoXiaoPersonalListActivity extends BaseActivity {
    /**
     * Page last requested, starting at 1. The response listener reads this field, not the
     * request's own page argument, to decide whether to replace or append.
     */
    private int page = 1;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    /**
     * Holds the records of every loaded page. After the first successful response the adapter
     * holds this very list object, so clearing or appending here changes what it shows once it is
     * notified.
     */
    private List<WelratecInfoMedicalPersonBean.DataBeanX.DataBean> reimbursementList = null;
    private ReimbursementAdapter reimbursementAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_bao_xiao_personal_list);
        initView();
    }


    private void initView() {
        try {
            setTitleWithBack("报销信息列表");
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
            // BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the
            // next page.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Resetting to 1 makes the response clear the earlier pages before it adds the
                    // fresh ones.
                    page = 1;
                    getDataFromServer(page, null);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The page advances before the request goes out. If the request fails, the
                    // listeners step it back so the next pull-up retries the same page. Example:
                    // page 2 is loaded, pull-up sets 3, and a failure returns it to 2.
                    page += 1;
                    getDataFromServer(page, null);
                }
            });
            listView = mPullRefreshListView.getRefreshableView();
            // This list must exist before the first fetch below, because the response listener
            // calls clear and addAll on it.
            reimbursementList = new ArrayList<>();
            reimbursementAdapter = new ReimbursementAdapter(this);
            mPullRefreshListView.setAdapter(reimbursementAdapter);
            // Initial load of page 1.
            getDataFromServer(page, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is static, so the only outside reference it keeps is the Context passed in. It
     * builds rows from its own list reference, which stays empty until setDataList is called.
     */
    private static class ReimbursementAdapter extends BaseAdapter {
        private Context context;
        private List<WelratecInfoMedicalPersonBean.DataBeanX.DataBean> dataList;

        private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

        public ReimbursementAdapter(Context context) {
            this.context = context;
            // Configures Universal Image Loader display: memory and disk caching, integer-factor
            // downsampling, RGB_565 bitmaps, and placeholder drawables for loading, failed and
            // empty URIs.
            options = new DisplayImageOptions.Builder().cacheInMemory(true)

                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中

                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)

                    .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image)
                    .build(); // 构建完成
        }

        /**
         * Creates an empty list on first use, so getCount and getItem work before any data
         * arrives; getCount then returns 0.
         */
        public List<WelratecInfoMedicalPersonBean.DataBeanX.DataBean> getDataList() {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        /**
         * Stores the list reference itself, not a copy, and tells the ListView to redraw.
         */
        public void setDataList(List<WelratecInfoMedicalPersonBean.DataBeanX.DataBean> dataList) {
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
            // The position doubles as the id, so an id can point to a different record after the
            // list is reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView supplies one. Inflating with a null parent
            // means the root layout params in the XML are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_service_tousu, null, false);
            }
            // The views are looked up on every call rather than kept in a holder, so each bind
            // repeats four findViewById searches.
            TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_title);
            TextView tv_sl_time = (TextView) convertView.findViewById(R.id.tv_sl_time);
            TextView tv_sl_code = (TextView) convertView.findViewById(R.id.tv_sl_code);
            TextView tv_sl_goto = (TextView) convertView.findViewById(R.id.tv_sl_goto);
            try {
                // View ids do not match their content here: tv_sl_time shows the medical name,
                // tv_sl_title the diagnosis name and tv_sl_code the total amount. If binding
                // throws, the catch below leaves a recycled row with whatever text it held before.
                tv_sl_time.setText("编号名称:" + getDataList().get(position).getMedical_name());
                tv_sl_title.setText("疾病名称:" + getDataList().get(position).getDiag_name());
                tv_sl_code.setText("总花费:" + getDataList().get(position).getAccount_amount());
                tv_sl_goto.setText("查看详情");
                tv_sl_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, InfoMedicalPersonalActivity.class);
                        // Passes the record as a Serializable extra under key bean. The cast
                        // requires the record class to implement Serializable, and position is the
                        // value captured when the row was bound.
                        intent.putExtra("bean", (Serializable) getDataList().get(position));
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * 获取所有数据
     */
    private void getDataFromServer(final int page, final String state) {
        // Builds a POST whose parameters carry the page argument captured at call time, shows a
        // progress dialog and queues the request. Both listeners dismiss the dialog and end the
        // refresh animation.
        LogUtils.i("page is " + page);
        String url = "https://api.example/home/Medical/getMedicalReim";
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, url, new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                // The dialog and the pull-to-refresh indicator are cleared before parsing, so they
                // close even if parsing throws.
                super.onResponse(response);
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
                try {
                    // Gson parses the body into the bean type. A null or malformed body ends in
                    // the catch below.
                    WelratecInfoMedicalPersonBean bean = new Gson().fromJson(response, WelratecInfoMedicalPersonBean.class);
                    if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
                        // Checks the field rather than the parameter. On page 1 the old rows are
                        // dropped, so a pull-down replaces the list instead of duplicating it.
                        if (BaoXiaoPersonalListActivity.this.page == 1) {
                            reimbursementList.clear();
                        }
                        // Appends this page's records. A null inner data list throws and is
                        // reported as a data error.
                        reimbursementList.addAll(bean.getData().getData());
                        reimbursementAdapter.setDataList(reimbursementList);
                        // Posted, so the focus request runs after this callback returns, once the
                        // adapter change has reached the ListView.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.requestFocusFromTouch();//对焦
                            }
                        });
                    } else {
                        // Every non-success code shows the server's message, including no-result
                        // on the first page or on a later one. The page then steps back by one but
                        // never below 1: a failed page 3 becomes 2, and a failed page 1 stays 1.
                        if (bean.getCode() == ResponseCode.NO_RESULT_FOUND && BaoXiaoPersonalListActivity.this.page == 1) {
                            ToastUtil.showToast(BaoXiaoPersonalListActivity.this, bean.getMsg());
                        } else if (bean.getCode() == ResponseCode.NO_RESULT_FOUND && BaoXiaoPersonalListActivity.this.page > 1) {
                            ToastUtil.showToast(BaoXiaoPersonalListActivity.this, bean.getMsg());
                        } else {
                            ToastUtil.showToast(BaoXiaoPersonalListActivity.this, bean.getMsg());
                        }
                        // 请求未成功时回退页码
                        BaoXiaoPersonalListActivity.this.page = BaoXiaoPersonalListActivity.this.page - 1 < 1 ? 1 : BaoXiaoPersonalListActivity.this.page - 1;
                    }

                } catch (Exception e) {
                    // Parsing failures end here and show the generic data_error string instead of
                    // the server message.
                    e.printStackTrace();
                    mPullRefreshListView.onRefreshComplete();
                    ToastUtil.showToast(BaoXiaoPersonalListActivity.this, getString(R.string.data_error));
                }
            }
        }
                , new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network and HTTP errors apply the same rollback with a floor of 1, so the next
                // pull-up asks for the page that failed.
                BaoXiaoPersonalListActivity.this.page = BaoXiaoPersonalListActivity.this.page - 1 < 1 ? 1 : BaoXiaoPersonalListActivity.this.page - 1;
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the base request's parameters and adds the user id read from shared
                // preferences under key User_id.
                Map<String, String> params = super.getParams();
                String userid = SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id");
                params.put("userid", userid);
                // Uses the captured argument, which equals the field's value at the moment the
                // request was built.
                params.put("pagenum", "" + page);
                return params;
            }
        };
        // Shown before the request is queued and dismissed in whichever listener runs.
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(baseStringRequest);
    }
}
