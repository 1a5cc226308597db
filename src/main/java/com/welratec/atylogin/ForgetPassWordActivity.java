/*
 * Resets a forgotten password through two requests that share the ID-number field. Tapping the
 * code text sends that number with a type value to request a verification code. Tapping submit
 * checks four fields, then posts the number, the new password twice and the code, along with a
 * token. A success code on submit opens LoginActivity and closes this screen. Other codes, and
 * either reply to the code request, only show the server's message.
 */
package com.welratec.atylogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.welratec.renshebean.ForgetBean;
import com.welratec.renshebean.WelratecFengSuoBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPassWordActivity extends BaseActivity {
    //身份证号码
    private EditText user_re_name;
    //密码
    private EditText user_re_sfz;
    //再次输入密码
    private EditText user_re_shebao;
    /**
     * Tap target that sends the verification-code request.
     */
    private TextView user_re_get;
    //提交按钮
    private Button caoteng_login_button;
    //验证编号
    private EditText user_re_yz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_forget_pass_word);
        initView();
    }
    private void initView() {
        setTitleWithBack("忘记密码");
        user_re_name= (EditText) findViewById(R.id.user_re_name);
        user_re_sfz= (EditText) findViewById(R.id.user_re_sfz);
        user_re_shebao= (EditText) findViewById(R.id.user_re_shebao);
        user_re_yz= (EditText) findViewById(R.id.user_re_yz);
        user_re_get= (TextView) findViewById(R.id.user_re_get);
        caoteng_login_button= (Button) findViewById(R.id.caoteng_login_button);
        caoteng_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataByWeb();
            }
        });
        user_re_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDatacode();
            }
        });

    }
    /**
     * 数据提交
     */
    private void getDataByWeb() {
        // Checks stop at the first empty field in the order number, password, repeated password,
        // code; only that gap is reported and nothing is sent.
        if (TextUtils.isEmpty(user_re_name.getText().toString())) {
            ToastUtil.showToast("身份证号码不能为空");
        } else if (TextUtils.isEmpty(user_re_sfz.getText().toString())) {
            ToastUtil.showToast("请输入确认密码");
        }else if (TextUtils.isEmpty(user_re_shebao.getText().toString())) {
            ToastUtil.showToast("请再一次输入密码");
        }else if (TextUtils.isEmpty(user_re_yz.getText().toString())) {
            ToastUtil.showToast("请输入验证号码");
        } else {
            BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST,
                    "https://api.example/home/user/forget_pwd",
                    new BaseResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            dismissProgressDialog();
                            try {
                                LogUtils.i("response" + response);
                                Gson gson = new Gson();
                                ForgetBean bean = gson.fromJson(response, ForgetBean.class);
                                if (bean.getCode() == ResponseCode.REQUEST_SUCESS ) {
                                    // Success shows an empty toast text, then opens the login
                                    // screen; finish removes this screen so that back does not
                                    // return to it.
                                    ToastUtil.showToast("");
                                    Intent intent=new Intent();
                                    intent.setClass(ForgetPassWordActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed, and the form stays as it was.
                                e.printStackTrace();
                            }
                        }
                    }, new BaseErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    dismissProgressDialog();
                }
            }, ForgetPassWordActivity.this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = super.getParams();
                    // The number is sent under cardNumber here but under card_number in the code
                    // request.
                    map.put("cardNumber",user_re_name.getText().toString());
                    map.put("pwd",user_re_sfz.getText().toString());
                    map.put("code", user_re_yz.getText().toString());
                    map.put("pwd_two", user_re_shebao.getText().toString());
                    // Computed last, from the four fields already in the map, so it must stay
                    // after them.
                    map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                    return map;
                }
            };
            // Shown before queuing; both callbacks dismiss it.
            showProgressDialog();
            VolleyUtil.getQueue(ForgetPassWordActivity.this).add(stringRequest);
        }
    }
    /**
     * 发送验证码
     */
    private void getDatacode() {
        // Only the ID number is needed to ask for a code; the other fields may still be empty.
        if (TextUtils.isEmpty(user_re_name.getText().toString())) {
            ToastUtil.showToast("身份证号码不能为空");
        } else {
            BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST,
                    "https://api.example/home/login/verify",
                    new BaseResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            dismissProgressDialog();
                            try {
                                LogUtils.i("response" + response);
                                Gson gson = new Gson();
                                WelratecFengSuoBean bean = gson.fromJson(response, WelratecFengSuoBean.class);
                                // Success and failure are handled alike: the message, or an empty
                                // string when it is null, is shown and the screen stays open.
                                if (bean.getCode() == ResponseCode.REQUEST_SUCESS ) {
                                    ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                                } else {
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
            }, ForgetPassWordActivity.this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = super.getParams();
                    map.put("card_number",user_re_name.getText().toString() );
                    // Fixed type value sent with the number; this request carries no token.
                    map.put("type", "3");
                    // Logs the full parameter map, ID number included.
                    LogUtils.i("params is " + map.toString());
                    return map;
                }
            };
            // Shown before queuing; both callbacks dismiss it.
            showProgressDialog();
            VolleyUtil.getQueue(ForgetPassWordActivity.this).add(stringRequest);
        }
    }
}
