/*
 * Lists the signed-in user's blockade records in a pull-to-refresh view loaded page by page from
 * the server, and opens FengwSuoXiaoxiActivity for a tapped record. initView sets up both refresh
 * gestures and starts the first fetch. getDataFromServer posts userid and pagenum; on success it
 * either replaces (page 1) or extends the shared blockadeList, then hands it to BlockadeAdapter.
 * The page field is moved by the gestures before each request. It is moved back by one, never
 * below 1, when a request fails or returns a non-success code.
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
 * @Description:封锁信息列表
 */
public class FengSuoListActivity extends BaseActivity {
    /**
     * Shared page cursor, starting at 1. The gestures set it, and the response listener reads it
     * to choose between replacing and appending.
     */
    private int page = 1;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    /**
     * Holds every loaded page in order. The adapter receives this same object, so later clear and
     * addAll calls act on what is displayed.
     */
    private List<WelratecFengSuoBean.DataBeanX.DataBean> blockadeList = null;
    private BlockadeAdapter blockadeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_feng_suo_list);
        initView();
    }


    private void initView() {
        try {
            setTitleWithBack("封锁信息列表");
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
            // Pull-down reloads page 1; pull-up asks for the next page.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Reset so that the response clears the list before adding page 1 again.
                    page = 1;
                    getDataFromServer(page, null);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Example: after page 2 loads, pull-up sends 3, and an error or non-success
                    // code brings the field back to 2.
                    page += 1;
                    getDataFromServer(page, null);
                }
            });
            listView = mPullRefreshListView.getRefreshableView();
            // Created before the first request, because that request's listener clears the list
            // and appends to it.
            blockadeList = new ArrayList<>();
            blockadeAdapter = new BlockadeAdapter(this);
            mPullRefreshListView.setAdapter(blockadeAdapter);
            getDataFromServer(page, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps its own list reference, which stays empty until setDataList is called. Each row shows
     * only the blockade description.
     */
    private static class BlockadeAdapter extends BaseAdapter {
        private Context context;
        private List<WelratecFengSuoBean.DataBeanX.DataBean> dataList;

        private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

        public BlockadeAdapter(Context context) {
            this.context = context;
            // Uses the same image options as the reimbursement adapter: memory and disk caching,
            // integer-factor downsampling, RGB_565 bitmaps and placeholder drawables.
            options = new DisplayImageOptions.Builder().cacheInMemory(true)

                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中

                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)

                    .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image)
                    .build(); // 构建完成
        }

        /**
         * Creates an empty list on first use, so the ListView sees zero rows before the first
         * response.
         */
        public List<WelratecFengSuoBean.DataBeanX.DataBean> getDataList() {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        /**
         * Keeps the passed reference and triggers a redraw of the visible rows.
         */
        public void setDataList(List<WelratecFengSuoBean.DataBeanX.DataBean> dataList) {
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
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and only new rows are inflated. They are inflated
            // with no parent, so the XML root layout params are dropped.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_welratec_fengsuo, null, false);
            }
            // The local name says title, but the view is tv_sl_code. It both shows the reason text
            // and acts as the tap target.
            TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_code);
            try {
                // If the record's description is null, the string concatenation shows the literal
                // text null after the label.
                tv_sl_title.setText("封锁原因:" + getDataList().get(position).getBlockade_desc());
                tv_sl_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, FengwSuoXiaoxiActivity.class);
                        // Passes the tapped record under key bean. FengwSuoXiaoxiActivity reads it
                        // back with getSerializableExtra and casts it to the same DataBean type.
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
        // Posts pagenum from the argument along with the stored user id, shows a progress dialog
        // and queues the request. The listeners below either update the list or roll the page
        // back.
        LogUtils.i("page is " + page);
        String url = "http://api.example/home/medical/medicalBlockade";
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, url, new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                // Dismissal and refresh completion come first, so the UI settles even if parsing
                // throws.
                super.onResponse(response);
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
                try {
                    // A null or malformed body makes this line or the next one throw, which ends
                    // in the data-error toast.
                    WelratecFengSuoBean bean = new Gson().fromJson(response, WelratecFengSuoBean.class);
                    if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
                        // Reads the field, not the argument. Page 1 discards the old rows so that
                        // a pull-down does not duplicate them.
                        if (FengSuoListActivity.this.page == 1) {
                            blockadeList.clear();
                        }
                        // Appends in server order. A missing inner data list throws and reaches
                        // the catch.
                        blockadeList.addAll(bean.getData().getData());
                        blockadeAdapter.setDataList(blockadeList);
                        // Queued on the UI thread, so focus is requested after this callback
                        // finishes.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.requestFocusFromTouch();//对焦
                            }
                        });
                    } else {
                        // All three branches toast the server message. Afterwards the page steps
                        // back by one with a floor of 1: a failed page 4 becomes 3, and a failed
                        // page 1 stays 1.
                        if (bean.getCode() == ResponseCode.NO_RESULT_FOUND && FengSuoListActivity.this.page == 1) {
                            ToastUtil.showToast(FengSuoListActivity.this, bean.getMsg());
                        } else if (bean.getCode() == ResponseCode.NO_RESULT_FOUND && FengSuoListActivity.this.page > 1) {
                            ToastUtil.showToast(FengSuoListActivity.this, bean.getMsg());
                        } else {
                            ToastUtil.showToast(FengSuoListActivity.this, bean.getMsg());
                        }
                        // 请求未成功时回退页码
                        FengSuoListActivity.this.page = FengSuoListActivity.this.page - 1 < 1 ? 1 : FengSuoListActivity.this.page - 1;
                    }

                } catch (Exception e) {
                    // Any exception from parsing or from updating the list shows the generic
                    // data_error string.
                    e.printStackTrace();
                    mPullRefreshListView.onRefreshComplete();
                    ToastUtil.showToast(FengSuoListActivity.this, getString(R.string.data_error));
                }
            }
        }
                , new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Same rollback with a floor of 1 as a non-success code, so the next pull-up asks
                // for the failed page again.
                FengSuoListActivity.this.page = FengSuoListActivity.this.page - 1 < 1 ? 1 : FengSuoListActivity.this.page - 1;
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Extends the base parameters with the user id stored under User_id in shared
                // preferences.
                Map<String, String> params = super.getParams();
                String userid = SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id");
                params.put("userid", userid);
                // The argument captured at call time, sent as a decimal string.
                params.put("pagenum", "" + page);
                return params;
            }
        };
        // Shown before the request is queued and dismissed by whichever listener fires.
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(baseStringRequest);
    }
}
