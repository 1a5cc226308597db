/*
 * Fetches a balance amount and shows it in one TextView. initView sets the title, finds the view
 * and posts the request. On a success code, the handler writes the amount from data.data, or 0
 * when it is null. Other codes leave the text unchanged, and parse failures show the data_error
 * toast.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.YuEBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.VolleyUtil;

import java.util.Map;

public class YueActivity extends BaseActivity{
	private TextView tv_show_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue);
		initView();
	}

	private void initView() {
		setTitleWithBack("门诊统筹余额");
		tv_show_money = (TextView) findViewById(R.id.tv_show_money);
		getDataFromServer();
	}
	
	private void getDataFromServer() {
		BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
				 "http://service.example/home/user/user_balance",
				new BaseResponseListener() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						dismissProgressDialog();
						LogUtils.e(response);
						try {
							YuEBean result = new Gson().fromJson(response, YuEBean.class);
							if(result.getCode()==ResponseCode.REQUEST_SUCESS){
								// A null amount is shown as 0 rather than the text null that
								// string concatenation would produce.
								if(result.getData().getData().getAmount() != null){
									tv_show_money.setText("目前账户余额为："+result.getData().getData().getAmount());
								}else{
									tv_show_money.setText("目前账户余额为："+"0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(YueActivity.this, YueActivity.this
									.getString(R.string.data_error));
						}
					}
				}, new BaseErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Errors only close the progress dialog; the text keeps its layout value.
				super.onErrorResponse(volleyError);
				dismissProgressDialog();
			}
		}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return super.getParams();
			}
		};
		showProgressDialog(null);
		VolleyUtil.getQueue(this).add(request);
	}

}
