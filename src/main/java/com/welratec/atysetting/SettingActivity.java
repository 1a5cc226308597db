/*
 * Shows the settings screen, choosing which rows to show from stored login data, filling in the
 * app version and sending row taps through onClick. Cache size is measured and the cache is
 * cleared on worker threads, which report back to the UI thread through the shared handler with
 * message code 1 (new size text) or 2 (hide progress). Logout and the function-introduction link
 * post to the same endpoint, each with a service name and a token computed over the other
 * parameters. Logout clears stored preferences and closes the screen on both the success and the
 * error callback.
 */
package com.welratec.atysetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.welratec.R;
import com.welratec.atyperson.AboutUsActivity;
import com.welratec.atyperson.ChangeUserNameActivity;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.ContentTextBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.IAlertDialog;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;

import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout setting_changepassword, setting_clearcash, setting_checknew, setting_aboutus, setting_chang_paypwd, setting_passwd_layout, setting_functionintroduction, setting_contact_us, setting_change_userName;
    private TextView tv_cache_size;
    private TextView setting_quit;
    private TextView tv_version_name;
    private String agreementUrl;
    /**
     * Created on the UI thread, so worker threads post results here instead of touching views
     * directly. Code 1 carries the formatted cache size string and code 2 only hides the progress
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the string built by convertKBToDisplay in calculateCacheSize.
            if (msg.what == 1) {
                tv_cache_size.setText(msg.obj.toString() == null ? "" : msg.obj.toString());
            }
            if (msg.what == 2) {
                dismissProgressDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleWithBack((String) getBaseContext().getResources().getText(R.string.setting));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreferenceUtil.getSharedBooleanData(this, "isLogin", false)) {
            setting_passwd_layout.setVisibility(View.GONE);
        } else {
            setting_passwd_layout.setVisibility(View.GONE);
        }
    }

    private void initView() {
        setting_changepassword = (LinearLayout) findViewById(R.id.setting_changepassword);
        setting_clearcash = (LinearLayout) findViewById(R.id.setting_clearcash);
        setting_checknew = (LinearLayout) findViewById(R.id.setting_checknew);
        setting_aboutus = (LinearLayout) findViewById(R.id.setting_aboutus);
        setting_functionintroduction = (LinearLayout) findViewById(R.id.setting_functionintroduction);
        setting_quit = (TextView) findViewById(R.id.setting_quit);
        //更换或设置交易密码布局
        setting_chang_paypwd = (LinearLayout) findViewById(R.id.setting_change_pay_password);
        setting_contact_us = (LinearLayout) findViewById(R.id.setting_contact_us);
        setting_change_userName = (LinearLayout) findViewById(R.id.setting_change_username);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        setting_passwd_layout = (LinearLayout) findViewById(R.id.ll_pwd_layout);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        // If the package lookup fails, the version text keeps whatever the layout sets, and only a
        // stack trace is printed.
        String packageName = getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
            String versionName = info.versionName;
            int vesionCode = info.versionCode;
            // A versionName of "1.2" is shown as "V1.2".
            tv_version_name.setText("V" + versionName);
            LogUtils.i("packageName  is  " + packageName + " versionName is " + versionName + " versionCode is " + vesionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setting_changepassword.setOnClickListener(this);
        setting_clearcash.setOnClickListener(this);
        setting_checknew.setOnClickListener(this);
        setting_aboutus.setOnClickListener(this);
        setting_change_userName.setOnClickListener(this);
        setting_functionintroduction.setOnClickListener(this);
        setting_contact_us.setOnClickListener(this);
        setting_quit.setOnClickListener(this);
        setting_chang_paypwd.setOnClickListener(this);
        //默认用户名不能修改
        String userName = SharedPreferenceUtil.getSharedStringData(this, "User_name");
        String userPhone = SharedPreferenceUtil.getSharedStringData(this, "userMobile");
        // A user name of "m5551234" with stored mobile "5551234" hides the rename row. If either
        // value is empty, the row keeps the layout's visibility.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPhone) && userName.equals("m" + userPhone)) {
            setting_change_userName.setVisibility(View.GONE);
        }
        // Only a stored isLogin of true makes the quit button visible; otherwise it keeps the
        // layout's visibility.
        if (SharedPreferenceUtil.getSharedBooleanData(this, "isLogin", false)) {
            setting_quit.setVisibility(View.VISIBLE);
        }

        // Runs last, after tv_cache_size is bound, because the handler writes to that view.
        calculateCacheSize();
    }

    /**
     * 计算缓存文件目录大小
     */
    private void calculateCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The directory path must match the one in clearCache, so the size shown is the
                // size of the folder that gets cleared.
                float size = UtilFunction.getInstance().calFolderSize(StorageUtils.getOwnCacheDirectory(SettingActivity.this, "/caoteng/bicycle/").getAbsolutePath());
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = UtilFunction.getInstance().convertKBToDisplay(size);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 用户退出登录
     */
    private void userLogOut() {
        // Read on the UI thread before the request is queued, because both logout callbacks clear
        // the shared preferences that hold this id.
        final String userid = SharedPreferenceUtil.getSharedStringData(this, "User_id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //友盟别名接口
                    PushAgent.getInstance(SettingActivity.this.getApplicationContext()).deleteAlias(userid, "mall", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // The success and error listeners do the same local teardown, so the user is logged out
        // locally even when the server call fails.
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.shop.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                // Result code 20 is set before finish() so the activity that launched this screen
                // receives it.
                setResult(20);
                RongIM.getInstance().logout();
                // Clears every stored value, including isLogin, User_id and User_name, after the
                // IM logout.
                SharedPreferenceUtil.clear(SettingActivity.this);
                try {
                    Gson gson = new Gson();
                    ContentTextBean bean = gson.fromJson(response, ContentTextBean.class);
                    // The server's message is toasted only when ret equals REQUEST_SUCESS. Any
                    // other ret closes the screen silently.
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        ToastUtil.showToast(SettingActivity.this, bean.getData().getContent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(SettingActivity.this, getString(R.string.data_error));
                } finally {
                    // In finally so the screen closes even when the response cannot be parsed.
                    finish();
                }

            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                setResult(20);
                RongIM.getInstance().logout();
                SharedPreferenceUtil.clear(SettingActivity.this);
                finish();

            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                map.put("service", "User.Logout");
                // The token is added last because it is computed from the entries already in the
                // map. A parameter put after this line would not be covered by the token.
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        // The dialog is dismissed by whichever listener fires.
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(request);
    }

    /**
     * 获取条款连接
     */
    private void getUserAgreementUrl(final String name, final String title) {

        // The result is a URL that opens in WebViewActivity. name picks the agreement on the
        // server, and title becomes the web page's title.
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.shop.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    Gson gson = new Gson();
                    ContentTextBean bean = gson.fromJson(response, ContentTextBean.class);
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        // Kept in the field as the most recently fetched URL. It is only read
                        // here.
                        agreementUrl = bean.getData().getContent();
                        // An empty content field on a successful response does nothing, with no
                        // screen and no toast.
                        if (!TextUtils.isEmpty(agreementUrl)) {
                            Intent intent = new Intent();
                            intent.setClass(SettingActivity.this, WebViewActivity.class);
                            intent.putExtra("url", agreementUrl);
                            intent.putExtra("title", title);
                            startActivity(intent);
                        }
                    } else {
                        // A non-success ret shows the server's msg text to the user.
                        ToastUtil.showToast(SettingActivity.this, bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(SettingActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure gets only the base listener's handling and adds nothing of its
                // own.
                super.onErrorResponse(volleyError);
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                map.put("service", "Agreement.Detail");
                map.put("name", name);
                // Same order rule as in logout: service and name must be in the map before the
                // token is computed.
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        VolleyUtil.getQueue(this).add(request);
    }

    /**
     * The progress dialog is shown on the UI thread before the worker starts. Message code 2 hides
     * it once clearing returns.
     */
    private void clearCache() {
        showProgressDialog(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                UtilFunction.getInstance().clearAppCache(StorageUtils.getOwnCacheDirectory(SettingActivity.this, "/caoteng/bicycle/").getAbsolutePath());
                // Starts a separate thread to measure the size again. Message 2 below is sent
                // without waiting for it, so the dialog can close before the new size appears.
                calculateCacheSize();
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        // The intent and dialog are built on every tap, and only the branches that need them use
        // them.
        Intent intent = new Intent();
        IAlertDialog dialog = new IAlertDialog(this);
        switch (v.getId()) {
            case R.id.setting_aboutus:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.setting_change_username:
                intent.setClass(SettingActivity.this, ChangeUserNameActivity.class);
                intent.putExtra("title", "修改用户名");
                intent.putExtra("tip", "请填写新的用户名");
                intent.putExtra("toInfn", "name");
                startActivity(intent);
                break;
            case R.id.setting_clearcash:
                // Clearing runs only after the user confirms in the dialog.
                dialog.setMessage(getString(R.string.confirm_to_clear_cache));
                dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.setting_functionintroduction:
                // "function" is the agreement name sent to the server, and the localized label
                // becomes the page title.
                getUserAgreementUrl("function", getString(R.string.function_introduction));
                break;
            case R.id.setting_quit:
                dialog.setMessage(getString(R.string.exit_login_tips));
                dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The quit button routes here, and the whole logout, including closing
                        // this screen, happens in userLogOut.
                        userLogOut();
                    }
                });
                dialog.show();
                break;
            // Views that were given this listener but have no case here fall through and do
            // nothing.
            default:
                break;
        }
    }
}
