/*
 * Shows a launch screen with an ad image and a progress view that fills over about four seconds.
 * It then opens either the guide screen or MainActivity and finishes. initView registers for Umeng
 * push, sizes the ad image and logo from the screen size, and starts a scheduled task that raises
 * the progress by one every 40 ms. Tapping the progress view skips the wait. Both paths stop the
 * timer before jumping, and onDestroy also shuts it down. Back presses are ignored.
 */
package com.welratec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.atysetting.GuideActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.MallAdsBean;
import com.welratec.listeners.ADClickListener;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.SplashProgress;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 进度条
     */
    private SplashProgress progressView;
    /**
     * 定时器
     */
    private ScheduledExecutorService service;

    private final double ANIMATION_DURATION = 4;
    /**
     * These are the reference width and height of the ad artwork. setViewSize keeps their 927:621
     * ratio when it scales the ad to the screen width.
     */
    private double DEFAULT_AD_WIDTH = 621;
    private double DEFUALT_AD_HEIGHT = 927;

    /**
     * 广告的图片
     */
    private ImageView adImageView;

    /**
     * logo的控件
     */
    private ImageView logoView;

    /**
     * ad的点击事件
     */
    private ADClickListener adClickListener;

    /**
     * 广告的跳转url
     */
    private String adUrl = null;

    /**
     * 广告的图片和链接的key
     */
    private final String KEY_AD_PIC_URL = "adPicUrl";
    /**
     * showADPIC reads the stored ad picture URL and target link from shared preferences under
     * these two keys.
     */
    private final String KEY_AD_PIC_TARGET = "adPicTarget";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_splash);
        initView();

    }

    /**
     * 初始化界面
     */
    protected void initView() {
        //得到友盟的信息
        MobclickAgent.openActivityDurationTrack(false);
        //umeng
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        PushAgent.getInstance(this).onAppStart();




        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The device token is only logged here and is not stored.
                LogUtils.e("mPushAgent" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.e("mPushAgent" + s);
            }
        });

        // This push SDK keeps setDebugMode private, so the public DEBUG flag is set instead.
        PushAgent.DEBUG = true;

        progressView = (SplashProgress) findViewById(R.id.sp_ad_splash);

        adImageView = (ImageView) findViewById(R.id.iv_splash_ad);

        logoView = (ImageView) findViewById(R.id.iv_splash_logo);


        progressView.setOnClickListener(this);

        // The listener is built with adUrl, which is null here and is not reassigned in this
        // class. A click first runs ADClickListener's own handling. The splash then finishes only
        // when the listener's URL passes isNetWorkUrl and the activity is not already finishing.
        adClickListener = new ADClickListener(adUrl) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                if (UtilFunction.getInstance().isNetWorkUrl(adClickListener.getUrl()))
                        if (!isFinishing())
                            finish();
            }
        };
        adImageView.setOnClickListener(adClickListener);
        // This must come after logoView is looked up, because setViewSize also resizes the logo.
        setViewSize(adImageView);


        //广告图片的显示
        showADPIC();

        //启动定时器
        service = Executors.newScheduledThreadPool(5);
        // Starting from 0, 100 ticks at 40 ms each take 4000 ms to reach 100, which ends the
        // splash.
        int time_period = 40;

        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Each tick reads the current progress and adds one. At exactly 100 the timer is
                // shut down, so no later tick can call jumpActivity again.
                progressView.setProgress(progressView.getProgress() + 1);
                if (progressView.getProgress() == 100) {
                    shutDownTimer();
                    jumpActivity();
                }
            }
        }, 0, time_period, TimeUnit.MILLISECONDS);

    }

    /**
     * Back is ignored, so the splash can end only through the timer reaching 100 or a tap on the
     * progress view.
     */
    @Override
    public void onBackPressed() {
        //什么都不做
    }

    /**
     * 广告图片的显示
     */
    private void showADPIC() {
        String adPicUrl = SharedPreferenceUtil.getSharedStringData(this, KEY_AD_PIC_URL);
        String picTarget = SharedPreferenceUtil.getSharedStringData(this, KEY_AD_PIC_TARGET);
        if (!TextUtils.isEmpty(adPicUrl)) {
            adImageView.setImageResource(R.drawable.icon_splash_nodef);
        } else {
            adImageView.setImageResource(R.drawable.icon_splash_nodef);
        }
    }

    /**
     * 得到用户的数据信息
     */
    private void getUserData() {
        BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST, "https://devapi.example/Public/task3/",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                    }
                }, new BaseErrorListener(), null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("service", "UserCenter.UserInfo");
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                return params;
            }
        };
        VolleyUtil.getQueue(this).add(stringRequest);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (service != null) {
            // Shutdown stops further periodic ticks after the activity is destroyed. Setting the
            // field to null makes a later shutDownTimer call do nothing.
            service.shutdown();
            service = null;
        }
    }

    /**
     * 跳转界面
     */
    private void jumpActivity() {
        // If the flag stored under "firstOpen3.9" is true, or was never written, the guide screen
        // opens. Otherwise MainActivity opens.
        if (SharedPreferenceUtil.getSharedBooleanData(this, "firstOpen3.9", true)) {
            SharedPreferenceUtil.setSharedBooleanData(this, "firstOpen", true);
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the stack, which then
            // gets onNewIntent instead of being created again. finish removes the splash, so
            // pressing back later does not return to it.
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }

    /**
     * 获取splash广告的内存信息
     *
     * @param adId
     */
    private void getSplashAD(String adId) {
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://devapi.example/Public/task3/", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.i("response----" + s);
                try {
                    MallAdsBean bean = new Gson().fromJson(s, MallAdsBean.class);
                    int ret = bean.getRet();
                    if (ret == ResponseCode.REQUEST_SUCESS) {
                        MallAdsBean.Content content = bean.getData().getContent().get(0);
                        SharedPreferenceUtil.setSharedStringData(SplashActivity.this, KEY_AD_PIC_URL, content.getAd_code());
                        SharedPreferenceUtil.setSharedStringData(SplashActivity.this, KEY_AD_PIC_TARGET, content.getAd_link());
                        showADPIC();
                    } else {
                        SharedPreferenceUtil.setSharedStringData(SplashActivity.this, KEY_AD_PIC_URL, "");
                        SharedPreferenceUtil.setSharedStringData(SplashActivity.this, KEY_AD_PIC_TARGET, "");
                        showADPIC();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("service", "Ads.getAds");
                params.put("ads_id", String.valueOf(adId));
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                return params;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyUtil.getQueue(this).add(request);

    }

    /**
     * 根据屏幕的大小和图片的大小，动态设置广告图片和logo的大小
     *
     * @param imageView
     */
    private void setViewSize(ImageView imageView) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int logoHeight;

        // Example: a screen 1080 pixels wide gives 1080 / 621 × 927 ≈ 1612.17, which the cast cuts
        // to 1612 pixels tall.
        int imageHeight = (int) (screenWidth / DEFAULT_AD_WIDTH * DEFUALT_AD_HEIGHT);
        // The casts require the ad image to sit in a FrameLayout and the logo in a LinearLayout.
        // Any other parent throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LogUtils.i("response-width is " + screenWidth + " and height is " + imageHeight);
        layoutParams.width = screenWidth;
        layoutParams.height = imageHeight;
        imageView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams logoViewParams = (LinearLayout.LayoutParams) logoView.getLayoutParams();
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The logo gets a third of the height left below the ad. Example: (1920 − 1612) / 3 = 102
        // after integer division.
        logoHeight = (screenHeight - imageHeight) / 3;
        logoViewParams.height = logoHeight;
        logoView.setLayoutParams(logoViewParams);
    }


    /**
     * 关闭定时器
     */
    private void shutDownTimer() {
        // The null check makes a second call harmless, since both the timer tick and the tap call
        // this method.
        if (service != null) {
            service.shutdown();
            service = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sp_ad_splash:
                // The timer is stopped before jumping, so no later tick can reach 100 and jump a
                // second time.
                shutDownTimer();
                jumpActivity();
                break;
        }

    }


}
