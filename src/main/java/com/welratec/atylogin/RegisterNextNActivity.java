/*
 * Collects the last registration fields, requests an SMS verification code and submits the
 * registration. getDatacode posts the phone number; on a success reply it starts a one-second
 * countdown thread whose messages reach the handler. The handler updates the code label and allows
 * a new request after 59 ticks. getDataByWeb checks that all four fields are filled and posts them
 * with the intent's ID number and a token. On success it opens LoginActivity and returns result
 * 10, so the screens that started this one close. isTicking, canGetCode and time are shared by the
 * worker thread, the handler and the click listeners.
 */
package com.welratec.atylogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welratec.bean.UserLoginBean;
import com.welratec.renshebean.WelratecFengSuoBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;

public class RegisterNextNActivity extends BaseActivity {

    private TextView user_re_get;
    private EditText user_re_name;
    private EditText user_re_sfz;
    private EditText user_re_shebao;
    private Button caoteng_login_button;
    private String number;
    private EditText user_re_yz;

    /**
     * Loop condition for the countdown thread; the handler clears it when time reaches zero, and
     * getDatacode sets it again before a new countdown.
     */
    private boolean isTicking = true;//handler 判断是否允许发送消息

    /**
     * Cleared by the first countdown tick and set again when the countdown ends; the code label's
     * click listener sends a request only while it is true.
     */
    private boolean canGetCode = true;//回调方法的异步处理 是否可以进点 获取验证码

    /**
     * Seconds shown on the code label; getDatacode resets it to 59 before each countdown.
     */
    private int time = 59;

    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * UI thread and may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each tick shows the current value, then decrements. Starting at 59, the label shows
            // 59 down to 1; on the 59th tick time reaches 0, the loop flag drops, and the label
            // text and colour are restored.
            if (msg.what == 0) {
                canGetCode = false;
                user_re_get.setText(" " + time + "S  ");
                user_re_get.setTextColor(getResources().getColor(R.color.half_color));
                time--;
                if (time <= 0) {
                    isTicking = false;
                    canGetCode=true;
                    user_re_get.setText("获取验证码");
                    user_re_get.setTextColor(getResources().getColor(R.color.bule));
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register_next_n);
        initView();
    }

    private void initView() {
        setTitleWithBack("注册");
        number = getIntent().getStringExtra("id");
        user_re_name = (EditText) findViewById(R.id.user_re_name);
        user_re_sfz = (EditText) findViewById(R.id.user_re_sfz);
        user_re_shebao = (EditText) findViewById(R.id.user_re_shebao);
        user_re_yz = (EditText) findViewById(R.id.user_re_yz);
        user_re_get = (TextView) findViewById(R.id.user_re_get);
        caoteng_login_button = (Button) findViewById(R.id.caoteng_login_button);
        caoteng_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataByWeb();
            }
        });
        user_re_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canGetCode) {
                    getDatacode();
                }else{
                    ToastUtil.showToast("一分钟内不能多次点击获取验证码！");
                }

            }
        });
    }

    // Ticks the countdown once a second while isTicking holds
    private void startCountdown() {
        // The loop sleeps before each message, so the first tick arrives about one second after
        // start; the thread exits at the next check after the handler clears isTicking.
        new Thread() {
            @Override
            public void run() {
                while (isTicking) {
                    try {
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }


    /**
     * Fields are checked in order, and only the first empty one gets a prompt; text is not trimmed
     * here, so spaces pass the check.
     */
    private void getDataByWeb() {
        if(TextUtils.isEmpty(user_re_name.getText().toString())){
            ToastUtil.showToast("密码不能为空");
        }else if(TextUtils.isEmpty(user_re_sfz.getText().toString())){
            ToastUtil.showToast("请输入确认密码");
        }else if(TextUtils.isEmpty(user_re_shebao.getText().toString())){
            ToastUtil.showToast("请输入手机号码");
        }else if(TextUtils.isEmpty(user_re_yz.getText().toString())){
            ToastUtil.showToast("请输入验证号码");
        }else {
            String requestUrl = "https://login.service.example/home/login/register";

            BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST,
                    requestUrl,
                    new BaseResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            dismissProgressDialog();
                            try {
                                LogUtils.i("response" + response);
                                UserLoginBean bean = new Gson().fromJson(response, UserLoginBean.class);
                                // On success a new LoginActivity is opened and result 10 is set
                                // before finish; RegisterNextActivity relays that result to close
                                // the registration screens.
                                if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
                                    ToastUtil.showToast("注册成功！");
                                    Intent intent = new Intent();
                                    intent.setClass(RegisterNextNActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    setResult(10);
                                    finish();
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
            }, RegisterNextNActivity.this) {


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Map keys differ from the view names: user_re_name is posted as pwd,
                    // user_re_sfz as pwd_two, user_re_shebao as tel and user_re_yz as code.
                    Map<String, String> map = super.getParams();
                    map.put("pwd", user_re_name.getText().toString());
                    map.put("pwd_two", user_re_sfz.getText().toString());
                    map.put("code", user_re_yz.getText().toString());
                    map.put("tel", user_re_shebao.getText().toString());
                    map.put("cardNumber", number);
                    // The token is added last, after every other entry, so calParamsMD5 receives
                    // the fully filled map.
                    map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                    return map;
                }
            };

            showProgressDialog();
            VolleyUtil.getQueue(RegisterNextNActivity.this).
                    add(stringRequest);
        }
    }



    /**
     * Needs only a phone number. canGetCode is not changed here; the first countdown tick clears
     * it.
     */
    private void getDatacode() {
        if(TextUtils.isEmpty(user_re_shebao.getText().toString())){
            ToastUtil.showToast("请输入手机号码");
        }else {
            String requestUrl = "https://login.service.example/home/login/verify";

            BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST,
                    requestUrl,
                    new BaseResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            dismissProgressDialog();
                            try {
                                LogUtils.i("response" + response);
                                WelratecFengSuoBean bean = new Gson().fromJson(response, WelratecFengSuoBean.class);
                                // Only a success reply starts the countdown; a failure shows the
                                // message and leaves the code label clickable.
                                if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
                                    ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                                    time = 59;
                                    isTicking = true;
                                    startCountdown();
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
            }, RegisterNextNActivity.this) {


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = super.getParams();
                    map.put("tel", user_re_shebao.getText().toString());
                    // type is sent as the fixed value 1 together with the phone number.
                    map.put("type", "1");
                    LogUtils.i("params is " + map.toString());
                    return map;
                }
            };

            showProgressDialog();
            VolleyUtil.getQueue(RegisterNextNActivity.this).
                    add(stringRequest);
        }
    }


}
