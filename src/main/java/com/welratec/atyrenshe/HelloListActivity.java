/*
 * Lists institutions fetched page by page from the server and opens HelloDetailActivity for the
 * tapped row. onCreate reads the title and type extras, wires pull-down (reload page 1) and
 * pull-up (next page) to getDataHttp, and starts the first load. getDataHttp posts the type and
 * the page number. On success, page 1 replaces the contents of sList and later pages append to it;
 * sList itself is handed to the adapter, so the activity and the adapter share one list. On
 * failure the page is stepped back, so the next pull-up asks for the same page again.
 */
package com.welratec.atyrenshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseParamsMap;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.YiLiaoBean;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：首先拿到医疗机构各种信息
 */
public class HelloListActivity extends BaseActivity {
    private TextView tv_no;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Number of the last page requested; it starts at 1, is raised before a pull-up request, and
     * is lowered again if that request fails.
     */
    private int page = 1;
    private InstitutionAdapter institutionAdapter;
    /**
     * Collects rows across pages; the same list object is given to the adapter, which reads it
     * directly.
     */
    private List<YiLiaoBean.DataBeanX.DataBean> sList;
    /**
     * type is sent unchanged as the request's type parameter; title only sets the title bar.
     */
    private String title, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hello_list);
        initView();
        getDataHttp();//联网获取数据
    }

    private void initView() {
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        sList = new ArrayList<>();
        setTitleWithBack(title);
        tv_no = (TextView) findViewById(R.id.tv_no);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
        // BOTH enables the pull-down and pull-up gestures handled by the two callbacks below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the next successful response clear sList instead of
                // appending to it.
                page = 1;
                getDataHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so that getParams sends the new page; the failure
                // paths in getDataHttp undo this.
                page++;
                getDataHttp();
            }
        });
        institutionAdapter = new InstitutionAdapter(this);
        mPullRefreshListView.setAdapter(institutionAdapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(HelloListActivity.this, HelloDetailActivity.class);
                // The clicked position is shifted down by one before indexing sList, so position 1
                // opens sList element 0; the bean goes in as a Serializable extra that
                // HelloDetailActivity reads back.
                intent.putExtra("bean", (Serializable) sList.get(position - 1));
                startActivity(intent);
            }
        });
    }

    /**
     * Adapter behind the list rows; it holds whatever list setDataList received, not a copy.
     */
    private static class InstitutionAdapter extends BaseAdapter {

        private List<YiLiaoBean.DataBeanX.DataBean> dataList;
        private Context context; //上下文
        private DisplayImageOptions options;//照片默认加载图片

        public InstitutionAdapter(Context context) {
            this.context = context;
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.square_default_loaderror_image) // resource or drawable
                    .showImageOnFail(R.drawable.square_default_loaderror_image) // resource or drawable
                    .showImageOnLoading(R.drawable.square_default_loadding_image).build();
        }

        /**
         * Creates an empty list on first use, so getCount returns 0 before any data has been set.
         */
        public List<YiLiaoBean.DataBeanX.DataBean> getDataList() {
            if (dataList == null) {
                dataList = new ArrayList<YiLiaoBean.DataBeanX.DataBean>();
            }
            return dataList;
        }

        /**
         * Redraws the list; getDataHttp calls notifyDataSetChanged once more right after this.
         */
        public void setDataList(List<YiLiaoBean.DataBeanX.DataBean> dataList) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in; a reused row has all four
            // texts overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_welratec_hlist, null, false);
            }

            TextView tv_sl_tile = (TextView) convertView.findViewById(R.id.tv_sl_tile);
            TextView tv_sl_name = (TextView) convertView.findViewById(R.id.tv_sl_name);//name
            TextView tv_sl_tel = (TextView) convertView.findViewById(R.id.tv_sl_tel);
            TextView tv_sl_adress = (TextView) convertView.findViewById(R.id.tv_sl_adress);
            try {
                tv_sl_tile.setText(getDataList().get(position).getName());
                tv_sl_name.setText("联系人:" + getDataList().get(position).getLinkman());
                tv_sl_tel.setText("电话:" + getDataList().get(position).getTel());
                tv_sl_adress.setText("地址:" + getDataList().get(position).getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * 当前界面联网获取数据
     */
    public void getDataHttp() {
        // Both listeners call dismissProgressDialog, and the success listener does so even after a
        // parse failure.
        showProgressDialog();
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "http://welratec.example/home/medical/getInstitution", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i("response--bb" + response);
                // The refresh indicator is stopped before parsing, so the gesture ends even if
                // parsing throws.
                mPullRefreshListView.onRefreshComplete();
                try {
                    YiLiaoBean yiLiaoBean = new Gson().fromJson(response, YiLiaoBean.class);
                    if (yiLiaoBean.getCode() == ResponseCode.REQUEST_SUCESS) {
                        // Only a page-1 response clears the list; for example, page 3 adds its
                        // rows after those from pages 1 and 2.
                        if (page == 1) {
                            sList.clear();
                        }
                        sList.addAll(yiLiaoBean.getData().getData());
                        institutionAdapter.setDataList(sList);
                        institutionAdapter.notifyDataSetChanged();
                        tv_no.setVisibility(View.GONE);
                    } else {
                        // The empty-state text appears only when the first page fails; if a later
                        // page fails, the rows already loaded stay visible.
                        if (page == 1) {
                            tv_no.setVisibility(View.VISIBLE);
                        }
                        // Rolls the page back but never below 1: page 3 becomes 2, while page 1
                        // stays 1 because 0 is clamped.
                        page = page - 1 < 1 ? 1 : page - 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
                // Same rollback as for a non-success code, so a failed pull-up retries the same
                // page next time.
                page = page - 1 < 1 ? 1 : page - 1;
                dismissProgressDialog();
            }
        }, HelloListActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new BaseParamsMap();
                map.put("version", UtilFunction.getAppVersionName(HelloListActivity.this));
                map.put("type", type);
                map.put("pagenum", "" + page);
                // The token is computed from the map after version, type and pagenum are put, so
                // any entry added after this line cannot be reflected in its String value.
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        VolleyUtil.getQueue(this).add(request);
    }

}
