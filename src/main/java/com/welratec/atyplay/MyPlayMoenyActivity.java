package com.welratec.atyplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.util.PayUtil;

/**
 * Pays an order: shows its number and amount, lets the user choose a payment method and hands the
 * chosen method back to the caller as the result.
 */
public class MyPlayMoenyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_my_pay_money);
		setTitleWithBack(getString(R.string.mall_pay_order));
		final String count = getIntent().getStringExtra("count");
		((TextView) findViewById(R.id.tv_order_num)).setText(getString(R.string.mall_order_number, getIntent().getStringExtra("orderSn")));
		((TextView) findViewById(R.id.tv_money)).setText(getString(R.string.text_should_pay, count));
		findViewById(R.id.tv_choose_pay_ways).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PayUtil(MyPlayMoenyActivity.this).choosePayWays(1, parseFloat(count, 0f));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == 12) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
