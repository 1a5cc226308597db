/*
 * Shows a paged, pull-to-refresh list of the member's online orders, filtered by a status tab, and
 * lets each row start an order action. initView reads the start tab and mode from the intent and
 * checks the matching radio button, which calls onCheckedChanged; that sets orderKind and calls
 * distinguish to load page 1 through getOrderBookList. A page-1 response replaces onLineList and a
 * later page appends to it, and OnLineOrderBooKListAdapter renders that same list. Row buttons go
 * through gotoDo, which sets the shared service field before postHttpClint or checkPayPassWD
 * posts, and a successful action reloads page 1. Payment is handed to the inner offline adapter's
 * offLine_toPayOrder.
 */
package com.welratec.atymall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.BikeBean.BikeOrderBookListBean;
import com.welratec.BikeBean.Hardlercontent;
import com.welratec.R;
import com.welratec.activity.MainActivity;
import com.welratec.adapters.OrderBooKListItemAdapter;
import com.welratec.atyplay.MyPlayMoenyActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.AllpurposeBean;
import com.welratec.bean.CheckPayPWDBean;
import com.welratec.bean.OffLineBookOrderListBean;
import com.welratec.bikeadpter.OrderBookGridViewHandleAdapter;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.util.LogUtils;
import com.welratec.util.PayUtil;
import com.welratec.util.ResponseCode;
import com.welratec.util.TakeOverAuthPayUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.Utils;
import com.welratec.util.VolleyUtil;
import com.welratec.view.CircleImageView;
import com.welratec.view.HorizontalListView;
import com.welratec.view.IAlertDialog;
import com.welratec.view.TimeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the list state in fields shared by the request callbacks and both inner adapters: page,
 * orderKind, onLineList and service.
 */
public class OrderBookListActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {

    private PullToRefreshListView onLinePullList;
    private OnLineOrderBooKListAdapter onLineAdapter;
    /**
     * One-based page number. A pull-up raises it before the request, and a failed answer lowers it
     * again, but never below 1.
     */
    private int page = 1;
    private RadioButton onLineAll, onLineaPlay, onLineaDelivery,
            onLineaTakeover, onLineaJudge;
    private RadioGroup onLineGroup;
    private RelativeLayout ivNoBookOrder;
    /**
     * The adapter holds this same reference. A page-1 response replaces it with the server's list,
     * and later pages append to it.
     */
    private List<BikeOrderBookListBean.DataBean.ContentBean.ListBean> onLineList = new ArrayList<BikeOrderBookListBean.DataBean.ContentBean.ListBean>();

    private String orderID = "";
    private final int EVALUATE_ORDER_REQUEST_CODE = 1001;
    private final int PAY_ORDER_REQUEST_CODE = 1002;
    private int order_type = 0;
    /**
     * Mode read from the intent extra "toDistinguish", default 1. Only mode 1 preselects a tab,
     * maps tabs to orderKind or loads anything. Any other value loads nothing.
     */
    private int on_off = 1;

