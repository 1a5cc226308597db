/*
 * Volley listener that logs each string response to the console and to a log file, then reads the
 * integer "code" field of the JSON body. Only ResponseCode.AUTHORIZE_FAILED triggers anything:
 * with a current activity available, push alias removal and chat logout run, the user is sent to
 * LoginActivity and stored preferences are cleared. Every other code, and any body that is not
 * JSON with an integer code, is ignored.
 */
package com.welratec.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.atylogin.LoginActivity;
import com.welratec.bean.CheckVersionBean;
import com.welratec.util.FileLogUtil;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseListener implements
		Response.Listener<String> {
    private final String CHECK_UPDATE_TAG = "CheckUpdate";
	@Override
	public void onResponse(String response) {
		LogUtils.i("response--" + response);
		FileLogUtil.getInstance().write(UtilFunction.getInstance().getContext(), "FNetWorkResponseLog.txt", response, true);
		try {
			JSONObject json = new JSONObject(response);
			// getInt throws JSONException when code is missing or not numeric, which lands in the
			// catch below and ends handling.
			int ret = json.getInt("code");
			switch (ret) {
			case ResponseCode.AUTHORIZE_FAILED:
				// Without a current activity from UtilFunction nothing happens: no redirect and no
				// clearing of preferences.
				final Activity context = UtilFunction.getInstance().getActivity();
				if (context != null) {
					// Alias removal runs on a background thread with its exceptions caught, so a
					// push-service failure cannot stop the redirect.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								PushAgent.getInstance(context).deleteAlias(SharedPreferenceUtil.getSharedStringData(context, "User_id"), "mall", null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					Intent intent = new Intent(context, LoginActivity.class);
					Bundle bundle = new Bundle();
					// LoginActivity receives a Bundle under the extra key "bundle" with
					// jump2MainActivity set to true.
					bundle.putBoolean("jump2MainActivity", true);
					intent.putExtra("bundle", bundle);
					// SINGLE_TOP with CLEAR_TOP reuses a LoginActivity already in the task and
					// clears the activities above it instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ToastUtil.showToast(context,
							context.getString(R.string.login_timeout));
                    RongIM.getInstance().logout();
					// 移除当前账号的推送别名
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								PushAgent.getInstance(context).deleteAlias(SharedPreferenceUtil.getSharedStringData(context, "User_id"), "mall", null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					context.startActivity(intent);
					// The current activity is finished only when BaseApplication lists more than
					// one activity.
					if (BaseApplication.getActivities() != null && BaseApplication.getActivities().size() > 1) {
						context.finish();
					}
					// Runs last, after the login screen has been started.
					SharedPreferenceUtil.clear(context);
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    private void checkUpdateVersion() {
        VolleyUtil.getQueue(UtilFunction.getInstance().getContext()).cancelAll(CHECK_UPDATE_TAG);
        BaseStringRequest checkUpdateVersionRequest = new BaseStringRequest(Request.Method.POST, "https://api.service.example/Public/task3/", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    CheckVersionBean checkVersionBean = new Gson().fromJson(s, CheckVersionBean.class);
                    LogUtils.i("response--" + s);
                    int ret = checkVersionBean.getCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        }, CHECK_UPDATE_TAG) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map =  new BaseParamsMap();
                map.put("service", "http://login.backend.example/home/login/version");
                map.put("cur_version", "6");// 当前版本
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        VolleyUtil.getQueue(UtilFunction.getInstance().getContext()).add(checkUpdateVersionRequest);
    }
}
