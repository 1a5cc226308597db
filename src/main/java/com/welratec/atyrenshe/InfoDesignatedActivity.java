/*
 * Loads a single designated medical institution record from the server and shows each of its seven
 * text fields in its own row. initView binds, for every field, a TextView, its LinearLayout row
 * and a companion View, then calls getDataFromServer, which queues the request after showing a
 * progress dialog. On a success code, each field is either written into its TextView with its row
 * and companion made visible, or, when empty, both are set to GONE. A parse failure ends in a
 * toast; a non-success code leaves the screen unchanged.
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
import com.welratec.renshebean.MedicalBean;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.VolleyUtil;

import java.util.Map;

/**
 * 功能描述：定点就医机构信息
 */
public class InfoDesignatedActivity extends BaseActivity {
    /**
     * Fields come in threes per record field: the TextView holding the value, the LinearLayout row
     * containing it, and a separate View whose visibility is switched together with the row in
     * every branch.
     */
    private TextView tv_olbod_head_code;
    private LinearLayout ll_olbod_head_code;
    private View view_olbod_head_code;
    private TextView tv_olbod_head_mingcheng;
    private LinearLayout ll_olbod_head_mingcheng;
    private View view_olbod_head_mingcheng;
    private TextView tv_olbod_head_jibie;
    private LinearLayout ll_olbod_head_jibie;
    private View view_olbod_head_jibie;
    private TextView tv_olbod_head_kind;
    private LinearLayout ll_olbod_head_kind;
    private View view_olbod_head_kind;
    private TextView tv_olbod_head_name;
    private LinearLayout ll_olbod_head_name;
    private View view_olbod_head_name;
    private TextView tv_olbod_head_tel;
    private LinearLayout ll_olbod_head_tel;
    private View view_olbod_head_tel;
    private TextView tv_olbod_head_address;
    private LinearLayout ll_olbod_head_address;
    private View view_olbod_head_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_info_designated);
        setTitleWithBack("定点医疗机构信息");
        // initView also starts the network load, so the title is already set when the request
        // begins.
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // All 21 views are looked up before getDataFromServer is called, because the response
        // handler uses every one of them.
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
        tv_olbod_head_tel = (TextView) findViewById(R.id.tv_olbod_head_tel);
        ll_olbod_head_tel = (LinearLayout) findViewById(R.id.ll_olbod_head_tel);
        view_olbod_head_tel = findViewById(R.id.view_olbod_head_tel);
        tv_olbod_head_address = (TextView) findViewById(R.id.tv_olbod_head_address);
        ll_olbod_head_address = (LinearLayout) findViewById(R.id.ll_olbod_head_address);
        view_olbod_head_address = findViewById(R.id.view_olbod_head_address);
        // Called only from initView, so the request is sent once per onCreate, with no retry or
        // refresh.
        getDataFromServer();
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST, "http://welratec.example/home/Medical/getMedical", new BaseResponseListener() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                // Dismissed before parsing, so the dialog closes even when parsing throws.
                dismissProgressDialog();
                try {
                    MedicalBean medicalBean = new Gson().fromJson(s, MedicalBean.class);
                    // With any other code no view is touched, so the rows keep the visibility set
                    // in the layout and no message is shown.
                    if (medicalBean.getCode() == ResponseCode.REQUEST_SUCESS) {
                        // TextUtils.isEmpty is true for both null and "", so a field missing from
                        // the JSON and a field sent as empty text both hide the row; for example,
                        // medical_id "" sets the code row and its companion view to GONE.
                        if (TextUtils.isEmpty(medicalBean.getData().getData().getMedical_id())) { //机构代码
                            view_olbod_head_code.setVisibility(View.GONE);
                            ll_olbod_head_code.setVisibility(View.GONE);
                        } else {
                            // The else branches set VISIBLE explicitly, so the outcome does not
                            // depend on each row's starting visibility.
                            tv_olbod_head_code.setText(medicalBean.getData().getData().getMedical_id());
                            view_olbod_head_code.setVisibility(View.VISIBLE);
                            ll_olbod_head_code.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(medicalBean.getData().getData().getName())) { //机构名称
                            ll_olbod_head_mingcheng.setVisibility(View.GONE);
                            view_olbod_head_mingcheng.setVisibility(View.GONE);
                        } else {
                            tv_olbod_head_mingcheng.setText(medicalBean.getData().getData().getName());
                            ll_olbod_head_mingcheng.setVisibility(View.VISIBLE);
                            view_olbod_head_mingcheng.setVisibility(View.VISIBLE);
                        }
                        // The level row takes its value from getNum.
                        if (TextUtils.isEmpty(medicalBean.getData().getData().getNum())) { //级别
                            ll_olbod_head_jibie.setVisibility(View.GONE);
                            view_olbod_head_jibie.setVisibility(View.GONE);
                        } else {
                            tv_olbod_head_jibie.setText(medicalBean.getData().getData().getNum());
                            ll_olbod_head_jibie.setVisibility(View.VISIBLE);
                            view_olbod_head_jibie.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(medicalBean.getData().getData().getType())) { //类型
                            ll_olbod_head_kind.setVisibility(View.GONE);
                            view_olbod_head_kind.setVisibility(View.GONE);
                        } else {
                            tv_olbod_head_kind.setText(medicalBean.getData().getData().getType());
                            ll_olbod_head_kind.setVisibility(View.VISIBLE);
                            view_olbod_head_kind.setVisibility(View.VISIBLE);
                        }
                        // The contact name and phone rows below read user_name and user_tel.
                        if (TextUtils.isEmpty(medicalBean.getData().getData().getUser_name())) { //联系人
                            ll_olbod_head_name.setVisibility(View.GONE);
                            view_olbod_head_name.setVisibility(View.GONE);
                        } else {
                            tv_olbod_head_name.setText(medicalBean.getData().getData().getUser_name());
                            ll_olbod_head_name.setVisibility(View.VISIBLE);
                            view_olbod_head_name.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(medicalBean.getData().getData().getUser_tel())) { //联系电话
                            ll_olbod_head_tel.setVisibility(View.GONE);
                            view_olbod_head_tel.setVisibility(View.GONE);
                        } else {
                            tv_olbod_head_tel.setText(medicalBean.getData().getData().getUser_tel());
                            ll_olbod_head_tel.setVisibility(View.VISIBLE);
                            view_olbod_head_tel.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(medicalBean.getData().getData().getAddress())) {//地址
                            ll_olbod_head_address.setVisibility(View.GONE);
                            view_olbod_head_address.setVisibility(View.GONE);
                        } else {
                            tv_olbod_head_address.setText(medicalBean.getData().getData().getAddress());
                            ll_olbod_head_address.setVisibility(View.VISIBLE);
                            view_olbod_head_address.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Reached for malformed JSON or a missing data or nested data object, since
                    // every getter chain above dereferences both; the user then sees the
                    // data_error string.
                    e.printStackTrace();
                    ToastUtil.showToast(InfoDesignatedActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // After the base listener runs, this only dismisses the dialog and shows no
                // message of its own.
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Passes BaseStringRequest's parameters through unchanged; unlike
                // HelloListActivity, no type, page or token is added here.
                return super.getParams();
            }
        };
        // The dialog is shown before the request is queued, and both listeners dismiss it.
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(stringRequest);
    }
}
