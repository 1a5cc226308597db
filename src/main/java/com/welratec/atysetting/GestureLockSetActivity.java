/*
 * Sets a new gesture pattern in two draws. The first valid draw is kept in resultOne and shown on
 * a small indicator view; the second must match it. A match saves the pattern under
 * "gestureValue", sets "isGestureOn" to true and returns 200. It also opens MainActivity when the
 * "jump2MainActivity" extra is true. A draw shorter than 4 is rejected, and a mismatch discards
 * the first draw so the user starts over.
 */
package com.welratec.atysetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.activity.MainActivity;
import com.welratec.base.BaseActivity;
import com.welratec.library.gesturelock.GestureLockView;
import com.welratec.util.LogUtils;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.view.IAlertDialog;

/**
 * 手势设置界面
 *
 */
public class GestureLockSetActivity extends BaseActivity {

    private TextView gestureMessage;
    private GestureLockView gestureLockView;
    private GestureLockView indicateLockView;
    /**
     * The first accepted draw, or null while waiting for one; only a second draw equal to it is
     * saved.
     */
    private String resultOne;
    /**
     * True when this screen is part of the login flow; it then decides both where success leads
     * and how back behaves.
     */
    private boolean toMainActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_guesture_lock);
        initViews();
    }

    private void initViews() {
        setTitleWithBack(getString(R.string.set_gesture_pwd));
        gestureLockView = (GestureLockView)findViewById(R.id.glv_lock);
        gestureMessage = (TextView)findViewById(R.id.tv_gesture_msg);
        indicateLockView = (GestureLockView)findViewById(R.id.glv_gesture_set_small);
        toMainActivity = getIntent().getBooleanExtra("jump2MainActivity", false);
        // The small view only mirrors the first draw and takes no input.
        indicateLockView.setCanContinue(false);
        indicateLockView.setVisibility(View.VISIBLE);
        gestureMessage.setText(getString(R.string.draw_gesture_pic));
        gestureMessage.setTextColor(getResources().getColor(R.color.text_normal));
        // Puts the main view in setting mode; this screen acts only on OnSettingFinish.
        gestureLockView.setIsSetting(true);
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success) {

            }

            @Override
            public void OnSettingFinish(String result) {
                LogUtils.i("result length is " + (result == null ? 0 : result.length()));
                // Fewer than 4 characters is too short. For example, a result of "123" shows the
                // "not enough points" message and leaves resultOne unchanged.
                if (result == null || result.length() < 4){
                    gestureMessage.setText(getString(R.string.gesture_point_not_enough));
                    gestureMessage.setTextColor(getResources().getColor(R.color.text_red));
                    gestureLockView.reset(10);
                } else {
                    // Second draw matching the first: save, report 200 and finish.
                    if (resultOne != null && resultOne.equals(result)) {
                        gestureMessage.setText(getString(R.string.applied_success));
                        gestureMessage.setTextColor(getResources().getColor(R.color.text_normal));
                        GestureLockSetActivity.this.setResult(200);
                        SharedPreferenceUtil.setSharedBooleanData(GestureLockSetActivity.this, "isGestureOn", true);
                        SharedPreferenceUtil.setSharedStringData(GestureLockSetActivity.this, "gestureValue", result);
                        ToastUtil.showToast(GestureLockSetActivity.this, getString(R.string.applied_success));
                        if (toMainActivity){
                            Intent intent = new Intent(GestureLockSetActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                        GestureLockSetActivity.this.finish();
                    } else if (resultOne != null && !resultOne.equals(result)){
                        gestureMessage.setText(getString(R.string.gesture_not_match));
                        gestureMessage.setTextColor(getResources().getColor(R.color.text_red));
                        indicateLockView.reset(10);
                        indicateLockView.setCanContinue(false);
                        resultOne = null;
                        gestureLockView.reset(10);
                    } else if (resultOne == null && result.length() >= 4){
                        gestureMessage.setText(getString(R.string.draw_gesture_again));
                        gestureMessage.setTextColor(getResources().getColor(R.color.text_normal));
                        // Shows the first draw on the indicator so the user can see it while
                        // repeating it.
                        indicateLockView.setDrawManual(true, result);
                        gestureLockView.reset(10);
                        resultOne = result;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In the login flow, back asks for confirmation and then goes to MainActivity without
        // saving any pattern; otherwise it returns normally.
        if (toMainActivity) {
            IAlertDialog iAlertDialog = new IAlertDialog(this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);
            iAlertDialog.setMessage(getString(R.string.auto_close_gesture_pwd));
            iAlertDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(GestureLockSetActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            iAlertDialog.show();
        } else {
            super.onBackPressed();
        }
    }
}