    /**
     * Written by gotoDo and checkPayPassWD just before postHttpClint, which reads it once. It
     * holds either a full URL or a bare service name. getOrderBookList does not read it.
     */
    private String service;
    private final int BOOKORDER_KIND_ONLINE = 1;
    /**
     * Status filter sent as "stat": 0 all, then 1 to 4 for the four status tabs. The intent extra
     * read in initView replaces this initial value.
     */
    private int orderKind = BOOKORDER_KIND_ONLINE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_roder_book_list);
        initView();
    }

    private void initView() {
        // A missing "Atag" extra gives 0, which selects the all-orders tab.
        orderKind = getIntent().getIntExtra("Atag", 0);
        service = "Member.orderList";
        on_off = getIntent().getIntExtra("toDistinguish", 1);
        setTitleWithBack("订单列表");
        onLineGroup = (RadioGroup) findViewById(R.id.rg_online_mainradio);
        onLineAll = (RadioButton) findViewById(R.id.btn_online_all);
        onLineaPlay = (RadioButton) findViewById(R.id.btn_online_play);
        onLineaDelivery = (RadioButton) findViewById(R.id.btn_online_delivery);
        onLineaTakeover = (RadioButton) findViewById(R.id.btn_online_takeover);
        onLineaJudge = (RadioButton) findViewById(R.id.btn_online_judge);
        // The listener is attached before the tab is checked below, so that check already triggers
        // a load.
        onLineGroup.setOnCheckedChangeListener(this);

        onLinePullList = (PullToRefreshListView) findViewById(R.id.lv_roderbook);
        ivNoBookOrder = (RelativeLayout) findViewById(R.id.iv_mall_noorder);

        // Built before any data arrives. Its list stays null and its count 0 until the first
        // response calls setOrderList.
        onLineAdapter = new OnLineOrderBooKListAdapter(this, orderKind);
        onLinePullList.setAdapter(onLineAdapter);

        onLinePullList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                    }
                });


        // Checking a button other than the one already checked calls onCheckedChanged, which
        // requests page 1. Values outside 0 to 4 leave no tab checked.
        if (on_off == 1) {
            switch (orderKind) {
                case 0:
                    onLineGroup.check(onLineAll.getId());
                    break;
                case 1:
                    onLineGroup.check(onLineaPlay.getId());
                    break;
                case 2:
                    onLineGroup.check(onLineaDelivery.getId());
                    break;
                case 3:
                    onLineGroup.check(onLineaTakeover.getId());
                    break;
                case 4:
                    onLineGroup.check(onLineaJudge.getId());
                    break;
                default:
                    break;
            }
        }


        // BOTH turns on pull-down (reload) and pull-up (next page) on the same list.
        onLinePullList.setMode(PullToRefreshBase.Mode.BOTH);
        onLinePullList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        refreshPageData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pre-increment: from page 1 this requests page 2 and leaves page at 2. A
                        // failed answer steps it back to 1.
                        getOrderBookList(++page);
                    }
                });

        // Requests page 1 again. getOrderBookList cancels requests still queued under this
        // activity's tag, so only the last one sent updates the list.
        distinguish();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (on_off == 1) {
            switch (checkedId) {
                case R.id.btn_online_all:
                    orderKind = 0;
                    break;
                case R.id.btn_online_play:
                    orderKind = 1;
                    break;
                case R.id.btn_online_delivery:
                    orderKind = 2;
                    break;
                case R.id.btn_online_takeover:
                    orderKind = 3;
                    break;
                case R.id.btn_online_judge:
                    orderKind = 4;
                    break;
                default:
                    break;
            }
        }
        distinguish();
    }

    /**
     * Shows the list and tabs again because the empty-result branch hides the list. Resetting page
     * keeps later pull-ups counting from 1.
     */
    private void distinguish() {
        switch (on_off) {
            case 1:
                page = 1;
                onLinePullList.setVisibility(View.VISIBLE);
                onLineGroup.setVisibility(View.VISIBLE);
                getOrderBookList(page);
                break;
            default:
                break;
        }
    }

    /**
     * Without a network connection the pull spinner is ended at once, since no response will
     * arrive to end it.
     */
    private void refreshPageData() {
        page = 1;

        switch (on_off) {
            case 1:
                if (UtilFunction.getInstance().isNetWorkAvailable()) {
                    getOrderBookList(page);
                } else {
                    onLinePullList.onRefreshComplete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity below this screen instead
        // of starting another copy on top.
        Intent intent = new Intent(OrderBookListActivity.this,
                MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        super.onDestroy();
    }

    /**
     * Fetches one page of orders for the current orderKind. The result is put into onLineList and
     * the adapter, or the empty view is shown, or page is stepped back.
     */
    private void getOrderBookList(final int pageNum) {
        final BaseStringRequest request = new BaseStringRequest(
                com.android.volley.Request.Method.POST,
                "http://orders.example:38700/pss/order/getorderlist",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        LogUtils.e("response" + response);
                        // The spinner and progress dialog are closed before parsing, so they close
                        // even when parsing throws below.
                        stopLoaddingMore();
                        dismissProgressDialog();
                        try {
                            BikeOrderBookListBean entity = new Gson().fromJson(response, BikeOrderBookListBean.class);
                            if (entity.getRet() == 200) {
                                ivNoBookOrder.setVisibility(View.GONE);
                                // Later pages append. For example, a pull-up answered with page 2
                                // adds up to 10 rows after the first 10.
                                if (pageNum > 1) {
                                    onLineList.addAll(entity.getData().getContent().getList());
                                    onLineAdapter.setOrderList(onLineList);
                                    onLineAdapter.notifyDataSetChanged();

                                } else {
                                    onLineList.clear();
                                    // The old list is cleared and then the reference is replaced
                                    // by the server's list, so the activity and the adapter share
                                    // the new list.
                                    onLineList = entity.getData().getContent().getList();
                                    onLineAdapter.setOrderList(onLineList);
                                    onLineAdapter.notifyDataSetChanged();
                                }
                            } else if (entity.getRet() == ResponseCode.NO_RESULT_FOUND && pageNum == 1) {   //没有数据
                                onLineList.clear();
                                onLineAdapter.notifyDataSetChanged();
                                onLinePullList.setVisibility(View.GONE);
                                ivNoBookOrder.setVisibility(View.VISIBLE);
                            } else {
                                // Uses the field, not pageNum. For example, a failed page 3 sets
                                // page to 2, so the next pull-up asks for 3 again.
                                page = page - 1 >= 1 ? page - 1 : 1;
                                ToastUtil.showToast(UtilFunction.getInstance().getContext(), entity.getMsg() == null ? "" : entity.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopLoaddingMore();
                dismissProgressDialog();
                super.onErrorResponse(error);
                // Same step-back as a rejected response, so a network failure on a pull-up can be
                // retried for the same page.
                page = page - 1 >= 1 ? page - 1 : 1;
            }
        }, null) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs when Volley builds the body, so it reads orderKind at send time, not at the
                // time of the call.
                Map<String, String> params = super.getParams();
                params.put("pagenum", pageNum + "");
                // Fixed page size of 10. The append branch above assumes every page uses this same
                // size.
                params.put("pagesize", "10");
                params.put("stat", orderKind + "");
                // The map is passed to calParamsMD5 only after the paging fields are in it, so
                // this put must stay last.
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));

                LogUtils.i("params is " + params.toString());
                return params;
            }
        };
        showProgressDialog(null);
        // The tag lets cancelAll(this) find earlier list requests. The new request is not in the
        // queue yet, so it is not cancelled.
        request.setTag(this);
        // A list asked for earlier (another tab or page) no longer answers over this one.
        VolleyUtil.getQueue(this).cancelAll(this);
        VolleyUtil.getQueue(this).add(request);
    }


    /**
     * Ends the pull animation only while one is running, so it can be called from both result
     * paths.
     */
    private void stopLoaddingMore() {
        if (onLinePullList.isRefreshing())
            onLinePullList.onRefreshComplete();
    }

    /**
     * Adapter for offline order rows: supplier avatar, status, date, amount and a strip of handler
     * actions. OnLineOrderBooKListAdapter also creates it, but only to call offLine_toPayOrder.
     */
    public class OffLineOrderBooKListItemAdapter extends BaseAdapter {

        private List<OffLineBookOrderListBean.Data.Content> orderbookList;
        private Context context;

        public OffLineOrderBooKListItemAdapter(Context context) {
            super();
            this.context = context;
        }

        /**
         * Created lazily, so count is 0 and getItem is never reached before setDataList.
         */
        public List<OffLineBookOrderListBean.Data.Content> getData() {
            if (orderbookList == null)
                orderbookList = new ArrayList<OffLineBookOrderListBean.Data.Content>();
            return orderbookList;
        }

        /**
         * Keeps the caller's list by reference. Changes to it appear after notifyDataSetChanged.
         */
        public void setDataList(
                List<OffLineBookOrderListBean.Data.Content> dataList) {
            this.orderbookList = dataList;
        }

        @Override
        public int getCount() {
            getData();
            return getData().size();
        }

        @Override
        public Object getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            LogUtils.i("adapter data size is " + getCount());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OffLineBookOrderListBean.Data.Content bean = this.getData()
                    .get(position);
            if (getData() == null) {

                Exception exception = new Exception(
                        "hot task gridview getview exception", new Throwable(
                        "adapter data at" + position + "is null"));
                try {
                    throw exception;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The holder is stored in the row's tag, so a recycled row skips the findViewById
            // lookups.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_mall_bookoerder_children, null, false);
                holder.img_orderbook_pic = (CircleImageView) convertView
                        .findViewById(R.id.img_olbo_head_pic);
                holder.tv_olbo_head_zt = (TextView) convertView
                        .findViewById(R.id.tv_olbo_head_zt);
                holder.tv_olbo_head_name = (TextView) convertView
                        .findViewById(R.id.tv_olbo_head_name);
                holder.tv_olbo_head_time = (TextView) convertView
                        .findViewById(R.id.tv_olbo_head_time);
                holder.tv_olbod_head_money = (TextView) convertView
                        .findViewById(R.id.tv_olbod_head_money);
                holder.manage_horizon_listview = (HorizontalListView) convertView
                        .findViewById(R.id.manage_olbod_horizon_listview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Avatar side = (screen width - 3 margins) / 6. For example, 1080 px wide with a 16 px
            // margin gives (1080 - 48) / 6 = 172 px square.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int widthPixels = dm.widthPixels
                    - context.getResources().getDimensionPixelSize(
                    R.dimen.view_normal_margin) * 3;
            int width = widthPixels / 6;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    width, width);
            holder.img_orderbook_pic.setLayoutParams(layoutParams);
            // A null or empty URL shows the default drawable instead of starting a load.
            if (bean.getSuppliers_head_img() == null) {
                holder.img_orderbook_pic
                        .setBackgroundResource(R.drawable.mall_shoppe_name);
            } else {
                if (bean.getSuppliers_head_img().equals("")) {
                    holder.img_orderbook_pic
                            .setBackgroundResource(R.drawable.mall_shoppe_name);
                } else {
                    // resetViewBeforeLoading clears a recycled row's old avatar while the new one
                    // loads. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnFail(
                                    R.drawable.square_default_loaderror_image)
                            .showImageOnLoading(
                                    R.drawable.square_default_loadding_image)
                            .resetViewBeforeLoading(true).cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .cacheInMemory(true).build();
                    // 加载图片
                    ImageLoader.getInstance().displayImage(
                            bean.getSuppliers_head_img(),
                            holder.img_orderbook_pic, options);
                }
            }

            // The action strip is shown only when the row has a handler list.
            if (bean.getHandler() != null) {
                holder.manage_horizon_listview.setVisibility(View.VISIBLE);
                Utils.setHorizontalListViewHight(holder.manage_horizon_listview);
            } else {
                holder.manage_horizon_listview.setVisibility(View.GONE);
            }
            // The listener is set again on every bind so that it captures this row's bean. A
            // non-numeric handler id makes parseInt throw a NumberFormatException.
            holder.manage_horizon_listview
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            gotoDoNext(Integer.parseInt(bean.getHandler()
                                            .get(position).getHeadlerId()), bean
                                            .getOrder_id(),
                                    bean.getOrder_amount_formatted(),
                                    bean.getOrder_sn());
                        }
                    });

            holder.tv_olbo_head_name.setText(bean.getSuppliers_name());
            holder.tv_olbo_head_zt.setText(bean.getOstatus_formatted());
            holder.tv_olbo_head_time.setText(bean.getAdd_date());
            holder.tv_olbod_head_money.setText(bean.getOrder_amount_formatted());
            return convertView;
        }

        /**
         * Routes a handler id: 1 shows a confirmation dialog, 2 opens payment, and any other value
         * does nothing.
         */
        public void gotoDoNext(int tag, final String orderId,
                               final String moeny, final String orderSn) {

            IAlertDialog confirmDialog = new IAlertDialog(OrderBookListActivity.this,
                    IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);
            switch (tag) {
                case 1:
                    confirmDialog.setMessage("确定取消订单?");
                    confirmDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    confirmDialog.show();
                    break;
                case 2:
                    offLine_toPayOrder(moeny, orderSn, orderId);
                    break;
                default:
                    break;
            }
        }

        /**
         * Started with startActivityForResult on the outer activity, so the result comes back
         * there with PAY_ORDER_REQUEST_CODE (1002).
         */
        private void offLine_toPayOrder(String payMoney,
                                        String orderSn, String order_id) {
            Intent intent = new Intent();
            intent.setClass(OrderBookListActivity.this,
                    MyPlayMoenyActivity.class);
            intent.putExtra("count", payMoney);
            intent.putExtra("order_id", order_id);
            intent.putExtra("isPayOrder", true);
            intent.putExtra("isOffline", true);
            intent.putExtra("payType", PayUtil.TYPE_OFFLINE);
            intent.putExtra("orderType", 2);
            intent.putExtra("orderSn", orderSn);
            startActivityForResult(intent, PAY_ORDER_REQUEST_CODE);
        }

        private class ViewHolder {

            public CircleImageView img_orderbook_pic;
            public TextView tv_olbo_head_name;
            public TextView tv_olbo_head_time;
            public TextView tv_olbo_head_zt;
            public TextView tv_olbod_head_money;
            public HorizontalListView manage_horizon_listview;
        }
    }


    /**
     * Renders each online order with its products, total, code, times, a status label and the
     * action buttons chosen by its stat.
     */
    public class OnLineOrderBooKListAdapter extends BaseAdapter {

        /**
         * Null until setOrderList. getCount goes through the lazy getter and returns 0 until then,
         * so getView is not asked for a row while this is null.
         */
        private List<BikeOrderBookListBean.DataBean.ContentBean.ListBean> orderList = null;
        private Context context;
        private int tag_activity;

        public OnLineOrderBooKListAdapter(Context context, int tag) {
            super();
            this.context = context;
            tag_activity = tag;
        }

        public List<BikeOrderBookListBean.DataBean.ContentBean.ListBean> getorderbookCarList() {

            if (orderList == null)
                orderList = new ArrayList<>();
            return orderList;
        }

        /**
         * Receives onLineList itself, so appends made by the activity appear here after
         * notifyDataSetChanged.
         */
        public void setOrderList(List<BikeOrderBookListBean.DataBean.ContentBean.ListBean> orderList) {

            this.orderList = orderList;
        }

        @Override
        public int getCount() {
            return getorderbookCarList().size();
        }

        @Override
        public Object getItem(int position) {
            return getorderbookCarList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            LogUtils.i("adapter data size is " + getCount());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the field directly. getView is only called for positions below getCount, which
            // is 0 while the field is null.
            final BikeOrderBookListBean.DataBean.ContentBean.ListBean bean = orderList.get(position);
            if (bean == null) {

                Exception exception = new Exception(
                        "hot task gridview getview exception", new Throwable(
                        "adapter data at" + position + "is null"));
                try {
                    throw exception;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_mall_roderbook, null, false);
                holder = new ViewHolder();
                holder.tv_orderbook_shopper_mark = (TextView) convertView.findViewById(R.id.tv_orderbook_shopper_mark);
                holder.lv_show = (ListView) convertView.findViewById(R.id.lv_show);
                holder.horizon_listview = (HorizontalListView) convertView.findViewById(R.id.horizon_listview);
                holder.tv_orderbook_sum = (TextView) convertView.findViewById(R.id.tv_orderbook_sum);
                holder.ll_orderbook_addview = (LinearLayout) convertView.findViewById(R.id.ll_orderbook_addview);
                holder.tv_whitefree_remaintime = (TimeTextView) convertView.findViewById(R.id.tv_time);
                holder.tv_ob_code = (TextView) convertView.findViewById(R.id.tv_ob_code);
                holder.tv_ob_creattime = (TextView) convertView.findViewById(R.id.tv_ob_creattime);
                holder.tv_ob_buytime = (TextView) convertView.findViewById(R.id.tv_ob_buytime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            List<BikeOrderBookListBean.DataBean.ContentBean.ListBean.ProductsBean> products = orderList.get(position).getProducts();
            // A new product adapter is made on every bind, so a recycled row never keeps the
            // previous order's products.
            OrderBooKListItemAdapter itemAdapter = new OrderBooKListItemAdapter(context);
            holder.lv_show.setAdapter(itemAdapter);
            itemAdapter.setOrderBookList(products);
            holder.lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positionhl, long id) {
                }
            });
            Utils.setListViewHeightBasedOnChildren(holder.lv_show);

            holder.tv_orderbook_sum.setText("共" + orderList.get(position).getTotalMoney() + "元");
            holder.tv_ob_code.setText("订单编号:" + orderList.get(position).getCode());
            holder.tv_ob_creattime.setText("创建时间:" + orderList.get(position).getCreateTime());
            holder.tv_ob_buytime.setText("成交时间:" + orderList.get(position).getCreateTime());

            // Built fresh on every bind from stat. Each entry's id is the action code gotoDo
            // routes on. Stats 5, 6 and unknown values get no buttons.
            List<Hardlercontent> hdList = new ArrayList<>();
            // Switches on the text form of stat. For example, stat 3 gives two buttons, ids 2 and
            // 3, and the matching status label.
            switch (String.valueOf(bean.getStat())) {
//                待付款
                case "1":
                    hdList.add(new Hardlercontent(1, "取消订单", "您确认要取消订单"));
                    hdList.add(new Hardlercontent(5, "支付", "您确认要支付"));
                    holder.tv_orderbook_shopper_mark.setText("待付款");
                    break;
//                待发货
                case "2":
                    hdList.add(new Hardlercontent(8, "提醒卖家发货", "您确认要支付"));
                    holder.tv_orderbook_shopper_mark.setText("待发货");
                    break;
//                待收货
                case "3":

                    hdList.add(new Hardlercontent(2, "确认收货", "您确认已收货？！"));
                    hdList.add(new Hardlercontent(3, "申请退换货", "您确认已收货？！"));
                    holder.tv_orderbook_shopper_mark.setText("待收货");
                    break;
//                待评价
                case "4":

                    hdList.add(new Hardlercontent(4, "评价", "您确认要评价商品？！"));
                    holder.tv_orderbook_shopper_mark.setText("待评价");
                    break;
                case "5":
                    holder.tv_orderbook_shopper_mark.setText("完成");
                    break;
                case "6":
                    holder.tv_orderbook_shopper_mark.setText("取消订单");
                    break;
                default:
                    holder.tv_orderbook_shopper_mark.setText("");
                    break;
            }
            OrderBookGridViewHandleAdapter handleAdapter = new OrderBookGridViewHandleAdapter(
                    context);
            holder.horizon_listview.setAdapter(handleAdapter);
            handleAdapter.setHardlerlist(hdList);
            Utils.setHorizontalListViewHight(holder.horizon_listview);
            handleAdapter.notifyDataSetChanged();
            holder.horizon_listview
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int positionhl, long id) {
                            // The handler list and bean captured here belong to this bind, so a
                            // click acts on the order currently shown in the row.
                            gotoDo(hdList.get(positionhl).getId(), bean.getId(), bean, hdList.get(positionhl));
                        }
                    });
            return convertView;
        }


        /**
         * Dispatches an action code. 1 asks for confirmation before posting the cancel. 2 asks for
         * the pay password before confirming receipt. 3 and 4 open screens with the order id. 5
         * pays. 8 posts at once with no dialog. Other codes do nothing.
         */
        private void gotoDo(int tag, final String orderId, final BikeOrderBookListBean.DataBean.ContentBean.ListBean bean, Hardlercontent handler) {
            Intent intent = new Intent();

            IAlertDialog confirmDialog = new IAlertDialog(OrderBookListActivity.this,
                    IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);
            switch (tag) {
                case 1:
                    confirmDialog.setMessage(handler.getDesc());
                    confirmDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //调用取消订单服务
                            service = "http://mall.example/order/cancelorder";
                            postHttpClint(bean);
                        }
                    });
                    confirmDialog.show();
                    break;
                case 2:
                    // The prompt's failure callback is empty, so a cancelled or failed prompt
                    // leaves the order unchanged.
                    final TakeOverAuthPayUtil instance = TakeOverAuthPayUtil.getInstance();
                    instance.setAuthPayListener(OrderBookListActivity.this, new TakeOverAuthPayUtil.AuthPayListener() {
                        @Override
                        public void onSuccess(String password) {
                            checkPayPassWD(password, bean);
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                    break;
                case 3:
                    intent.setClass(OrderBookListActivity.this,
                            ApplyForReturnActivity.class);
                    intent.putExtra("orderid", orderId);
                    // context is the activity passed at construction, so the screen starts in the
                    // same task.
                    context.startActivity(intent);
                    break;
                case 4:
                    intent.setClass(OrderBookListActivity.this,
                            OrderBookEvaluateActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("orderid", orderId);
                    context.startActivity(intent);
                    break;
                case 5:
                    toPayOrder(bean);
                    break;
                case 8:
                    service = "Order.deliver";
                    postHttpClint(bean);
                    break;
                default:
                    break;
            }
        }


        /*
         * 提交认证支付密码
         */
        private void checkPayPassWD(final String passwd, final BikeOrderBookListBean.DataBean.ContentBean.ListBean bean) {
            if (TextUtils.isEmpty(passwd)) {
                ToastUtil.showToast(OrderBookListActivity.this,
                        getString(R.string.require_pay_password));
                return;
            }
            BaseStringRequest brequest = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/", new BaseResponseListener() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    try {
                        CheckPayPWDBean entity = new Gson().fromJson(
                                response, CheckPayPWDBean.class);
                        if (entity.getRet() == ResponseCode.REQUEST_SUCESS) {
                            if (entity.getData().getContent().getStatus() == 1) {
                                // 验证密码成功
                                // 确认收货
                                service = "Member.affirmReceived";
                                postHttpClint(bean);
                            } else {
                                dismissProgressDialog();
                                ToastUtil.showToast(OrderBookListActivity.this,
                                        entity.getData().getContent().getMsg());
                            }
                        }else {
                            dismissProgressDialog();
                            ToastUtil.showToast(OrderBookListActivity.this,
                                    entity.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        ToastUtil.showToast(OrderBookListActivity.this,
                                getString(R.string.data_error));
                    }
                }
            }, new BaseErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    dismissProgressDialog();
                }
            },this){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = super.getParams();
                    params.put("service", "UserCenter.AuthPayPasswd");
                    // The password is sent as its MD5 string, not as the typed text.
                    params.put("pay_passwd", UtilFunction.getInstance().getMD5String(passwd));
                    LogUtils.d("SERVICE_AUTH_PAY_PASSWD params "+params.keySet());
                    // The token is computed last, after the service and password fields are in the
                    // map.
                    params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                    return params;
                }
            };
            showProgressDialog(null);
            VolleyUtil.getQueue(OrderBookListActivity.this).add(brequest);
        }


        /**
         * 支付
         */
        private void toPayOrder(BikeOrderBookListBean.DataBean.ContentBean.ListBean bean) {
            // A new offline adapter is created only to reach its payment launcher. The order's
            // total, code and id become the amount, order number and order id.
            new OffLineOrderBooKListItemAdapter(context).offLine_toPayOrder(bean.getTotalMoney(),
                    bean.getCode(), bean.getId());
        }

        /**
         * 按当前 service 提交订单操作
         **/
        private void postHttpClint(final BikeOrderBookListBean.DataBean.ContentBean.ListBean bean) {
            // service is copied at call time. getParams runs later, when Volley builds the body,
            // and another action may change the field before then.
            final String serviceName = service;
            // A service name without a URL goes to the task API as its "service" field.
            BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST, serviceName.startsWith("http") ? serviceName : "https://api.example/Public/task3/", new BaseResponseListener() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    dismissProgressDialog();
                    try {
                        AllpurposeBean entity = new Gson().fromJson(response, AllpurposeBean.class);
                        // On success, page 1 of the current tab is reloaded so the order shows its
                        // new status.
                        if (entity.getRet() == ResponseCode.REQUEST_SUCESS) {
                            ToastUtil.showToast(context, entity.getData().getContent());
                            page = 1;
                            getOrderBookList(page);
                        } else {
                            ToastUtil.showToast(UtilFunction.getInstance().getContext(), entity.getMsg() == null ? "" : entity.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response that cannot be parsed shows a generic error toast. No reload
                        // happens.
                        ToastUtil.showToast(context, context.getString(R.string.data_error));
                    }
                }
            }, new BaseErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    super.onErrorResponse(error);
                    dismissProgressDialog();
                }
            }, this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = super.getParams();
                    params.put("orderid", bean.getId());
                    // For example, "Order.deliver" goes to the task API with
                    // service=Order.deliver, while the cancel URL is posted as-is with only
                    // orderid and token.
                    if (!serviceName.startsWith("http")) params.put("service", serviceName);
                    params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                    return params;
                }
            };

            showProgressDialog(null);
            VolleyUtil.getQueue(context).add(stringRequest);
        }

        /**
         * Caches the row's views in the row's tag so that recycled rows skip the lookups.
         */
        private class ViewHolder {
            public TextView tv_orderbook_shopper_mark, tv_orderbook_sum, tv_ob_code, tv_ob_creattime, tv_ob_buytime;
            public ListView lv_show;
            public HorizontalListView horizon_listview;
            public LinearLayout ll_orderbook_addview;
            public TimeTextView tv_whitefree_remaintime;
        }
    }

}
