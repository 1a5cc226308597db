/*
 * Takes an amount to pay to a recipient identified by extras from a scanned QR code, and
 * separately fetches the address of a payment help page. onCreate starts the help request first.
 * It builds the views only when the extras carry a non-empty "erweima_id"; otherwise the help
 * link, title and pay buttons get no listeners. When "is_ditui" is exactly "1", the amount is
 * locked to the passed fee and the second pay button is hidden. Both pay buttons run the same
 * amount check.
 */
package com.welratec.atysetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.ContentTextBean;
import com.welratec.util.LogUtils;
import com.welratec.util.MoneyFormat;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.math.BigDecimal;
import java.util.Map;

public class ScanQRCodePayActivity extends BaseActivity {
	TextView iv_pay_help, scanCodePayTitle, pay;
	String agreementUrl, user_id;
	EditText user_money;

	String erweima_id = "";
	private boolean isLogin = false;
	/**
	 * Set only in initViews and read there to choose the second pay button's visibility.
	 */
	private boolean is_ditui = false;
	private String ditui_fee;
	TextView paybaina ;
	private String ditui_supplier_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_scanqrcode_pay);
		setTitleWithBack(getString(R.string.scan_code_payment));
		user_money = (EditText) findViewById(R.id.user_money);
		MoneyFormat.setPricePoint(user_money);
		getPayHelpUrl();
		if (getIntent().getExtras() != null) {
			erweima_id = getIntent().getExtras().getString("erweima_id");
			user_id = getIntent().getExtras().getString("user_id");
			if (!TextUtils.isEmpty(erweima_id)) {
				initViews();
			}
		}
	}

	private void initViews() {
		// The fee and supplier id are read whenever "is_ditui" is non-empty, but the locked mode
		// turns on only for "1"; any other value keeps the amount editable.
		if( getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("is_ditui"))) {
			ditui_fee = getIntent().getStringExtra("fee");
			ditui_supplier_id = getIntent().getStringExtra("suppliers_id");
			if(TextUtils.equals(getIntent().getStringExtra("is_ditui"), "1")) {
				LogUtils.i("地推 ditui_fee is " + ditui_fee + " ditui_supplier_id is " + ditui_supplier_id);
				is_ditui = true;
				
				// A null fee returns before the help link, title and buttons are set up. A null
				// supplier id returns the same way, though by then the amount is already filled in
				// and disabled.
				if( ditui_fee == null ) {
					ToastUtil.showToast(getString(R.string.data_error_duitui_fee));
					return ;
				}
				
				user_money.setText(ditui_fee);
				user_money.setEnabled(false);
				
				if( ditui_supplier_id == null ) {
					ToastUtil.showToast(getString(R.string.data_error_duitui_supplierid));
					return ;
				}
				
			}
		}
		
		/* 扫码支付帮助 */
		iv_pay_help = (TextView) findViewById(R.id.iv_pay_help);
		iv_pay_help.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// agreementUrl arrives asynchronously from getPayHelpUrl. A tap before the reply,
				// or after a failed or non-success reply, shows the data-error toast.
				if (!TextUtils.isEmpty(agreementUrl)) {
					Intent intent = new Intent();
					intent.setClass(ScanQRCodePayActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", agreementUrl);
					intent.putExtra("title", iv_pay_help.getText().toString());
					startActivity(intent);
				} else {
					ToastUtil.showToast(ScanQRCodePayActivity.this,
							getString(R.string.data_error));
				}
			}
		});

		/* 标题 */
		scanCodePayTitle = (TextView) findViewById(R.id.scanCodePayTitle);
		// The recipient id from the extras is formatted into the payment_to title string.
		scanCodePayTitle.setText(getString(R.string.payment_to, user_id));

		/* 付款 */

		pay = (TextView) findViewById(R.id.pay);
		pay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (TextUtils.isEmpty(user_money.getText().toString())) {
					ToastUtil.showToast(ScanQRCodePayActivity.this,
							getString(R.string.wrong_amount));
				} else {
					// Example: "12.5" becomes 12.50. "0" and "0.00" have floatValue 0 and are
					// rejected. intValue truncates, so 9999999.99 passes and 10000000 is rejected.
					// With ROUND_UNNECESSARY, text with more than two non-zero decimals makes
					// setScale throw ArithmeticException.
					BigDecimal bd = new BigDecimal(user_money.getText()
							.toString()).setScale(2, BigDecimal.ROUND_UNNECESSARY);
					if (bd.floatValue() == 0f) {
						ToastUtil.showToast(ScanQRCodePayActivity.this,
								getString(R.string.wrong_amount));
					} else if (bd.intValue() >= 10000000) {
						ToastUtil.showToast(ScanQRCodePayActivity.this,
								getString(R.string.wrong_amount));
					} 
				}
			}
		});
		paybaina = (TextView) findViewById(R.id.paybaina);
		
		// Locked mode shows only the main pay button.
		if(is_ditui) {
			paybaina.setVisibility(View.GONE);
		} else {
			paybaina.setVisibility(View.VISIBLE);
		}
		
		paybaina.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (TextUtils.isEmpty(user_money.getText().toString())) {
					ToastUtil.showToast(ScanQRCodePayActivity.this,
							getString(R.string.wrong_amount));
				} else {
					// Same empty, zero and upper-limit check as the main pay button, with the same
					// rounding rule.
					BigDecimal bd = new BigDecimal(user_money.getText()
							.toString()).setScale(2, BigDecimal.ROUND_UNNECESSARY);
					if (bd.floatValue() == 0f) {
						ToastUtil.showToast(ScanQRCodePayActivity.this,
								getString(R.string.wrong_amount));
					} else if (bd.intValue() >= 10000000) {
						ToastUtil.showToast(ScanQRCodePayActivity.this,
								getString(R.string.wrong_amount));
					} 
				}
			}
		});
	}

	/* 获取扫码协议地址 */
	private void getPayHelpUrl() {
		// 请求URL
		String URL = "https://devapi.shop.example/Public/task3/";
		// POST request whose reply is parsed as ContentTextBean. The content is stored as
		// agreementUrl only when ret equals REQUEST_SUCESS. A parse failure shows the data-error
		// toast, and the empty error listener drops network errors without feedback.
		BaseStringRequest request = new BaseStringRequest(Method.POST, URL,
				new BaseResponseListener() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							ContentTextBean bean = new Gson().fromJson(
									response, ContentTextBean.class);
							if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
								agreementUrl = bean.getData().getContent();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(ScanQRCodePayActivity.this,
									getString(R.string.data_error));
						}
					}
				}, new BaseErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}, this) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Starts from the base request's parameters and adds service and name. The token
				// is computed last by calParamsMD5 over the map, so it covers those keys; any key
				// put after it would not be included.
				Map<String, String> map = super.getParams();
				map.put("service", "Agreement.Detail");
				map.put("name", "linefreedesc");
				map.put("token",UtilFunction.getInstance().calParamsMD5(map));
				return map;
			}

		};
		// The request runs asynchronously, so the views may be built while agreementUrl is still
		// null.
		VolleyUtil.getQueue(this).add(request);
	}

}
