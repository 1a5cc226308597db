/*
 * Runs a third-party login through ShareSDK and hands the resulting user id to an OnLoginListener.
 * Callers set the platform name and the listener, then call login. login clears any stored
 * authorization and asks the platform for the user's info. The platform's callbacks are turned
 * into Messages and posted to a main-thread Handler, so handleMessage delivers success, failure or
 * cancel to the listener on the main thread.
 */
package com.welratec.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.welratec.listeners.OnLoginListener;

import java.util.HashMap;

/**
 * @Description 登录
 */
public class LoginUtils implements Handler.Callback{

    /**
     * ShareSDK platform name; login does nothing while it is null.
     */
    private String platform;
    private Context context;
    /**
     * Bound to the main looper with this class as callback, so results are handled on the UI
     * thread whatever thread the SDK reports on.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private OnLoginListener loginListener;

    /*登录成功*/
    private final static int MSG_AUTH_COMPLETE = 3;
    /*登录出错*/
    private final static int MSG_AUTH_ERROR = 2;
    /*登录取消*/
    private final static int MSG_AUTH_CANCEL = 1;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnLoginListener(OnLoginListener login) {
        this.loginListener = login;
    }

    public void login(Context context) {
        // Only the application context is kept, so this object does not hold on to a passed-in
        // Activity.
        this.context = context.getApplicationContext();
        if (platform != null) {
            ShareSDK.initSDK(context);
            final Platform plat = ShareSDK.getPlatform(platform);
            if (plat == null) {
                return;
            }
            // A still-valid stored authorization is removed so the user goes through a fresh
            // authorization.
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }
            plat.SSOSetting(false);
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                    // Only user-info results are forwarded, which is the action showUser below
                    // requests; other actions are ignored.
                    if (action == Platform.ACTION_USER_INFOR) {
                        Message msg = new Message();
                        msg.what = MSG_AUTH_COMPLETE;	//成功
                        msg.arg2 = action;
                        // Index 0 holds the platform name, which handleMessage reads back into the
                        // variable platformName.
                        msg.obj = new Object[] {p.getName(), res};
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onError(Platform p, int action, Throwable t) {
                    if (action == Platform.ACTION_USER_INFOR) {
                        Message msg = new Message();
                        msg.what = MSG_AUTH_ERROR;		//错误
                        msg.arg2 = action;
                        msg.obj = t;
                        handler.sendMessage(msg);
                    }
                    t.printStackTrace();
                }

                @Override
                public void onCancel(Platform p, int action) {
                    if (action == Platform.ACTION_USER_INFOR) {
                        Message msg = new Message();
                        msg.what = MSG_AUTH_CANCEL;	//取消
                        msg.arg2 = action;
                        msg.obj = p;
                        handler.sendMessage(msg);
                    }
                }
            });
            // Passing null requests the info of the account being authorized, which triggers the
            // callbacks above.
            plat.showUser(null);	//执行登录、login from specified platform
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_COMPLETE: 	/*登录成功*/
                Object[]objs = (Object[]) msg.obj;
                String platformName = (String) objs[0];
                if (loginListener != null) {
                    // When the configured platform equals Wechat.NAME and the platform's stored
                    // data has a non-empty unionid, that unionid is reported; otherwise the stored
                    // user id is reported.
                    if (Wechat.NAME.equals(platform) && !TextUtils.isEmpty(ShareSDK.getPlatform(platformName).getDb().get("unionid"))) {
                        LogUtils.i("get Wechat unionid");
                        loginListener.onLoginSuccess(ShareSDK.getPlatform(platformName).getDb().get("unionid"));
                    } else {
                        LogUtils.i("get userid");
                        loginListener.onLoginSuccess(ShareSDK.getPlatform(platformName).getDb().getUserId());
                    }
                }

                break;
            case MSG_AUTH_ERROR: 	/*登录出错*/
                Throwable t = (Throwable)msg.obj;
                // The listener gets the error message with "caught error: " in front.
                String text = "caught error: " + t.getMessage();
                if (loginListener != null) {
                    loginListener.onLoginFail(text);
                }
                t.printStackTrace();
                break;
            case MSG_AUTH_CANCEL:	/*登录取消*/
                if (loginListener != null) {
                    loginListener.onLoginCancel();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing on
        // a plain Handler.
        return false;
    }
}
