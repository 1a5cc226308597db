/*
 * Shows the user-center screen: the user's name and avatar read from shared preferences, rows that
 * open other activities, and a logout button. onCreateView inflates the layout, and initViews
 * binds the views, makes this fragment the one click listener for them, and fills in the version
 * label. onResume re-reads the "isLogin" preference and switches between the logged-in display
 * (login) and the logged-out display (reSetUnlogin), also toggling the quit button and the
 * password label. onClick dispatches on the clicked view's id, and getDataFromServer posts a
 * request and opens a web page from the reply. The isLogin field is shared by initViews, onResume,
 * onClick and onActivityResult.
 */
package com.welratec.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.atyface.MyUpHeadpicActivity;
import com.welratec.atylogin.ChangePassWordActivity;
import com.welratec.atylogin.ForgetPassWordActivity;
import com.welratec.atylogin.LoginActivity;
import com.welratec.atymall.OrderBookListActivity;
import com.welratec.atyperson.AboutUsActivity;
import com.welratec.atyperson.PersonalInformationActivity;
import com.welratec.atyplay.PlanPlaymentActivity;
import com.welratec.atyrenshe.ShenFenZhenActivity;
import com.welratec.atyservice.PostsListActivity;
import com.welratec.atysetting.SettingActivity;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseFragment;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.BanBenBean;
import com.welratec.listeners.ChangePagerListener;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.VolleyUtil;
import com.welratec.view.CircleImageView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; initViews finds every child through it, so it must be assigned
	 * before initViews runs.
	 */
	private View view;
	private RelativeLayout actionBar;
	private CircleImageView civ_usercenter_head_pic;
	private TextView tv_usercenter_login;
	private LinearLayout ll_usercenter_order,tv_uc_fenqi,tv_uc_shuo,ll_usercenter_servicing,ll_usercenter_serviclist;
	private LinearLayout tv_uc_tousu,tv_usercenter_banben;
	private TextView setting_quit, tv_user_changepassword, tv_usercenter_banben_tv;
	private LinearLayout ll_usercenter_aboutus,ll_usercenter_pic;
	/**
	 * Cached login state, refreshed from the "isLogin" preference; the head-picture and
	 * login-label cases in onClick read this field rather than the preference.
	 */
	private boolean isLogin = false;
	/**
	 * onActivityResult only acts on request code 30, and then sets isLogin to true for result 10
	 * or false for result 20.
	 */
	private final int ACTIVITY_RESULT_LOGIN_ALREADY = 10;
	private final int ACTIVITY_RESULT_UNLOGIN = 20;
	private final int ACTIVITY_REQUEST_CODE = 30;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// A null parent with attach false means the root is not added to any container here; the
		// returned view is attached by the fragment machinery.
		view = inflater.inflate(R.layout.fragment_main_user_center, null, false);
		
		// Any exception from initViews, including one thrown by getVersionName, is only printed,
		// so the view is returned with only the steps that completed before the throw.
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void initViews() throws Exception{
		civ_usercenter_head_pic = (CircleImageView) view.findViewById(R.id.civ_usercenter_head_pic);
		tv_usercenter_login = (TextView) view.findViewById(R.id.tv_usercenter_login);
		ll_usercenter_servicing = (LinearLayout) view.findViewById(R.id.ll_usercenter_servicing);

		civ_usercenter_head_pic.setOnClickListener(this);
		ll_usercenter_serviclist=(LinearLayout)view.findViewById(R.id.ll_usercenter_serviclist);
		tv_uc_fenqi=(LinearLayout) view.findViewById(R.id.tv_uc_fenqi);
		tv_uc_shuo=(LinearLayout) view.findViewById(R.id.tv_uc_shuo);
		tv_uc_tousu=(LinearLayout) view.findViewById(R.id.tv_uc_tousu);
		tv_usercenter_banben=(LinearLayout) view.findViewById(R.id.tv_usercenter_banben);
		tv_usercenter_banben_tv  = (TextView) view.findViewById(R.id.tv_usercenter_banben_tv);
		ll_usercenter_order=(LinearLayout) view.findViewById(R.id.ll_usercenter_order);
		ll_usercenter_aboutus=(LinearLayout) view.findViewById(R.id.ll_usercenter_aboutus);
		tv_user_changepassword = (TextView) view.findViewById(R.id.tv_user_changepassword);
		ll_usercenter_pic=(LinearLayout) view.findViewById(R.id.ll_usercenter_pic);
		setting_quit = (TextView) view.findViewById(R.id.setting_quit);
		tv_uc_fenqi.setOnClickListener(this);
		tv_uc_shuo.setOnClickListener(this);
		ll_usercenter_pic.setOnClickListener(this);
		tv_uc_tousu.setOnClickListener(this);
		tv_usercenter_banben.setOnClickListener(this);
		ll_usercenter_order.setOnClickListener(this);
		ll_usercenter_serviclist.setOnClickListener(this);
		ll_usercenter_aboutus.setOnClickListener(this);
		tv_usercenter_login.setOnClickListener(this);
		ll_usercenter_servicing.setOnClickListener(this);
		setting_quit.setOnClickListener(this);
		// login() runs whatever this flag holds; onResume, which follows view creation, replaces
		// the display with the logged-out state when the flag is false.
		isLogin = SharedPreferenceUtil.getSharedBooleanData(getActivity(), "isLogin", false);
		login();
		tv_usercenter_banben_tv.setText("版本" + getVersionName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the host's pager callback on detach; setPagerListener has to be called again if
		// the fragment is attached anew.
		pagerListener = null;
	}

	/**
	 * 设置pagerlistener
	 * @param pagerListener
	 */
	public void setPagerListener(ChangePagerListener pagerListener) {
		this.pagerListener = pagerListener;
	}
	
	private ChangePagerListener pagerListener;
	
	/**
	 * Looks up the app's own package with flags 0 and returns its versionName; a lookup failure
	 * propagates as an exception to onCreateView's catch.
	 */
	private String getVersionName() throws Exception
	{
	    // 获取packagemanager的实例
	    PackageManager packageManager = getActivity().getPackageManager();
	    // getPackageName()是当前应用的包名
	    PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),0);
	    return packInfo.versionName;
	}
	
	@SuppressLint("WrongConstant")
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so that changes made by the login or settings screens show up
		// when the user returns.
		isLogin = SharedPreferenceUtil.getSharedBooleanData(getActivity(), "isLogin", false);
		if(isLogin){
			login();
			setting_quit.setVisibility(View.VISIBLE);
			// The label switches between the change-password and forgot-password strings, matching
			// the branch the ll_usercenter_order click takes.
			tv_user_changepassword.setText(R.string.changepassword);
		}else{
			reSetUnlogin();
			setting_quit.setVisibility(View.GONE);
			tv_user_changepassword.setText(R.string.forget_pwd);
		}
	}
	
	/**
	 * The name from "User_name" is shown as stored; a non-empty "userImage" is decoded as the
	 * avatar unless "User_id" equals "0", in which case the default picture is used even though an
	 * image is stored.
	 */
	private void login(){
		String userName = SharedPreferenceUtil.getSharedStringData(getActivity(), "User_name");
		tv_usercenter_login.setText(userName);
		String userPic = SharedPreferenceUtil.getSharedStringData(getActivity(), "userImage");
		if (userPic != null && !userPic.isEmpty()){
			if (SharedPreferenceUtil.getSharedStringData(getActivity(), "User_id").equals("0")){
				civ_usercenter_head_pic.setImageResource(R.drawable.user_head_default);
			}else{
				civ_usercenter_head_pic.setImageBitmap(getFromBase64(userPic));
			}
		}else{
			civ_usercenter_head_pic.setImageResource(R.drawable.user_head_default);
		}
	}

	/**
	 * Decodes with NO_WRAP; android.util.Base64 throws IllegalArgumentException on malformed
	 * input, and a null base64 yields a null bitmap.
	 */
	public Bitmap getFromBase64(String base64){
		Bitmap btp = null;

		if(base64 != null){
			btp = getBitmapFromByte(Base64.decode(base64, Base64.NO_WRAP));
		}
		return btp;
	}
	/**
	 * BitmapFactory returns null when the bytes are not a decodable image, so callers may receive
	 * null for non-null input.
	 */
	public Bitmap getBitmapFromByte(byte[] bytes){

		if(bytes != null){
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			return bitmap;
		}else{
			return null;
		}
	}
		
	/**
	 * Restores the login prompt and the default avatar; it does not change isLogin.
	 */
	private void reSetUnlogin(){
		tv_usercenter_login.setText(getString(R.string.user_center_login));
		civ_usercenter_head_pic.setImageResource(R.drawable.user_head_default);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both SettingActivity and the LoginActivity launched by checkIsLogin use request code 30;
		// any other result code leaves isLogin as it was.
		if (requestCode == ACTIVITY_REQUEST_CODE) {
			if (resultCode == ACTIVITY_RESULT_LOGIN_ALREADY) {
				isLogin = true;
			} else if (resultCode == ACTIVITY_RESULT_UNLOGIN) {
				isLogin = false;
			}
		}
	}

	/**
	 * Reads the preference rather than the field. When logged out, it retargets the caller's
	 * intent to LoginActivity, with CLEAR_TOP and SINGLE_TOP so an existing login screen is
	 * reused, and returns false so the caller skips its own destination.
	 */
	private boolean checkIsLogin(Intent intent) {
		boolean isLogin = SharedPreferenceUtil.getSharedBooleanData(getActivity(), "isLogin", false);
		if (!isLogin) {
			intent.setClass(getActivity(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
			return false;
		}
		return true;
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View v) {
		// A fresh Intent per click; each case only sets the target class before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.setting_quit: //退出当前用户
			// Clearing every preference also removes "isLogin", so the read-back returns the
			// default false and the logged-out branch runs; name, image and id are cleared too.
			SharedPreferenceUtil.clear(getActivity());
			isLogin = SharedPreferenceUtil.getSharedBooleanData(getActivity(), "isLogin", false);
			if(isLogin){
				login();
				setting_quit.setVisibility(View.VISIBLE);
			}else{
				reSetUnlogin();
				setting_quit.setVisibility(View.GONE);
			}
			break;
		case R.id.civ_usercenter_head_pic:
			// Uses the cached field, so an unrefreshed false ignores the tap.
			if (isLogin) {
				intent.setClass(getActivity(), PersonalInformationActivity.class);
				startActivity(intent);
			}
			break;
		// Started for a result with code 30 so onActivityResult can update isLogin from the
		// settings screen's result code.
		case R.id.tv_usercenter_banben:
			intent.setClass(getActivity(), SettingActivity.class);
			startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
			break;
		case R.id.ll_usercenter_aboutus:
			intent.setClass(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_uc_fenqi:
			intent.setClass(getActivity(), PlanPlaymentActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_usercenter_login://登录
			if (!isLogin) {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_usercenter_order:
			// Reads the preference directly: logged-in users get ChangePassWordActivity, others
			// get ForgetPassWordActivity.
			boolean loggedIn = SharedPreferenceUtil.getSharedBooleanData(getActivity(), "isLogin", false);
			if(loggedIn){
				intent.setClass(getActivity(), ChangePassWordActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(getActivity(), ForgetPassWordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_usercenter_pic:
			intent.setClass(getActivity(), MyUpHeadpicActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_usercenter_servicing:
			intent.setClass(getActivity(), ShenFenZhenActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_usercenter_serviclist:
			intent.setClass(getActivity(), OrderBookListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_uc_shuo:
			intent.setClass(getActivity(), PostsListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_uc_tousu:
			ToastUtil.showToast("it is developing");
			break;
		default:
			break;
		}

	}

	/**
	 * Posts type_id "1" with the base parameters. A success code opens WebViewActivity with the
	 * url and title from the reply's nested data, and parse errors or missing nested objects end
	 * in a data-error toast.
	 */
	private void getDataFromServer(){
		BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "http://api.example/home/index/getVersionDes",
				new BaseResponseListener() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						dismissProgressDialog();
						LogUtils.e(response);
						try {
							BanBenBean bean = new Gson().fromJson(response, BanBenBean.class);
							// Any other code only leaves the progress dialog dismissed, with no
							// message shown.
							if (bean.getCode() == ResponseCode.REQUEST_SUCESS){
								Intent intent = new Intent();
								intent.putExtra("url", bean.getData().getData().getType_url());
								intent.putExtra("title", bean.getData().getData().getType_name());
								intent.setClass(getActivity(), WebViewActivity.class);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(getActivity(), getString(R.string.data_error));
						}
					}
				}, new BaseErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				dismissProgressDialog();
			}
		}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Extends the map supplied by the base request rather than replacing it, so its
				// parameters are sent along with type_id.
				Map<String, String> map = super.getParams();
				map.put("type_id", "1");
				return map;
			}
		};
		// Shown before the request is queued so that it is already up when either listener
		// dismisses it.
		showProgressDialog();
		VolleyUtil.getQueue(getActivity()).add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when this fragment is a current EventBus subscriber.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

}
