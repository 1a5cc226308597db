/*
 * Drives a bank-card payment that is confirmed by an SMS security code, tied to one BaseActivity.
 * choosePayWays opens the payment-method picker. showSMSDialog collects the code, and its confirm
 * button hands the code to commitChargeRequest. reSendCodeForOrder asks the server for a new code
 * and, on success, reopens the same dialog. Both requests post to one endpoint and differ only in
 * their service parameter. Each is signed with an MD5 token over its parameters and reports
 * progress through PayListener. The activity and dialog fields are shared by every call, and
 * releaseResorce drops both.
 */
package com.welratec.util;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welratec.R;
import com.welratec.atyplay.PayWaysActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {

	/**
	 * Created on the first showSMSDialog and reused by later calls; commitChargeRequest dismisses
	 * it once the payment succeeds.
	 */
	AlertDialog dialog;
	/**
	 * Order-type codes are kept as strings, matching the String type value that the requests send.
	 */
	public static String TYPE_SHOPPING = "1";
	public static String TYPE_PHONE = "2";
	public static String TYPE_OFFLINE = "3";
	public static String TYPE_AGENT = "5";
	public static String TYPE_OIL = "6";
	public static String TYPE_GAME = "7";
	BaseActivity activity;

	public PayUtil(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * isShowYuE is sent under the extra key isOrder, not under its own name, and the picker's
	 * result returns to the activity with request code 11.
	 */
	public void choosePayWays(int isShowYuE, float payCount) {
		Intent intent = new Intent(activity, PayWaysActivity.class);
		intent.putExtra("isOrder", isShowYuE);
		intent.putExtra("payCount", payCount);
		activity.startActivityForResult(intent, 11);
	}

	public void showSMSDialog(String log_id, String bankid, String type,
			PayListener listener) {
		// Does nothing if the activity has been released or is finishing, because a dialog cannot
		// be shown on a finishing activity.
		if (activity != null && !activity.isFinishing()) {
			if (dialog == null) {
				dialog = new AlertDialog.Builder(activity,
						R.style.loading_dialog).create();
			}
			Window window = dialog.getWindow();
			// An editable placeholder view lets the dialog window allow the soft keyboard; the
			// real layout replaces it below.
			dialog.setView(new EditText(activity));
			// show() must come first, because the dialog installs its own layout when it is shown
			// and would overwrite content set earlier.
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);// 当点击外不会消失
			dialog.setCancelable(false);// 是否可以用返回键取消
			DisplayMetrics outMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(outMetrics);
			// Integer division happens before multiplying, so 1080 px gives 108 * 9 = 972 and 1079
			// px gives 107 * 9 = 963.
			int width = outMetrics.widthPixels / 10 * 9;
			View view = LayoutInflater.from(activity).inflate(
					R.layout.dialog_play_exchange_money, null, false);
			window.setContentView(view);
			window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView tv_exchange_dialog_title = (TextView) view
					.findViewById(R.id.tv_exchange_dialog_title);
			TextView tv_exchange_dialog_tips = (TextView) view
					.findViewById(R.id.tv_exchange_dialog_tips);
			TextView tv_exchange_dialog_money_type = (TextView) view
					.findViewById(R.id.tv_exchange_dialog_money_type);
			final EditText et_exchange_dialog_money_count = (EditText) view
					.findViewById(R.id.et_exchange_dialog_money_count);
			TextView tv_exchange_dialog_real_value = (TextView) view
					.findViewById(R.id.tv_exchange_dialog_real_value);
			TextView tv_exchange_dialog_cancel = (TextView) view
					.findViewById(R.id.tv_exchange_dialog_cancel);
			final TextView tv_exchange_dialog_confirm = (TextView) view
					.findViewById(R.id.tv_exchange_dialog_confirm);

			// The layout is borrowed from a money-exchange dialog, so its amount field and labels
			// are reworded for a security code and the unused tips and value rows are hidden.
			tv_exchange_dialog_title.setText(activity.getString(R.string.promot));
			tv_exchange_dialog_tips.setVisibility(View.GONE);
			et_exchange_dialog_money_count.setHint(activity
					.getString(R.string.securitycode_from_bank));
			tv_exchange_dialog_real_value.setVisibility(View.GONE);
			tv_exchange_dialog_money_type.setText(activity.getString(R.string.securityCode));
			et_exchange_dialog_money_count.requestFocus();
			// One handler serves both buttons and tells them apart by view id. Cancel notifies the
			// listener and then closes the dialog. Confirm needs a non-blank trimmed code; without
			// one it only shows a toast and leaves the dialog open.
			View.OnClickListener dialogListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.tv_exchange_dialog_cancel:
						if (listener != null) {
							listener.onCancel();
						}

						dialog.dismiss();
						break;
					case R.id.tv_exchange_dialog_confirm:
						if (TextUtils.isEmpty(et_exchange_dialog_money_count
								.getText().toString().trim())) {
							ToastUtil.showToast(
									activity,
									activity.getString(R.string.please_input_security_code));
						} else {
							// The confirm button is passed along so the request can disable it
							// while it runs; the dialog stays open until the server reports
							// success.
							commitChargeRequest(
									log_id,
									bankid,
									et_exchange_dialog_money_count.getText()
											.toString().trim(), type, listener,
									tv_exchange_dialog_confirm);
						}
						break;

					default:
						break;
					}
				}
			};
			tv_exchange_dialog_confirm.setOnClickListener(dialogListener);
			tv_exchange_dialog_cancel.setOnClickListener(dialogListener);
		}
	}
	/**
	 * After this, showSMSDialog returns without doing anything, because its activity check fails.
	 */
	public void releaseResorce(){
		activity = null;
		dialog = null;
	}

	/**
	 * Asks the server to send a new SMS code. When ret equals REQUEST_SUCESS, it reopens the
	 * dialog with order_id as the log id, so the new code is committed against the same order. Any
	 * other ret shows the server's msg. listener is called here without a null check, so it must
	 * be non-null.
	 */
	public void reSendCodeForOrder(final String order_id, final String bankid,
			final String payCount, final String type, final String order_sn,
			final PayListener listener) {

		BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
				"https://api.shop.example/Public/task3/", new BaseResponseListener() {

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					JSONObject json = new JSONObject(response);
					//判断请求是否成功
					if (json.getInt("ret") == ResponseCode.REQUEST_SUCESS) {
						// 重新发送短信成功
						ToastUtil.showToast("短信发送成功！");
						showSMSDialog(order_id,bankid,type,listener);
					} else {
						// 重新发送短信失败
						ToastUtil
								.showToast(
										activity,
										json.getString("msg") == null ? "" : json
												.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(activity, activity.getResources()
							.getString(R.string.data_error));
				}
			}
		}, new BaseErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				// A network or HTTP error only notifies the listener; the dialog is not reopened.
				listener.onFailed();
			}
		}, activity) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Starts from the base request's parameters and adds this call's fields. The token
				// is computed last, over the map as filled so far, so any field added after it
				// would fall outside the signature.
				Map<String, String> params = super.getParams();
				params.put("service","FreeFlow.Get_bank");
				params.put("num", payCount);
				params.put("card_id", bankid);
				params.put("order_id", order_id);
				params.put("order_sn", order_sn);
				params.put("type", type);
				// 签名
				params.put("token",
						UtilFunction.getInstance().calParamsMD5(params));
				return params;
			}
		};
		listener.onStart();
		VolleyUtil.getQueue(activity).add(request);

	}

	/**
	 * Submits the SMS code under service FreeFlow.Payment, with log_id sent as order_id. Before
	 * queueing, it shows the progress dialog and disables the confirm view. Both the response path
	 * and the error path undo these first, so the button is enabled again whatever the outcome.
	 */
	private void commitChargeRequest(final String log_id,
			final String bankid, final String smsCode, final String type,
			final PayListener listener, final View view) {

		BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
				"https://api.shop.example/Public/task3/", new BaseResponseListener() {

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						activity.dismissProgressDialog();
						view.setEnabled(true);
						try {
							JSONObject json = new JSONObject(response);
							// On success, the toast text comes from data.content, the listener
							// gets onSuccess and the SMS dialog closes. Any other ret keeps the
							// dialog open so the user can try again.
							if (json.getInt("ret") == ResponseCode.REQUEST_SUCESS) {
								// 发送成功
								ToastUtil.showToast(activity, json
										.getJSONObject("data").getString(
												"content") == null ? ""
										: json.getJSONObject("data").getString(
												"content"));
								if (listener != null) {
									listener.onSuccess();
								}
								dialog.dismiss();
							} else {
								ToastUtil
										.showToast(
												activity,
												json.getString("msg") == null ? ""
														: json.getString("msg"));
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON, or that lacks ret, msg or
							// data.content, ends here with a data-error toast, and the listener is
							// not told.
							e.printStackTrace();
							ToastUtil
									.showToast(
											activity,
											activity.getResources().getString(
													R.string.data_error));
						}
					}
				}, new BaseErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);
						activity.dismissProgressDialog();
						view.setEnabled(true);
						if (listener != null) {
							listener.onFailed();
						}
					}

				}, activity) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();
				params.put("service","FreeFlow.Payment");
				params.put("sms_code", smsCode);
				params.put("card_id", bankid);
				params.put("order_id", log_id);
				params.put("type", type);
				// 签名
				params.put("token",
						UtilFunction.getInstance().calParamsMD5(params));
				return params;
			}
		};

		if (listener != null) {
			listener.onStart();
		}
		activity.showProgressDialog();
		view.setEnabled(false);
		VolleyUtil.getQueue(activity).add(request);
	}

	/**
	 * onStart runs before a request is queued. After that comes onSuccess for a confirmed payment,
	 * onFailed for a network error, or onCancel when the user closes the SMS dialog.
	 */
	public interface PayListener {
		void onStart();

		void onSuccess();

		void onCancel();

		void onFailed();
	}

}
