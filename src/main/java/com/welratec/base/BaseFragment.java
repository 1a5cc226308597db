/*
 * Base class for the app's fragments, giving subclasses shared helpers: switching child fragments
 * in a container, a lazily created loading dialog, title and back-icon setup, status-bar padding
 * for an action bar, lenient number parsing, launching an activity named inside a URL, and
 * image-loader display options. The progressDialog field is shared by showProgressDialog,
 * dismissProgressDialog and onDetach, and onDetach also cancels Volley requests tagged with this
 * fragment. The URL launcher calls checkIsLogin when the URL asks for login, which can open
 * LoginActivity in place of the target.
 */
package com.welratec.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.R;
import com.welratec.atylogin.LoginActivity;
import com.welratec.util.ImageDisplayType;
import com.welratec.util.LogUtils;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.IAlertDialog;
import com.welratec.view.LoadingDialog;

import java.lang.reflect.Field;
import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Created on the first showProgressDialog and reset to null by dismissProgressDialog, so the
     * next show after a dismiss builds a new dialog.
     */
    private LoadingDialog progressDialog;
    private IAlertDialog alertDialog;
    private OnVisibleListener onVisibleListener;

    @Override
    public void onDetach() {
        super.onDetach();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss(true);
        }
        // Cancels every queued request whose tag is this fragment, so their listeners are not
        // called after detach; requests tagged with anything else keep running.
        VolleyUtil.getQueue(getActivity()).cancelAll(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (onVisibleListener != null) {
            onVisibleListener.onVisible(isVisibleToUser);
        }
    }

    public void setOnVisibleListener(OnVisibleListener onVisibleListener) {
        this.onVisibleListener = onVisibleListener;
    }

    /**
     * Looks up tv_comment_title inside contentView; a missing view or a null or empty title leaves
     * the text as it was.
     */
    public void setTitle(View contentView,String title){
        TextView titleTv = (TextView) contentView.findViewById(R.id.tv_comment_title);
        if(titleTv!=null && !TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
    }

    /**
     * Makes to the only visible child fragment: it is shown if already added, otherwise added to
     * container, and in the same transaction every other child that is not hidden is hidden,
     * whichever container it sits in. A null target does nothing.
     */
    protected void showContentFragment(BaseFragment to, int container) {
        if (to == null)
            return;
        FragmentTransaction t = getChildFragmentManager()
                .beginTransaction();

        if (to.isAdded()) {
            t.show(to);
        } else {
            t.add(container, to, to.getClass().getSimpleName());
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // With no list there is nothing to hide, so only the show or add is committed.
        if (null == fragments) {
            t.commit();
            return;
        }
        for (Fragment fragment : fragments) {
            if ((fragment != to) && !fragment.isHidden()) {
                t.hide(fragment);
            }
        }
        t.commit();
    }

    protected void setContentFragment(
            Class<? extends BaseFragment> fragmentClass, int container) {
        Bundle arguments = null;
        if (getArguments() != null) {
            arguments = getArguments();
        }
        setContentFragment(fragmentClass, container, arguments);
    }

    protected void setContentFragment(
            Class<? extends BaseFragment> fragmentClass, int container,
            Bundle arguments) {
        // Fragment.instantiate builds a fresh instance by class name on every call, so the class
        // needs a public no-argument constructor, and replace removes whatever fragment the
        // container held.
        Fragment fragment = Fragment.instantiate(getActivity(),
                fragmentClass.getName(), arguments);
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(container, fragment);
        t.commit();
    }

    private void showAlertDialog(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (alertDialog == null) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                alertDialog = new IAlertDialog(
                        getActivity(),
                        IAlertDialog.LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON);
            }
            alertDialog.setMessage(msg);
            if (alertDialog != null && !alertDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Sets the title as setTitle does, then shows img_comment_back with backListener but hides it
     * again when the title contains either of the two fixed substrings below; the listener stays
     * attached either way. Title must not be null when the back view exists, since contains is
     * called on it.
     */
    public void setTitleWithBack(View contentView, String title,
                                 View.OnClickListener backListener) {
        TextView titleTv = (TextView) contentView
                .findViewById(R.id.tv_comment_title);
        if (titleTv != null && !TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        ImageView backIv = (ImageView) contentView
                .findViewById(R.id.img_comment_back);
        if (backIv != null) {
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(backListener);
            if (title.contains("购物车")) {
                backIv.setVisibility(View.GONE);
            }
            if (title.contains("消息通知")) {
                backIv.setVisibility(View.GONE);
            }
        }
    }

    protected void setActionBarPaddingForTransParentStatusBar(View actionbar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && actionbar != null) {
            // Fallback height, kept when the reflection below fails or yields a non-positive id.
            int height = getResources().getDimensionPixelOffset(R.dimen.actionbar_padding);
            try {
                // Reads the platform's internal status_bar_height dimension id by reflection, then
                // resolves it to pixels with this app's Resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                if(x>0){
                    height = getResources().getDimensionPixelSize(x);
                    LogUtils.i("get status bar height from android.internal.R.dimen-----------" + getResources().getDimensionPixelSize(x));
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Log.i("WJD", "height is  -----" + height);
            // setPadding sets all four sides, so any existing left, right or bottom padding
            // becomes 0.
            actionbar.setPadding(0, height, 0, 0);
            Log.i("WJD", "actionbar height is  -----" + actionbar.getPaddingTop());
        }
    }

    /**
     * @param def 默认值
     */
    public int parseInt(String s, int def) {
        // Any failure returns def, including null: "12" gives 12, while "12.5" or " 12" give def
        // because Integer.parseInt rejects decimals and spaces.
        int target = def;
        try {
            target = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * @param def 默认值
     */
    public double parseDouble(String s, double def) {
        // Double.parseDouble trims surrounding whitespace, so " 3.5 " gives 3.5; null or "abc"
        // give def.
        double target = def;
        try {
            target = Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * @param def 默认值
     */
    public float parseFloat(String s, float def) {
        float target = def;
        try {
            target = Float.parseFloat(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    public String parseString(String s, String def) {
        // Null or empty returns def; a string of only spaces is not empty and is returned
        // unchanged.
        if (!TextUtils.isEmpty(s))
            return s;
        return def;
    }

    public boolean parseUrl2App(String url) {
        // A URL handled by the key=value format wins; the older format below is tried only when
        // that returns false.
        if (parseNewUrl2Activity(url))
            return true;
        else {
            // url must not be null here. In the older format the last &-separated segment decides,
            // so "a&b&appcheck-5" returns true when the fragment is attached, and a last segment
            // without "appcheck" returns false.
            if (url.contains("&") && url.split("\\&").length > 0) {
                String[] s = url.split("\\&");
                String targeString = s[s.length - 1];
                if (getActivity() != null && targeString.contains("appcheck")) {
                    String[] targetArgs = targeString.split("-");
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (targetArgs.length > 1) {
                        String id = targetArgs[targetArgs.length - 1];
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public boolean parseNewUrl2Activity(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.contains("&")) {
                String[] args = url.trim().split("\\&");
                String activityName = null;
                String id = null;
                String idName = null;
                String login = null;
                for (String arg : args) {
                    if (!TextUtils.isEmpty(arg)) {
                        if (url.contains("=")) {
                            // Keys are matched with contains, so "ysandidname" must be tested
                            // before "ysandid", which it also contains. The value is the text
                            // between the first and second "=", e.g. "ysandid=7" gives "7" and
                            // "ysandid=" gives null.
                            if (arg.contains("ysandact"))
                                activityName = arg.split("\\=").length > 1 ? arg.split("\\=")[1] : null;
                            else if (arg.contains("ysandidname"))
                                idName = arg.split("\\=").length > 1 ? arg.split("\\=")[1] : null;
                            else if (arg.contains("ysandid"))
                                id = arg.split("\\=").length > 1 ? arg.split("\\=")[1] : null;
                            else if (arg.contains("ysneedLogin"))
                                login = arg.split("\\=").length > 1 ? arg.split("\\=")[1] : null;
                        }
                    }
                }
                // Example: "x&ysandact=ui.Detail&ysandid=7&ysandidname=goods_id" opens the class
                // named by the app package plus ".ui.Detail" with extra goods_id="7"; without
                // ysandact nothing is launched and false is returned. An unknown class name is
                // caught below and also gives false.
                if (!TextUtils.isEmpty(activityName)) {
                    Class activity;
                    activity = Class.forName(UtilFunction.getInstance().getContext()
                            .getPackageName() + "." + activityName);
                    Intent intent = new Intent(getActivity(), activity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (TextUtils.isEmpty(id)) {
                        // With ysneedLogin=1 the target starts only when checkIsLogin passes,
                        // carrying the stored user id and session key; otherwise checkIsLogin has
                        // opened LoginActivity instead. Any other value starts the target
                        // directly.
                        if (login != null && login.equals("1")) {
                            if (checkIsLogin()) {
                                intent.putExtra("user_id", SharedPreferenceUtil.getSharedStringData(getActivity(), "User_id"));
                                intent.putExtra("sessionkey", SharedPreferenceUtil.getSharedStringData(getActivity(), "Sessionkey"));
                                startActivity(intent);
                            }
                        } else {
                            startActivity(intent);
                        }
                        // Whether or not the target started, the host activity is finished unless
                        // its class name contains an entry of url_jump_finish_white_list; true is
                        // returned either way.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            for (String name : getResources().getStringArray(R.array.url_jump_finish_white_list)) {
                                if (getActivity().getClass().getName().contains(name))
                                    return true;
                            }
                            getActivity().finish();
                        }
                        return true;
                    } else {
                        // The id goes under the name from ysandidname, or under "id" when that is
                        // absent.
                        if (TextUtils.isEmpty(idName))
                            intent.putExtra("id", id);
                        else
                            intent.putExtra(idName, id);
                        if (login != null && login.equals("1")) {
                            if (checkIsLogin()) {
                                intent.putExtra("user_id", SharedPreferenceUtil.getSharedStringData(getActivity(), "User_id"));
                                intent.putExtra("sessionkey", SharedPreferenceUtil.getSharedStringData(getActivity(), "Sessionkey"));
                                startActivity(intent);
                            }
                        } else {
                            startActivity(intent);
                        }
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            for (String name : getResources().getStringArray(R.array.url_jump_finish_white_list)) {
                                if (getActivity().getClass().getName().contains(name))
                                    return true;
                            }
                            getActivity().finish();
                        }
                        return true;
                    }
                } else
                    return false;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing when detached; otherwise reuses the one dialog and never shows it twice or over
     * a finishing activity.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            if (getActivity() == null)
                return;
            progressDialog = new LoadingDialog(getActivity());
        }
        if (!progressDialog.isShowing() && getActivity() != null && !getActivity().isFinishing())
            progressDialog.show();
    }

    /**
     * 判断是否已登录，未登录时跳转到登录页
     */
    public boolean checkIsLogin() {
        // Not logged in when the stored isLogin flag is false or absent; LoginActivity is then
        // started for result with request code 100, delivered to this fragment's onActivityResult,
        // and false is returned.
        if (!SharedPreferenceUtil.getSharedBooleanData(getActivity(), "isLogin", false)) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 100);
            return false;
        }
        return true;
    }

    public void dismissProgressDialog() {
        // 仅在对话框正在显示且宿主Activity未结束时关闭
        if (progressDialog != null && progressDialog.getWindow() != null)
            if (progressDialog.isShowing()) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog.dismiss();
                    // Clearing the field makes the next showProgressDialog build a new dialog;
                    // when the activity is finishing the field is kept.
                    progressDialog = null;
                }
            }
    }

    public int getViewPXSize(float orginSize, float orginWidth) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float width = dm.widthPixels;
        // Scales a size given against a design width to the screen width: on a 1080 px wide
        // screen, orginSize 100 with orginWidth 750 gives 1080 / 750 * 100 = 144; the cast
        // truncates.
        return (int) (width / orginWidth * orginSize);
    }

    /**
     * Both modes cache in memory and on disk, subsample by an integer factor and decode to RGB_565
     * (2 bytes per pixel, no alpha); they differ only in placeholder drawables. Any other mode, or
     * null, returns null.
     */
    public DisplayImageOptions getDisplayOptions(ImageDisplayType mode) {
        DisplayImageOptions options = null;
        if (mode == ImageDisplayType.IMAGE_DISPLAY_TYPE_RECTANGLE) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.rectangle_default_loaderror_image)
                    .showImageOnFail(R.drawable.rectangle_default_loaderror_image)
                    .showImageOnLoading(R.drawable.rectangle_default_loadding_image)
                    .build();
        } else if (mode == ImageDisplayType.IMAGE_DISPLAY_TYPE_SQUARE) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image)
                    .build();
        }
        return options;
    }

    public interface OnVisibleListener {
        /**
         * Fragment是否可见
         *
         * @param userVisibleHint
         */
        void onVisible(boolean userVisibleHint);
    }
}
