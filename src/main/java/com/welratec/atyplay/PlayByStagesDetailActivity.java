/*
 * Shows the detail of one installment order, using the order id read from the launching intent.
 * That id is posted to the server together with the stored user id and a computed token, and the
 * JSON reply is parsed with Gson. The reply fills summary text views in a grid header, a product
 * list nested in that header, and the grid itself, which lists installments. A pull-down refresh
 * resets page to 1 and refetches. The response handler clears both lists on page 1, appends
 * otherwise, and on a server or network failure steps page back by one.
 */
package com.welratec.atyplay;

import android.content.Context;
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
import com.welratec.BikeBean.PlayByStagesDetailBean;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.HeaderGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayByStagesDetailActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout common_title;
    private PullToRefreshHeaderGridView mPullRefreshGridView;
    /**
     * Starts at 1 so the first response clears and replaces the lists; it is decremented on
     * failure but clamped so it never drops below 1.
     */
    private int page = 1;
    /**
     * Inflated once and added as the grid header; it holds lv_show and the three summary text
     * views that initHeaderView looks up.
     */
    private View headerView;
    private String orderId;
    private TextView  tv_ps_title,tv_ps_money,tv_ps_time;
    private ListView lv_show;

    private ProductAdapter productAdapter;
    private InstallmentAdapter installmentAdapter;
    /**
     * Both lists belong to the activity and are passed to the adapters by reference, so the
     * response handler appends to them and then calls setDataList to trigger a redraw.
     */
    private List<PlayByStagesDetailBean.DataBean.ContentBean.InstallmentsBean>installmentList=null;
    private List<PlayByStagesDetailBean.DataBean.ContentBean.ProductsBean>productList=null;

    /**
     * Renders one product row per item in the header's list view; the display options cache images
     * in memory and on disk, decode as RGB_565 and show placeholder drawables while loading, on
     * failure or for an empty URI.
     */
    private static class ProductAdapter extends BaseAdapter {
        private List<PlayByStagesDetailBean.DataBean.ContentBean.ProductsBean> dataList;
        private Context context;
        private DisplayImageOptions options;

        public ProductAdapter(Context context) {
            this.context = context;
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

        public List<PlayByStagesDetailBean.DataBean.ContentBean.ProductsBean> getDataList() {
            // Created lazily so getCount returns 0 instead of throwing before any data arrives; a
            // null passed to setDataList is absorbed the same way.
            if (dataList == null) {
                dataList = new ArrayList<PlayByStagesDetailBean.DataBean.ContentBean.ProductsBean>();
            }
            return dataList;
        }

        public void setDataList(List<PlayByStagesDetailBean.DataBean.ContentBean.ProductsBean> dataList) {
            // Swaps in the new list reference and notifies the view so it redraws immediately.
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
            // Reuses the recycled row when one is given; the child views are looked up again on
            // every call rather than cached in a holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_service_play_headpic_bystages, null, false);
            }
            TextView tv_sl_title=(TextView) convertView.findViewById(R.id.tv_sl_title);
            TextView tv_sl_content=(TextView) convertView.findViewById(R.id.tv_sl_content);
            TextView tv_sl_kind=(TextView) convertView.findViewById(R.id.tv_sl_kind);
            ImageView iv_heading_pic=(ImageView)convertView.findViewById(R.id.iv_heading_pic);

            try {
                // Each text is set only when its field is present or non-empty; otherwise the view
                // keeps whatever text it already had.
                if(getDataList().get(position).getMainTitle()!=null){
                    tv_sl_title.setText(""+getDataList().get(position).getMainTitle());
                }
                if(!TextUtils.isEmpty(getDataList().get(position).getSalePrice())){
                    tv_sl_kind.setText("价格："+getDataList().get(position).getSalePrice());
                }
                if(!TextUtils.isEmpty(getDataList().get(position).getBrand())){
                    tv_sl_content.setText("分类："+getDataList().get(position).getBrand()+"   颜色："+getDataList().get(position).getBrand());
                }
                // Loading runs asynchronously through the shared ImageLoader instance, and an
                // empty or missing path falls back to the configured error drawable.
                ImageLoader.getInstance().displayImage(getDataList().get(position).getPicPath(),iv_heading_pic, options);

            } catch (Exception e) {
                // Any exception while binding a row is only printed, and the row is still
                // returned, so a bad item does not stop the list from drawing.
                e.printStackTrace();
            }
            return convertView;
        }
    }


    /**
     * Renders one grid cell per installment, showing its id as the period label, its amount and
     * its deadline.
     */
    private static class InstallmentAdapter extends BaseAdapter {
        private List<PlayByStagesDetailBean.DataBean.ContentBean.InstallmentsBean> dataList;
        private Context context;
        private DisplayImageOptions options;

        public InstallmentAdapter(Context context) {
            this.context = context;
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

        public List<PlayByStagesDetailBean.DataBean.ContentBean.InstallmentsBean> getDataList() {
            if (dataList == null) {
                dataList = new ArrayList<PlayByStagesDetailBean.DataBean.ContentBean.InstallmentsBean>();
            }
            return dataList;
        }

        public void setDataList(List<PlayByStagesDetailBean.DataBean.ContentBean.InstallmentsBean> dataList) {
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
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_service_palybys_item, null, false);
            }
            TextView tv_sl_title=(TextView) convertView.findViewById(R.id.tv_sl_title);
            TextView tv_sl_time=(TextView) convertView.findViewById(R.id.tv_sl_time);
            TextView tv_sl_money=(TextView) convertView.findViewById(R.id.tv_sl_money);
            try {
                if(getDataList().get(position).getId()!=null){
                    // The id is wrapped in the period label text, so for example an id of 3 reads
                    // as the third period.
                    tv_sl_title.setText("第"+getDataList().get(position).getId()+"期");
                }
                if(getDataList().get(position).getAmount()!=null){
                    tv_sl_money.setText("还款金额："+getDataList().get(position).getAmount());
                }
                if(getDataList().get(position).getDeadline()!=null){
                    tv_sl_time.setText("还款日期："+getDataList().get(position).getDeadline());
                }

                // A stat of 2 turns all three texts green and any other value turns them red;
                // because both branches set a colour, a recycled row never keeps the previous
                // item's colour.
                if(getDataList().get(position).getStat()==2){
                  tv_sl_title.setTextColor(context.getResources().getColor(R.color.green));
                    tv_sl_money.setTextColor(context.getResources().getColor(R.color.green));
                    tv_sl_time.setTextColor(context.getResources().getColor(R.color.green));
                }else {
                    tv_sl_title.setTextColor(context.getResources().getColor(R.color.red));
                    tv_sl_money.setTextColor(context.getResources().getColor(R.color.red));
                    tv_sl_time.setTextColor(context.getResources().getColor(R.color.red));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which finds its views by id.
        setContentView(R.layout.activity_play_by_stages_detail);
        initView();

    }

    private void initView() {
        try {
            // Inflated with no parent; the view is attached later by addHeaderView. orderId is
            // read here and sent unchanged as a request parameter, null included.
            headerView = LayoutInflater.from(PlayByStagesDetailActivity.this).inflate(R.layout.itme_play_stagetsdet_headview, null, false);
            orderId=getIntent().getStringExtra("id");
            LogUtils.e("id--"+orderId);
           common_title=(RelativeLayout)findViewById(R.id.common_title);
            setActionBarMargin(common_title);
            setTitleWithBack("分期订单详情");
            mPullRefreshGridView=(PullToRefreshHeaderGridView)findViewById(R.id.pl_pull_refresh_gridview);
            // Only pulling from the start is enabled, so a refresh comes from pulling down, which
            // resets page to 1.
            mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            HeaderGridView gridView= mPullRefreshGridView.getRefreshableView();
            // The header is attached before the adapter is set further down.
            gridView.addHeaderView(headerView);
            mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                    page=1;
                    getDataFromServer();
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                    page++;
                    getDataFromServer();
                }
            });

            // Must run before lv_show.setAdapter, because this is where lv_show is assigned.
            initHeaderView();
            installmentList=new ArrayList<>();
            productList=new ArrayList<>();
            productAdapter = new ProductAdapter(PlayByStagesDetailActivity.this);
            installmentAdapter = new InstallmentAdapter(PlayByStagesDetailActivity.this);
            // The grid shows installments, while the list nested in its header shows products.
            mPullRefreshGridView.setAdapter(installmentAdapter);
            lv_show.setAdapter(productAdapter);
            // Initial load; the response handler needs the lists, adapters and header views
            // created above.
            getDataFromServer();
        }catch (Exception e){
            // Any failure during setup is only printed, leaving the screen with whatever had been
            // built.
            e.printStackTrace();
        }

    }

    private void initHeaderView() {
        lv_show=(ListView)headerView.findViewById(R.id.lv_show);
        tv_ps_title=(TextView)headerView.findViewById(R.id.tv_ps_title);
        tv_ps_money=(TextView)headerView.findViewById(R.id.tv_ps_money);
        tv_ps_time=(TextView)headerView.findViewById(R.id.tv_ps_time);
    }


    /**
     * Posts the order and user ids and shows a progress dialog before queueing the request; both
     * the success listener and the error listener dismiss it and end the refresh animation.
     */
    private void getDataFromServer() {
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "http://app.example/order/installmentorderdetail",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);

                        // The spinner and refresh indicator are stopped before parsing, so they
                        // also end when parsing throws.
                        dismissProgressDialog();
                        mPullRefreshGridView.onRefreshComplete();
                        LogUtils.e("mPullRefreshListView"+response);
                        try {
                            PlayByStagesDetailBean playByStagesDetailBean = new Gson().fromJson(response, PlayByStagesDetailBean.class);
                            if (playByStagesDetailBean.getRet() == ResponseCode.REQUEST_SUCESS) {
                                // On page 1 both lists are cleared so a refresh replaces the data;
                                // on later pages items are appended, for example 3 existing
                                // installments plus 2 returned gives 5.
                                if (page == 1) {
                                    installmentList.clear();
                                    productList.clear();
                                }
                                // A missing data, content or list field throws here; the catch
                                // below reports a data error.
                                installmentList.addAll(playByStagesDetailBean.getData().getContent().getInstallments());
                                productList.addAll(playByStagesDetailBean.getData().getContent().getProducts());
                                productAdapter.setDataList(productList);
                                installmentAdapter.setDataList(installmentList);
                                tv_ps_title.setText("分期订单号："+playByStagesDetailBean.getData().getContent().getOrderCode());
                                tv_ps_money.setText("创建时间："+playByStagesDetailBean.getData().getContent().getCreateTime());
                                // Compares repaid count with total count: 6/6 colours the progress
                                // green, while 4/6 colours it red.
                                if(playByStagesDetailBean.getData().getContent().getReturnCount()==playByStagesDetailBean.getData().getContent().getCount()){
                                    tv_ps_time.setTextColor(getResources().getColor(R.color.green));
                                }else {
                                    tv_ps_time.setTextColor(getResources().getColor(R.color.red));
                                }
                                // Shows progress as repaid/total; the leading empty string forces
                                // string concatenation of the two numbers.
                                tv_ps_time.setText(""+playByStagesDetailBean.getData().getContent().getReturnCount()+"/"+playByStagesDetailBean.getData().getContent().getCount());
                            } else {
                                // Every branch shows the server's message, whether it is the
                                // no-result code on the first page, the same code on a later page,
                                // or any other code.
                                if (playByStagesDetailBean.getRet() == ResponseCode.NO_RESULT_FOUND && page == 1) {
                                    ToastUtil.showToast(PlayByStagesDetailActivity.this, playByStagesDetailBean.getMsg());
                                } else if (playByStagesDetailBean.getRet() == ResponseCode.NO_RESULT_FOUND && page > 1) {
                                    ToastUtil.showToast(PlayByStagesDetailActivity.this, playByStagesDetailBean.getMsg());
                                } else {
                                    ToastUtil.showToast(PlayByStagesDetailActivity.this, playByStagesDetailBean.getMsg());
                                }
                                // Steps the page back after a failed load, clamped at 1: page 3
                                // becomes 2, and page 1 stays 1.
                                page = page - 1 >= 1 ? page - 1 : 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Ends the refresh again and shows a generic data-error toast when the
                            // reply cannot be parsed or applied.
                            mPullRefreshGridView.onRefreshComplete();
                            ToastUtil.showToast(PlayByStagesDetailActivity.this, getString(R.string.data_error));
                        }
                    }
                }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // On a network error the page rollback is the same as for a server error, followed
                // by dismissing the dialog and ending the refresh.
                page = page - 1 >= 1 ? page - 1 : 1;
                dismissProgressDialog();
                mPullRefreshGridView.onRefreshComplete();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Builds on the base parameters, adds the order id and the user id from shared
                // preferences, then computes the token from the map as it stands at that point, so
                // any key added after the token is excluded from that computation.
                Map<String, String> params = super.getParams();
                params.put("iorderid", orderId);
                params.put("userid",SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance()
                        .getContext(), "User_id"));
                params.put("token",UtilFunction.getInstance().calParamsMD5(params));

                return params;
            }
        };
        showProgressDialog(null);
        // The request is queued asynchronously, and both listeners are invoked later on
        // completion.
        VolleyUtil.getQueue(this).add(request);
    }


    @Override
    public void onClick(View v) {

    }
}
