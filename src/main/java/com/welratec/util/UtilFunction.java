/*
 * A process-wide helper singleton. It holds a Context and the last Activity set on it, and offers
 * request signing, device and network queries, password length checks, cache size and cleanup, and
 * unit conversion. setContext must run before isNetWorkAvailable or isPwdLengthSatisfied, which
 * dereference the context and throw without it; getTouchId returns "" instead.
 */
package com.welratec.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.welratec.R;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通用工具：上下文、请求参数签名、网络、缓存等
 */
public class UtilFunction {

	private static UtilFunction instance;

	/**
	 * Kept for the life of the process through the static instance.
	 */
	private Context context;
	private Activity activity;

	private UtilFunction() {
	}

	/**
	 * synchronized so the lazy creation runs only once even when the first calls arrive
	 * concurrently.
	 */
	public static synchronized UtilFunction getInstance() {
		if (instance == null) {
			instance = new UtilFunction();
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** 最近创建的Activity */
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** 时间戳(秒) */
	public String getTimeStamp() {
		// Integer division drops the milliseconds, e.g. 123456789 ms gives "123456".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** 设备ID */
	public String getTouchId() {
		String id = context == null ? null
				: Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * 请求签名：按参数名排序后依次拼接各参数值，取MD5(token本身不参与)
	 */
	public String calParamsMD5(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts keys in String order and only values are joined. For example, {b=2, a=1,
		// token=x} signs "12": a comes before b, and token is skipped, as are null values.
		for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
			if (!"token".equals(entry.getKey()) && entry.getValue() != null) {
				sb.append(entry.getValue());
			}
		}
		return getMD5String(sb.toString());
	}

	/** 32位小写MD5 */
	public String getMD5String(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes a negative byte unsigned, so -1 prints as "ff"; %02x pads 10 to
				// "0a", so 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtils.e("md5", e);
			// On failure the signature is an empty string, not null.
			return "";
		}
	}

	public boolean isNetWorkUrl(String url) {
		// The empty check comes first, so null and "" both return false.
		return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url);
	}

	public boolean isNetWorkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 密码长度需为6-16位，否则提示msg(为空时提示长度要求)
	 */
	public boolean isPwdLengthSatisfied(String pwd, String msg) {
		if (pwd != null && pwd.length() >= 6 && pwd.length() <= 16) {
			return true;
		}
		// Shows a toast and returns false; a null pwd counts as too short. Lengths of 5 and 17
		// fail, while 6 and 16 pass.
		ToastUtil.showToast(context, TextUtils.isEmpty(msg) ? context.getString(R.string.pwd_length_tips) : msg);
		return false;
	}

	/** 状态栏高度 */
	public int calStatusBarheigt(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Resource id 0 means the dimension was not found, and 0 is returned.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 目录大小(KB) */
	public float calFolderSize(String path) {
		return folderBytes(new File(path)) / 1024f;
	}

	private long folderBytes(File file) {
		// listFiles returns null for a plain file or an unreadable path, so a file counts its
		// length and anything else counts 0.
		File[] files = file.listFiles();
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File f : files) {
			size += folderBytes(f);
		}
		return size;
	}

	public String convertKBToDisplay(float kb) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (kb < 1024) {
			return df.format(kb) + "KB";
		}
		// Values below 1024 stay in KB: 512 gives "512.00KB", while 2048 gives "2.00MB".
		return df.format(kb / 1024) + "MB";
	}

	/** 清除目录下的缓存文件 */
	public void clearAppCache(String path) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Children are emptied first because delete fails on a non-empty directory;
					// the starting directory itself is kept.
					clearAppCache(f.getAbsolutePath());
				}
				f.delete();
			}
		}
	}

	public int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds the result: 3dp at density 1.5 gives 4.5 + 0.5 =
		// 5.0, which becomes 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void showKeyboard(EditText editText, Context context) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
