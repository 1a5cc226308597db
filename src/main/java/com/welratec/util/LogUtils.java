/*
 * Sends messages to Logcat under one tag, and only while the public isDebug flag is true, which it
 * is not by default. String.valueOf turns a null message into "null" instead of failing.
 */
package com.welratec.util;

import android.util.Log;

/**
 * 日志工具：isDebug为true时输出日志
 */
public class LogUtils {

	private static final String TAG = "welratec";

	public static boolean isDebug = false;

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg, Throwable tr) {
		if (isDebug) {
			Log.e(TAG, String.valueOf(msg), tr);
		}
	}
}
