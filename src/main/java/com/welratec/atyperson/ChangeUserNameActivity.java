/*
 * Single-field editor for a user profile value: the caller passes the screen title, a hint in
 * "tip", and in "toInfn" the request parameter name the value is sent under. Submitting posts that
 * one field plus an MD5 token to setuserinfo. On a success code it sets result 200 and finishes;
 * otherwise it shows the server message.
 */
package com.welratec.atyperson;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.BikeBean.AlwaysBean;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;

public class ChangeUserNameActivity extends BaseActivity {
    private EditText editUserName;
    private TextView setUserName;
    private String title;
    private String tip;

    /**
     * Parameter key the entered text is sent under, so the caller decides which user field the
     * request changes.
     */
    private String toInfn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_change_user_name);
        initViews();
    }

    private void initViews() {
        title = getIntent().getStringExtra("title");
        tip = getIntent().getStringExtra("tip");
        toInfn = getIntent().getStringExtra("toInfn");
        setTitleWithBack(title);

        editUserName = (EditText) findViewById(R.id.et_username_edit);
        setUserName = (TextView) findViewById(R.id.tv_change_user_name);
        // tip serves twice: as the input hint and as the toast when the field is submitted empty.
        editUserName.setHint(tip);
        setUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitEdit(editUserName.getText().toString());
            }
        });
    }

    private void commitEdit(final String userName) {
        // Empty input is rejected before any request or progress dialog is created.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(this, tip);
            return;
        }
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "https://server.example/user/setuserinfo", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                try {
                    AlwaysBean bean = new Gson().fromJson(response, AlwaysBean.class);
                    int code = bean.getRet();
                    if (code == ResponseCode.REQUEST_SUCESS) {
                        ToastUtil.showToast(ChangeUserNameActivity.this, bean.getMsg());
                        Intent intent = new Intent();
                        // Result code 200 with an empty intent, not RESULT_OK, so the calling
                        // screen must compare against 200 to know the update worked.
                        ChangeUserNameActivity.this.setResult(200, intent);
                        finish();
                    } else {
                        ToastUtil.showToast(ChangeUserNameActivity.this, bean.getMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(ChangeUserNameActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
            }
        }, ChangeUserNameActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                // The value goes under the caller-chosen key, and the token below is computed
                // after it so that the value is covered.
                map.put(toInfn, userName);
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        // Both listeners dismiss this dialog once the request ends, whether it succeeded or
        // failed.
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(baseStringRequest);
    }

}
