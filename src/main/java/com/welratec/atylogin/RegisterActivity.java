/*
 * Checks an ID card number with the server and hands the result to the next registration step.
 * getDataByWeb validates the text field, posts it, and on success opens RegisterNextActivity for a
 * result. It passes either the profile the server found or just the typed number. When the
 * registration chain returns result code 10 for request 100, onActivityResult closes this screen
 * too.
 */
package com.welratec.atylogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.welratec.bean.UserLoginBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;

/**
 * Description: 注册界面
 */

public class RegisterActivity extends BaseActivity {

    private Button caoteng_login_button;
    /**
     * Holds the ID number, which is read at three points: the empty check, getParams and the
     * branch for a reply without data.
     */
    private TextView user_login_userid;//用户名布局


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        setTitleWithBack("注册");
        user_login_userid = (TextView) findViewById(R.id.user_login_userid);
        caoteng_login_button = (Button) findViewById(R.id.caoteng_login_button);

        caoteng_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataByWeb();
            }
        });
    }


    private void getDataByWeb() {
        // The text is trimmed before the check, so whitespace alone is rejected with the prompt
        // and no request is made.
        if (TextUtils.isEmpty(user_login_userid.getText().toString().trim())) {
            ToastUtil.showToast("请输入身份证号码");
        } else {
            String requestUrl = "https://login.service.example/home/login/login";
            BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST,
                    requestUrl,
                    new BaseResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            dismissProgressDialog();
                            try {
                                LogUtils.i("response" + response);
                                String Card_number, User_name, Social_number;
                                UserLoginBean bean = new Gson().fromJson(response, UserLoginBean.class);
                                // A success code always shows a toast, using a fixed confirmation
                                // text when msg is null.
                                if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
                                    Intent intent = new Intent();
                                    ToastUtil.showToast(bean.getMsg()==null?"身份证信息验证成功!":bean.getMsg());
                                    // Non-null data means the server returned a profile. Its card
                                    // number is saved to shared preferences, and name, card number
                                    // and social number go on as extras name, id and shebao.
                                    if (bean.getData() != null) {//从社保数据库成功，获取成功
                                        bean.getData().getData().getUid();
                                        Card_number = bean.getData().getData().getCard_number();
                                        User_name = bean.getData().getData().getName();
                                        Social_number = bean.getData().getData().getSocial_number();
                                        String.valueOf(bean.getData().getData().getIs_band());
                                        SharedPreferenceUtil.setSharedStringData
                                                (RegisterActivity.this, "Card_number", Card_number);
                                        intent.putExtra("name",User_name);
                                        intent.putExtra("id",Card_number);
                                        intent.putExtra("shebao",Social_number);
                                        intent.setClass(RegisterActivity.this, RegisterNextActivity.class);
                                        startActivityForResult(intent, 100);
                                    }else{//后台分类成未注册用户

                                         // Without data only the typed number is forwarded as id,
                                         // so RegisterNextActivity leaves its name and social
                                         // number views at their layout text.
                                         intent.putExtra("id", user_login_userid.getText().toString().trim());
                                        intent.setClass(RegisterActivity.this, RegisterNextActivity.class);
                                        startActivityForResult(intent, 100);

                                    }

                                }else {
                                    // A failure code shows the server message, or an empty toast
                                    // when msg is null, and stays on this screen.
                                    ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new BaseErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    dismissProgressDialog();
                }
            }, RegisterActivity.this) {


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Sends only cardNumber on top of the base parameters; Volley calls this when
                    // it builds the POST body.
                    Map<String, String> map = super.getParams();
                    map.put("cardNumber", user_login_userid.getText().toString().trim());
                    LogUtils.i("params is " + map.toString());
                    return map;
                }
            };

            showProgressDialog();
            VolleyUtil.getQueue(RegisterActivity.this).
                    add(stringRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Result 10 arrives from RegisterNextActivity after registration has succeeded further
        // down the chain, so this screen closes as well; any other result, such as going back,
        // leaves it open.
        if (requestCode == 100 && resultCode == 10) {
                    finish();
        }
    }
}
