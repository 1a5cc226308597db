/*
 * Shows the account security screen: it masks the stored phone number, asks the server whether the
 * user is real-name verified and whether pay and transaction passwords are set, and relabels the
 * rows to match. A checkbox turns the gesture lock on or off by opening a setup or confirm screen,
 * and saves the choice under "isGestureOn" in shared preferences. onResume and onActivityResult
 * bring the checkbox back in line with the preferences or with a cancelled screen. Because
 * setChecked fires the change listener, they first raise isOpenGestureAuto or isCloseGestureAuto,
 * so the listener opens no screen and clears the flag.
 */
package com.welratec.atysetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.activity.MainActivity;
import com.welratec.atyperson.PhoneNumberModifyActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.IsSetTransPasswordBean;
import com.welratec.bean.YNNameBean;
import com.welratec.util.InterfaceUtil;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.Utils;
import com.welratec.util.VolleyUtil;

import java.util.Map;

/**
 * 安全管理
 */
public class SecurityManagementActivity extends BaseActivity implements
		View.OnClickListener {
	// 绑定手机
	private LinearLayout ll_binding_cell_phone;
	// 实名认证
	private LinearLayout ll_real_name_authentication;
	// 重置登录密码
	private LinearLayout ll_reset_login_password;
	// 重置支付密码
	private LinearLayout ll_reset_pay_password;
	// 重置交易密码
	private LinearLayout ll_reset_transaction_password;
	/**
	 * Reset-gesture row, shown only while the gesture switch is on and hidden when it is off.
	 */
	private LinearLayout resetGesture;
	// 显示绑定手机
	private TextView tv_binding_cell_phone;
	// 显示实名认证
	private TextView tv_real_name_authentication;

	private CheckBox gestureSwitcher;

	// 是否强制关闭手势
	private boolean isCloseGestureAuto = false;

	// 是否强制打开手势
	private boolean isOpenGestureAuto = false;

	private TextView tv_change_paypwd;
	private TextView tv_reset_transaction_password;
	/**
	 * Stored number as read from preferences; when it is empty or null, the phone row opens the
	 * modify screen.
	 */
	private String mobile_phone;
	/**
	 * Becomes true only when the server reports is_realname 1; nothing here sets it back to false.
	 */
	private Boolean realname = false;
	private int realname_kind;
	private YNNameBean bean;

	/**
	 * Request codes passed to startActivityForResult and matched against the result in
	 * onActivityResult.
	 */
	private final int MODIFY_BIND_CELL_PHONE_REQUEST = 1;
	private final int CANCEL_GESTURE_REQUEST = 2;
	private final int SET_GESTURE_REQUEST = 3;
	private final int MODIFY_GESTURE_REQUEST = 4;
	private final int SET_CERTIFICATION_REQUEST = 5;
	private final int SET_TRANS_SUCCESS = 6;
	/**
	 * Set to true only when the transaction-password check returns status 1.
	 */
	private boolean hasTransPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_security_management);
		initView();
		setTitleWithBack(R.string.security_management);
	}

	private void initView() {
		ll_binding_cell_phone = (LinearLayout) findViewById(R.id.ll_binding_cell_phone);
		ll_real_name_authentication = (LinearLayout) findViewById(R.id.ll_real_name_authentication);
		ll_reset_login_password = (LinearLayout) findViewById(R.id.ll_reset_login_password);
		ll_reset_pay_password = (LinearLayout) findViewById(R.id.ll_reset_pay_password);
		ll_reset_transaction_password = (LinearLayout) findViewById(R.id.ll_reset_transaction_password);
		resetGesture = (LinearLayout) findViewById(R.id.ll_reset_gesture_password);
		tv_binding_cell_phone = (TextView) findViewById(R.id.tv_binding_cell_phone);
		tv_real_name_authentication = (TextView) findViewById(R.id.tv_real_name_authentication);
		gestureSwitcher = (CheckBox) findViewById(R.id.cb_gesture_switch);
		tv_change_paypwd = (TextView) findViewById(R.id.tv_change_paypwd);
		tv_reset_transaction_password = (TextView) findViewById(R.id.tv_reset_transaction_password);
		resetGesture.setOnClickListener(this);
		ll_binding_cell_phone.setOnClickListener(this);
		ll_real_name_authentication.setOnClickListener(this);
		ll_reset_login_password.setOnClickListener(this);
		ll_reset_pay_password.setOnClickListener(this);
		ll_reset_transaction_password.setOnClickListener(this);

		gestureSwitcher
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						LogUtils.i("setOnCheckedChangeListener "
								+ gestureSwitcher.isChecked()
								+ " isOpenGestureAuto " + isOpenGestureAuto
								+ " isCloseGestureAuto " + isCloseGestureAuto);
						// Checked: unless code caused the change (isOpenGestureAuto), open the
						// gesture setup screen, and undo it in onActivityResult if that screen is
						// cancelled. The preference is written true either way, before setup
						// finishes.
						if (isChecked) {
							if (!isOpenGestureAuto) {
								Intent intent = new Intent(
										SecurityManagementActivity.this,
										GestureLockSetActivity.class);
								startActivityForResult(intent,
										SET_GESTURE_REQUEST);
							} else {
								// Clear the one-shot flag so the next tap by the user opens the
								// setup screen again.
								isOpenGestureAuto = false;
								LogUtils.i("isOpenGestureAuto setFalse");
							}
							// 存储到sp中
							SharedPreferenceUtil.setSharedBooleanData(
									SecurityManagementActivity.this,
									"isGestureOn", true);
							resetGesture.setVisibility(View.VISIBLE);
						} else {
							// Unchecked: a tap by the user opens the confirm screen in mode 1. The
							// preference is written false at once and set back to true if that
							// screen is cancelled.
							if (!isCloseGestureAuto) {
								Intent intent = new Intent(
										SecurityManagementActivity.this,
										GestureEnsureActivity.class);
								intent.putExtra("mode", 1);
								startActivityForResult(intent,
										CANCEL_GESTURE_REQUEST);
							} else {
								isCloseGestureAuto = false;
								LogUtils.i("isCloseGestureAuto setFalse");
							}

							// 存储到sp中
							SharedPreferenceUtil.setSharedBooleanData(
									SecurityManagementActivity.this,
									"isGestureOn", false);
							resetGesture.setVisibility(View.GONE);
						}
					}
				});

		// 请求网络判断是否已经实名认证
		checkRealName();
		// 显示隐藏中间四位的绑定手机号
		try {
			mobile_phone = SharedPreferenceUtil.getSharedStringData(this,
					"userMobile");
			// Mask the middle four digits of an 11-digit number, e.g. 12345678901 becomes
			// 123****8901. A null or shorter number throws, and the catch leaves the text view
			// unchanged.
			String head = mobile_phone.trim().substring(0, 3);
			String tail = mobile_phone.trim().substring(7, 11);
			tv_binding_cell_phone.setText(head + "****" + tail);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 请求网络判断是否已经设定过支付密码和交易密码
		InterfaceUtil.getInstance().isRealNameAndPayPWD(this,
				SecurityManagementActivity.this,
				new InterfaceUtil.InterFaceUtilListener<int[]>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int[] response) {
						// response[1] reports the pay password and response[2] the transaction
						// password. A 1 means it is already set, so the row offers change or
						// update instead of set.
						if (response[1] == 1) {
							tv_change_paypwd
									.setText(getString(R.string.change_pay_pwd));
						} else {
							tv_change_paypwd
									.setText(getString(R.string.set_pay_passwd));
						}
						if (response[2] == 1) {
							tv_reset_transaction_password
									.setText(getString(R.string.trans_update));
						} else {
							tv_reset_transaction_password
									.setText(getString(R.string.reset_transaction_password));
						}
					}

					@Override
					public void onError(Exception err) {
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		String gestureValue = SharedPreferenceUtil.getSharedStringData(this,
				"gestureValue");

		// Sync the switch with the preferences. It is turned on when the preference is on and a
		// stored gesture exists, and turned off when the preference is off. The Auto flag is
		// raised before setChecked so the listener opens no screen; when the switch already
		// matches, no branch runs.
		if (SharedPreferenceUtil.getSharedBooleanData(this, "isGestureOn",
				false) && !TextUtils.isEmpty(gestureValue)
				&& !gestureSwitcher.isChecked()) {
			isOpenGestureAuto = true;
			LogUtils.i("isOpenGestureAuto setTrue");
			gestureSwitcher.setChecked(true);
			resetGesture.setVisibility(View.VISIBLE);

		} else if (!SharedPreferenceUtil.getSharedBooleanData(this,
				"isGestureOn", false) && gestureSwitcher.isChecked()) {
			isCloseGestureAuto = true;
			LogUtils.i("isCloseGestureAuto setTrue");
			gestureSwitcher.setChecked(false);
			resetGesture.setVisibility(View.GONE);
		}
	}

	// 从服务端请求数据
	private void checkRealName() {
		// Posts the UserCenter.CheckRealname service and updates the real-name row. A non-success
		// ret shows the server message, or the data-error text when that message is null.
		BaseStringRequest stringRequest = new BaseStringRequest(
				Request.Method.POST, "https://api.example/Public/task3/",
				new BaseResponseListener() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							// A parse failure, a missing data object or an empty real name throws
							// into the catch below, which shows the data-error toast.
							bean = new Gson().fromJson(response, YNNameBean.class);
							if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
								// 是否实名认证 0-否，1-是
								realname_kind = bean.getData().getContent()
										.getIs_realname();
								// 0 shows an orange prompt to get verified. 1 masks the name by
								// replacing its first character, e.g. a three-character name shows
								// as * plus its last two characters. Any other value leaves the
								// label unchanged.
								switch (realname_kind) {
								case 0:
									// 实名认证
									tv_real_name_authentication
											.setText(getString(R.string.go_authentication));
									tv_real_name_authentication
											.setTextColor(getResources()
													.getColor(R.color.text_orange));
									break;
								case 1:
									realname = true;
									String name = bean.getData()
											.getContent().getReal_name()
											.trim();
									tv_real_name_authentication.setText("*"
											+ name.substring(1));
									break;
								}
							}
							// 请求失败，提示错误信息
							else {
								ToastUtil.showToast(UtilFunction.getInstance()
										.getContext(),
										bean.getMsg() == null ? getResources()
												.getString(R.string.data_error)
												: bean.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(
									SecurityManagementActivity.this,
									getString(R.string.data_error));
						}
					}
				}, new BaseErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
					}
				}, SecurityManagementActivity.this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The token is computed from the map as it stands, so the service entry has to be
				// added first to be part of that computation.
				Map<String, String> map = super.getParams();
				map.put("service", "UserCenter.CheckRealname");
				map.put("token", UtilFunction.getInstance().calParamsMD5(map));
				return map;
			}
		};
		VolleyUtil.getQueue(SecurityManagementActivity.this).add(stringRequest);
	}

	// 判断是否以及设置过交易密码
	private void isReSetTransPasword() {
		// Asks the server whether a transaction password is set: status 0 keeps the set label, and
		// 1 shows the update label and sets hasTransPassword. The progress dialog is shown before
		// the request is queued and is dismissed in both the response and error listeners.
		BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
				"https://api.example/Public/task3/", new BaseResponseListener() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						dismissProgressDialog();
						// A null or empty body skips parsing and shows the data-error toast.
						if (response != null && !response.isEmpty()) {
							try {
								IsSetTransPasswordBean bean = new Gson()
										.fromJson(response,
												IsSetTransPasswordBean.class);
								if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
									int trans_passwd_status = bean.getData()
											.getContent().getDesc();
									if (trans_passwd_status == 0) {
										// 没有设置交易密码
										tv_reset_transaction_password
												.setText(getString(R.string.reset_transaction_password));
									} else if (trans_passwd_status == 1) {
										// 有交易密码
										tv_reset_transaction_password
												.setText(getString(R.string.trans_update));
										hasTransPassword = true;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil
										.showToast(
												SecurityManagementActivity.this,
												getString(R.string.data_error));
							}
						} else {
							ToastUtil.showToast(SecurityManagementActivity.this,
									getString(R.string.data_error));
						}

					}
				}, new BaseErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError volleyError) {
						super.onErrorResponse(volleyError);
						dismissProgressDialog();
					}
				}, this) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = super.getParams();
				// Only the token is added here, computed over the parameters the base request
				// supplies.
				map.put("token", UtilFunction.getInstance().calParamsMD5(map));
				return map;
			}
		};
		showProgressDialog(null);
		VolleyUtil.getQueue(this).add(request);
	}

	@Override
	public void onClick(View v) {
		new Intent();
		switch (v.getId()) {
		case R.id.ll_binding_cell_phone:
			// Opens the phone modify screen only when no number is stored; with a bound number the
			// tap does nothing.
			if (TextUtils.isEmpty(mobile_phone)) {
				startActivityForResult(new Intent(this, PhoneNumberModifyActivity.class),
						MODIFY_BIND_CELL_PHONE_REQUEST);
			}
			break;
		case R.id.ll_reset_login_password:
			startActivity(new Intent(this, ForceChangeLoginPWDActivity.class).putExtra(
					"phone", mobile_phone));
			break;
		case R.id.ll_reset_pay_password:
			if (tv_change_paypwd.getText() == null) {
			}
			break;
		// Finish this screen, then open the main screen.
		case R.id.ll_gohome:
			finish();
			openActivity(MainActivity.class);
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-read the number when returning to this screen so that a number stored in the meantime
		// is shown, then redisplay it through Utils.protectionOfPrivacy.
		mobile_phone = SharedPreferenceUtil.getSharedStringData(this,
				"userMobile");
		Utils.protectionOfPrivacy(tv_binding_cell_phone, mobile_phone);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Setup cancelled: uncheck the switch silently, and the listener then writes the
		// preference false and hides the reset row.
		if (requestCode == SET_GESTURE_REQUEST && resultCode == RESULT_CANCELED) {
			isCloseGestureAuto = true;
			LogUtils.i("isCloseGestureAuto setTrue");
			gestureSwitcher.setChecked(false);
		}

		// Turning the lock off was cancelled: check the switch again silently. The listener writes
		// the preference true, and the explicit write below restores the state from before the
		// edit as well.
		if (requestCode == CANCEL_GESTURE_REQUEST
				&& resultCode == RESULT_CANCELED) {
			isOpenGestureAuto = true;
			LogUtils.i("isOpenGestureAuto setTrue");
			gestureSwitcher.setChecked(true);
			// 恢复编辑前的状态
			SharedPreferenceUtil.setSharedBooleanData(this,
					"isGestureOn", true);
		}

		// These two results are matched on the code 200 rather than RESULT_OK. A verification
		// result reloads the real-name label, and a transaction-password result switches that row
		// to its update label.
		if (requestCode == SET_CERTIFICATION_REQUEST
				&& resultCode == 200) {
			checkRealName();
		}
		if (requestCode == SET_TRANS_SUCCESS && resultCode == 200) {
			tv_reset_transaction_password.setText(getString(R.string.trans_update));
		}
	}
}
