/*
 * Lists the processing steps of the user's application as rows, each with a status icon and a
 * title, loaded by a POST request when the screen opens. initView sets up a pull-to-refresh list
 * with pulling disabled, creates the shared scheduleList and adapter, and requests page 1. The
 * response handler parses the body with Gson, clears scheduleList on page 1, appends the returned
 * schedule entries and hands that same list object to the adapter. Each entry is a list of
 * strings: index 0 picks the icon and index 1 is the row text. On any failure the page counter is
 * lowered, but never below 1.
 */
package com.welratec.atyrenshe;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.welratec.bean.JinBuBean;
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

public class JinDuActivity extends BaseActivity {

    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;



    /**
     * Current page, starting at 1; only page 1 clears the earlier rows before new ones are
     * appended.
     */
    private int page = 1;
    /**
     * Each entry is one schedule row as strings, status first and title second; the adapter keeps
     * a reference to this same list, not a copy.
     */
    private List<List<String>> scheduleList = null;
    private ScheduleAdapter scheduleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_jin_du);
        initView();
    }

    private void initView() {
        try {
            setTitleWithBack("进度查询");
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
            // DISABLED turns off both pull directions, so the refresh listener below only fires if
            // the mode is changed elsewhere.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    mPullRefreshListView.setRefreshing();
                }
            });
            listView = mPullRefreshListView.getRefreshableView();
            scheduleList = new ArrayList<>();
            scheduleAdapter = new ScheduleAdapter(this);
            mPullRefreshListView.setAdapter(scheduleAdapter);
            // pageSize is passed as null and never reaches the request body.
            getDataFromServer(page, null);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * pageNum is only logged; the handlers read the field page instead, and getParams sends no
     * page value.
     */
    private void getDataFromServer(final int pageNum, String pageSize) {
        LogUtils.i("page is " + pageNum);
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.example/home/index/get_schedule", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                // onRefreshComplete runs before parsing so the refresh indicator stops even if
                // parsing throws; the catch calls it a second time.
                mPullRefreshListView.onRefreshComplete();
                try {


                    JinBuBean jinBuBean = new Gson().fromJson(response, JinBuBean.class);
                    if (jinBuBean.getCode() == ResponseCode.REQUEST_SUCESS) {
                        // On page 1 the list is cleared so a reload replaces rows instead of
                        // duplicating them; later pages append.
                        if (page == 1) {
                            scheduleList.clear();
                        }
                        // A null data or inner data object throws here, ending in the data-error
                        // toast with the list unchanged.
                        scheduleList.addAll(jinBuBean.getData().getData().getSchedule());
                        scheduleAdapter.setDataList(scheduleList);
                        // Posting the focus request delays it until after the list has handled the
                        // data change.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.requestFocusFromTouch();
                            }
                        });
                    } else {
                        // All three branches toast the same server msg, so the code value decides
                        // only which branch runs, not what the user sees.
                        if (jinBuBean.getCode() == ResponseCode.NO_RESULT_FOUND && page == 1) {
                            ToastUtil.showToast(JinDuActivity.this, jinBuBean.getMsg());
                        } else if (jinBuBean.getCode() == ResponseCode.NO_RESULT_FOUND && page > 1) {
                            ToastUtil.showToast(JinDuActivity.this, jinBuBean.getMsg());
                        } else {
                            ToastUtil.showToast(JinDuActivity.this, jinBuBean.getMsg());
                        }
                        // Steps the page back after a rejected load, clamped at 1: page 3 becomes
                        // 2, page 1 stays 1.
                        page = page - 1 >= 1 ? page - 1 : 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPullRefreshListView.onRefreshComplete();
                    ToastUtil.showToast(JinDuActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // Same clamped step-back for network failures, so a retry asks for the page that
                // last failed.
                page = page - 1 >= 1 ? page - 1 : 1;
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
            }
        }, JinDuActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();

                // Adds the user id stored in shared preferences under "User_id" to the base
                // parameters; it is the only field this request adds.
                map.put("userid", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(),"User_id"));
                return map;
            }
        };
        showProgressDialog(null);
        VolleyUtil.getQueue(JinDuActivity.this).add(request);
    }

    /**
     * Static nested adapter, so it holds its own Context and reaches no activity fields; each row
     * shows one icon and one text.
     */
    private static class ScheduleAdapter extends BaseAdapter {
        private List<List<String>> dataList;

        public List<List<String>> getDataList() {
            // Lazily creates an empty list so getCount returns 0 before setDataList is first
            // called.
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        /**
         * Stores the caller's list by reference and redraws; later changes to that list appear
         * only after another notify.
         */
        public void setDataList(List<List<String>> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }
        private Context context;
        private DisplayImageOptions options;
        public ScheduleAdapter(Context context) {
            this.context = context;
            // Image loader options: memory and disk caching, RGB_565 bitmaps to use less memory
            // per pixel than ARGB_8888, and placeholder drawables for loading, empty and failed
            // images.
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

        /**
         * TargetApi covers the Context.getDrawable(int) calls below, which exist from Lollipop on.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating with a null parent means the item root's layout params from XML are
                // not applied to the row.
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_welratec_jindu, null, false);
            }

            TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_code);
            ImageView iv_sl_ok = (ImageView) convertView.findViewById(R.id.iv_sl_ok);
            try{
                // Status "0" shows the on icon; any other value, for example "1", shows the ok
                // icon.
                if (String.valueOf(getDataList().get(position).get(0)).equals("0")){
                    iv_sl_ok.setImageDrawable(context.getDrawable(R.drawable.icon_jindu_on));
                }else {
                    iv_sl_ok.setImageDrawable(context.getDrawable(R.drawable.icon_jindu_ok));
                }

                tv_sl_title.setText(getDataList().get(position).get(1));
            }catch (Exception e){
                e.printStackTrace();
            }

            return convertView;
        }

    }
}
