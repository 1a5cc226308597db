package com.welratec.atymall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;

/**
 * Return or exchange of a received order: shows the order number and how to reach the seller,
 * and leads back to the order list.
 */
public class ApplyForReturnActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_apply_return);
		setTitleWithBack(getString(R.string.mall_apply_return));
		TextView tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_order_id.setText(getString(R.string.mall_order_number, getIntent().getStringExtra("orderid")));
		findViewById(R.id.tv_return_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
