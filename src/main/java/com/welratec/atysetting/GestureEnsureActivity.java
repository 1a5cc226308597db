/*
 * Checks the user's gesture pattern against the one saved under "gestureValue". What happens after
 * is chosen by the "mode" extra: 0 login, 1 close, 2 modify, 3 resume. The GestureLockView
 * compares the drawing and reports through IOnGestureFinishListener. A match resets the shared
 * "gestureRemains" counter to 5 and then opens the main screen, returns 200, opens the setup
 * screen or simply finishes, depending on the mode. Each miss lowers the counter; when it runs
 * out, the stored pattern is cleared and the user is logged out, which the "forget" link also does
 * directly. In login and resume modes, back exits the application instead of returning.
 */
package com.welratec.atysetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.R;
import com.welratec.activity.MainActivity;
import com.welratec.atylogin.LoginActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseApplication;
import com.welratec.library.gesturelock.GestureLockView;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.UtilFunction;
import com.welratec.view.CircleImageView;

/**
 * 手势解锁验证界面
 */
public class GestureEnsureActivity extends BaseActivity {

    //模式 登录 关闭手势密码 重置手势密码 中断App重新手势密码
    private static final int MODE_LOGIN = 0;
    /**
     * Close mode returns result 200 so the caller can turn the gesture lock off.
     */
    private static final int MODE_CLOSE = 1;
    /**
     * Modify mode sends the user to GestureLockSetActivity after a successful check.
     */
    private static final int MODE_MODIFY = 2;
    private static final int MODE_RESUME = 3;
    //界面模式
    private int ensureMode = MODE_LOGIN;

    private GestureLockView gestureLockView;
    private TextView messageView;
    private TextView reloginView;

