/*
 * Lets the user reset the login password with an SMS code sent to the phone number passed in the
 * "phone" extra. Tapping the code button posts a code request; on success a single-thread
 * scheduler runs SendTimer once per second, and it posts countdown messages to the handler, which
 * relabels and re-enables the button when the count reaches zero. Tapping commit checks the
 * inputs, then posts to the same endpoint twice: first with the code alone, then, if that
 * succeeds, again with the MD5 of the new password. On final success the activity returns result
 * 200 with the plain password in the "pwd" extra. The scheduler is shut down when the count hits
 * zero or the activity is destroyed.
 */
package com.welratec.atysetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseActivityForAdjustResize;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.UserRegisterBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录密码强制更改
 *
 */
public class ForceChangeLoginPWDActivity extends BaseActivityForAdjustResize {

    private TextView tv_phone, tv_paypw_get_code, et_paypw_commit;
    private EditText et_paypw_scode, et_paypw_pw, et_paypw_repw;

    /**
     * Read once in initViews and used by both the code request and the reset requests, so both
     * always target the number the screen was opened with; may be null if the extra is absent.
     */
    String phone;
    //倒计时
    private ScheduledExecutorService timer = null;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * may touch views even though SendTimer runs on the scheduler thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.i("handle message msg.what =  " + msg.what + "  && msg.arg1  = " + msg.arg1);
            super.handleMessage(msg);
            // Only what == 1 is handled, and arg1 holds the seconds left. Example: arg1 = 60 shows
            // the "reget after 60" text and keeps the button disabled; arg1 = 0 restores the
            // normal label and enables it.
            if (msg.what == 1) {
                if (msg.arg1 > 0) {
                    tv_paypw_get_code.setText(String.format(getString(R.string.reget_security_code_after), String.valueOf(msg.arg1)));
                    tv_paypw_get_code.setEnabled(false);
                } else {
                    tv_paypw_get_code.setText(getString(R.string.get_security_code));
                    tv_paypw_get_code.setEnabled(true);
                    // Shutting the scheduler down here stops SendTimer at zero; without it the
                    // ticks would continue with negative counts.
                    stopTimer();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_force_change_loginpwd);
        initViews();
    }

