/*
 * A loading dialog with a settable message that a touch outside does not close; dismiss(true) also
 * restores the default loading text before closing.
 */
package com.welratec.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welratec.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {

	private final TextView messageTv;

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.common_loading_dialog);
		setCanceledOnTouchOutside(false);
		messageTv = (TextView) findViewById(R.id.tv_loading_msg);
	}

	public void setMessage(String msg) {
		messageTv.setText(msg);
	}

	/**
	 * 关闭对话框；clearMessage为true时同时恢复默认提示
	 */
	public void dismiss(boolean clearMessage) {
		if (clearMessage) {
			messageTv.setText(R.string.loading);
		}
		dismiss();
	}
}
