/*
 * Shows a paged list of news titles fetched by POST, with pull-down to reload page 1 and pull-up
 * to load the next page. onCreateView inflates the layout, and initView wires the title bar, the
 * pull-to-refresh list and the adapter, then asks for the first page. Each success response clears
 * the shared newsList when page is 1, appends the page's items and hands that same list to
 * NewsAdapter. A non-success code or a network error steps page back by one, never below 1.
 * Tapping a title opens WebViewActivity with the item's url and title.
 */
package com.welratec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseFragment;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.INfornationBean;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfornationFragment extends BaseFragment implements View.OnClickListener {

    private View mContentView;
    private RelativeLayout actionBar, common_title;
    private PullToRefreshListView mPullRefreshListView;
    private NewsAdapter newsAdapter;
    private ListView listView;
    /**
     * Page of the latest request, starting at 1; pull-down resets it, pull-up raises it before
     * requesting, and failed loads step it back.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragement_main_user_infornation, null);
        initView();
        return mContentView;
    }

    private void initView() {
        // Any exception during setup is caught and printed, so a failure here leaves a partly
        // wired view instead of crashing the fragment.
        try {
            actionBar = (RelativeLayout) mContentView.findViewById(R.id.rl_common_title);
            common_title = (RelativeLayout) mContentView.findViewById(R.id.common_title);
            setActionBarMargin(common_title);
            mPullRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.pl_pull_refresh_list);
            // BOTH turns on both gestures, which map to the two callbacks below.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    page = 1;
                    getDataFromServer(page, null);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Raised before the request goes out; if page 3 is asked for and fails, a
                    // listener puts it back to 2, so the next pull-up asks for 3 again.
                    page++;
                    getDataFromServer(page, null);
                }
            });
            setTitleWithBack(actionBar, "消息通知", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            listView = mPullRefreshListView.getRefreshableView();
            // newsList has to exist before any response arrives, because the success branch clears
            // it and appends to it.
            newsList = new ArrayList<>();
            newsAdapter = new NewsAdapter(getActivity());
            mPullRefreshListView.setAdapter(newsAdapter);
            setActionBarPaddingForTransParentStatusBar(actionBar);
            getDataFromServer(page, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Accumulates every page loaded so far; the adapter holds this same instance, not a copy.
     */
    private List<INfornationBean.DataBeanX.DataBean> newsList = null;

    /**
     * Builds a POST request whose parameters carry searchPage, shows the progress dialog and
     * queues the request on the shared Volley queue; the listeners run later and update page,
     * newsList and the refresh state.
     */
    private void getDataFromServer(final int searchPage, final String searchword) {
        LogUtils.i("page is " + searchPage);
        BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST, "http://api.example/home/Listn/getNewsList", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                LogUtils.e( "response--" + response);
                // Ends the refresh animation before parsing, so a parse failure cannot leave it
                // spinning; the catch ends it again.
                mPullRefreshListView.onRefreshComplete();
                try {
                    final INfornationBean bean = new Gson().fromJson(response, INfornationBean.class);
                    // Gson returns null for an empty body, so bean.getCode() throws. The catch
                    // below then shows the generic data error.
                    switch (bean.getCode()) {
                        case ResponseCode.REQUEST_SUCESS:

                            // The check reads the field page rather than searchPage: page 1
                            // replaces the list, and a later page adds its items after those
                            // already shown.
                            if (page == 1) {
                                newsList.clear();
                            }
                            newsList.addAll(bean.getData().getData());
                            // The same newsList instance is passed each time. setDataList also
                            // notifies the adapter.
                            newsAdapter.setDataList(newsList);
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 在Runnable内强制使用ListView或GridView认为数据已经被投入到adapter
                                    listView.requestFocusFromTouch();
                                }
                            });
                            break;

                        default:
                            // Every branch shows bean.getMsg(), so code 420 ends up treated like
                            // any other non-success code.
                            if (bean.getCode() == ResponseCode.NO_RESULT_FOUND && page == 1) {
                                ToastUtil.showToast(getActivity(), bean.getMsg());
                            } else if (bean.getCode() == ResponseCode.NO_RESULT_FOUND && page > 1) {
                                ToastUtil.showToast(getActivity(), bean.getMsg());
                            } else {
                                ToastUtil.showToast(getActivity(), bean.getMsg());
                            }
                            // Steps back from the page the failed load moved to, never below 1:
                            // page 3 becomes 2, and page 1 stays 1.
                            page = (page - 1 >= 1 ? page - 1 : 1);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mPullRefreshListView.onRefreshComplete();
                    // Any parse or binding error, including a missing data section, ends up here
                    // as one generic data error toast.
                    ToastUtil.showToast(getActivity(), getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Same step back as the non-success branch: a timeout on page 2 puts page back to
                // 1, so the next pull-up asks for page 2 again.
                page = (page - 1 >= 1 ? page - 1 : 1);
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Adds type=5 and the page asked for to the base request's parameters.
                Map<String, String> params = super.getParams();
                params.put("type", "5");
                params.put("pagenum", String.valueOf(searchPage));
                return params;
            }
        };
        // The dialog is shown before queueing, and both the response and the error listener
        // dismiss it before anything else can fail.
        showProgressDialog();
        VolleyUtil.getQueue(getActivity()).add(stringRequest);
    }

    /**
     * Static, so it holds no reference to the fragment; its rows come only from the list given to
     * setDataList.
     */
    private static class NewsAdapter extends BaseAdapter {
        private Context context;
        private List<INfornationBean.DataBeanX.DataBean> dataList;

        public NewsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Creating an empty list on first read lets the adapter be attached before any data
         * arrives, with a count of 0.
         */
        public List<INfornationBean.DataBeanX.DataBean> getDataList() {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        /**
         * Keeps the given reference rather than a copy, so later changes to newsList show after the
         * next notify.
         */
        public void setDataList(List<INfornationBean.DataBeanX.DataBean> dataList) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused as they are; the title view is looked up again on every
                // bind, since no holder is kept.
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_service_tongzhi, null, false);
            }
            TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_title);
            try {
                // Any exception while binding, such as a null title, is caught and printed, and
                // the row keeps whatever text the reused view already had.
                tv_sl_title.setText(getDataList().get(position).getNews_title().toString().trim());
                // The click handler reads the item at click time through getDataList, so it
                // follows the list's contents at that moment.
                tv_sl_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", getDataList().get(position).getWeb_url());
                        intent.putExtra("title", getDataList().get(position).getNews_title());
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
     * the actionBar instead of statusBar,by dynamic top padding
     */
    private void setActionBarMargin(View view) {
        // Runs only on KitKat or later and with a non-null view; actionbar_padding gives the
        // starting height used if the lookup below fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {

            int statusBarHeight = getResources().getDimensionPixelOffset(R.dimen.actionbar_padding);
            try {
                // Reads the status_bar_height resource id from the internal dimen class by
                // reflection; any of the caught failures is printed and leaves the starting height
                // in place.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                // The field's value is a resource id, parsed from its string form; only a positive
                // id is resolved to a pixel size.
                int x = Integer.parseInt(field.get(obj).toString());
                if (x > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(x);
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Sets only the top padding and puts the left, right and bottom padding to 0.
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the login button id does anything here, calling UtilFunction.getInstance(); every
        // other id falls through to nothing.
        switch (v.getId()) {
            case R.id.caoteng_login_button:
                UtilFunction.getInstance();
                break;
            default:
                break;
        }
    }
}
