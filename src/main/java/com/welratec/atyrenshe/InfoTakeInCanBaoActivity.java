/*
 * On creation the screen inflates its layout, sets a back-enabled title, binds its views and
 * immediately posts one request to the getQuancun endpoint with only the base parameters. The JSON
 * reply is checked for success twice: first as a raw code string, then through the Gson bean. The
 * bean's inner data object fills five label rows, each shown or hidden by whether its field is
 * empty. A progress dialog opened just before the request is closed by whichever listener gets
 * called back.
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
import com.welratec.renshebean.InfoTakeInCanBaoBean;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.VolleyUtil;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

public class InfoTakeInCanBaoActivity extends BaseActivity {
	private LinearLayout ll_main;
	/**
	 * Each of the five rows is a trio of fields sharing a suffix: a TextView for the value, the
	 * LinearLayout that holds the row, and a separate View toggled together with it.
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
	private TextView tv_olbod_head_name;
	private LinearLayout ll_olbod_head_name;
	private View view_olbod_head_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welratec_info_take_in_can_bao);

		setTitleWithBack("社保卡圈存信息");

		// initView must run after setContentView, because findViewById returns null until the
		// layout is inflated.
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
		tv_olbod_head_name = (TextView) findViewById(R.id.tv_olbod_head_name);
		ll_olbod_head_name = (LinearLayout) findViewById(R.id.ll_olbod_head_name);
		view_olbod_head_name = findViewById(R.id.view_olbod_head_name);

		// The request is sent only after every field is bound, since the response callback writes
		// to these views.
		getDataFromServer();
	}

	/**
	 * 请求服务器，获取数据
	 */
	private void getDataFromServer() {
		// POST with whatever BaseStringRequest's own getParams supplies; the override below adds
		// nothing.
		BaseStringRequest request = new BaseStringRequest(Method.POST,
				"http://api.example/home/Medical/getQuancun", new BaseResponseListener() {

					@Override
					public void onResponse(String response) {
						super.onResponse(response);

						// Dismissed before parsing, so the dialog closes even when the parsing
						// below throws.
						dismissProgressDialog();

						try {
							// A reply that is not JSON, or that lacks code or msg, throws here and
							// ends in the catch with the data-error toast.
							JSONObject obj = new JSONObject(response);
							String code = obj.getString("code");
							String msg = obj.getString("msg");

							// getString coerces a numeric code to text, so both 10000 and "10000"
							// take this branch.
							if (code.equals("10000")) {
								ll_main.setVisibility(View.VISIBLE);
								// 请求成功

								InfoTakeInCanBaoBean bean = new Gson().fromJson(
										response, InfoTakeInCanBaoBean.class);

								// Second success check, on the parsed bean. If it fails, ll_main
								// stays visible and no row is touched.
								if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
									// If the inner data object is absent, these chained getters
									// throw NullPointerException, which the catch turns into the
									// data-error toast.
									if (TextUtils.isEmpty(bean.getData()
											.getData().getCmp_id())) {
										view_olbod_head_code
												.setVisibility(View.GONE);
										ll_olbod_head_code
												.setVisibility(View.GONE);
									} else {
										tv_olbod_head_code.setText(bean
												.getData().getData()
												.getCmp_id());
										view_olbod_head_code
												.setVisibility(View.VISIBLE);
										ll_olbod_head_code
												.setVisibility(View.VISIBLE);
									}

									if (TextUtils.isEmpty(bean.getData()
											.getData().getBg_amount())) {
										ll_olbod_head_mingcheng
												.setVisibility(View.GONE);
										view_olbod_head_mingcheng
												.setVisibility(View.GONE);
									} else {
										// The pattern forces two decimals and at least one integer
										// digit. For example, "12.5" shows 12.50, "3" shows 3.00
										// and "1234567.891" shows 1234567.89.
										DecimalFormat df = new DecimalFormat(
												"######0.00");

										// A non-numeric amount makes parseDouble throw. By then
										// the code row is already updated, while the rows below
										// keep their layout state and the catch shows the
										// data-error toast.
										tv_olbod_head_mingcheng.setText(""
												+ df.format(Double
														.parseDouble(bean
																.getData()
																.getData()
																.getBg_amount())));
										
										ll_olbod_head_mingcheng
												.setVisibility(View.VISIBLE);
										view_olbod_head_mingcheng
												.setVisibility(View.VISIBLE);
									}
									
									if (TextUtils.isEmpty(bean.getData()
											.getData().getFk_date())) {
										ll_olbod_head_jibie
												.setVisibility(View.GONE);
										view_olbod_head_jibie
												.setVisibility(View.GONE);
									} else {
										tv_olbod_head_jibie.setText(bean
												.getData().getData()
												.getFk_date());
										ll_olbod_head_jibie
												.setVisibility(View.VISIBLE);
										view_olbod_head_jibie
												.setVisibility(View.VISIBLE);
									}
									
									if (TextUtils.isEmpty(bean.getData().getData()
											.getTrade_date())) {
										ll_olbod_head_kind.setVisibility(View.GONE);
										view_olbod_head_kind.setVisibility(View.GONE);
									} else {
										tv_olbod_head_kind.setText(bean
												.getData().getData()
												.getTrade_date());
										ll_olbod_head_kind
												.setVisibility(View.VISIBLE);
										view_olbod_head_kind
												.setVisibility(View.VISIBLE);
									}
									
									if (TextUtils.isEmpty(bean.getData()
											.getData().getType())) {
										ll_olbod_head_name
												.setVisibility(View.GONE);
										view_olbod_head_name
												.setVisibility(View.GONE);
									} else {
										tv_olbod_head_name.setText(bean
												.getData().getData()
												.getType());
										ll_olbod_head_name
												.setVisibility(View.VISIBLE);
										view_olbod_head_name
												.setVisibility(View.VISIBLE);
									}

								}
							} else {
								// 请求失败
								ToastUtil.showToast(msg);
								// INVISIBLE rather than GONE hides the content but keeps the
								// root's space in the layout.
								ll_main.setVisibility(View.INVISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// One handler covers JSON, Gson, null and number-format failures
							// alike; the dialog is already closed by this point.
							ToastUtil.showToast(
									InfoTakeInCanBaoActivity.this,
									getString(R.string.data_error));
						}
					}
				}, new BaseErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);

						// Only the dialog is closed here; any other handling of the error is left
						// to the base listener.
						dismissProgressDialog();
					}

				}, this) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// The base map is returned unchanged; any parameters this endpoint needs would be
				// put into it before the return.
				Map<String, String> map = super.getParams();
				// 在这里设置需要post的参数

				return map;
			}
		};

		// Opened before the request is queued; each listener closes it as its first step after
		// calling its base method.
		showProgressDialog(null);

		// VolleyUtil supplies the request queue for this context, and adding the request starts it
		// asynchronously.
		VolleyUtil.getQueue(this).add(request);
	}

}
