/*
 * Base activity for the app's screens. It locks portrait orientation, adds each instance to
 * BaseApplication's activity list in onCreate and removes it in onDestroy. It keeps a screen-on
 * receiver for the whole lifetime and an optional caller-chosen receiver between onResume and
 * onStop. Title, back and right-menu helpers fill a common title bar, which is padded under the
 * status bar on KitKat and later. Fragment helpers show, replace or stack BaseFragments. Server
 * links become activity launches, trying the key=value format before the older format. Back and
 * finish both pass through startMainActivity.
 */
package com.welratec.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.R;
import com.welratec.activity.MainActivity;
import com.welratec.activity.SplashActivity;
import com.welratec.atylogin.LoginActivity;
import com.welratec.atymall.MallSearchActivity;
import com.welratec.atysetting.GestureEnsureActivity;
import com.welratec.db.WriteDbAsyncTask;
import com.welratec.receivers.ScreenLockReceiver;
import com.welratec.util.ImageDisplayType;
import com.welratec.util.LogUtils;
import com.welratec.util.NetWorkUtils;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.IAlertDialog;
import com.welratec.view.IAlertDialog.LayoutStyle;
import com.welratec.view.LoadingDialog;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 应用核心Activity
 * 
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class BaseActivity extends FragmentActivity {
	/** 加载对话框 */
	private LoadingDialog progressDialog;
	/** 警示Dialog */
	private IAlertDialog alertDialog;

	/**
	 * True only while the optional receiver is registered; onStop checks it so unregisterReceiver
	 * is never called on a receiver that is not registered, which would throw
	 * IllegalArgumentException.
	 */
	private boolean receiverRegisted = false;
	/**
	 * Set through setNeedReceiver; onResume registers the optional receiver only when this is
	 * true, so it must be set before the screen resumes.
	 */
	private boolean needReceiver = false;
	/**
	 * Listens for ACTION_SCREEN_ON from onCreate until onDestroy.
	 */
	private ScreenLockReceiver screenReceiver;

	public LinearLayout task_do;
	public LinearLayout task_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared context is set once, with the application context rather than this activity,
		// so it stays valid after this screen is destroyed.
		if (UtilFunction.getInstance().getContext() == null) {
			UtilFunction.getInstance().setContext(getApplicationContext());
		}
		if (screenReceiver == null) {
			screenReceiver = new ScreenLockReceiver();
		}
		// Registered on every creation and matched by the unconditional unregister in onDestroy.
		this.registerReceiver(screenReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_ON));
		// Overwritten on each creation, so the singleton refers to the most recently created
		// screen.
		UtilFunction.getInstance().setActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏显示

		// This entry is what startMainActivity counts and what onDestroy removes.
		BaseApplication.addActivity(this);

		new WriteDbAsyncTask(this).execute();
		PushAgent.getInstance(getApplicationContext()).onAppStart();// 注册启动服务
	}

	/**
	 * 将UI设计图中未px尺寸转换为实际屏幕的px尺寸
	 * 
	 * @param orginSize
	 *            , 设计图上的px值
	 * @param orginWidth
	 *            , 设计图的横向宽度px
	 * @return
	 */
	public int getViewPXSize(float orginSize, float orginWidth) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scaleWidth = dm.widthPixels;
		// Scales by real screen width over design width; a 100 px element on a 750 px design
		// becomes 1080 / 750 * 100 = 144 px on a 1080 px-wide screen, truncated to int.
		return (int) (scaleWidth / orginWidth * orginSize);
	}

	public boolean isNeedReceiver() {
		return needReceiver;
	}

	public void setNeedReceiver(boolean needReceiver, String action,
			OnCustomReceive receiverListener) {
		// Takes effect at the next onResume; passing false stops later registration but does not
		// unregister a receiver already registered, which onStop does.
		this.needReceiver = needReceiver;
		this.action = action;
		this.receiverListener = receiverListener;
	}

	/**
	 * Intent action used to build the optional receiver's filter.
	 */
	private String action;

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.i("philippine " + this + " onResume");
		if (isNeedReceiver()) {
			IntentFilter intentFilter = new IntentFilter(action);
			registerReceiver(receiver, intentFilter);
			receiverRegisted = true;
		}
	}

	/**
	 * Forwards each matching broadcast to receiverListener; with a null listener the broadcast is
	 * simply dropped.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (receiverListener != null) {
				receiverListener.onReceive(context, intent);
			}
		}
	};

	private OnCustomReceive receiverListener;

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.i("philippine " + this + " onstop");
		if (receiverRegisted) {
			unregisterReceiver(receiver);
			receiverRegisted = false;
		}
	}

	/**
	 * 获得actionbar的padding值，如果是white actionbar, 获取其值
	 * 如果是背景透明的actionbar,获取的值根据手机状态栏高度而定，但基本可以保证是真实有意义的padding值
	 * 
	 * @param mActionBar
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setActionBarMargin(View mActionBar) {
		// Below KitKat or with a null view nothing changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mActionBar != null) {
			// App dimension used as the fallback when the platform value cannot be read.
			int actionbarPaddingHeight = getResources()
					.getDimensionPixelOffset(R.dimen.actionbar_padding);
			try {
				// Reads the platform's internal status_bar_height resource id by reflection;
				// getDimensionPixelSize turns that id into this device's pixels. Any of the four
				// caught exceptions leaves the fallback in place.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				if (x > 0) {
					actionbarPaddingHeight = getResources()
							.getDimensionPixelSize(x);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// setPadding replaces all four sides, so left, right and bottom padding from the
			// layout is cleared to 0.
			mActionBar.setPadding(0, actionbarPaddingHeight, 0, 0);
		}
	}

	/**
	 * 设置页面的内容视图，默认使用标准的actionbar 需要自定义actionbar的页面使用setContentView(int)
	 * 
	 * @param layoutResID
	 *            页面内容布局
	 * @param hasCommonActionbar
	 *            页面是否拥有ActivityGroup完全代管理的标准AcitonBar
	 */
	public void setContentView(int layoutResID, boolean hasCommonActionbar) {
		// True goes through this class's setContentView(int) override, which pads
		// R.id.rl_common_title; false calls the framework version directly and skips that padding
		// for screens with their own bar.
		if (hasCommonActionbar) {
			setContentView(layoutResID);
		} else {
			super.setContentView(layoutResID);
		}
	}

	/**
	 * 设置页面的内容视图，默认使用标准的actionbar 需要自定义actionbar的页面使用setContentView(View)
	 * 
	 * @param view
	 *            页面内容布局
	 * @param hasCommonActionbar
	 *            页面是否拥有ActivityGroup完全代管理的标准AcitonBar
	 */
	public void setContentView(View view, boolean hasCommonActionBar) {
		// Same choice as the layout-id overload, for an inflated view.
		if (hasCommonActionBar) {
			setContentView(view);
		} else {
			super.setContentView(view);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		// Must run after super.setContentView, since before it the hierarchy holds no
		// rl_common_title view.
		setActionBarPaddingForTransParentStatusBar(R.id.rl_common_title);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		setActionBarPaddingForTransParentStatusBar(R.id.rl_common_title);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressWarnings("deprecation")
	protected void setActionBarPaddingForTransParentStatusBar(int topViewId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// If the layout lacks the given id, nothing is padded.
			View actionbar = findViewById(topViewId);
			if (actionbar != null) {
				// getDimensionPixelOffset truncates the fallback, while the platform value goes
				// through getDimensionPixelSize, which rounds and gives at least 1 px for a
				// non-zero size.
				int actionbarPaddingHeight = getResources()
						.getDimensionPixelOffset(R.dimen.actionbar_padding);
				try {
					Class<?> c = Class.forName("com.android.internal.R$dimen");
					Object obj = c.newInstance();
					Field field = c.getField("status_bar_height");
					int x = Integer.parseInt(field.get(obj).toString());
					if (x > 0) {
						actionbarPaddingHeight = getResources()
								.getDimensionPixelSize(x);
						LogUtils.i("get status bar height from android.internal.R.dimen-----------"
								+ getResources().getDimensionPixelSize(x));
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				Log.i("WJD", "height is  -----" + actionbarPaddingHeight);
				actionbar.setPadding(0, actionbarPaddingHeight, 0, 0);
				Log.i("WJD",
						"actionbar height is  -----" + actionbar.getPaddingTop());
			}
		}
	}

	/**
	 * 跳转Activity
	 * 
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass) {
		// No extras are attached when the bundle is null.
		openActivity(pClass, null);
	}

	/**
	 * 带参数的Activity跳转
	 * 
	 * @param pClass
	 *            要打开的ActivityClass
	 * @param pBundle
	 *            Bunlde参数
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 设置标题栏title
	 */
	@Override
	public void setTitle(CharSequence title) {

		// Unlike setTitleWithBack, both views must be in the layout, and the back icon is shown
		// without a click listener.
		TextView titleTv = (TextView) findViewById(R.id.tv_comment_title);
		titleTv.setText(title);

		ImageView backIv = (ImageView) findViewById(R.id.img_comment_back);
		backIv.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置标题栏title
	 */
	@Override
	public void setTitle(int title) {
		// Resolves the string resource and reuses the CharSequence version.
		setTitle(getString(title));
	}

	/**
	 * 设置标题栏title和返回按钮displayHomeAsUp
	 */
	public void setTitleWithBack(CharSequence title) {
		// Each view is touched only if present, so layouts without the common bar are fine; the
		// back click goes through onBackPressed and its MainActivity fallback.
		if (findViewById(R.id.tv_comment_title) != null) {
			TextView titleTv = (TextView) findViewById(R.id.tv_comment_title);
			titleTv.setText(title);
		}

		if (findViewById(R.id.img_comment_back) != null) {
			ImageView backIv = (ImageView) findViewById(R.id.img_comment_back);
			backIv.setVisibility(View.VISIBLE);
			backIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

	}

	/**
	 * 设置右格名称，事件
	 * 
	 * @param what
	 * @param listener
	 */
	public void setRightMenu(String what, OnClickListener listener) {
		if (findViewById(R.id.iv_common_menu) != null) {
			// Looked up and cast as a TextView; it is given the text, made visible and given the
			// listener.
			TextView iv_common_menu = (TextView) findViewById(R.id.iv_common_menu);
			iv_common_menu.setText(what);
			iv_common_menu.setVisibility(View.VISIBLE);
			iv_common_menu.setOnClickListener(listener);
		}

	}

	/**
	 * 设置右格事件
	 * 
	 * @param listener
	 */
	public void setRightMenu(OnClickListener listener) {
		// Shows the right-hand container and makes the whole container clickable.
		if (findViewById(R.id.ll_common_message_button) != null) {
			LinearLayout ll_right = (LinearLayout) findViewById(R.id.ll_common_message_button);
			ll_right.setVisibility(View.VISIBLE);
			ll_right.setOnClickListener(listener);
		}
	}

	public void setTitleWithBack(CharSequence title, int drawableID,
			OnClickListener listener) {
		if (findViewById(R.id.tv_comment_title) != null) {
			TextView titleTv = (TextView) findViewById(R.id.tv_comment_title);
			titleTv.setText(title);
		}

		if (findViewById(R.id.img_comment_back) != null) {
			ImageView backIv = (ImageView) findViewById(R.id.img_comment_back);
			backIv.setVisibility(View.VISIBLE);
			// A drawableID of 0 or less keeps the layout's icon; the listener replaces back
			// handling entirely, so onBackPressed is not called from this button.
			if (drawableID > 0) {
				backIv.setImageResource(drawableID);
			}
			backIv.setOnClickListener(listener);
		}
	}

	/**
	 * 显示警示Dialog
	 * 
	 * @param msg
	 */
	public void showAlertDialog(String msg) {
		// Null or empty messages show nothing; no dialog is created while the activity is
		// finishing, and one dialog is reused afterwards.
		if (!TextUtils.isEmpty(msg)) {
			if (alertDialog == null) {
				if (BaseActivity.this.isFinishing()) {
					return;
				}
				alertDialog = new IAlertDialog(BaseActivity.this,
						LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON);
			}
			// The text is updated even if the dialog is already showing, so repeated calls change
			// the message rather than open a second dialog.
			alertDialog.setMessage(msg);
			if (alertDialog != null && !alertDialog.isShowing()
					&& !BaseActivity.this.isFinishing()) {
				alertDialog.show();
			}
		}
	}

	/**
	 * 设置标题栏title和返回按钮displayHomeAsUp
	 */
	public void setTitleWithBackTask(CharSequence title, String activityName) {

		// The back click calls finish(), which still passes through startMainActivity.
		TextView titleTv = (TextView) findViewById(R.id.tv_comment_title);
		titleTv.setText(title);

		ImageView backIv = (ImageView) findViewById(R.id.img_comment_back);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// activityName must be non-null; only for "TaskActivity" is the iv_select view hidden and
		// given a listener that does nothing.
		if (activityName.equals("TaskActivity")) {// 任务页里才有
			TextView getWant = (TextView) findViewById(R.id.iv_select);
			getWant.setVisibility(View.GONE);
			getWant.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

	}

	/**
	 * 设置标题栏title和返回按钮displayHomeAsUp
	 */
	public void setTitleWithBack(int title) {
		setTitleWithBack(getString(title));
	}

	/**
	 * Makes the target the only visible fragment: adds it tagged with its simple class name, or
	 * unhides it if already added, then hides every other visible fragment in the same
	 * transaction. commitAllowingStateLoss lets this run after state is saved. A null target does
	 * nothing.
	 */
	protected void showContentFragment(BaseFragment to, int container) {
		if (to == null) {
			return;
		}
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if (to.isAdded()) {
			t.show(to);
		} else {
			t.add(container, to, to.getClass().getSimpleName());
		}

		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// The support manager can return null before any fragment is added; then there is nothing
		// to hide.
		if (fragments == null) {
			t.commitAllowingStateLoss();
			return;
		}
		for (Fragment fragment : fragments) {
			if (fragment == to || fragment.isHidden())
				continue;
			t.hide(fragment);
		}

		t.commitAllowingStateLoss();
	}

	protected void setContentFragment(Class<? extends BaseFragment> fragmentClass, int container) {
		// The launching intent's extras become the fragment's arguments.
		Bundle arguments = null;
		if (getIntent() != null) {
			arguments = getIntent().getExtras();
		}
		setContentFragment(fragmentClass, container, arguments);
	}

	protected void setContentFragment(Class<? extends BaseFragment> fragmentClass, int container, Bundle arguments) {
		Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), arguments);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// replace removes the fragments in the container and adds no back stack entry; commit()
		// throws IllegalStateException if called after state is saved.
		t.replace(container, fragment);
		t.commit();
	}

	protected void pushFragment(Class<? extends BaseFragment> fragmentClass, int container, Bundle arguments) {
		Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), arguments);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(container, fragment);
		// Recorded on the back stack, so back or popFragment restores the previous fragment.
		t.addToBackStack(null);
		t.commit();
	}

	public void showProgressDialog() {
		showProgressDialog(null);
	}

	/**
	 * 显示进度对话框 显示加载页面
	 */
	public void showProgressDialog(String msg) {
		// One LoadingDialog per activity, created lazily.
		if (this.progressDialog == null) {
			this.progressDialog = new LoadingDialog(BaseActivity.this);
		}
		if (!this.progressDialog.isShowing()
				&& !BaseActivity.this.isFinishing()) {
			this.progressDialog.show();
		}
		// Set after showing; null or empty keeps the current text.
		if (!TextUtils.isEmpty(msg)) {
			this.progressDialog.setMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		// When MainActivity was launched, super.finish is called directly rather than this class's
		// finish, so MainActivity is not started a second time.
		boolean isStart = startMainActivity();
		if (isStart) {
			super.finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 更新进度对话框提示信息
	 * 
	 * @param msg
	 *            , 需要显示的新提示
	 */
	public void updateProgressDialogMsg(String msg) {
		// Changes text only on a showing dialog; otherwise nothing happens.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.setMessage(msg);
		}
	}

	/**
	 * 关闭显示加载页面
	 */
	public void dismissProgressDialog() {
		// Dismisses only if the dialog exists, has a window, is showing and the activity is not
		// finishing.
		if (progressDialog != null && progressDialog.getWindow() != null
				&& progressDialog.isShowing() && !BaseActivity.this.isFinishing()) {
			this.progressDialog.dismiss();
		}
	}

	protected void popFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// With an empty back stack nothing is popped.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		}
	}

	/**
	 * 判断是否启动应用主页，确保应用不会返回到初次进入应用时的页面
	 */
	private boolean startMainActivity() {
		// Fires only when exactly one activity is tracked and it is not MainActivity,
		// SplashActivity or GestureEnsureActivity. For example, a single tracked detail screen
		// launches MainActivity, while a single tracked MainActivity returns false.
		if (BaseApplication.getActivities() != null
				&& BaseApplication.getActivities().size() == 1
				&& !BaseApplication.getActivities().get(0).getClass().getName()
						.equals(MainActivity.class.getName())
				&& !BaseApplication.getActivities().get(0).getClass()
						.getName().equals(SplashActivity.class.getName())
				&& !BaseApplication.getActivities().get(0).getClass()
						.getName()
						.equals(GestureEnsureActivity.class.getName())) {
			LogUtils.i("StartMainActivity " + this);
			final Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP clears the activities above an existing MainActivity and
			// delivers the intent to it through onNewIntent instead of creating another.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T $(Activity view, int id) {
		return (T) view.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T $(View view, int id) {
		return (T) view.findViewById(id);
	}

	@Override
	public void finish() {
		// The result is ignored: MainActivity may be launched, then this screen finishes unless
		// already finishing, so repeated calls do not call super.finish twice.
		startMainActivity();
		if (!isFinishing()) {
			super.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed and released before the window goes away.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss(true);
			progressDialog = null;
		}

		// Matches the registration made in onCreate.
		unregisterReceiver(screenReceiver);
		// Cancels Volley requests tagged with this activity, so their responses are not delivered
		// after destruction.
		VolleyUtil.getQueue(BaseActivity.this).cancelAll(BaseActivity.this);
		NetWorkUtils.getInstance().cancelRequest(BaseActivity.this);

		// Removed only if the list holds this instance.
		if (BaseApplication.getActivities() != null
				&& BaseApplication.getActivities().contains(BaseActivity.this)) {
			BaseApplication.removeActivity(BaseActivity.this);
		}
		super.onDestroy();
	}

	public int parseInt(String s, int def) {
		// Any parse failure, null included, returns def: parseInt("12a", 0) gives 0, and so does
		// parseInt(" 7", 0), since Integer.parseInt does no trimming.
		int target = def;
		try {
			target = Integer.parseInt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return target;
	}

	public double parseDouble(String s,double def){
		// Double.parseDouble trims whitespace; null throws NullPointerException, which is also
		// caught and yields def.
		double target = def;
		try {
			target = Double.parseDouble(s);
		}catch (Exception e){
			e.printStackTrace();
		}
		return target;
	}

	public float parseFloat(String s, float def) {
		// Parses like parseDouble; "1e3" gives 1000.0f.
		float target = def;
		try {
			target = Float.parseFloat(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return target;
	}

	public String parseString(String s, String def) {
		// Null or "" gives def; a whitespace-only string is returned unchanged.
		return !TextUtils.isEmpty(s) ? s : def;
	}

	/**
	 * PHP后台返回链接数据，跳转Activity
	 * 301&ysand&Task.TaskList&androidappcheck-Integral-10
	 * 301&ysand&Index.getageList&androidappcheck-个人页-积分明细-10
	 * 300&ysand&Mall.Index&androidip[IP]-商城首页
	 * 300&ysand&Chips.Index&androidip[IP]-商圈首页
	 * 300&ysand&User.Register&androidip[IP]-注册成功后页面
	 * 300&ysand&Team.Spread&androidip[IP]-立即分享码的列表
	 * 300&ysand&Goods.getAnswerInfo&androidip[IP]&appid-替换抢答图片的详情地址
	 * 300&ysand&Category.getCateGoods&androidip[IP]&appid-商品列表
	 * 300&ysand&Goods.getGoodInfo&androidip[IP]&appid-商品详情页
	 * 
	 * @param url
	 * @return
	 */
	public boolean parseUrl2App(String url) {
		// 获取数据成功
		if (parseNewUrl2Activity(url)) {
			// A link in the key=value format is handled entirely by parseNewUrl2Activity.
			return true;
		}

		// split drops trailing empty strings, so a url made only of '&' characters gives a
		// zero-length array and returns false.
		if (url.contains("&") && url.split("\\&").length > 0) {
			String[] s = url.split("\\&");
			// Only the last '&' segment is examined; it must contain "appcheck" and one of the
			// keywords below.
			String targeString = s[s.length - 1];
			LogUtils.i("targetString is " + targeString);
			// 规定了一定是某种数据结构
			if (targeString.contains("appcheck")) {
				// Example: last segment "Category.getCateGoods-appcheck-15" splits into three
				// parts, id becomes "15", and MallSearchActivity opens with cat_id "15". With no
				// '-', id stays null.
				String[] targetArgs = targeString.split("-");
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				String id = null;
				if (targetArgs.length > 1) {
					id = targetArgs[targetArgs.length - 1];
				}
				if (targeString.contains("Task.TaskList")) {// 任务与积分的链接跳转
					// This keyword only shows a toast and opens nothing.
					ToastUtil.showToast(this, getString(R.string.no_activity_remains));
				} else if (targeString.contains("Chips.Index")) {// 商圈
					// Opens MainActivity with extra position 1; Mall.Index below uses 2.
					intent.setClass(this, MainActivity.class);
					intent.putExtra("position", 1);
					startActivity(intent);
				} else if (targeString.contains("Mall.Index")) {// 商城首页
					intent.setClass(this, MainActivity.class);
					intent.putExtra("position", 2);
					startActivity(intent);
				} else if (targeString.contains("User.Register")) {// 注册成功页面
				} else if (targeString.contains("Team.Spread")) {// 立即分享有赏码的列表
				} else if (targeString.contains("Goods.getGoodInfo")) {// 商品详情页
				} else if (targeString.contains("Category.getCateGoods")) {// 商品列表
					intent.setClass(this, MallSearchActivity.class);
					intent.putExtra("cat_id", id);
					startActivity(intent);
				} else if (targeString.contains("Index.categoryJump")) {
					// 新分类跳转
				} else {
					// Keywords with empty branches above still count as handled and reach the
					// finish step; only an unmatched segment returns false here.
					return false;
				}
				//只要不是在white list中，一律finish
                if (!isFinishing()) {
                    // The current screen stays open when its fully qualified class name contains
                    // any whitelist entry; otherwise it finishes, which also passes through
                    // startMainActivity.
                    String[] whiteList=getResources().getStringArray(R.array.url_jump_finish_white_list);
					for (String aWhiteList : whiteList) {
						if (this.getClass().getName().contains(aWhiteList)) {
							return true;
						}
					}
					finish();
				}
			} else {
				return false;
			}

		} else {
			return false;
		}
		return true;
	}

	/**
	 * 根据新链接跳转，链接规则如下，ysand是关键词，其他例如category_id是对应goodinfo里的id,need_login是是否需要登录：
	 * ysand
	 * =biaojiName&ysandact=className&ysandid=goodid&ysandidname=id&ysneedLogin
	 * =need_login
	 */
	public boolean parseNewUrl2Activity(String url) {
		// Pairs are split on '&' and keys matched by substring, so ysandidname must be tested
		// before ysandid, which it contains, or its value would land in id.
		boolean jumpSuccess;
		String className = null;
		String id = null;
		String id_name = null;
		String need_login = null;
		if (!TextUtils.isEmpty(url) && url.contains("&")) {
			String[] args = url.trim().split("\\&");
			for (String arg : args) {
				if (!TextUtils.isEmpty(arg) && url.contains("=")) {
					// A later pair with the same key overwrites an earlier one; a key with no
					// value, such as "ysandact=", resets it to null.
					if (arg.contains("ysandact")) {
						if (arg.split("\\=").length > 1) {
							className = arg.split("\\=")[1];
						} else {
							className = null;
						}
					} else if (arg.contains("ysandidname")) {
						if (arg.split("\\=").length > 1) {
							id_name = arg.split("\\=")[1];
						} else {
							id_name = null;
						}
					} else if (arg.contains("ysandid")) {
						if (arg.split("\\=").length > 1) {
							id = arg.split("\\=")[1];
						} else {
							id = null;
						}
					} else if (arg.contains("ysneedLogin")) {
						if (arg.split("\\=").length > 1) {
							need_login = arg.split("\\=")[1];
						} else {
							need_login = null;
						}
					}
				}

			}
			// Without an ysandact value there is nothing to launch.
			if (TextUtils.isEmpty(className)) {
				return false;
			}

			try {
				// The name is relative to the app package; with package com.welratec,
				// "x&ysandact=atymall.MallSearchActivity&ysandid=15&ysandidname=cat_id" opens
				// com.welratec.atymall.MallSearchActivity with cat_id "15". A name that does not
				// resolve returns false.
				Class activity = Class.forName(UtilFunction.getInstance()
						.getContext().getPackageName()
						+ "." + className);
				Intent intent = new Intent(this, activity);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (TextUtils.isEmpty(id)) {
					// When ysneedLogin is "1" and the user is not logged in, checkIsLogin opens
					// LoginActivity and the target is not started, yet true is still returned and
					// this screen may finish.
					if (need_login != null && need_login.equals("1")) {// 需要登录

						if (checkIsLogin()) {
							intent.putExtra("user_id",
									SharedPreferenceUtil.getSharedStringData(
											this, "User_id"));
							intent.putExtra("sessionkey",
									SharedPreferenceUtil.getSharedStringData(
											this, "Sessionkey"));
							startActivity(intent);
						}
					} else {
						startActivity(intent);

					}
					// finish
                    jumpSuccess = true;
                    if (!isFinishing()) {
                        String[] whiteList = getResources().getStringArray(R
                                .array.url_jump_finish_white_list);
                        for (String aWhiteList : whiteList) {
                            if (this.getClass().getName().contains(aWhiteList)) {
                                return jumpSuccess;
                            }
                        }
                        finish();
                    }
                    return jumpSuccess;
				} else {
					// goodid
					if (TextUtils.isEmpty(id_name)) {
						// Without ysandidname the value goes under the extra key "id".
						intent.putExtra("id", id);
					} else {
						intent.putExtra(id_name, id);
					}
					if (need_login != null && need_login.equals("1")) {// 需要登录

						if (checkIsLogin()) {
							intent.putExtra("user_id",
									SharedPreferenceUtil.getSharedStringData(
											this, "User_id"));
							intent.putExtra("sessionkey",
									SharedPreferenceUtil.getSharedStringData(
											this, "Sessionkey"));
							startActivity(intent);
						}
					} else {
						startActivity(intent);

					}
					// finish
                    jumpSuccess = true;
                    if (!isFinishing()) {
                        String[] whiteList = getResources().getStringArray(R
                                .array.url_jump_finish_white_list);
                        for (String aWhiteList : whiteList) {
                            if (this.getClass().getName().contains(aWhiteList)) {
                                return jumpSuccess;
                            }
                        }
                        finish();
                    }
                    return true;
				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return false;
			}

		} else {
			return false;
		}
	}

	public DisplayImageOptions getDisplayOptions(ImageDisplayType mode) {
		DisplayImageOptions displayImageOptions = null;
		Builder builder = new Builder();
		// Both shapes cache in memory and on disk and decode with IN_SAMPLE_INT sampling and
		// RGB_565 (2 bytes per pixel instead of 4); they differ only in placeholder drawables.
		if (mode == ImageDisplayType.IMAGE_DISPLAY_TYPE_RECTANGLE) {
			displayImageOptions = builder
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(
							R.drawable.rectangle_default_loaderror_image)
					.showImageOnFail(
							R.drawable.rectangle_default_loaderror_image)
					.showImageOnLoading(
							R.drawable.rectangle_default_loadding_image)
					.build();
		} else if (mode == ImageDisplayType.IMAGE_DISPLAY_TYPE_SQUARE) {
			displayImageOptions = builder
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(
							R.drawable.square_default_loaderror_image)
					.showImageOnFail(
							R.drawable.square_default_loaderror_image)
					.showImageOnLoading(
							R.drawable.square_default_loadding_image).build();
		}
		// Any other mode returns null.
		return displayImageOptions;

	}

	/**
	 * 检查当前是否已经登录，可适用于用户中心的元素跳转
	 * 
	 * @return isLogin
	 */
	public boolean checkIsLogin() {
		boolean isLogin = false;
		// Login state is the "isLogin" boolean preference, default false. When false,
		// LoginActivity opens for result with request code 100 and false returns at once, so
		// callers do not wait for the login to finish.
		if (!SharedPreferenceUtil.getSharedBooleanData(this, "isLogin", false)) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 100);
		} else {
			isLogin = true;
		}
		return isLogin;
	}

}