    private CircleImageView userHead;
    private LinearLayout userMessageLayout;
    private TextView userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_guesture_lock);
        initViews();
    }

    private void initViews() {
        // Any missing or unknown "mode" defaults to login.
        ensureMode = getIntent().getIntExtra("mode", MODE_LOGIN);

        gestureLockView = (GestureLockView) findViewById(R.id.glv_lock);
        messageView = (TextView) findViewById(R.id.tv_gesture_msg);
        reloginView = (TextView) findViewById(R.id.tv_forget_gesture);
        userHead = (CircleImageView) findViewById(R.id.civ_gesture_user_img);
        userMessageLayout = (LinearLayout) findViewById(R.id.ll_gestureensure_msg);
        userName = (TextView) findViewById(R.id.tv_gesture_username);

        String resultStored = SharedPreferenceUtil.getSharedStringData(GestureEnsureActivity.this, "gestureValue");
        // The view compares each drawing against this stored value, so the check always uses
        // whatever pattern was last saved.
        gestureLockView.setKey(resultStored);
        reloginView.setOnClickListener(viewOnClickListener);
        reloginView.setVisibility(View.VISIBLE);
        gestureLockView.setOnGestureFinishListener(new IOnGestureFinishListener(ensureMode));
        messageView.setText(getString(R.string.draw_gesture_pic));
        messageView.setTextColor(getResources().getColor(R.color.text_normal));

        // Login and resume show the user header without a title bar; close and modify show a title
        // with a back button.
        switch (ensureMode) {
            case MODE_LOGIN:
                initEnsureUI();
                break;
            case MODE_CLOSE:
                setTitleWithBack(R.string.verify_gesture_pwd);
                break;
            case MODE_MODIFY:
                setTitleWithBack(R.string.verify_gesture_pwd);
                break;
            case MODE_RESUME:
                initEnsureUI();
                break;
        }
    }

    /**
     * The avatar is loaded only when a stored image URL exists; otherwise the layout's own image
     * stays in place.
     */
    private void initEnsureUI() {
        userMessageLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getSharedStringData(this, "userImage"))) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.user_head_default)
                    .showImageOnFail(R.drawable.user_head_default)
                    .showImageOnLoading(R.drawable.user_head_default)
                    .build();
            ImageLoader.getInstance().displayImage(SharedPreferenceUtil.getSharedStringData(this, "userImage"), userHead, options);
        }
        // With the title bar hidden, the header's top margin is set to the status bar height so it
        // is not drawn under the status bar.
        findViewById(R.id.rl_common_title).setVisibility(View.GONE);
        int statusBarheight = UtilFunction.getInstance().calStatusBarheigt(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userMessageLayout.getLayoutParams();
        params.topMargin = statusBarheight;
        userMessageLayout.setLayoutParams(params);
        userName.setText(SharedPreferenceUtil.getSharedStringData(this, "User_name"));
    }

    @Override
    public void onBackPressed() {
        // In login and resume modes the check cannot be skipped by going back; the whole
        // application exits.
        if (ensureMode == MODE_LOGIN || ensureMode == MODE_RESUME) {
            BaseApplication.exitApplication();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds the mode captured when the screen was set up.
     */
    private class IOnGestureFinishListener implements GestureLockView.OnGestureFinishListener {

        private int mode;

        public IOnGestureFinishListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void OnGestureFinish(boolean success) {
            if (success) {
                Intent intent = new Intent();
                // Any success gives back the full five attempts.
                SharedPreferenceUtil.setSharedIntData(GestureEnsureActivity.this, "gestureRemains", 5);
                switch (mode) {
                    case MODE_LOGIN:
                        intent.setClass(GestureEnsureActivity.this, MainActivity.class);
                        // These flags bring back an existing MainActivity at the top of its task
                        // rather than stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    case MODE_CLOSE:
                        setResult(200);
                        finish();
                        break;
                    case MODE_MODIFY:
                        intent.setClass(GestureEnsureActivity.this, GestureLockSetActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case MODE_RESUME:
                        finish();
                        break;
                }
            } else {
                // The counter lives in shared preferences, so misses add up across visits.
                // Example: starting from 5, a miss shows 4 remaining and stores 4, and so on down
                // to 1. The next miss finds 1, which is not above 1, so it clears the pattern and
                // logs out. That is five misses in total.
                int remains = SharedPreferenceUtil.getSharedIntData(GestureEnsureActivity.this, "gestureRemains", 5);
                if (remains > 1) {
                    messageView.setText(getString(R.string.gesture_remains, remains - 1));
                    messageView.setTextColor(getResources().getColor(R.color.text_red));
                    SharedPreferenceUtil.setSharedIntData(GestureEnsureActivity.this, "gestureRemains", remains - 1);
                } else {
                    SharedPreferenceUtil.setSharedBooleanData(GestureEnsureActivity.this, "isGestureOn", false);
                    SharedPreferenceUtil.setSharedStringData(GestureEnsureActivity.this, "gestureValue", "");
                    SharedPreferenceUtil.setSharedIntData(GestureEnsureActivity.this, "gestureRemains", 5);
                    userLogOut();
                }
            }
        }

        @Override
        public void OnSettingFinish(String result) {

        }
    }

    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_forget_gesture:
                    // "Forget gesture" turns the lock off, clears the pattern and logs out, the
                    // same as running out of attempts.
                    SharedPreferenceUtil.setSharedBooleanData(GestureEnsureActivity.this, "isGestureOn", false);
                    SharedPreferenceUtil.setSharedStringData(GestureEnsureActivity.this, "gestureValue", "");
                    SharedPreferenceUtil.setSharedIntData(GestureEnsureActivity.this, "gestureRemains", 5);
                    userLogOut();
                    break;
            }
        }
    };

    private void userLogOut() {
        // Wipes all stored preferences, including the values just reset.
        SharedPreferenceUtil.clear(this);
        Intent intent = new Intent(GestureEnsureActivity.this, LoginActivity.class);
        Bundle bundle = new Bundle();
        // The flag is nested in a bundle under the "bundle" extra, which LoginActivity can read to
        // go to the main screen after login.
        bundle.putBoolean("jump2MainActivity", true);
        intent.putExtra("bundle", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Result 20 tells a waiting caller that the user was logged out rather than verified.
        setResult(20);
        finish();
        startActivity(intent);
    }
}
