package com.welratec.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welratec.atysetting.NewVersionActivity;

/**
 * Offers the newest version that the server names: when its version code is above this app's
 * and the user has not skipped that version, the update screen opens.
 */
public class UpdateManager {

	private Context context;
	private String downloadUrl;
	private String code;
	private String serverVersion;

	public UpdateManager(Context context, String downloadUrl, String code, String serverVersion) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.code = code;
		this.serverVersion = serverVersion;
	}

	/**
	 * Opens NewVersionActivity for a newer version; the version skipped there is stored as
	 * "ignoredVersion" and not offered again.
	 */
	public void showNoticeDialog() {
		int appCode;
		try {
			appCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		if (Integer.parseInt(code) <= appCode
				|| TextUtils.equals(serverVersion, SharedPreferenceUtil.getSharedStringData(context, "ignoredVersion"))) {
			return;
		}
		Intent intent = new Intent(context, NewVersionActivity.class);
		intent.putExtra("isForce", false);
		intent.putExtra("versionCode", serverVersion);
		intent.putExtra("versionUrl", downloadUrl);
		context.startActivity(intent);
	}
}
