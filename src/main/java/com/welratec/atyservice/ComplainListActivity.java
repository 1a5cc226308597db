/*
 * Shows the signed-in user's complaints as a paged list, fetched by POST from the complaint list
 * endpoint, with pull-down refresh and pull-up load-more. The initial load and both pull gestures
 * go through getDataFromServer, which posts the user id, page number and page size. Its response
 * handler either replaces the shared complainList (page 1) or appends to it, then hands the list
 * to ComplainAdapter. The page field is shared state: gestures set or advance it before a request,
 * and a non-success reply or a network error steps it back by one, never below 1. Each row links
 * to ComplainDetailActivity with the complaint id.
 */
package com.welratec.atyservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.welratec.BikeBean.ComplainListBean;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComplainListActivity extends BaseActivity implements View.OnClickListener {
    private ComplainAdapter complainAdapter;
    /**
     * Next page to request, starting at 1. The response handler reads this field, not the pageNum
     * that was sent, to decide whether to clear the list or append to it.
     */
    private int page = 1;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    /**
     * Rows gathered across all loaded pages. The same list object is handed to the adapter, so the
     * activity and the adapter share it.
     */
    private List<ComplainListBean.DataBean.ContentBean> complainList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_complain_list);
        initView();
    }

    private void initView() {
        try {
            setTitleWithBack("投诉列表");
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
            // BOTH turns on the pull-down and pull-up gestures, which reach the two callbacks of
            // the listener below.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pulling down restarts at page 1, which makes the response handler clear the
                    // list before adding rows.
                    page = 1;
                    getDataFromServer(page, null);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The page is advanced before the request. A failed or unsuccessful reply
                    // decrements it again, so from page 2 a failed pull-up for page 3 leaves page
                    // at 2.
                    page++;
                    getDataFromServer(page, null);
                }
            });
            listView = mPullRefreshListView.getRefreshableView();
            // Must exist before the first response arrives, because the handler clears and appends
            // to it without a null check.
            complainList = new ArrayList<>();
            complainAdapter = new ComplainAdapter(this);
            mPullRefreshListView.setAdapter(complainAdapter);

            // Initial load of page 1 with the default page size.
            getDataFromServer(page, null);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 访问网络的方法
     *
     * @param pageNum// 页数
     */
    private void getDataFromServer(int pageNum, String pageSize) {
        // A null pageSize falls back to 20 in getParams. The progress dialog shown before queuing
        // is dismissed in both the success listener and the error listener.
        LogUtils.i("page is " + pageNum);
        BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST, "http://api.example/complaint/listcomplaints", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                // 关闭刷新
                mPullRefreshListView.onRefreshComplete();
                try {
                    Gson gson = new Gson();
                    ComplainListBean complainListBean = gson.fromJson(response, ComplainListBean.class);
                    // Only REQUEST_SUCESS changes the list. Any other code shows the server's
                    // message and rolls page back.
                    if (complainListBean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        // 数据正确后，处理数据（刷新，绑定）
                        // 判断是否刷新卸磨
                        if (page == 1) {
                            // Page 1 replaces the existing rows, and later pages are appended to
                            // them.
                            complainList.clear();
                        }
                        complainList.addAll(complainListBean.getData().getContent());
                        // Passes the same list instance again. setDataList calls
                        // notifyDataSetChanged, so the new rows render.
                        complainAdapter.setDataList(complainList);
                        // Posted so it runs after the list has handled the data change, which
                        // gives touch focus back to the list.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.requestFocusFromTouch();
                            }
                        });
                    } else {
                        if (complainListBean.getRet() == ResponseCode.NO_RESULT_FOUND && page == 1) {
                            ToastUtil.showToast(ComplainListActivity.this, complainListBean.getMsg());
                        } else if (complainListBean.getRet() == ResponseCode.NO_RESULT_FOUND && page > 1) {
                            ToastUtil.showToast(ComplainListActivity.this, complainListBean.getMsg());
                        } else {
                            ToastUtil.showToast(ComplainListActivity.this, complainListBean.getMsg());
                        }
                        // Steps the counter back so the next pull-up asks for the same page again:
                        // 3 becomes 2, while 1 stays 1 because 0 is clamped up to 1.
                        page = page - 1 >= 1 ? page - 1 : 1;
                    }

                } catch (Exception e) {
                    // A parse or data failure ends the refresh and shows a generic data error, and
                    // page is left as it was.
                    e.printStackTrace();
                    mPullRefreshListView.onRefreshComplete();
                    ToastUtil.showToast(ComplainListActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Same rollback as for an unsuccessful reply, so a network failure does not skip a
                // page.
                page = page - 1 >= 1 ? page - 1 : 1;
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the base request's parameters, then adds the user id stored under
                // User_id, the pageNum passed to this call and the page size.
                Map<String, String> map = super.getParams();
                map.put("userid", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id"));
                map.put("pagenum", "" + pageNum);
                map.put("pagesize", TextUtils.isEmpty(pageSize) ? "20" : pageSize);
                return map;
            }
        };
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(stringRequest);
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Declared static, so it keeps no link to the activity beyond the context it is given. It
     * shows whatever list setDataList last supplied.
     */
    private static class ComplainAdapter extends BaseAdapter {
        private List<ComplainListBean.DataBean.ContentBean> dataList;
        private Context context;
        private DisplayImageOptions options;

        @SuppressWarnings("deprecation")
        public ComplainAdapter(Context context) {
            this.context = context;
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image).build();//设置图片在加载前显示的图片

        }

        public List<ComplainListBean.DataBean.ContentBean> getDataList() {
            // Creates an empty list on first use, so getCount and getItem work before the first
            // server reply.
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        public void setDataList(List<ComplainListBean.DataBean.ContentBean> dataList) {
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
            // The row position doubles as the id, since rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A supplied convertView is reused, but its child views are looked up again on
                // every call.
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_service_tousu, null, false);
            }
            TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_title);
            TextView tv_sl_time = (TextView) convertView.findViewById(R.id.tv_sl_time);
            TextView tv_sl_code = (TextView) convertView.findViewById(R.id.tv_sl_code);
            TextView tv_sl_goto = (TextView) convertView.findViewById(R.id.tv_sl_goto);

            // Any failure while binding a row is printed, and the row is returned as it stands.
            try {
                tv_sl_time.setText(getDataList().get(position).getCreateTime());
                tv_sl_title.setText(getDataList().get(position).getSubject());
                tv_sl_code.setText("投诉单号:" + getDataList().get(position).getId());
                tv_sl_goto.setText("查看详情");
                // A new listener is attached on every bind, so a reused row opens the complaint
                // now at this position.
                tv_sl_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, ComplainDetailActivity.class);
                        // ComplainDetailActivity receives the complaint id under the extra key id.
                        intent.putExtra("id", getDataList().get(position).getId());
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
