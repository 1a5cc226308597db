/*
 * A tip dialog built from a fixed layout with a title, a message, and a positive and a negative
 * button whose texts can each be set. The constructor finds the views and routes both buttons'
 * clicks to onClick, which calls the listener set for that button, if any, with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, then dismisses the dialog. The single-button style hides the negative button.
 */
package com.welratec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.welratec.R;

/**
 * 提示对话框：标题、提示信息，确定/取消按钮；点击按钮后回调监听并关闭
 */
public class IAlertDialog extends Dialog implements View.OnClickListener {

	public enum LayoutStyle {
		/** 标题 + 确定/取消 */
		THEME_WHITE_TITLE,
		/** 标题 + 确定 */
		THEME_WHITE_TITLE_SINGLEBUTTON
	}

	private final TextView titleTv;
	private final TextView messageTv;
	private final TextView negativeTv;
	private final TextView positiveTv;
	/**
	 * Either listener may stay null; a click on that button then only closes the dialog.
	 */
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;

	public IAlertDialog(Context context) {
		this(context, LayoutStyle.THEME_WHITE_TITLE);
	}

	public IAlertDialog(Context context, LayoutStyle style) {
		super(context, R.style.myDialogTheme);
		setContentView(R.layout.common_tip_dialog);
		titleTv = (TextView) findViewById(R.id.tv_tips_dialog_title);
		messageTv = (TextView) findViewById(R.id.tv_tips_dialog_tips);
		negativeTv = (TextView) findViewById(R.id.tv_tips_dialog_cancel);
		positiveTv = (TextView) findViewById(R.id.tv_tips_dialog_confirm);
		negativeTv.setOnClickListener(this);
		positiveTv.setOnClickListener(this);
		if (style == LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON) {
			negativeTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		titleTv.setText(title);
	}

	public void setMessage(String msg) {
		messageTv.setText(msg);
	}

	public void setPositiveMsg(String msg) {
		positiveTv.setText(msg);
	}

	public void setNegativeMsg(String msg) {
		negativeTv.setText(msg);
	}

	public void setPositiveOnClickListener(DialogInterface.OnClickListener listener) {
		positiveListener = listener;
	}

	public void setNegativeOnClickListener(DialogInterface.OnClickListener listener) {
		negativeListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than positiveTv counts as the negative button.
		DialogInterface.OnClickListener listener = v == positiveTv ? positiveListener : negativeListener;
		if (listener != null) {
			listener.onClick(this, v == positiveTv ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
		}
		// Dismisses after the listener has run, and also when no listener is set.
		dismiss();
	}
}
