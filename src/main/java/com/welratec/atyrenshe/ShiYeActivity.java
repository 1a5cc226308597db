/*
 * Shows one unemployment record fetched from a remote service as up to ten label rows. For each
 * row, initView looks up a LinearLayout, its value TextView and a separator View, then starts the
 * request. On a success code, the response handler fills each row from one string field of the
 * nested data object. It hides the row and its separator when that field is null or empty, so only
 * filled values appear. Any other code leaves the layout as inflated, and parse failures show the
 * data_error toast.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.welratec.renshebean.ShiYeBean;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.VolleyUtil;

import java.util.Map;

public class ShiYeActivity extends BaseActivity{
	
	/**
	 * Ten row containers. Each one is shown or hidden together with the matching separator in the
	 * third field list.
	 */
	private LinearLayout ll_olbod_head_code,ll_olbod_head_mingcheng,ll_olbod_head_jibie,ll_olbod_head_kind,ll_olbod_head_name,ll_olbod_head_tel,ll_olbod_head_address,ll_olbod_head_zifei,ll_olbod_head_personid,ll_olbod_head_yiliaojigou;
	/**
	 * Value text for each row. onResponse sets which data field fills which row; for example, the
	 * code row gets work_date and the yiliaojigou row gets cmp_name.
	 */
	private TextView tv_olbod_head_code,tv_olbod_head_mingcheng,tv_olbod_head_jibie,tv_olbod_head_kind,tv_olbod_head_name,tv_olbod_head_tel,tv_olbod_head_address,tv_olbod_head_zifei,tv_olbod_head_personid,tv_olbod_head_yiliaojigou;
	/**
	 * Separators next to each row. They take the row's visibility, so no divider is left over when
	 * a row is gone.
	 */
	private View view_olbod_head_code,view_olbod_head_mingcheng,view_olbod_head_jibie,view_olbod_head_kind,view_olbod_head_name,view_olbod_head_tel,view_olbod_head_address,view_olbod_head_zifei,view_olbod_head_personid,view_olbod_head_yiliaojigou;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welratec_shi_ye);
		setTitleWithBack("失业登记");
		initView();
	}

	/**
	 * All thirty lookups must finish before getDataFromServer runs, because the response handler
	 * writes to these fields.
	 */
	private void initView() {
		tv_olbod_head_code = (TextView) findViewById(R.id.tv_olbod_head_code);
		ll_olbod_head_code = (LinearLayout) findViewById(R.id.ll_olbod_head_code);
		view_olbod_head_code = findViewById(R.id.view_olbod_head_code);
		
		tv_olbod_head_mingcheng = (TextView) findViewById(R.id.tv_olbod_head_mingcheng);
		ll_olbod_head_mingcheng = (LinearLayout) findViewById(R.id.ll_olbod_head_mingcheng);
		view_olbod_head_mingcheng = findViewById(R.id.view_olbod_head_mingcheng);
		
		tv_olbod_head_jibie = (TextView) findViewById(R.id.tv_olbod_head_jibie);
		ll_olbod_head_jibie = (LinearLayout) findViewById(R.id.ll_olbod_head_jibie);
		view_olbod_head_jibie = findViewById(R.id.view_olbod_head_jibie);
		
		
		tv_olbod_head_kind = (TextView) findViewById(R.id.tv_olbod_head_kind);
		ll_olbod_head_kind = (LinearLayout) findViewById(R.id.ll_olbod_head_kind);
		view_olbod_head_kind = findViewById(R.id.view_olbod_head_kind);
		
		tv_olbod_head_name = (TextView) findViewById(R.id.tv_olbod_head_name);
		ll_olbod_head_name = (LinearLayout) findViewById(R.id.ll_olbod_head_name);
		view_olbod_head_name = findViewById(R.id.view_olbod_head_name);
		
		tv_olbod_head_tel = (TextView) findViewById(R.id.tv_olbod_head_tel);
		ll_olbod_head_tel = (LinearLayout) findViewById(R.id.ll_olbod_head_tel);
		view_olbod_head_tel = findViewById(R.id.view_olbod_head_tel);
		
		tv_olbod_head_address = (TextView) findViewById(R.id.tv_olbod_head_address);
		ll_olbod_head_address = (LinearLayout) findViewById(R.id.ll_olbod_head_address);
		view_olbod_head_address = findViewById(R.id.view_olbod_head_address);
		
		tv_olbod_head_zifei = (TextView) findViewById(R.id.tv_olbod_head_zifei);
		ll_olbod_head_zifei = (LinearLayout) findViewById(R.id.ll_olbod_head_zifei);
		view_olbod_head_zifei = findViewById(R.id.view_olbod_head_zifei);
		
		tv_olbod_head_personid = (TextView) findViewById(R.id.tv_olbod_head_personid);
		ll_olbod_head_personid = (LinearLayout) findViewById(R.id.ll_olbod_head_personid);
		view_olbod_head_personid = findViewById(R.id.view_olbod_head_personid);
		
		tv_olbod_head_yiliaojigou = (TextView) findViewById(R.id.tv_olbod_head_yiliaojigou);
		ll_olbod_head_yiliaojigou = (LinearLayout) findViewById(R.id.ll_olbod_head_yiliaojigou);
		view_olbod_head_yiliaojigou = findViewById(R.id.view_olbod_head_yiliaojigou);
		// The request is sent last, after every view reference has been set.
		getDataFromServer();
	}
	
	/**
	 * POSTs with only the base parameters from BaseStringRequest. The dialog opened before
	 * enqueueing is closed by whichever listener runs.
	 */
	private void getDataFromServer() {
		BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
				 "https://service.example/index/getUnemployed",
				new BaseResponseListener() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						dismissProgressDialog();
						try {
							// Gson maps the whole body into ShiYeBean, and the record itself sits
							// at data.data.
							ShiYeBean result = new Gson().fromJson(response, ShiYeBean.class);
							// Any other code skips all updates: no toast is shown and the rows
							// keep their inflated state.
							if(result.getCode()==ResponseCode.REQUEST_SUCESS){
								// TextUtils.isEmpty treats both null and an empty string as
								// missing, so either one hides the row and its separator. A value
								// sets the text and makes both visible again.
								if(TextUtils.isEmpty(result.getData().getData().getWork_date())){
									view_olbod_head_code.setVisibility(View.GONE);
									ll_olbod_head_code.setVisibility(View.GONE);
								}else{
									tv_olbod_head_code.setText(result.getData().getData().getWork_date());
									view_olbod_head_code.setVisibility(View.VISIBLE);
									ll_olbod_head_code.setVisibility(View.VISIBLE);
								}
								
								// unem_time fills the mingcheng row, using the same hide-or-show
								// rule as above.
								if(TextUtils.isEmpty(result.getData().getData().getUnem_time())){
									ll_olbod_head_mingcheng.setVisibility(View.GONE);
									view_olbod_head_mingcheng.setVisibility(View.GONE);
								}else{
									tv_olbod_head_mingcheng.setText(result.getData().getData().getUnem_time());
									ll_olbod_head_mingcheng.setVisibility(View.VISIBLE);
									view_olbod_head_mingcheng.setVisibility(View.VISIBLE);
								}
								// start_time fills the jibie row.
								if(TextUtils.isEmpty(result.getData().getData().getStart_time())){
									ll_olbod_head_jibie.setVisibility(View.GONE);
									view_olbod_head_jibie.setVisibility(View.GONE);
								}else{
									tv_olbod_head_jibie.setText(result.getData().getData().getStart_time());
									ll_olbod_head_jibie.setVisibility(View.VISIBLE);
									view_olbod_head_jibie.setVisibility(View.VISIBLE);
								}
								// end_time fills the kind row.
								if(TextUtils.isEmpty(result.getData().getData().getEnd_time())){
									ll_olbod_head_kind.setVisibility(View.GONE);
									view_olbod_head_kind.setVisibility(View.GONE);
								}else{
									tv_olbod_head_kind.setText(result.getData().getData().getEnd_time());
									ll_olbod_head_kind.setVisibility(View.VISIBLE);
									view_olbod_head_kind.setVisibility(View.VISIBLE);
								}
								// should_month fills the name row.
								if(TextUtils.isEmpty(result.getData().getData().getShould_month())){
									ll_olbod_head_name.setVisibility(View.GONE);
									view_olbod_head_name.setVisibility(View.GONE);
								}else{
									tv_olbod_head_name.setText(result.getData().getData().getShould_month());
									ll_olbod_head_name.setVisibility(View.VISIBLE);
									view_olbod_head_name.setVisibility(View.VISIBLE);
								}
								// already_month fills the tel row.
								if(TextUtils.isEmpty(result.getData().getData().getAlready_month())){
									ll_olbod_head_tel.setVisibility(View.GONE);
									view_olbod_head_tel.setVisibility(View.GONE);
								}else{
									tv_olbod_head_tel.setText(result.getData().getData().getAlready_month());
									ll_olbod_head_tel.setVisibility(View.VISIBLE);
									view_olbod_head_tel.setVisibility(View.VISIBLE);
								}
								// settl_date fills the address row.
								if(TextUtils.isEmpty(result.getData().getData().getSettl_date())){
									ll_olbod_head_address.setVisibility(View.GONE);
									view_olbod_head_address.setVisibility(View.GONE);
								}else{
									tv_olbod_head_address.setText(result.getData().getData().getSettl_date());
									ll_olbod_head_address.setVisibility(View.VISIBLE);
									view_olbod_head_address.setVisibility(View.VISIBLE);
								}
								// card_num fills the zifei row.
								if(TextUtils.isEmpty(result.getData().getData().getCard_num())){
									ll_olbod_head_zifei.setVisibility(View.GONE);
									view_olbod_head_zifei.setVisibility(View.GONE);
								}else{
									tv_olbod_head_zifei.setText(result.getData().getData().getCard_num());
									ll_olbod_head_zifei.setVisibility(View.VISIBLE);
									view_olbod_head_zifei.setVisibility(View.VISIBLE);
								}
								// user_name fills the personid row.
								if(TextUtils.isEmpty(result.getData().getData().getUser_name())){
									ll_olbod_head_personid.setVisibility(View.GONE);
									view_olbod_head_personid.setVisibility(View.GONE);
								}else{
									tv_olbod_head_personid.setText(result.getData().getData().getUser_name());
									ll_olbod_head_personid.setVisibility(View.VISIBLE);
									view_olbod_head_personid.setVisibility(View.VISIBLE);
								}
								// cmp_name fills the yiliaojigou row, the last of the ten.
								if(TextUtils.isEmpty(result.getData().getData().getCmp_name())){
									ll_olbod_head_yiliaojigou.setVisibility(View.GONE);
									view_olbod_head_yiliaojigou.setVisibility(View.GONE);
								}else{
									tv_olbod_head_yiliaojigou.setText(result.getData().getData().getCmp_name());
									ll_olbod_head_yiliaojigou.setVisibility(View.VISIBLE);
									view_olbod_head_yiliaojigou.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
							// Reached when the body is not valid JSON or when data or its inner
							// data is null. Rows updated before the failure keep their new state.
							e.printStackTrace();
							ToastUtil.showToast(ShiYeActivity.this, ShiYeActivity.this
									.getString(R.string.data_error));
						}
					}
				}, new BaseErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network errors only close the dialog; no message is shown and the rows stay as
				// inflated.
				super.onErrorResponse(volleyError);
				dismissProgressDialog();
			}
		}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Returns the base parameters unchanged, with nothing added for this request.
				return super.getParams();
			}
		};
		// The dialog opens before enqueueing so it is visible while the request runs.
		showProgressDialog(null);
		VolleyUtil.getQueue(this).add(request);
	}

}
