/*
 * Map of parameters shared by requests, filled once at construction with a timestamp, device id,
 * fixed version strings, the SDK level and the stored card number, session key and user id (under
 * both user_id and userid), so it reflects the login state at the moment it is built.
 */
package com.welratec.base;

import android.os.Build;

import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.UtilFunction;

import java.util.HashMap;

/**
 * Request公共参数
 */
public class BaseParamsMap extends HashMap<String, String>{

	public BaseParamsMap() {
		super();
		put("timestamp", UtilFunction.getInstance().getTimeStamp());
		put("touchid", UtilFunction.getInstance().getTouchId());// 设备ID
		put("version", "6");// 应用版本code
		put("mobileversion", String.valueOf(Build.VERSION.SDK_INT));// 手机Android版本
		put("cardNumber", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "Card_number"));
		put("sessionkey", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "Sessionkey"));
		put("user_id", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id"));// 用户ID
		put("userid", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id"));// 用户ID
		put("config_test", "1");
	}
}
