/*
 * Shows a paged, pull-to-refresh list of installment orders fetched from the server by POST. Each
 * order row embeds a nested list of its products, and tapping a product opens
 * PlayByStagesDetailActivity with that product's id. The activity owns the page counter and
 * orderList. Pull-down resets page to 1 and pull-up increments it before each request; the
 * response handler then replaces or extends orderList and hands that same list object to
 * OrderAdapter. An unsuccessful or failed response steps page back by one, never below 1.
 */
package com.welratec.atyplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.BikeBean.PlayByStagesListBean;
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

/**
 * 分期玩的车列表
 */
public class PlayByStagesListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    /**
     * 1-based page number sent as pagenum. It is incremented before a pull-up request and
     * decremented, with a floor of 1, when that request fails, so a failed load does not skip a
     * page.
     */
    private int page = 1;   //当前页数

    private OrderAdapter orderAdapter;
    /**
     * Orders accumulated across pages. The same instance is handed to the adapter, so appending
     * here and then calling setDataList refreshes the visible rows.
     */
    private List<PlayByStagesListBean.DataBean.ContentBean> orderList = null;



    /**
     * The layout must be set before initView looks up the pull-to-refresh list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_by_stages);
        initView();
    }

    /**
     * Wires the refresh callbacks and adapter, then issues the first request. Any exception during
     * setup is only printed, which leaves the screen empty.
     */
    private void initView() {
        try {
            setTitleWithBack("分期列表");
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
            // BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the
            // next page.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Reset before the request so the response handler sees page == 1 and
                            // clears orderList instead of appending to it.
                            page = 1;
                            getDataFromServer(page, null);
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Advance first; if the request for this page fails, both listeners
                            // step page back.
                            page++;
                            getDataFromServer(page, null);
                        }
                    });
            // Must exist before the first getDataFromServer call, because the response handler
            // clears and fills it.
            orderList = new ArrayList<>();

            orderAdapter = new OrderAdapter(this);
            mPullRefreshListView.setAdapter(orderAdapter);
            // First load: page is still 1, and the null pageSize falls back to 20 rows.
            getDataFromServer(page, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a POST for one page of orders. pageNum is only used for the pagenum parameter, while
     * the response handler reads the page field to choose between clearing and appending. A null
     * or empty pageSize becomes 20. Both listeners dismiss the progress dialog shown before
     * queueing.
     */
    private void getDataFromServer(final int pageNum, final String pageSize) {
        LogUtils.i("page is " + pageNum);
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
                "http://app.example/order/listinstallmentorder",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        dismissProgressDialog();
                        LogUtils.e(response);
                        // Ends the pull indicator before parsing, so it stops whatever the body
                        // contains.
                        mPullRefreshListView.onRefreshComplete();
                        try {
                            PlayByStagesListBean bean = new Gson().fromJson(response, PlayByStagesListBean.class);
                            if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                                // The first page replaces the list. For example, a pull-down after
                                // three pages of 20 clears the 60 orders, then adds the new first
                                // page.
                                if (page == 1) {
                                    orderList.clear();
                                }


                                // Later pages append, so a second page of 20 rows gives 40 items
                                // in the list.
                                orderList.addAll(bean.getData().getContent());

                                // Passes the same list reference; the adapter's
                                // notifyDataSetChanged redraws the rows.
                                orderAdapter.setDataList(orderList);

                            } else {
                                // Every non-success code, including NO_RESULT_FOUND on the first
                                // or a later page, shows the server's message.
                                if (bean.getRet() == ResponseCode.NO_RESULT_FOUND && page == 1) {
                                    ToastUtil.showToast(PlayByStagesListActivity.this, bean.getMsg());

                                } else if (bean.getRet() == ResponseCode.NO_RESULT_FOUND && page > 1) {
                                    ToastUtil.showToast(PlayByStagesListActivity.this, bean.getMsg());

                                } else {
                                    ToastUtil.showToast(PlayByStagesListActivity.this, bean.getMsg());
                                }
                                // Undoes the pull-up increment. A page 3 that returns nothing goes
                                // back to 2, so the next pull-up asks for 3 again, while page 1
                                // stays 1.
                                page = (page - 1) >= 1 ? (page - 1) : 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mPullRefreshListView.onRefreshComplete();
                            // Reached when Gson cannot parse the body or when bean, data or
                            // content is null.
                            ToastUtil.showToast(PlayByStagesListActivity.this, getString(R.string.data_error));
                        }
                    }
                },
                new BaseErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // A network or HTTP error steps the page back the same way as an
                        // unsuccessful response, e.g. 4 to 3, or 1 to 1.
                        page = (page - 1) >= 1 ? (page - 1) : 1;
                        dismissProgressDialog();
                        mPullRefreshListView.onRefreshComplete();
                    }
                },
                PlayByStagesListActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the base request's params and adds paging and user fields to that
                // map.
                Map<String, String> params = super.getParams();
                params.put("pagenum", (pageNum + ""));
                params.put("pagesize", TextUtils.isEmpty(pageSize) ? "20" : pageSize);
                // The user id comes from shared preferences under the key "User_id".
                params.put("userid", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id"));
                // The token is computed last, from every param already in the map, so a param
                // added after this line would not be covered by it.
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                return params;
            }
        };
        // Shown before queueing; both the success and error listeners dismiss it.
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(request);
    }

    /**
     * Renders one row per order from the list given to setDataList. Each row hosts a nested
     * ListView filled by its own ItemAdapter.
     */
    private static class OrderAdapter extends BaseAdapter {
        private Context context;
        private List<PlayByStagesListBean.DataBean.ContentBean> dataList;
        private DisplayImageOptions options;

        public OrderAdapter(Context context) {
            super();
            this.context = context;
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image).build();

        }

        /**
         * Lazily creates an empty list, so getCount returns 0 before the first setDataList call.
         */
        public List<PlayByStagesListBean.DataBean.ContentBean> getDataList() {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        /**
         * Stores the caller's list by reference, so later changes to orderList show up after the
         * next notify.
         */
        public void setDataList(List<PlayByStagesListBean.DataBean.ContentBean> dataList) {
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
            // Inflates only when there is no recycled row; otherwise the recycled view is rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_service_play_bystages, null, false);
            }
            TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_title);
            TextView tv_sl_time = (TextView) convertView.findViewById(R.id.tv_sl_time);
            TextView tv_sl_kind = (TextView) convertView.findViewById(R.id.tv_sl_kind);
            TextView tv_sl_content = (TextView) convertView.findViewById(R.id.tv_sl_content);
            TextView tv_sl_name = (TextView) convertView.findViewById(R.id.tv_sl_name);
            ImageView iv_heading_pic=(ImageView)convertView.findViewById(R.id.iv_heading_pic);//图片
            RelativeLayout ll_goto=(RelativeLayout)convertView.findViewById(R.id.ll_goto);
             ListView gv_show=(ListView)convertView.findViewById(R.id.gv_show);

            try {
                if (getDataList().get(position).getOrderCode() != null) {
                    tv_sl_title.setText(getDataList().get(position).getOrderCode()+"");
                }


                // Shows getReturnCount over getCount, e.g. 3 and 12 give "3/12". It is skipped
                // when getCount is 0.
                if (getDataList().get(position).getCount() > 0) {
                    tv_sl_kind.setText(getDataList().get(position).getReturnCount()+"/"+getDataList().get(position).getCount() );
                }

                if (getDataList().get(position).getCreateTime().length() > 0) {
                    tv_sl_time.setText(getDataList().get(position).getOrderCreateTime()+"");
                }



                // nested list of the order's products
                ItemAdapter itemAdapter=new ItemAdapter(context);
                // A new ItemAdapter is built on every bind, including for recycled rows. It is
                // attached before its data is set.
                gv_show.setAdapter(itemAdapter);
                // setDataList notifies the nested list, so it draws this order's products.
                itemAdapter.setDataList(getDataList().get(position).getProducts());

            } catch (Exception e) {
                // Any failure while binding is only printed, and the partly filled row is still
                // returned.
                e.printStackTrace();
            }

            return convertView;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Binds one product per row: title, subtitle, price, color and picture, plus a tap target that
     * opens the detail screen. Its list is the order's product list, passed by reference.
     */
    private static class ItemAdapter extends BaseAdapter {
        private Context context;
        private List<PlayByStagesListBean.DataBean.ContentBean.ProductsBean> dataList;
        private DisplayImageOptions options;

        public ItemAdapter(Context context) {
            super();
            this.context = context;
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image).build();

        }

        /**
         * Lazily creates an empty list, so getCount returns 0 when no products were set.
         */
        public List<PlayByStagesListBean.DataBean.ContentBean.ProductsBean> getDataList() {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        public void setDataList(List<PlayByStagesListBean.DataBean.ContentBean.ProductsBean> dataList) {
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
                // Product rows use their own layout, separate from the order rows.
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_service_paly_item, null, false);
            }
            TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_title);
            TextView tv_sl_time = (TextView) convertView.findViewById(R.id.tv_sl_time);//颜色
            TextView tv_sl_kind = (TextView) convertView.findViewById(R.id.tv_sl_kind);//价格
            TextView tv_sl_content = (TextView) convertView.findViewById(R.id.tv_sl_content);
            ImageView iv_heading_pic=(ImageView)convertView.findViewById(R.id.iv_heading_pic);//图片
            RelativeLayout ll_goto=(RelativeLayout)convertView.findViewById(R.id.ll_goto);

            try {
                // Each text field is set only when its value is non-null.
                if (getDataList().get(position).getMainTitle() != null) {
                    tv_sl_title.setText(getDataList().get(position).getMainTitle());
                }


                if (getDataList().get(position).getSalePrice() != null) {
                    tv_sl_kind.setText(getDataList().get(position).getSalePrice());
                }

                if (getDataList().get(position).getSubTitle() != null) {
                    tv_sl_content.setText(getDataList().get(position).getSubTitle());
                }
                if (getDataList().get(position).getColor()!= null) {
                    tv_sl_time.setText(getDataList().get(position).getColor());
                }

                // Loads the picture with memory and disk caching in RGB_565. Placeholders appear
                // while loading, for an empty path and on failure.
                ImageLoader.getInstance().displayImage(getDataList().get(position).getPicPath(),iv_heading_pic,options);
                // The listener captures this position and is replaced on every bind, so a recycled
                // view opens the product it currently shows.
                ll_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, PlayByStagesDetailActivity.class);
                        // The product id is passed as a String under the extra key "id".
                        intent.putExtra("id",String.valueOf(getDataList().get(position).getId()));
                        // The context is the activity passed down through OrderAdapter, so the
                        // detail screen starts within the same task.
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
