/*
 * Lets a user change their password: tapping submit checks that the old, new and repeated new
 * password fields are filled, then posts them with the stored user id and a token. On a success
 * code it shows the server's message and closes the screen; on any other code it shows the message
 * and stays open.
 */
package com.welratec.atylogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;

public class ChangePassWordActivity extends BaseActivity {
    //旧密码
    private EditText user_re_name;
    //新密码
    private EditText user_re_sfz;
    //再次输入新密码
    private EditText user_re_shebao;
    //提交按钮
    private Button caoteng_login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_change_pass_word);
        initView();
    }

    private void initView() {
        setTitleWithBack("修改密码");
        user_re_name= (EditText) findViewById(R.id.user_re_name);
        user_re_sfz= (EditText) findViewById(R.id.user_re_sfz);
        user_re_shebao= (EditText) findViewById(R.id.user_re_shebao);
        caoteng_login_button= (Button) findViewById(R.id.caoteng_login_button);
        caoteng_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataByWeb();
            }
        });
    }
    /**
     * 重新设置密码
     */
    private void getDataByWeb() {
        // Checks run in field order and stop at the first empty one, so only one hint is shown per
        // tap and no request is sent until all three are filled.
        if (TextUtils.isEmpty(user_re_name.getText().toString())) {
            ToastUtil.showToast("旧密码不能为空");
        } else if (TextUtils.isEmpty(user_re_sfz.getText().toString())) {
            ToastUtil.showToast("请输入新的密码");
        }else if (TextUtils.isEmpty(user_re_shebao.getText().toString())) {
            ToastUtil.showToast("请再一次输入新的密码");
        } else {
            BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST,
                    "https://api.example/home/user/modify_pwd",
                    new BaseResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            // Dismissed before parsing so the dialog closes even when parsing
                            // throws.
                            dismissProgressDialog();
                            try {
                                LogUtils.i("response" + response);
                                Gson gson = new Gson();
                                ForgetBean bean = gson.fromJson(response, ForgetBean.class);
                                if (bean.getCode() == ResponseCode.REQUEST_SUCESS ) {
                                        // A null message becomes an empty string, so the toast
                                        // call never gets null.
                                        ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                                        finish();
                                } else {
                                    ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                                }
                            } catch (Exception e) {
                                // Parse failures are only printed; the screen stays open with no
                                // message.
                                e.printStackTrace();
                            }
                        }
                    }, new BaseErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    dismissProgressDialog();
                }
            }, ChangePassWordActivity.this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = super.getParams();
                    // Field text is read when Volley builds the request body, not at tap time.
                    map.put("old_pwd",user_re_name.getText().toString());
                    map.put("pwd",user_re_sfz.getText().toString());
                    map.put("pwd_two", user_re_shebao.getText().toString());
                    //调取参数来进行id的获取操作
                    map.put("id", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "userSheBaoID"));
                    // Computed from the map after every other field is in it, so a field put after
                    // this line would not be part of the value handed to calParamsMD5.
                    map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                    return map;
                }
            };
            // Shown before queuing; both callbacks dismiss it.
            showProgressDialog();
            VolleyUtil.getQueue(ChangePassWordActivity.this).add(stringRequest);
        }
    }
}
