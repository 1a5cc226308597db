/*
 * Shows the user's social-security-card details by posting one request when the screen opens and
 * filling five label rows from the first record of the reply. onCreate sets the layout and title,
 * then initView binds every row's views and starts the request, so the view fields are bound
 * before any response can arrive. The response handler checks the string code with org.json and
 * parses the same body into a bean with Gson. For each field it then either writes the text and
 * shows the row with its divider, or hides both. Any parse or access failure ends in a generic
 * data-error toast.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.renshebean.InfonationSheBaoKaBean;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.VolleyUtil;

import java.util.Map;

import org.json.JSONObject;

public class InfonationSheBaoKaActivity extends BaseActivity {

    /**
     * Each of the five rows is a triple: a TextView holding the value, a LinearLayout container
     * and a separate divider View, and the handler shows or hides the container and divider
     * together.
     */
    private TextView tv_olbod_head_code;

    private TextView tv_olbod_head_mingcheng;
    private TextView tv_olbod_head_jibie;
    private TextView tv_olbod_head_kind;
    private TextView tv_olbod_head_name;
    private View view_olbod_head_code;
    private View view_olbod_head_mingcheng;
    private View view_olbod_head_jibie;
    private View view_olbod_head_kind;
    private View view_olbod_head_name;
    private LinearLayout ll_olbod_head_code;
    private LinearLayout ll_olbod_head_mingcheng;
    private LinearLayout ll_olbod_head_jibie;
    private LinearLayout ll_olbod_head_kind;
    private LinearLayout ll_olbod_head_name;

    /**
     * Root content area; shown when the string code matches and made INVISIBLE otherwise, so a
     * failed query shows an empty area with its layout space kept.
     */
    private LinearLayout ll_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_infonation_she_bao_ka);
        setTitleWithBack("社保卡信息");
        // initView both binds views and fires the network call, so it must run after
        // setContentView or every findViewById would return null.
        initView();
    }

    private void initView() {
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_olbod_head_code = (TextView) findViewById(R.id.tv_olbod_head_code);
        ll_olbod_head_code = (LinearLayout) findViewById(R.id.ll_olbod_head_code);
        view_olbod_head_code = findViewById(R.id.view_olbod_head_code);
        tv_olbod_head_mingcheng = (TextView) findViewById(R.id.tv_olbod_head_mingcheng);
        ll_olbod_head_mingcheng = (LinearLayout) findViewById(R.id.ll_olbod_head_mingcheng);
        view_olbod_head_mingcheng = findViewById(R.id.view_olbod_head_mingcheng);
        tv_olbod_head_jibie = (TextView) findViewById(R.id.tv_olbod_head_jibie);
        ll_olbod_head_jibie = (LinearLayout) findViewById(R.id.ll_olbod_head_jibie);
        view_olbod_head_jibie = findViewById(R.id.view_olbod_head_jibie);
        tv_olbod_head_kind = (TextView) findViewById(R.id.tv_olbod_head_kind);
        ll_olbod_head_kind = (LinearLayout) findViewById(R.id.ll_olbod_head_kind);
        view_olbod_head_kind = findViewById(R.id.view_olbod_head_kind);
        tv_olbod_head_name = (TextView) findViewById(R.id.tv_olbod_head_name);
        ll_olbod_head_name = (LinearLayout) findViewById(R.id.ll_olbod_head_name);
        view_olbod_head_name = findViewById(R.id.view_olbod_head_name);
        getDataFromServer();

    }

    /**
     * The progress dialog is shown just before the request is queued and dismissed first thing in
     * both the success and error listeners, so each finished request closes it.
     */
    private void getDataFromServer() {
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.example/home/Medical/getMedicalInfo", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws if either key is missing, which lands in the catch below as
                    // a data-error toast.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Two checks gate the display: this string comparison on the raw JSON, then
                    // the bean's numeric code against ResponseCode.REQUEST_SUCESS; a body passing
                    // only the first shows ll_main and toasts the server message.
                    if (code.equals("10000")) {
                        ll_main.setVisibility(View.VISIBLE);
                        InfonationSheBaoKaBean infonationSheBaoKaBean = new Gson().fromJson(response, InfonationSheBaoKaBean.class);

                        if (infonationSheBaoKaBean.getCode() == ResponseCode.REQUEST_SUCESS) {
                            // Null data shows the server message, or the fallback text when msg is
                            // null.
                            if (infonationSheBaoKaBean.getData() == null) {
                                ToastUtil.showToast(InfonationSheBaoKaActivity.this, infonationSheBaoKaBean.getMsg() == null ? "没有数据" : infonationSheBaoKaBean.getMsg());
                            } else {
                                // Every field is read through get(0) of the inner list, and an
                                // empty list throws IndexOutOfBoundsException, caught below.
                                // TextUtils.isEmpty treats null and "" alike, so a missing field
                                // hides its row and divider. The rows follow the getters, not the
                                // view ids: bank name fills the code row, medical number fills
                                // mingcheng, bank number fills jibie, medical account fills kind
                                // and medical status fills name.
                                if (TextUtils.isEmpty(infonationSheBaoKaBean.getData().getData().get(0).getBank_name())) {
                                    view_olbod_head_code.setVisibility(View.GONE);
                                    ll_olbod_head_code.setVisibility(View.GONE);
                                } else {
                                    tv_olbod_head_code.setText(infonationSheBaoKaBean.getData().getData().get(0).getBank_name());
                                    view_olbod_head_code.setVisibility(View.VISIBLE);
                                    ll_olbod_head_code.setVisibility(View.VISIBLE);
                                }

                                if (TextUtils.isEmpty(infonationSheBaoKaBean.getData().getData().get(0).getMedical_num())) {
                                    ll_olbod_head_mingcheng.setVisibility(View.GONE);
                                    view_olbod_head_mingcheng.setVisibility(View.GONE);
                                } else {
                                    tv_olbod_head_mingcheng.setText(infonationSheBaoKaBean.getData().getData().get(0).getMedical_num());
                                    ll_olbod_head_mingcheng.setVisibility(View.VISIBLE);
                                    view_olbod_head_mingcheng.setVisibility(View.VISIBLE);
                                }

                                if (TextUtils.isEmpty(infonationSheBaoKaBean.getData().getData().get(0).getBank_num())) {
                                    ll_olbod_head_jibie.setVisibility(View.GONE);
                                    view_olbod_head_jibie.setVisibility(View.GONE);
                                } else {
                                    tv_olbod_head_jibie.setText(infonationSheBaoKaBean.getData().getData().get(0).getBank_num());
                                    ll_olbod_head_jibie.setVisibility(View.VISIBLE);
                                    view_olbod_head_jibie.setVisibility(View.VISIBLE);
                                }

                                if (TextUtils.isEmpty(infonationSheBaoKaBean.getData().getData().get(0).getMedical_account())) {
                                    ll_olbod_head_kind.setVisibility(View.GONE);
                                    view_olbod_head_kind.setVisibility(View.GONE);
                                } else {
                                    tv_olbod_head_kind.setText(infonationSheBaoKaBean.getData().getData().get(0).getMedical_account());
                                    ll_olbod_head_kind.setVisibility(View.VISIBLE);
                                    view_olbod_head_kind.setVisibility(View.VISIBLE);
                                }

                                if (TextUtils.isEmpty(infonationSheBaoKaBean.getData().getData().get(0).getMedical_status())) {
                                    ll_olbod_head_name.setVisibility(View.GONE);
                                    view_olbod_head_name.setVisibility(View.GONE);
                                } else {
                                    tv_olbod_head_name.setText(infonationSheBaoKaBean.getData().getData().get(0).getMedical_status());
                                    ll_olbod_head_name.setVisibility(View.VISIBLE);
                                    view_olbod_head_name.setVisibility(View.VISIBLE);
                                }

                            }

                        } else {
                            ToastUtil.showToast(InfonationSheBaoKaActivity.this, infonationSheBaoKaBean.getMsg() == null ? "没有数据" : infonationSheBaoKaBean.getMsg());
                        }

                    } else {
                        // A non-matching code toasts the server's msg without a Context argument
                        // and hides the whole content area.
                        ToastUtil.showToast(msg);
                        ll_main.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    // One catch covers JSON, Gson and index errors alike; the dialog was already
                    // dismissed above, so only the toast remains to show.
                    e.printStackTrace();
                    ToastUtil.showToast(InfonationSheBaoKaActivity.this, getString(R.string.data_error));
                }

            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // Network failures only close the dialog here and leave every view as it was.
                dismissProgressDialog();

            }
        }, InfonationSheBaoKaActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends only what the base request supplies; no extra form fields are added for
                // this query.
                return super.getParams();
            }
        };
        showProgressDialog(null);
        VolleyUtil.getQueue(InfonationSheBaoKaActivity.this).add(request);
    }

}
