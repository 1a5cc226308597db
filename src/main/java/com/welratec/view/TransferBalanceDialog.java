/*
 * A dialog that inflates dialog_viewtransfer_balance in its constructor and wires three views: a
 * close image that only dismisses, and two text items that each call their listener, if set, and
 * then dismiss. The listeners come from the chained setters and are read at click time, so they
 * may be set after construction.
 */
package com.welratec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.R;

public class TransferBalanceDialog extends Dialog {
	private Context mContext;

	private ImageView tb_iv_dismiss;
	private TextView tb_tv_jiaoyi;
	private TextView tb_tv_rengou;

	private DialogInterface.OnClickListener mJiaoYiClickListener;
	private DialogInterface.OnClickListener mRenGouClickListener;
	

	public TransferBalanceDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// 使用自定义的View直接设置当前的布局
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_viewtransfer_balance, null);
		setContentView(view);
		
		tb_iv_dismiss = (ImageView) view.findViewById(R.id.tb_iv_dismiss);
		tb_tv_jiaoyi = (TextView) view.findViewById(R.id.tb_tv_jiaoyi);
		tb_tv_rengou = (TextView) view.findViewById(R.id.tb_tv_rengou);

		tb_iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tb_tv_jiaoyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mJiaoYiClickListener != null) {
					// The which argument receives the clicked view's id, not one of the
					// DialogInterface button constants.
					mJiaoYiClickListener.onClick(TransferBalanceDialog.this,
							v.getId());
				}
				dismiss();
			}
		});
		
		tb_tv_rengou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRenGouClickListener != null) {
					mRenGouClickListener.onClick(TransferBalanceDialog.this,
							v.getId());
				}
				dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void show() {
		super.show();

	}

	@Override
	public void dismiss() {
		// Forwarding only while showing makes calls on a hidden dialog do nothing.
		if (this.isShowing()) {
			super.dismiss();
		}

	}

	/**
	 * Returns this so both setters can be chained before show().
	 */
	public TransferBalanceDialog setJiaoYiOnClickListener(
			DialogInterface.OnClickListener jiaoYiOnClickListener) {
		this.mJiaoYiClickListener = jiaoYiOnClickListener;
		return this;
	}
	
	public TransferBalanceDialog setRenGouOnClickListener(
			DialogInterface.OnClickListener renGouOnClickListener) {
		this.mRenGouClickListener = renGouOnClickListener;
		return this;
	}
}
