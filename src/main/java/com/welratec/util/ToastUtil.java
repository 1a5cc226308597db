/*
 * Shows short toasts through one shared static Toast whose custom view is inflated fresh on each
 * call. The view is stretched to the full screen width and placed at the top left, one action-bar
 * height down. The plain and error forms differ only in styling, and both skip show() when the
 * text is empty. Screen width is cached after its first read, while the vertical offset is read
 * again on every call.
 */
package com.welratec.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welratec.R;

public class ToastUtil {
    /**
     * Reused by every call, so a new message swaps in a new view on the same Toast instead of
     * creating another one.
     */
    private static Toast toast;
    private static int screenWidth;
    private static int heightOffset;

    /**
     * Resolves the string resource first; a null context does nothing.
     */
    public static void showToast(Context context, int msg) {
        if (null != context) {
            String content = context.getString(msg);
            showToast(context, content);
        }
    }

    /**
     * Returns null for a null context; otherwise it returns the shared toast, whether or not it
     * was shown.
     */
    public static Toast showToast(Context context, String content) {
        if (null != context) {
            // Uses the application context so the toast and its view keep no activity alive.
            context = context.getApplicationContext();
            if (null == toast) {
                toast = new Toast(context.getApplicationContext());
            }
            View view = LayoutInflater.from(context).inflate(
                    R.layout.common_layout_toast, null, false);
            LinearLayout ll_toast_layout = (LinearLayout) view
                    .findViewById(R.id.ll_toast_layout);
            TextView tv_toast_msg = (TextView) view.findViewById(R.id.tv_toast_msg);
            FrameLayout.LayoutParams layoutParames = new FrameLayout.LayoutParams(
                    getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_toast_layout.setLayoutParams(layoutParames);
            toast.setGravity(Gravity.LEFT | Gravity.TOP, 0, getHeightOffset());
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            LogUtils.i("context is" + context + " content is " + content);
            if (!TextUtils.isEmpty(content)) {
                tv_toast_msg.setText(content);
                toast.show();
            }
        } else {
            return null;
        }
        return toast;
    }


    /**
     * Takes its context from UtilFunction, so callers need not pass one.
     */
    public static Toast showToast(String content) {
        Context context = UtilFunction.getInstance().getContext();
        return showToast(context, content);
    }


    /**
     * Same steps as showToast, plus the error icon, the error background, vertical padding of the
     * dpValue15 dimension and red text.
     */
    public static void showErrorToast(String content) {
        Context context = UtilFunction.getInstance()
                .getContext();
        if (null == toast) {
            toast = new Toast(context.getApplicationContext());
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.common_layout_toast, null, false);
        LinearLayout ll_toast_layout = (LinearLayout) view
                .findViewById(R.id.ll_toast_layout);
        TextView tv_toast_msg = (TextView) view.findViewById(R.id.tv_toast_msg);
        ImageView iv_toast_error = (ImageView) view
                .findViewById(R.id.iv_toast_error);
        iv_toast_error.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParames = new FrameLayout.LayoutParams(
                getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_toast_layout.setLayoutParams(layoutParames);
        ll_toast_layout.setBackgroundResource(R.drawable.shape_toast_bg_error);
        int value = (int) context.getResources().getDimension(
                R.dimen.dpValue15);
        ll_toast_layout.setPadding(0,value,0,value);
        tv_toast_msg.setTextColor(Color.parseColor("#E82F2F"));
        toast.setGravity(Gravity.LEFT | Gravity.TOP, 0, getHeightOffset());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        LogUtils.i("context is" + context + " content is " + content);
        if (!TextUtils.isEmpty(content)) {
            tv_toast_msg.setText(content);
            toast.show();
        }
    }

    public static int getScreenWidth() {
        // A stored width of 0 means it has not been read yet; the first call reads widthPixels,
        // and later calls return that stored value.
        int screenWidth = ToastUtil.screenWidth;
        if (0 == screenWidth) {
            screenWidth = UtilFunction.getInstance()
                    .getContext().getResources().getDisplayMetrics().widthPixels;
        }
        ToastUtil.screenWidth = screenWidth;
        return screenWidth;
    }

    public static int getHeightOffset() {
        // Reads the actionbar_height dimension in pixels on each call and also stores it in the
        // static field.
        int heightOffset = (int) UtilFunction
                .getInstance().getContext().getResources()
                .getDimension(R.dimen.actionbar_height);
        return ToastUtil.heightOffset = heightOffset;
    }

}
