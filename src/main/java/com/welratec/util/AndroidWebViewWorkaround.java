/*
 * Keeps the first child of an activity's content frame sized to the visible window area, so
 * content above the soft keyboard stays in view. assistActivity creates an instance that registers
 * a global-layout listener. On each layout pass the visible frame height is compared with the
 * previous one. When it has changed, the child's height is set to either the visible height or the
 * full root height, layout is requested, and navigation-bar-hiding flags are reapplied.
 */
package com.welratec.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 校正android自带webview的高度
 */
public class AndroidWebViewWorkaround {
    /**
     * 需要调整的父布局
     */
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always takes the resize branch.
     */
    private int usableHeightPrevious;
    /**
     * The cast requires the child's parent to be a FrameLayout, as android.R.id.content is here.
     */
    private FrameLayout.LayoutParams frameLayoutParams;
    private Activity activity;//用于隐藏虚拟按钮，不可不传

    /**
     * 注册监听
     * @param activity 需要管理的Activity
     */
    public static void assistActivity(Activity activity) {
        // The instance is not kept; the listener registered in the constructor is what holds a
        // reference to it.
        new AndroidWebViewWorkaround(activity);
    }

    private AndroidWebViewWorkaround(Activity activity) {
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity
                .findViewById(android.R.id.content);
        // Only the first child of the content frame is measured and resized.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
    }

    //重置webview高度
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // The root view's height is taken as the full height, with no keyboard.
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap larger than a quarter of the root counts as a keyboard. With root 1920 and
            // visible 1000, the gap of 920 exceeds 480, so the height becomes 1000; with visible
            // 1800, the gap of 120 does not, so the height becomes 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard
                        - heightDifference;
                //被隐藏的 虚拟键盘的高度heightDifference
                hideNavigationBar();
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
                hideNavigationBar();
            }
            // The new height only applies after this layout request.
            mChildOfContent.requestLayout();
            // Recording the height stops repeated layout passes with the same value from resizing
            // again.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /*
	 * 隐藏navigationBar(虚拟按钮)
	 */

    public void hideNavigationBar(){
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode is used from KitKat on; older versions fall back to
            // low-profile system bars.
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    private int computeUsableHeight() {

        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame's height excludes the area covered by the keyboard and the system
        // bars.
        return (r.bottom - r.top);

    }
}
