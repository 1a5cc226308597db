/*
 * Reads and writes single values in one private preferences file. Each setter commits
 * synchronously and ignores the boolean result of the commit.
 */
package com.welratec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据存储(SharedPreferences)
 */
public class SharedPreferenceUtil {

	private static final String FILE_NAME = "welratec_share_data";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 未存过的值返回"" */
	public static String getSharedStringData(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		// commit writes on the calling thread, so on the main thread a slow disk delays the UI.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getSharedBooleanData(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getSharedIntData(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void setSharedIntData(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void setSharedlongData(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	/** 清除全部数据 */
	public static void clear(Context context) {
		// Removes every key in this file, including every value written by the setters above.
		getPreferences(context).edit().clear().commit();
	}
}
