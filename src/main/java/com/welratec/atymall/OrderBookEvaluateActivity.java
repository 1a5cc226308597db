/*
 * Shows the products of one order, collects a star rating and a comment for them, and posts both
 * to the order comment endpoint. initView reads the "orderid" and "bean" extras from the intent,
 * builds the comma-joined product id string once, fills the product list and keeps grade in step
 * with the rating bar. Tapping publish calls getDataFromServer, which checks the comment and
 * queues a POST whose getParams reads orderid, productid, grade and the comment text when Volley
 * builds the body. On a success code the activity closes; otherwise a toast shows the server
 * message.
 */
package com.welratec.atymall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.BikeBean.BikeOrderBookListBean;
import com.welratec.BikeBean.PostsDetailBean;
import com.welratec.R;
import com.welratec.adapters.OrderBooKListItemAdapter;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;

public class OrderBookEvaluateActivity extends BaseActivity {
    private EditText et_evaluate_comment;
    private OrderBooKListItemAdapter orderBooKListItemAdapter;


    private RatingBar rb_evaluate_good_match;
    private TextView tv_evaluate_good_publish;
    private ListView lv_show;
    private TextView tv_order_id;

    private String orderid;//订单ID
    /**
     * Text form of the rating bar's value; it is set once in initView and again on every rating
     * change, and sent as the "grade" parameter.
     */
    private String grade;
    /**
     * Comma-joined product ids of the order, computed once from bean in initView, e.g. "3,5,7".
     */
    private String productid;

    private BikeOrderBookListBean.DataBean.ContentBean.ListBean bean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_evaluate);
        initView();
    }

    private void initView() {
        setTitleWithBack("订单评价");
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        lv_show = (ListView) findViewById(R.id.lv_show);
        orderid = getIntent().getStringExtra("orderid");
        et_evaluate_comment = (EditText) findViewById(R.id.et_evaluate_comment);
        rb_evaluate_good_match = (RatingBar) findViewById(R.id.rb_evaluate_good_match);
        tv_evaluate_good_publish = (TextView) findViewById(R.id.tv_evaluate_good_publish);

        // The caller must pass the order under "bean"; its products fill the list and the product
        // ids, and its code is the order number shown.
        bean = (BikeOrderBookListBean.DataBean.ContentBean.ListBean) getIntent().getSerializableExtra("bean");

        productid = joinProductIds(bean);

        orderBooKListItemAdapter = new OrderBooKListItemAdapter(this);
        lv_show.setAdapter(orderBooKListItemAdapter);
        orderBooKListItemAdapter.setOrderBookList(bean.getProducts());

        tv_order_id.setText("订单号：" + bean.getCode());

        RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // A zero rating is pushed back up to one star, so the user cannot drag the bar
                // down to zero stars.
                if (rating == 0f) {
                    rating = 1.0f;
                    ratingBar.setRating(rating);
                }
                switch (ratingBar.getId()) {
                    case R.id.rb_evaluate_good_match:
                        // grade starts at the bar's shown rating and follows it here. The text comes from String.valueOf(float), e.g. 3.5
                        // becomes "3.5" and 4 becomes "4.0".
                        grade = String.valueOf(rating);
                        break;
                }
            }
        };

        rb_evaluate_good_match.setOnRatingBarChangeListener(ratingBarChangeListener);
        // Seeds grade from the bar's starting rating, so a submit without touching the bar still
        // sends a value.
        grade = String.valueOf(rb_evaluate_good_match.getRating());

        tv_evaluate_good_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataFromServer();
            }
        });
    }

    // 将订单中商品ID用逗号拼接
    private String joinProductIds(BikeOrderBookListBean.DataBean.ContentBean.ListBean bean) {
        String chuan = null;
        // A single product gives its id with no comma; an empty product list skips the loop below
        // and returns null.
        if (bean.getProducts().size() == 1) {
            chuan = String.valueOf(bean.getProducts().get(0).getId());
        } else {
            for (int i = 0; i < bean.getProducts().size(); i++) {
                // Each pass appends the id plus a comma, but the last pass rebuilds from prefix
                // without it. For ids 3, 5, 7: "3,", then "3,5,", then "3,5,7".
                String prefix = chuan == null ? "" : chuan;
                chuan = prefix + String.valueOf(bean.getProducts().get(i).getId()) + ",";
                if (i == bean.getProducts().size() - 1) {
                    chuan = prefix + String.valueOf(bean.getProducts().get(i).getId());
                }
            }
        }
        return chuan;
    }

    // 提交订单评价：订单ID、商品ID、评分、评论内容
    private void getDataFromServer() {

        // An empty comment gets a toast and no request is sent.
        if (TextUtils.isEmpty(et_evaluate_comment.getText().toString())) {
            ToastUtil.showToast("内容不能为空");
        } else {

            BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "http://server.example/order/commentproduct", new BaseResponseListener() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    LogUtils.e("getDataFromServer" + response);
                    dismissProgressDialog();
                    try {
                        PostsDetailBean bean = new Gson().fromJson(response, PostsDetailBean.class);
                        // Success closes the screen; any other ret shows the server's msg and
                        // keeps the input for another try.
                        if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                            ToastUtil.showToast(OrderBookEvaluateActivity.this, "评价成功！");
                            finish();
                        } else {
                            ToastUtil.showToast(OrderBookEvaluateActivity.this, bean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unparseable JSON falls here and shows the generic data error toast.
                        ToastUtil.showToast(OrderBookEvaluateActivity.this, getString(R.string.data_error));
                    }
                }
            }, new BaseErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    // Closes the progress dialog opened before the request was queued, so a failed
                    // request does not leave it on screen.
                    dismissProgressDialog();
                }
            }, this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // The token is an MD5 over the whole map, so it must be computed after every
                    // other entry is put; any parameter added after it would not be covered.
                    Map<String, String> map = super.getParams();
                    map.put("orderid", orderid);
                    map.put("productid", productid);
                    map.put("grade", grade);
                    map.put("content", et_evaluate_comment.getText().toString());
                    map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                    return map;
                }
            };
            // Both listeners dismiss this dialog, so each path that ends the request also ends the
            // dialog.
            showProgressDialog(null);
            VolleyUtil.getQueue(this).add(request);
        }
    }
}
