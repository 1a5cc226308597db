/*
 * Single-button screen with no data of its own; it reads no extras and sends nothing back.
 */
package com.welratec.atyplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welratec.R;
import com.welratec.base.BaseActivity;

/**
 * Confirmation step of the installment form: leads on to the user's installment orders.
 */
public class ConfirmFenQiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_confirm_fenqi);
		setTitleWithBack(getString(R.string.mall_confirm_fenqi));
		findViewById(R.id.tv_fenqi_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ConfirmFenQiActivity.this, PlayByStagesListActivity.class));
				// Finishing after starting the list keeps this step off the back stack, so Back
				// from the list does not return here.
				finish();
			}
		});
	}
}
