/*
 * Runs the app's main screen. Four bottom radio buttons swap which fragment fills
 * fragment_container. A tab can also be chosen by a "position" extra in the launch or new intent,
 * or by a child fragment's pager callback: both check the matching button, which fires
 * onCheckedChanged. On creation it registers a logout broadcast receiver, starts ShareSDK and
 * posts a version check that can open an update dialog. Leaving needs two back presses within 1.5
 * seconds: a flag is set on the first press and a delayed handler message clears it.
 */
package com.welratec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.atylogin.LoginActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseParamsMap;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.CheckVersionBean;
import com.welratec.fragment.InfornationFragment;
import com.welratec.fragment.MainNewFragment;
import com.welratec.fragment.MallFragment;
import com.welratec.fragment.ShopCarFragment;
import com.welratec.fragment.UserCenterFragment;
import com.welratec.listeners.ChangePagerListener;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UpdateManager;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * 底部导航栏
     */
    private RadioButton rb_home, rb_shopcar, rb_user, rb_infornation;
    /**
     * 购物车
     */
    private MallFragment mallFragment;
    /**
     * 主页
     */
    private MainNewFragment mainFragment;
    /**
     * 信息界面
     */
    private InfornationFragment infornationFragment;
    /**
     * 用户中心
     */
    private UserCenterFragment userCenterFragment;
    /**
     * Like the user center fragment, this fragment gets pagerListener, so it can ask the activity
     * to change tabs.
     */
    private ShopCarFragment shopCarFragment;

    /**
     * 双击退出的handler
     */
    private static ExitAppHandler handler;

    /**
     * 退出提示
     */
    private Toast exitToast;

    /**
     * 是否真的退出app的标识
     */
    private boolean exitApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        // The receiver answers only broadcasts whose action is exactly this string. It stays
        // registered until onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("caoteng_GAME_EXIT_LOGIN");
        registerReceiver(gameReceiver, intentFilter);
        //分享平台
        ShareSDK.initSDK(this);

        //检查版本升级
        checkUpdateVersion();

    }

    /**
     * 初始化控件和组件
     */
    private void initViews() {
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_shopcar = (RadioButton) findViewById(R.id.rb_shopcar);
        rb_user = (RadioButton) findViewById(R.id.rb_user);
        rb_infornation = (RadioButton) findViewById(R.id.rb_infornation);

        userCenterFragment = new UserCenterFragment();
        mallFragment = new MallFragment();
        mainFragment = new MainNewFragment();
        infornationFragment = new InfornationFragment();

        handler = new ExitAppHandler(this);
        shopCarFragment = new ShopCarFragment();


        // Both fragments send tab requests through pagerListener, which passes the position to
        // switchPager.
        userCenterFragment.setPagerListener(pagerListener);
        shopCarFragment.setPagerListener(pagerListener);
        //默认首页是购物车
        showContentFragment(mallFragment, R.id.fragment_container);
        rb_home.setOnCheckedChangeListener(this);
        rb_user.setOnCheckedChangeListener(this);
        rb_shopcar.setOnCheckedChangeListener(this);
        rb_infornation.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // -1 means no tab was requested. The extra is turned to text and passed to parseInt with
        // -1 as the fallback; a missing extra becomes the text "null". Any result of -1 leaves the
        // current tab alone.
        int position = -1;
        if (getIntent().getExtras() != null)
            position = parseInt(String.valueOf(getIntent().getExtras().get("position")), -1);
        LogUtils.i("position is " + position);
        if (position != -1) {
            // switchPager writes -1 back into the intent. Without that, each later onStart, such
            // as after returning from another screen, would jump to the same tab again.
            switchPager(position);
        }
        LogUtils.i("MainActivity onStart");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so that getIntent here and the reset inside
        // switchPager act on it. Without this step, the old intent's position would be read.
        setIntent(intent);
        int position = -1;
        if (getIntent().getExtras() != null)
            position = parseInt(String.valueOf(getIntent().getExtras().get("position")), -1);
        LogUtils.i("position is " + position);
        if (position != -1) {
            switchPager(position);
        }
    }

    /**
     * 根据不同的页面pos来控制不同的fragment界面
     * 0是首页
     * 1是购物车
     * 2是信息
     * 3是我的
     */
    private void switchPager(int pos) {
        // Example: pos 2 checks rb_infornation, and onCheckedChanged then shows
        // infornationFragment. Values outside 0 to 3 change nothing. A button that is already
        // checked does not notify its listener again, so asking for the current tab does not
        // re-show its fragment.
        switch (pos) {
            case 0:
                rb_home.setChecked(true);
                break;
            case 1:
                rb_shopcar.setChecked(true);
                LogUtils.e("Main_rb_mall");
                break;
            case 2:
                rb_infornation.setChecked(true);
                break;
            case 3:
                rb_user.setChecked(true);
                break;
        }
        getIntent().putExtra("position", -1);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the checked side of a change is acted on. The unchecked event from the button that
        // was selected before is ignored.
        if (isChecked) setCurrentFragment(compoundButton);
    }

    /**
     * 根据按键的id设置具体的跳转界面
     *
     * @param compoundButton
     */
    private void setCurrentFragment(CompoundButton compoundButton) {
        Intent intent = new Intent();
        // The mapping is: rb_home shows mallFragment, rb_shopcar shows mainFragment, rb_user shows
        // userCenterFragment and rb_infornation shows infornationFragment.
        switch (compoundButton.getId()) {
            case R.id.rb_home:
                showContentFragment(mallFragment, R.id.fragment_container);
                break;
            case R.id.rb_user:
                showContentFragment(userCenterFragment, R.id.fragment_container);
                break;
            case R.id.rb_infornation:
                showContentFragment(infornationFragment, R.id.fragment_container);
                break;
            case R.id.rb_shopcar:
                showContentFragment(mainFragment, R.id.fragment_container);
                break;
        }
    }


    /**
     * 检查用户的登录状态
     *
     * @param intent
     * @return
     */
    private boolean checkIsLogin(Intent intent) {
        // When not logged in, this opens LoginActivity with request code 100 and returns false, so
        // the caller should not go on.
        boolean isLogin = SharedPreferenceUtil.getSharedBooleanData(this, "isLogin", false);
        if (!isLogin) {
            intent.setClass(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 100);
        }
        return isLogin;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // This returns to the home tab by checking rb_home, so the switch goes through
            // onCheckedChanged like a user tap.
            case R.id.img_comment_back:
                rb_home.setChecked(true);
                break;

        }
    }


    /**
     * 检查版本升级的信息
     */
    public void checkUpdateVersion() {
        // The request is a POST whose parameters are built in getParams below. The success
        // listener decides whether to offer an update.
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
                "https://api.example/home/login/version",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.i("response--bb" + s);
                        try {
                            CheckVersionBean checkVersionBean = new Gson().fromJson(s, CheckVersionBean.class);
                            // An update dialog appears only when the code equals REQUEST_SUCESS. A
                            // malformed body or missing data throws inside the try block; the
                            // error is only printed, and no dialog appears.
                            if (checkVersionBean.getCode() == ResponseCode.REQUEST_SUCESS) {
                                CheckVersionBean.DataBeanX.DataBean newVersion = checkVersionBean.getData().getData();
                                UpdateManager updateManager = new UpdateManager(MainActivity.this,
                                        newVersion.getDownloadUrl(),newVersion.getCode(),
                                        newVersion.getServerVersion());
                                updateManager.showNoticeDialog();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                    }
                }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new BaseParamsMap();
                params.put("version", UtilFunction.getAppVersionName(MainActivity.this));
                LogUtils.e("response--bb" + UtilFunction.getAppVersionName(MainActivity.this));
                // The token is added last, so calParamsMD5 covers the entries already in the map,
                // including the version, but not the token itself.
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                return params;
            }
        };
        // The request goes onto the shared Volley queue. Volley delivers the listener callbacks on
        // the main thread.
        VolleyUtil.getQueue(this).add(request);
    }

    @Override
    public void onBackPressed() {
        // Example: the first press at 0 ms sets exitApp, shows the tip and posts message 1 for
        // 1500 ms. A second press before then calls super and closes the screen. After 1500 ms the
        // flag is reset, and the next press starts over.
        if (exitApp) {
            super.onBackPressed();
        } else {
            exitApp = true;
            // The toast is kept so that onDestroy can cancel it.
            exitToast = ToastUtil.showToast(this, getString(R.string.exit_app_tips));
            handler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    private static class ExitAppHandler extends Handler {
        private WeakReference<MainActivity> reference;

        public ExitAppHandler(MainActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled, which is the one onBackPressed posts.
            if (msg.what == 1) {
                MainActivity mainActivity = reference.get();
                // The weak reference returns null once the activity has been collected, and then
                // nothing is reset.
                if (mainActivity != null) {
                    mainActivity.exitApp = false;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameReceiver != null) {
            // This matches the registerReceiver call in onCreate.
            unregisterReceiver(gameReceiver);
        }


        // The exit tip is cancelled so it does not stay on screen after the activity is gone.
        if (exitToast != null) exitToast.cancel();
    }

    /**
     * 游戏广播
     */
    private BroadcastReceiver gameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            LogUtils.i("game receiver ");
            // Logs out of RongIM and clears all stored preferences, including "isLogin". It then
            // brings LoginActivity to the front, closing the activities above it if it is already
            // in the stack.
            RongIM.getInstance().logout();
            SharedPreferenceUtil.clear(MainActivity.this);
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    /**
     * 子fragment界面，回调实现
     */
    private ChangePagerListener pagerListener = new ChangePagerListener() {
        @Override
        public void toChangePage(View view, int pos, int containerID) {
            // The view and containerID are ignored. Only pos is used, with the same numbering as
            // in switchPager.
            switchPager(pos);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are paired, so the analytics session
        // follows the activity's foreground time.
        MobclickAgent.onResume(this);
    }

    private boolean isShowCashPop(boolean isShow) {
        return isShow;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
