/*
 * Completes a third-party login by tying it to a phone number, either binding it to an existing
 * account or registering a new one. The open_type and open_key from the launching intent identify
 * the third-party login. The send-code button posts User.MCode through sendCode. A successful
 * reply starts a 60-second resend lock, enables the code field, reveals the password row and
 * stores the server's user_check value. The confirm button then calls openRegisterOrOpenBand,
 * which uses that stored value to choose the service, saves the returned session fields to shared
 * preferences and may open MainActivity. Confirm therefore depends on a successful sendCode having
 * run first.
 */
package com.welratec.thirdpartylogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.activity.MainActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.ThreeLoginReturnUserInfoBean;
import com.welratec.bean.ThreeLoginSendCodeBean;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;

public class SetBasicInformationActivity extends BaseActivity implements View.OnClickListener {
    private TextView sendSmsCodeTV, loginPassTV;
    private EditText inputSmsCodeET, loginPassET, phoneNumberET;
    private TextView sureTV;
    private LinearLayout loginPassLL;
    /**
     * user_check from the last successful send-code reply: "1" selects User.OpenBand and "0"
     * selects User.OpenRegister. It stays null until a send succeeds.
     */
    private String userCheck;

    //变量
    private int open_type;
    /**
     * Defaults to "" when the extra is absent, which makes the confirm button do nothing.
     */
    private String open_key;
    /**
     * Holds the last parsed bind or register reply, assigned inside onResponse.
     */
    private ThreeLoginReturnUserInfoBean bean;
    /**
     * Created in initData, started only by a successful send-code reply, and cancelled and reset
     * in onStop.
     */
    private CountDown time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdpartylogin_set_basic_information);
        // Views must be looked up before initData disables the code field and before setListener
        // attaches clicks to them.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        sendSmsCodeTV = (TextView) findViewById(R.id.set_basic_send_sms_code);
        sureTV = (TextView) findViewById(R.id.set_basic_sure);
        inputSmsCodeET = (EditText) findViewById(R.id.set_basic_sms_code);
        loginPassET = (EditText) findViewById(R.id.set_basic_input_login_pass);
        phoneNumberET = (EditText) findViewById(R.id.set_basic_phone_number);
        loginPassLL = (LinearLayout) findViewById(R.id.set_basic_input_login_pass_ll);
        loginPassTV = (TextView) findViewById(R.id.set_basic_input_login_pass_tv);
    }

    private void initData() {
        //设置标题
        setTitleWithBack(getResources().getString(R.string.set_basic_information_title));
        // A push message hands its extras as strings. A missing or unreadable open_type gives 0,
        // and onClick treats open_type 0 as "no third-party login to complete".
        open_type = parseInt(getIntent().getStringExtra("open_type"), 0);
        open_key = parseString(getIntent().getStringExtra("open_key"),"");
        // Stays disabled until a code has been sent successfully, so no code can be typed before
        // then.
        inputSmsCodeET.setEnabled(false);
        // 60 seconds becomes a 60000 ms countdown that ticks every 1000 ms.
        time=new CountDown(60);
    }

    private void setListener() {
        sendSmsCodeTV.setOnClickListener(this);
        sureTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once here because both buttons need the phone number.
        String phoneNumber = phoneNumberET.getText().toString().trim(); //手机号码
        switch (v.getId()) {
            case R.id.set_basic_send_sms_code:
                // "1" is sent as is_open for every code request made from this screen.
                sendCode(phoneNumber, "1");
                break;
            case R.id.set_basic_sure:
                String pass = loginPassET.getText().toString().trim(); //密码
                String code = inputSmsCodeET.getText().toString().trim(); //验证码
                // With no third-party identity to complete, confirm returns silently, with no
                // toast and no request.
                if (open_type == 0 || "".equals(open_key)){
                    break;
                }

                openRegisterOrOpenBand(phoneNumber, pass, code, open_type, open_key);

                break;
        }
    }

    /**
     * Validates the number before any request. It must be non-empty and exactly 11 characters
     * long, so a 10-character entry shows phone_number_is_error and sends nothing.
     */
    public void sendCode(final String mobile_phone, final String is_open) {
        if (TextUtils.isEmpty(mobile_phone)){
            ToastUtil.showToast(this, getString(R.string.phone_number_is_empty));
            return ;
        } else if (mobile_phone.length()!=11){
            ToastUtil.showToast(this, getString(R.string.phone_number_is_error));
            return ;
        }
        BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/",
                new BaseResponseListener(){
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            ThreeLoginSendCodeBean bean = new Gson().fromJson(response, ThreeLoginSendCodeBean.class);
                            // Only a ret equal to REQUEST_SUCESS unlocks the next step; any other
                            // ret only shows the server message.
                            if (bean.getRet()==ResponseCode.REQUEST_SUCESS) {
                                // Starting the timer makes the send button unclickable through
                                // onTick until onFinish or onStop.
                                time.start();
                                inputSmsCodeET.setEnabled(true);
                                inputSmsCodeET.requestFocus();
                                // Saved for openRegisterOrOpenBand, which picks the service and
                                // the follow-up screen from it.
                                userCheck = bean.getData().getContent().getUser_check();
                                loginPassLL.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(SetBasicInformationActivity.this, R.anim.set_basic_infomation);
                                loginPassLL.startAnimation(animation);
                                // Only "0" relabels the row as setting a new login password; other
                                // values keep the layout's label.
                                if ("0".equals(userCheck)) {
                                    loginPassTV.setText(R.string.set_login_pass); //设置登陆密码
                                }
                            } else {
                                // A missing server message falls back to an empty toast instead of
                                // passing null.
                                ToastUtil.showToast(SetBasicInformationActivity.this,TextUtils.isEmpty(bean.getMsg())?"":bean.getMsg());
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.showToast(SetBasicInformationActivity.this, getString(R.string.data_error));
                        }
                    }
                }, new BaseErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }, this){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                map.put("service", "User.MCode");
                map.put("mobile_phone", mobile_phone);
                map.put("is_open", is_open);
                // The token is computed from the map as it stands here, after service,
                // mobile_phone and is_open are in, so it must stay the last entry added.
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        // The request is asynchronous, so UI changes happen later in the listeners above.
        VolleyUtil.getQueue(this).add(stringRequest);
    }

    /**
     * Checks run in order: empty phone, length other than 11, empty code, empty password, then the
     * password-length rule. The first failure stops the call and no request is sent.
     */
    public void openRegisterOrOpenBand(final String mobile_phone, final String passwd, final String m_code, final int open_type, final String open_key) {
        if (TextUtils.isEmpty(mobile_phone)){
            ToastUtil.showToast(this, getString(R.string.phone_number_is_empty));
            return ;
        } else if (mobile_phone.length()!=11){
            ToastUtil.showToast(this, getString(R.string.phone_number_is_error));
            return ;
        } else if (TextUtils.isEmpty(m_code)){
            ToastUtil.showToast(this, getString(R.string.sms_code_is_error));
            return ;
        } else if (TextUtils.isEmpty(passwd)){
            ToastUtil.showToast(this, getString(R.string.place_input_login_pass));
            return ;
        }else if (!UtilFunction.getInstance().isPwdLengthSatisfied(passwd,getString(R.string.place_input_login_pass))){
            return;
        }
        BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/",
                new BaseResponseListener(){
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // Dismissed before parsing, so the dialog shown before queueing closes
                        // even when parsing fails.
                        dismissProgressDialog();
                        try {
                            bean = new Gson().fromJson(response, ThreeLoginReturnUserInfoBean.class);
                            if (bean.getRet()==ResponseCode.REQUEST_SUCESS) {
                                // Marks the user as logged in and stores the session fields.
                                // parseString with "" replaces null fields, so no stored value is
                                // null.
                                SharedPreferenceUtil.setSharedBooleanData(SetBasicInformationActivity.this, "isLogin", true);
                                SharedPreferenceUtil.setSharedStringData(SetBasicInformationActivity.this, "User_id", parseString(bean.getData().getContent().getUser_id(),""));
                                SharedPreferenceUtil.setSharedStringData(SetBasicInformationActivity.this, "Sessionkey", parseString(bean.getData().getContent().getSessionkey(),""));
                                SharedPreferenceUtil.setSharedStringData(SetBasicInformationActivity.this, "User_name", parseString(bean.getData().getContent().getUser_name(),""));
                                SharedPreferenceUtil.setSharedStringData(SetBasicInformationActivity.this, "userMobile", parseString(bean.getData().getContent().getMobile(),""));

                                // Reads the userCheck saved by sendCode. Any value other than "0"
                                // opens MainActivity with position 3, while "0" stores the session
                                // and leaves this screen open.
                                if (!userCheck.equals("0")) { //已经注册
                                    Intent intent = new Intent(SetBasicInformationActivity.this, MainActivity.class);
                                    intent.putExtra("position", 3);
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtil.showToast(SetBasicInformationActivity.this,TextUtils.isEmpty(bean.getMsg())?"":bean.getMsg());
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.showToast(SetBasicInformationActivity.this, getString(R.string.data_error));
                        }
                    }
                }, new BaseErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }, this){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                // The service comes from userCheck. A value that is neither "1" nor "0" adds no
                // service entry here.
                if ("1".equals(userCheck)) { //已注册
                    map.put("service", "User.OpenBand");
                } else if ("0".equals(userCheck)) { //未注册
                    map.put("service", "User.OpenRegister");
                }
                map.put("mobile_phone", mobile_phone);
                // The password is sent as an MD5 hash produced by UtilFunction, not as typed.
                map.put("passwd", UtilFunction.getInstance().getMD5String(passwd));
                map.put("m_code", m_code);
                // The int is sent as its decimal string, e.g. 2 becomes "2".
                map.put("open_type", open_type+"");
                map.put("open_key", open_key);
                // The token is added last so that it is computed over every other parameter,
                // including the hashed password.
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        // The dialog opens just before queueing and is closed in onResponse.
        showAlertDialog("");
        VolleyUtil.getQueue(this).add(stringRequest);
    }

    //倒计时函数
    class CountDown extends CountDownTimer{

        /**
         * Converts seconds to milliseconds: 60 gives a 60000 ms total with a 1000 ms interval.
         */
        public CountDown(int s) {
            super(s * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendSmsCodeTV.setClickable(false);
            // Integer division truncates the remaining time, so 59400 ms is shown as 59.
            sendSmsCodeTV.setText(getString(R.string.reget_security_code_after,millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            // Restores the send button's clickability and its original label.
            sendSmsCodeTV.setClickable(true);
            sendSmsCodeTV.setText(getString(R.string.get_security_code));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calling onFinish directly after cancel resets the send button at once, because a
        // cancelled CountDownTimer does not call onFinish itself. The lock does not resume when
        // the activity returns.
        time.cancel();
        time.onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
