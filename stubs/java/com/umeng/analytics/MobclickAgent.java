package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (not served by any registry): an analytics service is not rebuilt,
 * so page and session events are accepted and dropped.
 */
public class MobclickAgent {

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
