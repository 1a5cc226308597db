/*
 * Second step of binding a third-party account: it collects a login password and an SMS code, then
 * sends them with the platform id received from the caller. open_type and open_key arrive as
 * intent extras, and the mobile number comes from preferences. getMcode asks for a code and, once
 * the server accepts, starts a 60-second countdown that blocks new requests. UserBound checks the
 * input, posts the bind and on success finishes with result 200 so the calling screen reloads.
 */
package com.welratec.thirdpartylogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseParamsMap;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.ThreeLoginSendCodeBean;
import com.welratec.bean.UserLoginBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;

public class BoundUserInfo extends BaseActivity implements View.OnClickListener {
    private EditText et_phone_num;
    private EditText et_mcode;
    private TextView tv_next;
    private TextView tv_get_mcode;
    private Intent intent;
    /**
     * Countdown started by getMcode; while it runs it disables and relabels the get-code button.
     */
    private CountDown time;
    private EditText et_password;
    private String open_key = "";
    private int open_type = 0;
    /**
     * Full stored mobile number. The screen field shows only a masked copy, and both requests send
     * this value, not the field's text.
     */
    private String phonenum = "";
    private String mcode = "";
    private String str_password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thirdpartylogin_bound_user_info);

        // initeView must come first: initDate writes into et_phone_num, which is null until
        // initeView finds it.
        initeView();
        initDate();
    }

    private void initDate() {
        intent = getIntent();
        phonenum = SharedPreferenceUtil.getSharedStringData(this,"userMobile");
        // 手机号中间部分以***遮挡显示
        if (phonenum != null && phonenum.length() >= 4) {
            String maskedPhone = phonenum.substring(0,3)+"***"+phonenum.substring(phonenum.length()-4,phonenum.length());
            et_phone_num.setText(maskedPhone);
        }
        // CountDown multiplies by 1000, giving a 60000 ms timer that ticks every 1000 ms.
        time = new CountDown(60);
        // 0 is the default when the extra is missing, and UserBound refuses it.
        open_type = intent.getIntExtra("open_type",0);
        open_key = intent.getStringExtra("open_key");
    }

    private void initeView() {
        setTitleWithBack(getResources().getString(R.string.set_basic_information_title));

        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_get_mcode = (TextView) findViewById(R.id.tv_get_mcode);
        et_mcode = (EditText) findViewById(R.id.et_mcode);

        tv_get_mcode.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        et_password = (EditText) findViewById(R.id.et_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_mcode:
                //获取验证码
                if (!TextUtils.isEmpty(phonenum)){
                    getMcode();
                }
                break;
            case R.id.tv_next:
                //点击下一步
                mcode = et_mcode.getText().toString().trim();
                str_password = et_password.getText().toString().trim();
                UserBound(open_type, open_key,str_password,mcode);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: a zero open_type or an empty open_key is
     * only logged, while an empty password or code shows a toast. The bind is posted only when all
     * checks pass, with the password sent as its MD5 string and the phone taken from phonenum.
     */
    private void UserBound(final int open_type, final String open_key, final String str_password, final String mcode) {
        if (open_type == 0) {
            LogUtils.e("" + open_type);
        } else if (TextUtils.isEmpty(open_key)) {
            LogUtils.e("open_key is null");
        } else if (TextUtils.isEmpty(str_password)) {
            ToastUtil.showToast(getString(R.string.place_input_login_pass));
        } else if (TextUtils.isEmpty(mcode)) {
            ToastUtil.showToast(getString(R.string.place_input_sms_code));
        } else {
            BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/", new BaseResponseListener() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    dismissProgressDialog();
                    if (response != null && !response.isEmpty()) {
                        try {
                            UserLoginBean bean = new Gson().fromJson(response, UserLoginBean.class);
                            if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                                ToastUtil.showToast(getString(R.string.bound_success));
                                // 200 is the result code BoundAccountActivity checks before
                                // reloading its bound state.
                                setResult(200);
                                finish();
                            } else {
                                ToastUtil.showToast(bean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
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
                    Map<String, String> params = new BaseParamsMap();
                    params.put("service", "User.OpenBand");
                    params.put("open_type", "" + open_type);
                    params.put("open_key", open_key);
                    params.put("passwd", UtilFunction.getInstance().getMD5String(str_password));
                    params.put("m_code", mcode);
                    params.put("mobile_phone", phonenum);
                    // Put last, so the token covers every parameter above it.
                    params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                    return params;
                }
            };


            showProgressDialog("");
            request.setTag(this);
            VolleyUtil.getQueue(this).add(request);
        }
    }

    /**
     * Posts User.MCode with is_open set to 1 for the stored phone. On success it shows the
     * server's text and starts the countdown; errors toast and leave the button usable.
     */
    private void getMcode() {
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                if (response != null && !response.isEmpty()) {
                    try {
                        ThreeLoginSendCodeBean bean = new Gson().fromJson(response, ThreeLoginSendCodeBean.class);
                        if (bean.getRet() == ResponseCode.REQUEST_SUCESS){
                            ToastUtil.showToast(bean.getData().getContent().getContent());
                            // The countdown starts only after the server accepts, so a failed
                            // request does not lock the button for a minute.
                            time.start();
                        }else {
                            ToastUtil.showToast(bean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(UtilFunction.getInstance().getContext(), getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                ToastUtil.showToast(getString(R.string.data_error));
                dismissProgressDialog();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new BaseParamsMap();
                params.put("service", "User.MCode");
                params.put("is_open", "1");
                params.put("mobile_phone", phonenum);
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                return params;
            }
        };


        showProgressDialog("");
        request.setTag(this);
        VolleyUtil.getQueue(this).add(request);
    }


    /**
     * Runs for s seconds in one-second steps, keeping tv_get_mcode unclickable and showing the
     * seconds left until it finishes.
     */
    class CountDown extends CountDownTimer {
        public CountDown( int s) {
            super(s * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_mcode.setClickable(false);
            // Integer division rounds down, so 59400 ms left shows 59.
            tv_get_mcode.setText(getString(R.string.reget_security_code_after,millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Makes the button clickable again so a new code can be requested.
            tv_get_mcode.setClickable(true);
            tv_get_mcode.setText(getString(R.string.get_security_code));
        }
    }

}
