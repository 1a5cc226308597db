/*
 * Signs a user in with a card number and password, and stores the returned profile in shared
 * preferences. initView wires three things: the register link, the login button and push
 * registration. The login button checks both fields and calls getDataByWeb, which posts them with
 * the push device token while a progress dialog shows. A success reply is parsed into
 * UserLoginBean and saved by setSharedInfo. The screen then either opens photo collection or
 * simply closes. The deviceToken field is shared between the asynchronous push callback and the
 * request's getParams.
 */
package com.welratec.atylogin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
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
import com.welratec.atyface.CollectPicActivity;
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
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 登陆界面
 */

public class LoginActivity extends BaseActivity {

    /**
     * Top-bar text view reused as the register link; initView relabels it and makes it visible.
     */
    private TextView iv_mall_complete;
    private Button caoteng_login_button;
    private EditText user_login_userid;//用户名布局
    private EditText user_login_password;//密码布局
    /**
     * user_Name and passWord are captured on each login click and read again by getParams when the
     * request body is built, so they hold the trimmed values of the last click.
     */
    private String user_Name;//username
    private String passWord;//password
    /**
     * Set only by the push registration callback. It stays null until onSuccess runs; getParams
     * then sends it empty.
     */
    private String deviceToken ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();


    }

    /**
     * Must run after setContentView, because each findViewById here looks up a view in
     * activity_login.
     */
    private void initView() {
        setTitleWithBack("登录");
        iv_mall_complete = (TextView) findViewById(R.id.iv_mall_complete);
        user_login_userid = (EditText) findViewById(R.id.user_login_userid);
        user_login_password = (EditText) findViewById(R.id.user_login_password);
        caoteng_login_button = (Button) findViewById(R.id.caoteng_login_button);
        iv_mall_complete.setText("注册");
        iv_mall_complete.setVisibility(View.VISIBLE);
        iv_mall_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                // Finishes the login screen while registration runs; RegisterNextNActivity opens a
                // fresh LoginActivity after a successful registration.
                finish();
            }

        });
        caoteng_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilFunction.getInstance();
                // Both inputs are trimmed first, so a field holding only spaces counts as empty
                // and shows its prompt instead of sending a request.
                user_Name = user_login_userid.getText().toString().trim();
                passWord = user_login_password.getText().toString().trim();
                if (user_Name.equals("")) {
                    ToastUtil.showToast(getString(R.string.please_input_user_name));
                } else if (passWord.equals("")) {
                    ToastUtil.showToast(getString(R.string.please_input_passwd));
                } else {
                    getDataByWeb();
                }
            }
        });
        // Push registration completes asynchronously; a login click before onSuccess arrives sends
        // an empty device_token.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceTokens) {
                LogUtils.e("deviceToken--"+deviceTokens);
               deviceToken=deviceTokens;
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

    }


    /**
     * Posts the credentials through the Volley queue. showProgressDialog runs before queuing, and
     * both the response and error listeners dismiss the dialog.
     */
    private void getDataByWeb() {
        String requestUrl = "https://login.service.example/home/login/runlogin";
        BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST,
                requestUrl,
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        dismissProgressDialog();
                        try {
                            LogUtils.i("response" + response);
                            final String User_id, Card_number, User_name, Social_number, Is_band;
                            Context context = UtilFunction.getInstance().getContext();
                            UserLoginBean bean = new Gson().fromJson(response, UserLoginBean.class);
                            // Only the success code reads the nested data.data profile; any other
                            // code shows the server message, or an empty toast when msg is null.
                            if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
                                User_id = bean.getData().getData().getUid();
                                Card_number = bean.getData().getData().getCard_number();
                                User_name = bean.getData().getData().getName();
                                Social_number = bean.getData().getData().getSocial_number();
                                Is_band = bean.getData().getData().getIs_band();
                                String pic= bean.getData().getData().getCard_img();
                                String id= bean.getData().getData().getId();
                                // The profile is saved before either navigation branch runs.
                                setSharedInfo(context, User_id, Card_number, User_name, Social_number, Is_band, pic,id);
                              // A missing card image or social number, for example pic empty with
                              // Social_number set, routes to CollectPicActivity; with both present
                              // the screen just closes.
                              if(TextUtils.isEmpty(pic)|TextUtils.isEmpty(Social_number)){
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, CollectPicActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    finish();
                                }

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
        }, LoginActivity.this) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                map.put("cardNumber", user_Name);
                map.put("pwd", passWord);
                LogUtils.e("deviceToken--1"+deviceToken);
                map.put("device_token", deviceToken == null ? "" : deviceToken);
                return map;
            }
        };

        showProgressDialog();
        VolleyUtil.getQueue(LoginActivity.this).
                add(stringRequest);
    }

    /**
     * Builds a JSON string with the Wi-Fi MAC and a device id. The id falls back to the MAC, then
     * to ANDROID_ID, whenever the earlier source is empty.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the login flag and profile under fixed keys, mixing the passed context with the app
     * context. Is_band is stored under userEMail, pic under userImage and id under userSheBaoID,
     * so readers must use those keys.
     */
    public void setSharedInfo(Context context, String User_id, String Card_number, String User_name, String Social_number, String Is_band, String pic, String id) {
        SharedPreferenceUtil.getSharedStringData(context,
                "originalUserMobile");

        SharedPreferenceUtil.setSharedBooleanData(UtilFunction.getInstance().getContext(), "isLogin", true);
        SharedPreferenceUtil.setSharedStringData(UtilFunction.getInstance().
                getContext(), "User_id", User_id);
        SharedPreferenceUtil.setSharedStringData(UtilFunction.getInstance().
                getContext(), "Card_number", Card_number);
        SharedPreferenceUtil.setSharedStringData(UtilFunction.getInstance().
                getContext(), "User_name", User_name);

        SharedPreferenceUtil.setSharedStringData(UtilFunction.getInstance().
                getContext(), "Social_number", Social_number);

        SharedPreferenceUtil.setSharedStringData(UtilFunction.getInstance().
                getContext(), "userEMail", Is_band);
        SharedPreferenceUtil.setSharedStringData(UtilFunction.getInstance().
                getContext(), "userImage", pic);
        SharedPreferenceUtil.setSharedStringData(UtilFunction.getInstance().
                getContext(), "userSheBaoID", id);
        // Each login resets the gesture state: five remaining attempts, gesture off, and an empty
        // stored gesture value and originalUserMobile.
        SharedPreferenceUtil.setSharedIntData(UtilFunction.getInstance().
                getContext(), "gestureRemains", 5);

        SharedPreferenceUtil.setSharedBooleanData
                (context, "isGestureOn", false);
        SharedPreferenceUtil.setSharedStringData(context,
                "originalUserMobile", "");
        SharedPreferenceUtil.setSharedStringData
                (context, "gestureValue", "");

    }
}
