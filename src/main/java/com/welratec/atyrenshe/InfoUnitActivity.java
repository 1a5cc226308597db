/*
 * Fetches one record from the getCompany endpoint as soon as the screen is created and shows its
 * fields in seven label rows. The flow is onCreate, then initView to bind views, then
 * getDataFromServer to post the request. Next, the response listener checks the reply code, parses
 * the reply with Gson and fills the rows. A row whose field is empty is hidden, together with its
 * paired View. Row field names do not follow the JSON keys, so the mapping has to be read from the
 * response handler.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.renshebean.InfoUnitBean;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.VolleyUtil;

import java.util.Map;

import org.json.JSONObject;

public class InfoUnitActivity extends BaseActivity {
	private LinearLayout ll_main;
	/**
	 * Rows are trios sharing a suffix: a value TextView, a containing LinearLayout and a companion
	 * View whose visibility always matches the container's.
	 */
	private TextView tv_olbod_head_code;
	private LinearLayout ll_olbod_head_code;
	private View view_olbod_head_code;
	private TextView tv_olbod_head_mingcheng;
	private LinearLayout ll_olbod_head_mingcheng;
	private View view_olbod_head_mingcheng;
	private TextView tv_olbod_head_jibie;
	private LinearLayout ll_olbod_head_jibie;
	private View view_olbod_head_jibie;
	private TextView tv_olbod_head_kind;
	private LinearLayout ll_olbod_head_kind;
	private View view_olbod_head_kind;
	private TextView tv_olbod_head_tel;
	private LinearLayout ll_olbod_head_tel;
	private View view_olbod_head_tel;
	private TextView tv_olbod_head_address;
	private LinearLayout ll_olbod_head_address;
	private View view_olbod_head_address;
	private TextView tv_olbod_head_name;
	private LinearLayout ll_olbod_head_name;
	private View view_olbod_head_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welratec_info_unit);

		setTitleWithBack("单位信息");

		// Must follow setContentView; before inflation, every findViewById lookup in initView
		// would return null.
		initView();
	}

	private void initView() {
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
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
		tv_olbod_head_tel = (TextView) findViewById(R.id.tv_olbod_head_tel);
		ll_olbod_head_tel = (LinearLayout) findViewById(R.id.ll_olbod_head_tel);
		view_olbod_head_tel = findViewById(R.id.view_olbod_head_tel);
		tv_olbod_head_address = (TextView) findViewById(R.id.tv_olbod_head_address);
		ll_olbod_head_address = (LinearLayout) findViewById(R.id.ll_olbod_head_address);
		view_olbod_head_address = findViewById(R.id.view_olbod_head_address);
		tv_olbod_head_name = (TextView) findViewById(R.id.tv_olbod_head_name);
		ll_olbod_head_name = (LinearLayout) findViewById(R.id.ll_olbod_head_name);
		view_olbod_head_name = findViewById(R.id.view_olbod_head_name);

		// Starts the network call last, once all seven rows are bound and ready for the callback
		// to fill.
		getDataFromServer();
	}

	/**
	 * 请求服务器，获取数据
	 */
	private void getDataFromServer() {
		// POST with only the base parameters. Volley later hands the raw reply string to the
		// listener below.
		BaseStringRequest request = new BaseStringRequest(Method.POST,
				"http://api.example/home/index/getCompany", new BaseResponseListener() {

					@Override
					public void onResponse(String response) {
						super.onResponse(response);

						// Closing the dialog first means it goes away on every path through the
						// parsing below, including exceptions.
						dismissProgressDialog();

						try {
							// Missing code or msg keys, or a body that is not JSON, throws
							// JSONException, which the catch reports as the data-error toast.
							JSONObject obj = new JSONObject(response);
							String code = obj.getString("code");
							String msg = obj.getString("msg");

							// getString coerces a numeric code to text, so both 10000 and "10000"
							// take this branch.
							if (code.equals("10000")) {
								// Made visible before parsing, so a later failure in the bean
								// still leaves the root shown.
								ll_main.setVisibility(View.VISIBLE);
								// 请求成功

								InfoUnitBean bean = new Gson().fromJson(
										response, InfoUnitBean.class);

								// Further filling happens only when the bean's code also equals
								// ResponseCode.REQUEST_SUCESS; otherwise the rows keep their
								// previous state.
								if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
									// The code row shows medical_id. A null inner data object
									// makes this chain throw, and the catch handles it.
									if (TextUtils.isEmpty(bean.getData()
											.getData().getMedical_id())) {
										view_olbod_head_code
												.setVisibility(View.GONE);
										ll_olbod_head_code
												.setVisibility(View.GONE);
									} else {
										tv_olbod_head_code.setText(bean
												.getData().getData()
												.getMedical_id());
										view_olbod_head_code
												.setVisibility(View.VISIBLE);
										ll_olbod_head_code
												.setVisibility(View.VISIBLE);
									}

									// The mingcheng row shows cmp_id.
									if (TextUtils.isEmpty(bean.getData()
											.getData().getCmp_id())) {
										ll_olbod_head_mingcheng
												.setVisibility(View.GONE);
										view_olbod_head_mingcheng
												.setVisibility(View.GONE);
									} else {
										tv_olbod_head_mingcheng.setText(bean
												.getData().getData().getCmp_id());
										ll_olbod_head_mingcheng
												.setVisibility(View.VISIBLE);
										view_olbod_head_mingcheng
												.setVisibility(View.VISIBLE);
									}

									// The jibie row shows cmp_name.
									if (TextUtils.isEmpty(bean.getData().getData()
											.getCmp_name())) {
										ll_olbod_head_jibie
												.setVisibility(View.GONE);
										view_olbod_head_jibie
												.setVisibility(View.GONE);
									} else {
										tv_olbod_head_jibie.setText(bean
												.getData().getData().getCmp_name());
										ll_olbod_head_jibie
												.setVisibility(View.VISIBLE);
										view_olbod_head_jibie
												.setVisibility(View.VISIBLE);
									}

									// The kind row shows credit_id.
									if (TextUtils.isEmpty(bean.getData().getData()
											.getCredit_id())) {
										ll_olbod_head_kind.setVisibility(View.GONE);
										view_olbod_head_kind.setVisibility(View.GONE);
									} else {
										tv_olbod_head_kind.setText(bean
												.getData().getData().getCredit_id());
										ll_olbod_head_kind
												.setVisibility(View.VISIBLE);
										view_olbod_head_kind
												.setVisibility(View.VISIBLE);
									}

									// The tel row shows handling_id. TextUtils.isEmpty treats both
									// null and "" as empty, so a key missing from the JSON also
									// hides the row.
									if (TextUtils.isEmpty(bean.getData()
											.getData().getHandling_id())) {
										ll_olbod_head_tel
												.setVisibility(View.GONE);
										view_olbod_head_tel
												.setVisibility(View.GONE);
									} else {
										tv_olbod_head_tel.setText(bean
												.getData().getData()
												.getHandling_id());
										ll_olbod_head_tel
												.setVisibility(View.VISIBLE);
										view_olbod_head_tel
												.setVisibility(View.VISIBLE);
									}

									// The address row shows handling_tow.
									if (TextUtils.isEmpty(bean.getData()
											.getData().getHandling_tow())) {
										ll_olbod_head_address
												.setVisibility(View.GONE);
										view_olbod_head_address
												.setVisibility(View.GONE);
									} else {
										tv_olbod_head_address.setText(bean
												.getData().getData().getHandling_tow());
										ll_olbod_head_address
												.setVisibility(View.VISIBLE);
										view_olbod_head_address
												.setVisibility(View.VISIBLE);
									}

									// The name row shows cmp_type. Each of the seven checks runs
									// independently, so any mix of rows can end up hidden.
									if (TextUtils.isEmpty(bean.getData().getData()
											.getCmp_type())) {
										ll_olbod_head_name
												.setVisibility(View.GONE);
										view_olbod_head_name
												.setVisibility(View.GONE);
									} else {
										tv_olbod_head_name.setText(bean
												.getData().getData()
												.getCmp_type());
										ll_olbod_head_name
												.setVisibility(View.VISIBLE);
										view_olbod_head_name
												.setVisibility(View.VISIBLE);
									}

								}
							} else {
								// 请求失败
								ToastUtil.showToast(msg);
								// On a non-success code, the server's msg is toasted and the root
								// is hidden without collapsing its space.
								ll_main.setVisibility(View.INVISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Reached by any exception during parsing or filling. Rows updated
							// before the failure keep their new values.
							ToastUtil.showToast(InfoUnitActivity.this,
									getString(R.string.data_error));
						}
					}
				}, new BaseErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);

						// A failed request only closes the dialog here; the root's visibility is
						// left as the layout set it.
						dismissProgressDialog();
					}

				}, this) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The base map goes out unchanged; endpoint-specific parameters would be put into
				// it here.
				Map<String, String> map = super.getParams();
				// 在这里设置需要post的参数

				return map;
			}
		};

		// The dialog is opened right before queueing so that it covers the whole request.
		showProgressDialog(null);

		// Adding the request to VolleyUtil's queue for this context sends it asynchronously, and
		// the result reaches one of the two listeners above.
		VolleyUtil.getQueue(this).add(request);
	}
}
