/*
 * Shows a paged list of news items fetched by a POST request with type "2". Pulling down reloads
 * from page 1 and pulling up appends the next page. initView wires the pull-to-refresh list and
 * requests the first page, and getDataFromServer posts the page number. Its response callback
 * either replaces or extends newsList, then hands that list to NewsAdapter. The shared page field
 * is set before each request and stepped back, never below 1, when the request errors or the
 * server answers with a non-success code, so the next pull up asks for that page again; tapping a
 * title opens its web_url in WebViewActivity.
 */
package com.welratec.atyrenshe;

import android.content.Context;
import android.content.Intent;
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
import com.welratec.R;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZengCeJieDuActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private NewsAdapter newsAdapter;
    /**
     * Current page number, starting at 1. Pull down sets it to 1 and pull up increments it.
     * Failure paths in getDataFromServer decrement it, and the response handler reads it again
     * when the reply arrives to decide whether to clear the list.
     */
    private int page = 1;
    /**
     * Items gathered across all loaded pages. The adapter is handed this same list object, so
     * clearing and appending here is what the list shows after setDataList notifies it.
     */
    private List<INfornationBean.DataBeanX.DataBean> newsList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_zeng_ce_jie_du);
        setTitleWithBack("政策解读");
        initView();
    }

    private void initView() {
        try {
            this.mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
            // BOTH enables the pull-down and pull-up gestures, which reach the two callbacks
            // below.
            this.mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            this.mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull down restarts at page 1, which makes the response handler clear
                    // newsList before adding the new items.
                    page = 1;
                    getDataFromServer(page, null);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull up asks for the following page. For example, after pages 1 and 2 have
                    // loaded, page becomes 3; if that request fails it drops back to 2, so the
                    // next pull up asks for 3 again.
                    page += 1;
                    getDataFromServer(page, null);

                }
            });
            listView = this.mPullRefreshListView.getRefreshableView();
            // Created before the first request so the response callback always has a list to clear
            // or append to.
            newsList = new ArrayList<INfornationBean.DataBeanX.DataBean>();
            newsAdapter = new NewsAdapter(ZengCeJieDuActivity.this);
            mPullRefreshListView.setAdapter(newsAdapter);


            // The first load uses page 1 from the field initializer.
            getDataFromServer(page, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*加载一页新闻列表*/
    private void getDataFromServer(int pageNum, String pageSize) {
        // The request carries only the type and pagenum form fields. Both callbacks dismiss the
        // progress dialog and end the refresh animation.
        LogUtils.i("page is " + pageNum);
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "http://news.example/home/Listn/getNewsList", new BaseResponseListener() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                dismissProgressDialog();
                LogUtils.e("response--" + s);
                // Ends the pull animation before parsing, so it stops even if parsing throws.
                mPullRefreshListView.onRefreshComplete();

                try {
                    JSONObject obj = new JSONObject(s);
                    // getString throws if code or msg is missing, which lands in the catch below
                    // and shows the data_error toast.
                    String code = obj.getString("code");
                    String msg = obj.getString("msg");
                    // The code is first compared as text with "10000". Only then is the body
                    // mapped with Gson and its numeric code checked against
                    // ResponseCode.REQUEST_SUCESS.
                    if (code.equals("10000")) {
                        INfornationBean bean = new Gson().fromJson(s, INfornationBean.class);
                        if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
                            // Reads the page field at response time. Page 1 means a fresh load or
                            // a pull down, so earlier items are dropped; later pages are appended.
                            if (ZengCeJieDuActivity.this.page == 1) {
                                newsList.clear();
                            }
                            newsList.addAll(bean.getData().getData());
                            // Passing the same list again mainly serves to trigger
                            // notifyDataSetChanged.
                            newsAdapter.setDataList(newsList);
                            // Posted so that focus is requested after the list has handled the
                            // data change.
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.requestFocusFromTouch();
                                }
                            });

                        } else {
                            if (bean.getCode() == ResponseCode.NO_RESULT_FOUND && ZengCeJieDuActivity.this.page == 1) {
                                ToastUtil.showToast(ZengCeJieDuActivity.this, bean.getMsg());
                            } else if (bean.getCode() == ResponseCode.NO_RESULT_FOUND && ZengCeJieDuActivity.this.page > 1) {
                                ToastUtil.showToast(ZengCeJieDuActivity.this, bean.getMsg());
                            } else {
                                ToastUtil.showToast(ZengCeJieDuActivity.this, bean.getMsg());
                            }

                            // Rolls the page back so a failed pull up can be retried; for example,
                            // page 3 becomes 2 while page 1 stays 1.
                            ZengCeJieDuActivity.this.page = ZengCeJieDuActivity.this.page - 1 >= 1 ? ZengCeJieDuActivity.this.page - 1 : 1;
                            return;
                        }
                    } else {
                        ToastUtil.showToast(msg);
                        // Same rollback when the text code is not "10000".
                        ZengCeJieDuActivity.this.page = ZengCeJieDuActivity.this.page - 1 >= 1 ? ZengCeJieDuActivity.this.page - 1 : 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mPullRefreshListView.onRefreshComplete();
                    // On this parse-failure path the page number is left as it was.
                    ToastUtil.showToast(ZengCeJieDuActivity.this, getString(R.string.data_error));
                }

            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // A network or HTTP failure rolls the page back in the same way, with a floor of
                // 1.
                page = page - 1 >= 1 ? page - 1 : 1;
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the base request's parameters and adds the listing type and the page
                // number as a string.
                Map<String, String> map = super.getParams();
                map.put("type", "2");
                map.put("pagenum", "" + pageNum);
                return map;
            }
        };


        showProgressDialog();
        // Queued on the queue from VolleyUtil. The dialog shown just before is dismissed by
        // whichever callback runs.
        VolleyUtil.getQueue(this).add(request);
    }


    @Override
    public void onClick(View v) {
        // Only caoteng_login_button is handled, and it just calls UtilFunction.getInstance(); any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.caoteng_login_button:
                UtilFunction.getInstance();
                break;
            default:
                break;
        }
    }

    /**
     * Renders each item as its trimmed news title. Being static, it sees only the Context and list
     * it is given, not the activity's fields.
     */
    private static class NewsAdapter extends BaseAdapter {
        private Context context;
        private List<INfornationBean.DataBeanX.DataBean> dataList;

        public NewsAdapter(Context context) {
            this.context = context;
        }

        public List<INfornationBean.DataBeanX.DataBean> getDataList() {
            // Lazily creates an empty list so getCount returns 0 before any data arrives, instead
            // of failing on null.
            if (dataList == null) {
                dataList = new ArrayList<INfornationBean.DataBeanX.DataBean>();
            }
            return dataList;
        }

        public void setDataList(List<INfornationBean.DataBeanX.DataBean> dataList) {
            // Keeps the caller's list by reference, so later changes to newsList show at the next
            // notify.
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
            // The position doubles as the id, so ids change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is offered and inflates a new row otherwise. The
            // title view is looked up on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_service_tongzhi, null, false);
            }


            TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_title);
            // Binding errors, such as a null title, are caught and only logged, so one bad item
            // does not stop the list from drawing.
            try {
                tv_sl_title.setText(getDataList().get(position).getNews_title().trim());

                // The listener looks up the item at click time and passes its url and title as
                // extras to WebViewActivity.
                tv_sl_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", getDataList().get(position).getWeb_url());
                        intent.putExtra("title", getDataList().get(position).getNews_title());
                        // context is the activity passed in initView, so startActivity is called
                        // from an activity context.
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
