/*
 * Process-wide setup and shared state: onCreate sets the global context, image loader, push
 * handling, the X5 web environment and the image-selector config, and registers lifecycle
 * callbacks that drive a gesture-lock check. When an activity stops while the process is no longer
 * foreground and a gesture lock is stored, isBackGround is set; the next resume of an eligible
 * activity calls getUserData, which posts a user-info request and, for most outcomes, opens
 * GestureEnsureActivity with mode 3. A static activity list, filled by callers through addActivity
 * and removeActivity, lets finishAllActivity and exitApplication close the tracked screens.
 */
package com.welratec.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.welratec.R;
import com.welratec.activity.SplashActivity;
import com.welratec.atyperson.PersonalInformationActivity;
import com.welratec.atysetting.GestureEnsureActivity;
import com.welratec.bean.UserCenterBean;
import com.welratec.util.AuthImageDownloader;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.yancy.imageselector.ImageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {
    /**
     * Static registry of open activities; this class never adds to it itself, so it holds only
     * what callers pass to addActivity.
     */
    private static List<Activity> activities = new ArrayList<>();
    //是否在后台运行
    public static boolean isBackGround = false;

    /**
     * When false, resuming skips the gesture check, and a stop of PersonalInformationActivity no
     * longer marks the app as backgrounded.
     */
    public static boolean isNeedGesture = true;
    public static ImageConfig imageConfig;
    /**
     * Handed to the image selector as its path list; being static, the same list backs every use
     * of imageConfig.
     */
    public static ArrayList<String> path = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can be loaded by everything that runs later.
        MultiDex.install(this);

    }

    @Override public void onCreate() {
        super.onCreate();
        // The global context is set only when empty, so a value set earlier is kept.
        if (UtilFunction.getInstance().getContext()==null){
            UtilFunction.getInstance().setContext(getApplicationContext());
        }

        //init debug config
        LogUtils.isDebug = true;

        //set default background as false;
        isBackGround = false;

        // ignoredVersion is reset to an empty string on each process start, so a stored value
        // lasts only for the current run.
        SharedPreferenceUtil.setSharedStringData(BaseApplication.this,"ignoredVersion","");


        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.i("onActivityResumed  philippine is "+activity+" && isBackGround is "+isBackGround+" && is Needed "+isNeedGesture);
                // The check runs only if the last stop flagged the background, the resumed screen
                // is neither the splash nor the gesture screen, the lock switch is on with a
                // stored gesture, and isNeedGesture is true; excluding GestureEnsureActivity keeps
                // its own resume from firing another request.
                if (isBackGround&& !activity.getClass().getName().equals(SplashActivity.class.getName())
                        && !activity.getClass().getName().equals(GestureEnsureActivity.class.getName())
                        && SharedPreferenceUtil.getSharedBooleanData(getApplicationContext(), "isGestureOn",false)
                        && !TextUtils.isEmpty(SharedPreferenceUtil.getSharedStringData(getApplicationContext(),"gestureValue"))
                        && isNeedGesture){

                    getUserData();


                }

                // Cleared on every resume, whether or not the check ran, so one trip to the
                // background triggers at most one request.
                isBackGround = false;

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.i("onActivityStopped  is "+ activity);
                // The foreground test runs at stop time, so a stop while the process is still
                // foreground, as when moving between the app's own screens, leaves the flag unset;
                // splash and gesture screens never set it.
                if (!isAppForeground(getApplicationContext())
                        && SharedPreferenceUtil.getSharedBooleanData(getApplicationContext(), "isGestureOn",false)
                        && !TextUtils.isEmpty(SharedPreferenceUtil.getSharedStringData(getApplicationContext(),"gestureValue"))
                        && !activity.getClass().getName().equals(GestureEnsureActivity.class.getName())
                        && !activity.getClass().getName().equals(SplashActivity.class.getName())
                        && !(activity.getClass().getName().equals(PersonalInformationActivity.class.getName()) && !isNeedGesture)){

                    isBackGround = true;
                    LogUtils.i("is Back ground is "+isBackGround);

                }



            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });


        //init image loader
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),"/examplevendor/bicycle/image/", true);
        int memClass = ((ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();//RAM
        // memClass is in megabytes; for 64 this gives 1048576 × 64 / 6, about 11184811 bytes.
        long memoryCacheSize =Math.round(1024.0f *1024.0f * (1 / 6.0f * memClass)); //1/6 of RAM

        // The size then becomes one of two values: under 2097152 (2 MiB) it is raised to 2 MiB,
        // anything else becomes 16777216 (16 MiB), so the 64 MB example ends at 16 MiB.
        if (memoryCacheSize<2097152){
            memoryCacheSize = 2097152;
        }
        else {
            memoryCacheSize = 16777216;
        }

        // Three minimum-priority threads download through AuthImageDownloader; files go to an
        // unbounded disk cache in cacheDir, named by MD5, and only one decoded size per image
        // stays in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPoolSize(3)
                .imageDownloader(new AuthImageDownloader(getApplicationContext()))
                .threadPriority(Thread.MIN_PRIORITY).diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache((int) memoryCacheSize))
                .denyCacheImageMultipleSizesInMemory().build();
        // The loader must be initialised before any image is displayed through
        // ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);




        //初始化消息推送情况
        uMengNotificationClickHandler();
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        // Registration only logs the device token; a failure is ignored.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtils.e("deviceToken--"+deviceToken);

            }
            @Override
            public void onFailure(String s, String s1) {

            }
        });


        //init x5 web
        QbSdk.initX5Environment(getApplicationContext(),null);
        initRongIM();


        //init image selector

        imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.text_red))
                .titleBgColor(getResources().getColor(R.color.text_red))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                // 开启单选
                .singleSelect()
                // 开启裁剪功能
                .crop()
                // 多选时的最大数量
                .mutiSelectMaxSize(1)
                // 图片的存放路径
                .pathList(path)
                .filePath("/ImageSelector/Pictures")
                // 开启拍照功能
                .showCamera()
                .requestCode(100)
                .build();




    }




    /**
     * Matches this process's pid against the running processes and returns that name, or null when
     * no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }


    public static List<Activity> getActivities() {
        return activities;
    }

    public static void addActivity(Activity activity) {
        // The list is recreated if it was nulled; duplicates are not filtered, so adding one
        // activity twice stores it twice.
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        // remove drops only the first match, so a twice-added activity needs two calls.
        if (getActivities() != null && getActivities().contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * 设置友盟推送通知的点击处理
     */
    private void uMengNotificationClickHandler() {
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        UmengNotificationClickHandler umengNotificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                super.handleMessage(context, uMessage);

            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
            }

            @Override
            public void autoUpdate(Context context, UMessage uMessage) {
                super.autoUpdate(context, uMessage);
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                super.openUrl(context, uMessage);
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
                // 打开消息中指定的Activity，并带上消息的附加参数
                if ((uMessage.activity != null) && (!TextUtils.isEmpty(uMessage.activity.trim()))) {
                    Intent intent = new Intent();
                    getIntentData(intent,uMessage);
                    intent.setClassName(context, uMessage.activity);
                    // NEW_TASK is required because the handler's context need not be an activity;
                    // CLEAR_TOP reuses an existing instance and finishes those above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                super.dealWithCustomAction(context, uMessage);
            }
        };
        //使用自定义的NotificationHandler
        mPushAgent.setNotificationClickHandler(umengNotificationClickHandler);
    }


    /**
     * Copies each extra into the intent, skipping null keys and casting values to String, and
     * returns the same intent it was given.
     */
    private Intent getIntentData(Intent intent,UMessage uMessage){
        if (intent!=null && uMessage!=null && uMessage.extra!=null){
            Iterator iter = uMessage.extra.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String)entry.getKey();
                String val = (String)entry.getValue();
                if (key!=null) {
                    intent.putExtra(key, val);
                }
            }

        }

        return intent;

    }



    private void initRongIM(){
    }

    private void getUserData(){
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "https://devapi2.shop.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                try{
                    Gson gson = new Gson();
                    UserCenterBean userCenterBean = gson.fromJson(response,UserCenterBean.class);
                    // On success the head image is cached, as an empty string when absent, before
                    // the lock screen opens.
                    if (userCenterBean.getRet()==ResponseCode.REQUEST_SUCESS){
                        SharedPreferenceUtil.setSharedStringData(UtilFunction.getInstance().getContext(),"userImage",
                                userCenterBean.getData().getContent().getHead_img() == null ? "" : userCenterBean.getData().getContent().getHead_img());


                        // Starting from the application context needs NEW_TASK; CLEAR_TOP with
                        // SINGLE_TOP reuses a GestureEnsureActivity already on top instead of
                        // stacking another.
                        Intent intent = new Intent(getApplicationContext(), GestureEnsureActivity.class);
                        intent.putExtra("mode", 3);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        LogUtils.i("Create GestureEnsureActivity");
                    }else if (userCenterBean.getRet()== ResponseCode.AUTHORIZE_FAILED){
                        // An authorization failure only marks the user logged out and opens no
                        // lock screen; this return also skips the super.onResponse call below.
                        SharedPreferenceUtil.setSharedBooleanData(UtilFunction.getInstance().getContext(),"isLogin",false);
                        return;
                    }else{
                        // Any other result code shows the server message, or data_error when it is
                        // null, and still opens the lock screen.
                        ToastUtil.showToast(UtilFunction.getInstance().getContext(), userCenterBean.getMsg() == null ? getResources().getString(R.string.data_error) : userCenterBean.getMsg());
                        Intent intent = new Intent(getApplicationContext(), GestureEnsureActivity.class);
                        intent.putExtra("mode", 3);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }


                }catch (Exception ex){
                    // Any exception, such as unparsable JSON or missing nested data, opens the
                    // lock screen as well and shows data_error.
                    Intent intent = new Intent(getApplicationContext(), GestureEnsureActivity.class);
                    intent.putExtra("mode", 3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    LogUtils.i("Create GestureEnsureActivity");
                    ex.printStackTrace();
                    ToastUtil.showToast(UtilFunction.getInstance().getContext(),getString(R.string.data_error));
                }


                super.onResponse(response);

            }

        }, new BaseErrorListener(){
            @Override public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // After the base listener's toast, a failed request also opens the lock screen.
                Intent intent = new Intent(getApplicationContext(), GestureEnsureActivity.class);
                intent.putExtra("mode", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                LogUtils.i("Create GestureEnsureActivity");

            }}, null) {


            @Override protected Map<String, String> getParams() throws AuthFailureError {
                // service is added before the token is computed so the MD5 covers it, and the
                // token goes in last so it is not part of its own input.
                Map<String, String> localParams = super.getParams();
                //add the parameter
                localParams.put("service","UserCenter.UserInfo");
                localParams.put("token",UtilFunction.getInstance().calParamsMD5(localParams));
                return localParams;
            }
        };
        //add the queue
        baseStringRequest.setTag(this);
        VolleyUtil.getQueue(getApplicationContext()).add(baseStringRequest);
    }

    /**
     * 判断应用是否在前台
     * @return 应用进程处于前台时为true
     */
    public boolean isAppForeground(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which counts as not foreground.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * Finish all the activities when logout
     */
    public static void finishAllActivity() {
        if (getActivities() != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
            // finish() leaves the entries in place, so the list is emptied after the loop.
            activities.clear();
        }
    }

    /**
     * Applicaton exit
     */
    public static void exitApplication() {
        finishAllActivity();
        // The tracked activities are finished first, then the process is killed; System.exit runs
        // only if the kill has not already ended it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


}
