/*
 * Lets the user pick how to pay an amount passed in by the caller, then hands the chosen option
 * back as the activity result. onCreate reads the extras, builds the list with a footer row for
 * adding a card, and posts a signed request. The reply fills the shared contents list and the
 * adapter. Tapping a row checks any balance it carries against payCount before returning it with
 * result code 12, and a 200 result from request codes 11 or 100 reloads the list.
 */
package com.welratec.atyplay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.adapters.PayWaysAdapter;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.OrderPayBean;
import com.welratec.listeners.ItemViewClickListener;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.List;
import java.util.Map;

public class PayWaysActivity extends BaseActivity {

	/**
	 * Read from the launching intent; isPayOrder is sent as the "type" parameter of each list
	 * request.
	 */
	public int hasMoneyPay,isPayOrder;
	public float payCount;
	ImageView backButton;
	
	ListView listView;
	PayWaysAdapter adapter;
	/**
	 * Set by the list response and read by the row click handler, so a row index maps to the same
	 * entry the adapter was given.
	 */
	List<OrderPayBean.Content>contents;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_play_pay_pattern);
		initIntent();
		initViews();
		getPayWays(isPayOrder);
	}
	
	public void initIntent(){
		hasMoneyPay = getIntent().getIntExtra("hasMoneyPay", 0);
		isPayOrder = getIntent().getIntExtra("isOrder", 0);
		// payCount defaults to -1 so that a missing amount fails the negative check in initViews
		// and closes the screen.
		payCount = getIntent().getFloatExtra("payCount", -1);
	}
	
	public void initViews(){
		// Zero passes this check; only a negative or absent amount ends the activity here.
		if(payCount<0){
			ToastUtil.showToast("支付数据异常");
			finish();
		}else{
			backButton = (ImageView)findViewById(R.id.iv_back_btn);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			adapter = new PayWaysAdapter(this, payCount);
			listView = (ListView)findViewById(R.id.lv_pay_pattern_list);
			// Inflated with a null parent and added as a footer before setAdapter, so it stays
			// below the payment rows and is not one of the adapter's items.
			View footerView = LayoutInflater.from(this).inflate(R.layout.item_play_image_text,null,false);
			footerView.findViewById(R.id.iv_item_simple1_img).setVisibility(View.GONE);
			((TextView)footerView.findViewById(R.id.tv_item_simple1_text)).setText("添加新银行卡付款");
			footerView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addNewCard();
				}
			});
			listView.addFooterView(footerView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A row with a non-empty user_money is a balance option: a balance of "50.00"
					// against a payCount of 80 shows a toast and keeps the screen open. Rows
					// without a balance are returned at once.
					if(!TextUtils.isEmpty(contents.get(position).getUser_money())){
						if(parseFloat(contents.get(position).getUser_money(),0)<payCount){
							ToastUtil.showToast(getString(R.string.choose_other_way_with_nomoney));
							return;
						}
					}
					
					Intent data = new Intent();
					data.putExtra("payWays",contents.get(position));
					// The caller receives the selected entry under the "payWays" key with result
					// code 12.
					setResult(12,data);
					finish();
				}
			});
			adapter.setItemViewClickListener(new ItemViewClickListener() {
				
				@Override
				public void onClick(View view, int position) {
				}
			});
		}
	}

	protected void addNewCard() {
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 11 and 100 both reload the list, but only when the child screen returned
		// 200.
		if (requestCode == 11 && resultCode == 200) {
			getPayWays(isPayOrder);
		}else if (requestCode==100&&resultCode==200) {
			getPayWays(isPayOrder);
		}
	}


	private void getPayWays(int isPayOder){
		// The progress dialog is shown just before queueing and is dismissed by both the response
		// and the error listener.
		BaseStringRequest request = new BaseStringRequest(Method.POST, "https://devapi2.shop.example/Public/task3/", new BaseResponseListener(){

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				dismissProgressDialog();
				try {
					OrderPayBean payBean = new Gson().fromJson(response,OrderPayBean.class);
					// Only a ret equal to the success code replaces contents; otherwise the
					// server's msg is shown, and a parse failure shows the generic data error.
					if(payBean.getRet()==ResponseCode.REQUEST_SUCESS){
						contents = payBean.getData().getContent();
						adapter.setContents(contents);
					}else{
						ToastUtil.showToast(PayWaysActivity.this, payBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(PayWaysActivity.this, getString(R.string.data_error));
				}
			}
			
		},new BaseErrorListener(){

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				dismissProgressDialog();
			}
			
		},this){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String>params = super.getParams();
				params.put("service", "Order.orderPay");
				params.put("type", String.valueOf(isPayOder));
				LogUtils.i("Order.orderPay params is "+params.toString());
				// The token is derived from the params already present, including service and
				// type, and is put last, so it is not part of its own input.
				params.put("token", UtilFunction.getInstance().calParamsMD5(params));
				return params;
			}
		};
		showProgressDialog(null);
		VolleyUtil.getQueue((this)).add(request);
	}
}
