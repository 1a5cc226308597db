/*
 * Broadcast receiver that opens the gesture confirmation screen when three conditions hold: the
 * gesture lock is switched on, a gesture value is stored and the app is in the foreground. It
 * checks these for every broadcast it receives, whatever its action. The two preference checks
 * come first, so isAppForeground queries the running processes only when a gesture lock is set up.
 */
package com.welratec.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.welratec.atysetting.GestureEnsureActivity;
import com.welratec.util.LogUtils;
import com.welratec.util.SharedPreferenceUtil;

import java.util.List;

public class ScreenLockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context,Intent intent) {
        LogUtils.i("!!!!!!!!!!!!!!! receive receivers action is " + intent.getAction());
        if (SharedPreferenceUtil.getSharedBooleanData(context,"isGestureOn",false) && !TextUtils.isEmpty(SharedPreferenceUtil.getSharedStringData(context,"gestureValue")) && isAppForeground(context)) {
            Intent it = new Intent(context, GestureEnsureActivity.class);
            // The mode extra is read by GestureEnsureActivity, which is not part of this file.
            it.putExtra("mode", 3);

            // NEW_TASK is needed because a receiver's context is not an activity; SINGLE_TOP with
            // CLEAR_TOP reuses a gesture screen already on top of the task instead of stacking a
            // second one.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    |Intent.FLAG_ACTIVITY_SINGLE_TOP
                    |Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(it);
        }
    }

    /**
     * Compares running processes with this app's package name and returns false when the process
     * list is null.
     */
    public boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        // Below KitKat only the first listed process is compared with the package name. From
        // KitKat on, every process is scanned for one that has this package name and foreground
        // importance.
        if (Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT) {
            if (appProcesses.get(0).processName.equals(packageName)) {
                LogUtils.i("processName is " + appProcesses.get(0).processName + "packageName is " + packageName);
                return true;
            }
        }else{
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    LogUtils.i("processName is " + appProcess.processName + "packageName is " + packageName);
                    return true;
                }
            }
        }


        return false;
    }

}
