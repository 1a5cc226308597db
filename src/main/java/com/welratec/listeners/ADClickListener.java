/*
 * Opens the URL in WebViewActivity, passed in the extras under the key "url", when UtilFunction
 * judges it a network URL. Otherwise the click only writes a log line.
 */
package com.welratec.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welratec.atyshow.WebViewActivity;
import com.welratec.util.LogUtils;
import com.welratec.util.UtilFunction;

/**
 * 广告的点击事件：网络地址用WebViewActivity打开，其他地址只记录日志
 */
public class ADClickListener implements View.OnClickListener {
	private String url;

	public ADClickListener(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void onClick(View v) {
		// The URL is checked on each click, not when the listener is built.
		if (!UtilFunction.getInstance().isNetWorkUrl(url)) {
			LogUtils.i("advertisement url is :" + url + ",whose format is error");
		} else {
			Intent intent = new Intent(v.getContext(), WebViewActivity.class);
			Bundle data = new Bundle();
			data.putString("url", url);
			intent.putExtras(data);
			// The activity is started from the clicked view's own context.
			v.getContext().startActivity(intent);
		}
	}
}
