/*
 * Base activity that, once the content view is set, makes the status bar translucent on KitKat and
 * newer and tints it with SystemBarTintManager to match the top bar with id rl_common_title. Both
 * setContentView overrides pass false to the parent's two-argument setContentView and then apply
 * the tint. setTitleWithBack later repaints that bar white, re-tints the status bar, and wires the
 * title and back button, each only if its view exists.
 */
package com.welratec.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.welratec.R;

public class BaseActivityForAdjustResize extends BaseActivity {


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The tint must follow inflation, since it reads the background of rl_common_title, which
     * findViewById finds only after the content view exists.
     */
    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID,false);
        setActionBarPaddingForTransParentStatusBar(R.id.rl_common_title);
    }

    @Override public void setContentView(View view) {

        super.setContentView(view,false);
        setActionBarPaddingForTransParentStatusBar(R.id.rl_common_title);
    }



    /**
     *
     * 设置透明状态栏，为顶部栏留出状态栏的高度，状态栏着色为顶部栏的背景色（无顶部栏时使用默认颜色）。
     */
    @Override
    protected void setActionBarPaddingForTransParentStatusBar(int topViewId) {
        super.setActionBarPaddingForTransParentStatusBar(topViewId);
        // Below KitKat (API 19) the translucent flag is unavailable, so older devices keep the
        // normal status bar and only the parent call above runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View actionbar = findViewById(topViewId);
            // With this flag the window draws under the status bar; SystemBarTintManager then lays
            // a coloured view there, switched on two lines below.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManage = new SystemBarTintManager(this);
            // Without a top bar the colour falls back to bg_actionbar; otherwise the bar's
            // background must be a ColorDrawable for the cast to read its colour.
            tintManage.setStatusBarTintColor(actionbar == null?getResources().getColor(R.color.bg_actionbar): ((ColorDrawable) actionbar.getBackground()).getColor());
            tintManage.setStatusBarTintEnabled(true);
        }
    }

    /**
     *
     * 设置透明状态栏，状态栏着色为指定颜色。
     * @param topViewId 上面topBar的ID
     * @param color 状态栏颜色
     */
    protected void setActionBarPaddingForTransParentStatusBar(int topViewId, int color) {
        // Unlike the one-argument override, this skips the parent method and takes the tint
        // straight from color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View actionbar = findViewById(topViewId);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManage = new SystemBarTintManager(this);
            tintManage.setStatusBarTintColor(color);
            tintManage.setStatusBarTintEnabled(true);
        }
    }

    public void setTitleWithBack(CharSequence title, boolean isWhiteTitle) {



        // The bar is painted white, then the tint is set explicitly: grey_split_line when
        // isWhiteTitle is true, bg_actionbar otherwise.
        if (findViewById(R.id.rl_common_title) != null) {
            findViewById(R.id.rl_common_title).setBackgroundResource(R.color.white);
            if (isWhiteTitle)
                setActionBarPaddingForTransParentStatusBar(R.id.rl_common_title, getResources().getColor(R.color.grey_split_line));
            else setActionBarPaddingForTransParentStatusBar(R.id.rl_common_title, getResources().getColor(R.color.bg_actionbar));
        }

        //Title
        if (findViewById(R.id.tv_comment_title) != null) {
            TextView tvTitle = (TextView) findViewById(R.id.tv_comment_title);
            tvTitle.setTextColor(getResources().getColor(R.color.text_black));
            tvTitle.setText(title);
        }

        //Back button

        if (findViewById(R.id.img_comment_back) != null) {
            // The back arrow is made visible and calls onBackPressed, so tapping it acts like the
            // system back key.
            ImageView imgBack = (ImageView) findViewById(R.id.img_comment_back);
            imgBack.setImageResource(R.drawable.icon_back_gray);
            imgBack.setVisibility(View.VISIBLE);
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    }


}
