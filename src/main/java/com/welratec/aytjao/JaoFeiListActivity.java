/*
 * Shows a paged, pull-to-refresh list of records fetched by POST. Pulling down resets page to 1
 * and pulling up adds 1 to it. Each pull calls getDataFromServer, whose reply either replaces or
 * extends blockadeList and hands that same list to BlockadeAdapter. A rejected reply or a network
 * error steps page back by one, so the next pull-up asks for that page again. Each row shows its
 * blockade_desc text and, when tapped, opens FengwSuoXiaoxiActivity with that row's bean.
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
import com.welratec.atyrenshe.FengwSuoXiaoxiActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.renshebean.WelratecFengSuoBean;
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
 * Describe:缴费查询详情
 */
public class JaoFeiListActivity extends BaseActivity {
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private BlockadeAdapter blockadeAdapter;
    /**
     * One-based page number. getParams sends this field, not the method argument, so it must hold
     * the wanted page before the request goes out.
     */
    private int page = 1;
    /**
     * Created in initView and shared with the adapter, so clearing it or adding to it changes what
     * the list shows once notifyDataSetChanged runs.
     */
    private List<WelratecFengSuoBean.DataBeanX.DataBean> blockadeList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jao_fei_list);
        initView();
    }

    private void initView() {
        // Any exception during setup is printed, and the screen stays up with whatever was built
        // so far.
        try {
            setTitleWithBack("缴费记录详情");
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
            // BOTH enables pull-down and pull-up, which the two callbacks below handle.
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
            // The inner ListView, used later to request focus after data arrives.
            listView = mPullRefreshListView.getRefreshableView();
            blockadeList = new ArrayList<WelratecFengSuoBean.DataBeanX.DataBean>();
            blockadeAdapter = new BlockadeAdapter(this);
            mPullRefreshListView.setAdapter(blockadeAdapter);
            // First load, with page still 1.
            getDataFromServer(page, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the request with the user id and the page. On code 10000 it replaces the list when page is 1 and
     * appends otherwise. pageNum is only logged; the reply handlers read the field page.
     */
    private void getDataFromServer(final int pageNum, String pageSize) {
        LogUtils.i("page is " + pageNum);
        BaseStringRequest basePostRequest = new BaseStringRequest(Request.Method.POST, "http://api.example/home/medical/medicalBlockade", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // The progress dialog and the refresh indicator are closed before parsing, so they
                // close even if parsing throws.
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
                try {
                    //解析数据
                    Gson gson = new Gson();
                    // A malformed body throws and an empty one gives null. Both cases end in the
                    // catch below with the data_error toast.
                    WelratecFengSuoBean abean = gson.fromJson(response, WelratecFengSuoBean.class);
                    if (abean.getCode() == ResponseCode.REQUEST_SUCESS) {
                        // Page 1 means a fresh pull-down, so the old rows are removed. Later pages
                        // are appended.
                        if (page == 1) {
                            blockadeList.clear();
                        }
                        // A missing inner list makes addAll throw, which the catch turns into the
                        // data_error toast.
                        blockadeList.addAll(abean.getData().getData());
                        // Passes the same list object, so the adapter and the activity keep
                        // sharing it.
                        blockadeAdapter.setDataList(blockadeList);

                        // Queued to run after the current handler returns.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.requestFocusFromTouch();
                            }
                        });

                    } else {
                        // Every branch shows the server's msg; they differ only in their
                        // conditions.
                        if (abean.getCode() == ResponseCode.NO_RESULT_FOUND && page == 1) {
                            ToastUtil.showToast(JaoFeiListActivity.this, abean.getMsg());
                        } else if (abean.getCode() == ResponseCode.NO_RESULT_FOUND && page > 1) {
                            ToastUtil.showToast(JaoFeiListActivity.this, abean.getMsg());
                        } else {
                            ToastUtil.showToast(JaoFeiListActivity.this, abean.getMsg());
                        }
                        // Undoes the increment from a pull-up and never goes below 1. For example,
                        // page 3 becomes 2 and page 1 stays 1.
                        page = page - 1 >= 1 ? page - 1 : 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPullRefreshListView.onRefreshComplete();
                    ToastUtil.showToast(JaoFeiListActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // Same rollback as for a rejected reply, so a network error on page 3 leaves page
                // at 2.
                page = page - 1 >= 1 ? page - 1 : 1;
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the base request's params and adds the user id saved under "User_id"
                // and the page.
                Map<String, String> map = super.getParams();
                map.put("userid", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id"));
                // Reads the field when Volley builds the body, so it sends the value page holds at
                // send time.
                map.put("pagenum", page + "");
                return map;
            }
        };

        // Shown before queuing; each reply path above dismisses it.
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(basePostRequest);
    }

    /**
     * Static, so it holds the activity only through the context it is given.
     */
    private static class BlockadeAdapter extends BaseAdapter {
        private Context context;
        private List<WelratecFengSuoBean.DataBeanX.DataBean> dataList;

        private DisplayImageOptions options;

        public BlockadeAdapter(Context context) {
            this.context = context;

            // Uses memory and disk caching, RGB_565 bitmaps, and fixed drawables for loading,
            // empty and failed images.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image)
                    .build();
        }

        public List<WelratecFengSuoBean.DataBeanX.DataBean> getDataList() {
            // Creates an empty list on first use, so getCount returns 0 before the first
            // setDataList.
            if (dataList == null) {
                dataList = new ArrayList<WelratecFengSuoBean.DataBeanX.DataBean>();
            }
            return dataList;
        }

        public void setDataList(List<WelratecFengSuoBean.DataBeanX.DataBean> dataList) {
            // Stores the reference as given, not a copy, then notifyDataSetChanged redraws the
            // rows.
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
            // The row position serves as its id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one only when none is
            // offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_welratec_fengsuo, null, false);
            }
            TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_code);
            try {
                tv_sl_title.setText("封锁原因:" + getDataList().get(position).getBlockade_desc());
                // A fresh listener is set on each bind, so a reused row opens the bean for its
                // current position.
                tv_sl_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击跳转
                        Intent intent = new Intent();
                        intent.setClass(context, FengwSuoXiaoxiActivity.class);
                        // The row bean must implement Serializable or this cast throws. The cast
                        // runs at tap time, outside the try around it.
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
}
