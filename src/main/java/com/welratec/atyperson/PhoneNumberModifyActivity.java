/*
 * Lets the user replace the mobile number on file: it asks the server for an SMS code for a new
 * 11-digit number, then submits the new number, the code and the hashed pay password. Both calls
 * go to the same endpoint and differ only by their service parameter. While a code is pending, a
 * one-second scheduled task counts down from 60 and posts each count to the main-thread handler.
 * The handler keeps the "get code" text disabled until the count reaches 0, then re-enables it and
 * shuts the executor down. On success the new number is written to shared preferences and returned
 * to the caller before the activity finishes.
 */
package com.welratec.atyperson;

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
import com.welratec.bean.UserRegisterBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.Utils;
import com.welratec.util.VolleyUtil;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心 修改手机号
 */
public class PhoneNumberModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Content part of the last successful code response.
     */
    private UserRegisterBean.UserRegisterBeanContent content;
    private EditText et_pay_password;
    private EditText ensure_code;//验证码
    private EditText telephonenumber;//手机号码

    private Button btn_sure_all;//确认无误点击

    private TextView tv_getensure_code;
    private TextView tv_show_old_number;

    /**
     * Null whenever no countdown is running; startTimer assigns a new executor and stopTimer shuts
     * it down and clears the field.
     */
    private ScheduledExecutorService timer = null;
    /**
     * Created while the activity is constructed, so SendTimer's messages from the executor thread
     * are handled on the thread that may touch views. what == 1 marks a countdown tick and arg1
     * carries the seconds left.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.i("handle message msg.what =  " + msg.what + "  && msg.arg1  = " + msg.arg1);
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Ticks carry 60, 59, … 1, each shown in the label; the tick carrying 0 restores
                // the label and stops the timer, so a full countdown is 61 messages.
                if (msg.arg1 > 0) {
                    tv_getensure_code.setText(String.format(getString(R.string.reget_security_code_after), msg.arg1));
                    tv_getensure_code.setEnabled(false);
                } else {
                    tv_getensure_code.setText(getString(R.string.get_security_code));
                    tv_getensure_code.setEnabled(true);
                    stopTimer();
                }
            }
        }
    };

    /**
     * Current number read once from the "userMobile" preference; both requests refuse a new number
     * equal to it.
     */
    private String mobile_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_person_phone_number_modify);
        setTitleWithBack(R.string.cell_phone_modify);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        et_pay_password = (EditText) findViewById(R.id.et_pay_password);
        ensure_code = (EditText) findViewById(R.id.fpf_ensure_code);//验证码
        telephonenumber = (EditText) findViewById(R.id.et_new_telphone_number);//手机号码
        btn_sure_all = (Button) findViewById(R.id.btn_sure_all);//确认无误

        tv_getensure_code = (TextView) findViewById(R.id.tv_getensure_code);//获取验证码
        tv_show_old_number =(TextView) findViewById(R.id.tv_show_old_number);


        tv_getensure_code.setOnClickListener(this);//获取验证码
        btn_sure_all.setOnClickListener(this);//确认无误

        // The stored number is kept for the comparisons below and also handed, with the old-number
        // view, to Utils.protectionOfPrivacy.
        mobile_phone = SharedPreferenceUtil.getSharedStringData(this,"userMobile");
        Utils.protectionOfPrivacy(tv_show_old_number,mobile_phone);

    }


    /**
     * 获取短信验证码
     *
     * @param phone_number
     */
    private void getSecurityCode(final String phone_number) {
        //phone_number 为空或长度不对
        if (TextUtils.isEmpty(phone_number) || !(phone_number.length() == 11)) {
            ToastUtil.showToast(this, getString(R.string.phone_is_empty));
            LogUtils.e(getString(R.string.phone_is_empty));
            return;
        }
        // Asking for a code for the number already on file is refused before any network call is
        // made.
        if(mobile_phone.equals(phone_number)){
            ToastUtil.showToast(this, getString(R.string.phone_is_same));
            return;
        }
        //显示视图窗口
        showProgressDialog(null);
        // The countdown starts only when the parsed ret equals ResponseCode.REQUEST_SUCESS. On any
        // other ret, a parse exception or a network error, the get-code text is re-enabled so the
        // user can try again. The progress dialog is dismissed in both listeners.
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "https://api.service.example/Public/task3/",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        //隐藏视图窗口
                        dismissProgressDialog();
                        try {
                            UserRegisterBean statusBean = new Gson().fromJson(s, UserRegisterBean.class);
                            if (statusBean.getRet() == ResponseCode.REQUEST_SUCESS) {
                                ToastUtil.showToast(UtilFunction.getInstance().getContext(), getString(R.string.get_security_code_success));
                                content = statusBean.getData().getContent();
                                // The first tick runs at once, so the label switches to the
                                // countdown and is disabled as soon as the code is sent.
                                startTimer();
                            } else {
                                tv_getensure_code.setEnabled(true);
                                ToastUtil.showToast(UtilFunction.getInstance().getContext(), statusBean.getMsg() == null ? "" : statusBean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tv_getensure_code.setEnabled(true);
                            ToastUtil.showToast(UtilFunction.getInstance().getContext(), getString(R.string.data_error));
                        }
                    }
                }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                tv_getensure_code.setEnabled(true);
                dismissProgressDialog();
            }
        }, this) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token is computed from every parameter already in the map, so it must be put
                // last; a parameter added after it would not be covered by it.
                Map<String, String> params = super.getParams();
                params.put("service", "User.MCode");
                params.put("mobile_phone", phone_number);
                // is_forget=1 is sent only when the isLogin preference is false, which is also the
                // default when the key is absent.
                if(!SharedPreferenceUtil.getSharedBooleanData(UtilFunction.getInstance().getContext(), "isLogin", false)){
                    params.put("is_forget","1");
                }
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                return params;
            }

        };
        VolleyUtil.getQueue(this).add(baseStringRequest);
    }

    /**
     * 开始定时器
     */
    private void startTimer() {
        timer = Executors.newSingleThreadScheduledExecutor();
        // Zero initial delay and a one-second period; the ticks run on the executor's thread,
        // which is why they reach the views through the handler.
        timer.scheduleAtFixedRate(new SendTimer(handler), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Both the handler at count 0 and onDestroy call this; the null check turns a second call
        // into a no-op.
        if (timer != null) {
            timer.shutdown();
            timer = null;
        }
    }

    /**
     * 校验输入后提交新手机号、验证码和支付密码
     */
    private void confirmSercurityCode(final String paypassword,final String phone_num, final String sc_code) {
        // The checks run in a fixed order: pay password, number format, same-as-old, code. The
        // first one that fails shows its toast and returns, so only one message appears per tap.
        if (TextUtils.isEmpty(paypassword)) {
            ToastUtil.showToast(this, getString(R.string.please_input_pay_pw));
            return;
        }
        if (TextUtils.isEmpty(phone_num)
                || !(phone_num.length() == 11)) {
            ToastUtil.showToast(this, getString(R.string.phone_is_empty));
            return;
        }
        if(mobile_phone.equals(phone_num)){
            ToastUtil.showToast(this, getString(R.string.phone_is_same));
            return;
        }
        if (TextUtils.isEmpty(sc_code)) {
            ToastUtil.showToast(this, getString(R.string.please_input_security_code));
            return;
        }
        // The response is read with JSONObject rather than a bean; a missing ret, data, content or
        // msg key throws JSONException, which shows data_error.
        BaseStringRequest baseStringRequest = new BaseStringRequest(com.android.volley.Request.Method.POST, "https://api.service.example/Public/task3/",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.getInt("ret") == ResponseCode.REQUEST_SUCESS) {
                                // On success the old-number view shows the new number, the content
                                // text from data is toasted, and the number goes back to the
                                // caller.
                                Utils.protectionOfPrivacy(tv_show_old_number,phone_num);
                                ToastUtil.showToast(UtilFunction.getInstance().getContext(), json.getJSONObject("data").getString("content"));
                                Intent intent = new Intent();
                                intent.putExtra("mobile",phone_num);
                                // The caller receives result code 200 with the new number under
                                // the "mobile" extra.
                                setResult(200,intent);//将返回数据返回
                                //修改成功之后更改sp中的数据
                                SharedPreferenceUtil.setSharedStringData(PhoneNumberModifyActivity.this,"userMobile",phone_num);
                                finish();
                            } else {
                                ToastUtil.showToast(UtilFunction.getInstance().getContext(), json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(UtilFunction.getInstance().getContext(), getString(R.string.data_error));
                        }
                    }
                }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }, this) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("service", "Setting.SetMobile");
                params.put("mobile", phone_num);
                params.put("sms_code", sc_code);
                // The pay password is sent only as the result of getMD5String, never as typed.
                params.put("pay_passwd",UtilFunction.getInstance().getMD5String(paypassword));
                // As in getSecurityCode, the token goes in last so it covers all other parameters.
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                return params;
            }

        };
        VolleyUtil.getQueue(this).add(baseStringRequest);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getensure_code:
                //获取验证码
                getSecurityCode(telephonenumber.getText().toString());
                break;
            case R.id.btn_sure_all:
                //确定
                confirmSercurityCode(et_pay_password.getText().toString().trim(),
                        telephonenumber.getText().toString().trim(),
                        ensure_code.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background ticks so they no longer post to the handler once the activity is
        // gone.
        stopTimer();
    }

    /**
     * A new instance is created by each startTimer, so every countdown begins at 60; time is only
     * touched by the executor's single thread.
     */
    private class SendTimer implements Runnable {
        private int time = 60;
        private Handler rHandler;

        public SendTimer(Handler handler) {
            this.rHandler = handler;
        }

        @Override
        public void run() {
            Message msg = rHandler.obtainMessage();
            msg.what = 1;
            // The count is sent before it is decremented, so the first message carries 60 and the
            // 61st carries 0.
            msg.arg1 = time;
            LogUtils.i("time is ----" + time);
            time--;
            rHandler.sendMessage(msg);
        }
    }
}
