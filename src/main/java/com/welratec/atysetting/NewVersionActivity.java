/*
 * Presents an update prompt built from intent extras: the version code, notes, download URL and a
 * force flag. Confirming checks the URL and queues the APK with the system DownloadManager,
 * falling back to an ACTION_VIEW intent if queueing fails. A sticky UpUIEvent received through
 * EventBus can overwrite the force flag. When forced, cancelling exits the whole application;
 * otherwise cancelling stores the version code as ignored and closes only this screen.
 */
package com.welratec.atysetting;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseApplication;
import com.welratec.event.UpUIEvent;
import com.welratec.util.LogUtils;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.view.IAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewVersionActivity extends BaseActivity implements
		View.OnClickListener {

	private String versionNote;

	private String versionCode;

	private String versionUrl;

	private TextView releaseNoteTV;

	private Button updateBtn;

	private Button cancelUpdateBtn;

	private IAlertDialog alertDialog;

	/**
	 * False by default, so a missing "isForce" extra means an optional update.
	 */
	private boolean isForce = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_setting_update_dialog);
		initData();
		initViews();
		setListeners();
	}

	private void initViews() {
		releaseNoteTV = (TextView) findViewById(R.id.umeng_update_content);
		updateBtn = (Button) findViewById(R.id.umeng_update_id_ok);
		cancelUpdateBtn = (Button) findViewById(R.id.umeng_update_id_cancel);
		if (isForce) {
			cancelUpdateBtn.setText(getString(R.string.text_exit));
		}

		// The version line is set with setText and the notes are appended after it, separated by a
		// blank line. With no code, the notes are appended to whatever text the layout gave the
		// view.
		if (!TextUtils.isEmpty(versionCode)) {
			releaseNoteTV.setText(getString(R.string.version_number) + versionCode
					+ "\n\n");
		}
		
		// Null or empty notes fall back to the default new-version text.
		releaseNoteTV.append(TextUtils.isEmpty(versionNote) ? getString(R.string.new_version_note) : versionNote);
	}

	/**
	 * 利用系统下载器下载新版本
	 * 
	 * @param versionUrl
	 */
	@SuppressWarnings("deprecation")
	private void downloadApp(String versionUrl) {

		// Any URL that isUtilFunction does not accept as a network URL stops here with a toast,
		// before a request is built.
		if (!UtilFunction.getInstance().isNetWorkUrl(versionUrl)) {
			ToastUtil.showToast(this, getString(R.string.data_error));
			return;
		}
		DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(versionUrl));
		// 通知栏标题设置为应用名称
		request.setTitle(getString(R.string.app_name));
		request.setVisibleInDownloadsUi(true);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// -1 marks that enqueue never returned an id, so only a real download id is stored under
		// "versionDownloadId".
		long id = -1;
		try {
			// 在下载目录的shopdata文件夹中创建app文件夹并将下载的应用命名为mall.apk
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "shopdata/app/mall.apk");
			id = downloadManager.enqueue(request);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(getString(R.string.download_new_version_error));
			Uri uri = Uri.parse(versionUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
			return;
		}
		
		// 将downloadId保存到本地
		if (id != -1) {
			SharedPreferenceUtil.setSharedlongData(this,
					"versionDownloadId", id);
		}
		ToastUtil.showToast(getString(R.string.waiting_for_download));
		// After a successful enqueue, a forced update closes every activity through
		// BaseApplication, while an optional one closes only this screen.
		if (isForce) {
			BaseApplication.finishAllActivity();
		} else {
			finish();
		}
	}
	
	private void initData() {
		isForce = getIntent().getBooleanExtra("isForce", false);
		versionCode = getIntent().getStringExtra("versionCode");
		versionNote = getIntent().getStringExtra("versionNote");
		versionUrl = getIntent().getStringExtra("versionUrl");
		EventBus.getDefault().register(this);
	}

	/**
	 * Called when UpUIEvent is posted.
	 * @param msg
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventUpdate(UpUIEvent msg) {
		// A sticky UpUIEvent overrides the isForce extra read in initData.
		isForce = msg.isForce();
		if (isForce) {
			cancelUpdateBtn.setText(getString(R.string.text_exit));
		}
		
		EventBus.getDefault().cancelEventDelivery(msg);
		LogUtils.i("received  update msg , isforce" + isForce);
	}

	/**
	 * Back is ignored in both forced and optional modes, so the prompt closes only through its two
	 * buttons or after a queued download.
	 */
	@Override
	public void onBackPressed() {
	}
	
	private void setListeners() {
		cancelUpdateBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umeng_update_id_ok:
			downloadApp(versionUrl);
			break;
		case R.id.umeng_update_id_cancel:
			if (isForce) {
				BaseApplication.exitApplication();
			} else {
				// A null version code is stored as an empty string, so the preference always holds
				// a string.
				SharedPreferenceUtil.setSharedStringData(NewVersionActivity.this, "ignoredVersion", versionCode != null ? versionCode : "");
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData, so the subscriber does not stay registered
		// after the activity is gone.
		EventBus.getDefault().unregister(this);
	}

}
