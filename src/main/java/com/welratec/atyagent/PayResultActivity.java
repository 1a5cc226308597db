/*
 * Shows a payment result taken from intent extras and, on success, posts a ChargePayBackEvent on
 * the default EventBus. When present, the errCode extra overrides the isSuccess and msg extras.
 * With "0" the payment counts as a success. With "-2" the screen closes at once, and "-1" or any
 * other value marks failure with a fixed message.
 */
package com.welratec.atyagent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.event.ChargePayBackEvent;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseActivity {
	private TextView payResultMsgView;
	private TextView actionOrderView;
	private TextView actionHomeView;
	private boolean isSuccess;
	private String msg;

	private ImageView payResultImageView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_pmcharge_packages_result);
		setTitleWithBack("支付结果");

		if (getIntent().getExtras() != null) {
			isSuccess = getIntent().getBooleanExtra("isSuccess", false);
			msg = getIntent().getStringExtra("msg");
			String errCode = getIntent().getStringExtra("errCode");
			// An empty or missing errCode leaves the isSuccess and msg extras unchanged.
			if (!TextUtils.isEmpty(errCode)) {
				if ("0".equals(errCode))
					isSuccess = true;
				else if ("-1".equals(errCode)) {
					isSuccess = false;
					msg = "订单支付失败";
				} else if ("-2".equals(errCode)) {
					finish();
					return;
				} else {
					isSuccess = false;
					msg = "订单支付失败";
				}
			}
			// Views are bound only when the intent has extras.
			initViews();
		}
	}
	
	private void initViews() {
		actionOrderView = (TextView)findViewById(R.id.tv_pay_success_to_order);

		actionHomeView = (TextView)findViewById(R.id.tv_pay_success_to_home);

		payResultMsgView = (TextView)findViewById(R.id.tv_pay_result_msg);

		if (isSuccess){
			ChargePayBackEvent event = new ChargePayBackEvent(isSuccess);
			EventBus.getDefault().post(event);
		}else{
			// On failure the home action is relabeled as a continue-payment action.
			actionHomeView.setText("继续支付");
		}
		payResultMsgView.setText(msg);
		actionOrderView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Closes the screen whether or not the payment succeeded.
		actionHomeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isSuccess) {
					finish();
				}else {
					finish();
				}
			}
		});
	}

}