    private void initViews() {
        setTitleWithBack(getString(R.string.check_security));
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_paypw_scode = (EditText) findViewById(R.id.et_paypw_scode);
        tv_paypw_get_code = (TextView) findViewById(R.id.tv_paypw_get_code);
        et_paypw_pw = (EditText) findViewById(R.id.et_paypw_pw);
        et_paypw_repw = (EditText) findViewById(R.id.et_paypw_repw);
        et_paypw_commit = (TextView) findViewById(R.id.et_paypw_commit);
        phone = getIntent().getStringExtra("phone");
        // A missing extra shows an empty label, and getSecurityCode then rejects the empty number.
        tv_phone.setText(phone == null ? "" : phone);
        et_paypw_commit.setOnClickListener(onClickListener);
        tv_paypw_get_code.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_paypw_get_code:
                    // Disabled at once so repeated taps cannot send several code requests while
                    // one is in flight; the response and error callbacks enable it again on
                    // failure.
                    tv_paypw_get_code.setEnabled(false);
                    getSecurityCode(phone);
                    break;
                case R.id.et_paypw_commit:
                    // Passing true starts the two-step flow: first only the SMS code is checked,
                    // then the password is sent.
                    confirmSercurityCode(true,phone,et_paypw_scode.getText().toString().trim(),et_paypw_pw.getText().toString().trim(),et_paypw_repw.getText().toString().trim());
                    break;
            }
        }
    };

    private void getSecurityCode(final String phone) {
        // Only an 11-character number is sent; anything else, including null, gets a toast and no
        // request.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            showProgressDialog();
            BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/",
                    new BaseResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            dismissProgressDialog();
                            // A body that Gson cannot parse lands in the catch, which re-enables
                            // the button and shows the data error toast.
                            try {
                                UserRegisterBean userRegisterBean = new Gson().fromJson(response, UserRegisterBean.class);
                                if (userRegisterBean.getRet() == ResponseCode.REQUEST_SUCESS) {
                                    ToastUtil.showToast(UtilFunction.getInstance().getContext(), getString(R.string.get_security_code_success));
                                    // The countdown starts only after the server confirms the code
                                    // was sent, so the button stays disabled for the whole
                                    // countdown.
                                    startTimer();
                                } else {
                                    tv_paypw_get_code.setEnabled(true);
                                    ToastUtil.showToast(UtilFunction.getInstance().getContext(), userRegisterBean.getMsg() == null ? "" : userRegisterBean.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                tv_paypw_get_code.setEnabled(true);
                                ToastUtil.showToast(UtilFunction.getInstance().getContext(), getString(R.string.data_error));
                            }
                        }
                    }, new BaseErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    tv_paypw_get_code.setEnabled(true);
                    dismissProgressDialog();
                }
            }, this
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Adds the service name and number to the base parameters. "is_forget" is
                    // added only when the stored "isLogin" flag is false.
                    Map<String, String> map = super.getParams();
                    map.put("service", "User.MCode");
                    map.put("mobile_phone", phone);
                    boolean isLogin = SharedPreferenceUtil.getSharedBooleanData(UtilFunction.getInstance().getContext(), "isLogin", false);
                    if (!isLogin) {
                        map.put("is_forget", "1");
                    }
                    // The token is computed over the map as it stands, so it must be put after
                    // every other parameter or those would be left out of it.
                    map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                    return map;
                }
            };
            VolleyUtil.getQueue(this).add(baseStringRequest);
        } else {
            ToastUtil.showToast(this, getString(R.string.phone_is_empty));
        }
    }

    /**
     * Validation runs in this order: code non-empty, both passwords non-empty, the two equal, then
     * the length rule. A request is only sent once all four pass. With isSMS true the request
     * carries no password; with false it adds the hashed password. Both passes use the same code,
     * number and passwords.
     */
    private void confirmSercurityCode(final boolean isSMS, final String phone, final String sercurityCode, final String mPassword, final String mRepassword) {
        if (TextUtils.isEmpty(sercurityCode)) {
            ToastUtil.showToast(this, getString(R.string.please_input_security_code));
        } else {
            if (!TextUtils.isEmpty(mPassword) && !TextUtils.isEmpty(mRepassword)) {
                if (!mPassword.equals(mRepassword))
                    ToastUtil.showToast(this, getString(R.string.passwd_is_different));
                else {
                    if (UtilFunction.getInstance().isPwdLengthSatisfied(mPassword, "")) {
                        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/",
                                new BaseResponseListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        super.onResponse(response);
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(response);
                                            int ret = jsonObject.getInt("ret");
                                            // The server marks success with a "ret" equal to
                                            // REQUEST_SUCESS; any other value shows the server's
                                            // "msg".
                                            if (ret == ResponseCode.REQUEST_SUCESS) {
                                                if (isSMS) {
                                                    // The first pass does not dismiss the progress
                                                    // dialog, so the dialog stays up across both
                                                    // requests.
                                                    confirmSercurityCode(false, phone, sercurityCode, mPassword, mRepassword);
                                                } else {
                                                    dismissProgressDialog();
                                                    //修改成功
                                                    Intent intent = new Intent().putExtra("pwd", mPassword);
                                                    // The caller gets 200 and the plain new password.
                                                    ForceChangeLoginPWDActivity.this.setResult(200, intent);
                                                    finish();
                                                }
                                            } else {
                                                dismissProgressDialog();
                                                // If "msg" is missing, getString throws
                                                // JSONException and the catch below shows the data
                                                // error toast instead.
                                                ToastUtil.showToast(UtilFunction.getInstance().getContext(), jsonObject.getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            dismissProgressDialog();
                                            ToastUtil.showToast(UtilFunction.getInstance().getContext(), getString(R.string.data_error));
                                        }
                                    }
                                }, new BaseErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                dismissProgressDialog();
                            }
                        }, this) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = super.getParams();
                                map.put("service", "User.Forget");
                                map.put("mobile", phone);
                                map.put("sms_code", sercurityCode);
                                // The password is sent only on the second pass, and only as its
                                // MD5 hash.
                                if (!isSMS)
                                    map.put("passwd", UtilFunction.getInstance().getMD5String(mPassword));
                                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                                return map;
                            }
                        };
                        // The dialog is shown before queuing so every callback path has a dialog
                        // to dismiss.
                        showProgressDialog();
                        VolleyUtil.getQueue(this).add(baseStringRequest);
                    }
                }
            } else {
                ToastUtil.showToast(this, getString(R.string.please_login_passwd));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scheduler so no more ticks are posted to a handler whose views belong to a
        // destroyed activity.
        stopTimer();
    }

    private void startTimer() {
        // A fresh executor per call.
        timer = Executors.newSingleThreadScheduledExecutor();
        // With zero initial delay, the first tick (60) is posted at once and then one tick per
        // second follows.
        timer.scheduleAtFixedRate(new SendTimer(handler), 0, 1, TimeUnit.SECONDS);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.shutdown();
            timer = null;
        }
    }

    /**
     * Holds its own count, so each startTimer begins again at 60. Each run posts the current value
     * and then decrements it, so the values sent are 60, 59, … 0, that is 61 messages, and the
     * handler stops the scheduler on 0.
     */
    private class SendTimer implements Runnable {

        private int time = 60;
        private Handler rHandler;

        public SendTimer(Handler handler) {
            rHandler = handler;
        }

        @Override
        public void run() {
            Message msg = rHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = time;
            LogUtils.i("time is ----" + time);
            time--;
            rHandler.sendMessage(msg);
        }
    }
}
