/*
 * Gates a payment action behind a server check of the account's pay-password status. A caller
 * passes its activity and a listener through one of two setAuthPayListener overloads. These store
 * the values in a single shared instance and immediately call getIsRealNameData, which proceeds
 * only when the user is logged in. It then posts UserCenter.CheckRealname. When the reply shows a
 * pay password exists, the listener receives onSuccess with either the preset password or one
 * typed into a dialog; otherwise a tips dialog is shown. clearInstance resets the shared fields
 * after the finished paths. Because there is one instance, a second call before the first ends
 * replaces the earlier caller's activity and listener.
 */
package com.welratec.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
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
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.atylogin.LoginActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.CheckRealNameBean;

import java.util.Map;

public class AuthPayUtil {

    private BaseActivity context;
    /**
     * When true, the password given by the caller is used and no password dialog is shown.
     */
    private boolean passwordProvied = false;
    private String providedPassword;
    /**
     * Callback for the current request, cleared by clearInstance.
     */
    private AuthPayListener authPayListener;

    public interface AuthPayListener{
        void onSuccess(String requestPayPWD);
        void onFailed();
    }
    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation creates the single instance exactly once.
     */
    private static class Holder{
        private static AuthPayUtil singleton = new AuthPayUtil();
    }
    private AuthPayUtil(){}

    public static AuthPayUtil getInstance(){
        return Holder.singleton;
    }

    /**
     * Resets the preset-password flag so that an earlier caller's setting cannot skip the dialog,
     * then starts the check straight away.
     */
    public void setAuthPayListener(BaseActivity context, AuthPayListener authPayListener){
        this.context = context;
        this.authPayListener = authPayListener;
        this.passwordProvied = false;
        getIsRealNameData();
    }

    /**
     * The preset password is handed to onSuccess without a dialog once the server reports a pay
     * password exists.
     */
    public void setAuthPayListener(BaseActivity context, String providedPassword, AuthPayListener authPayListener){
        this.context = context;
        this.authPayListener = authPayListener;
        this.passwordProvied = true;
        this.providedPassword = providedPassword;
        getIsRealNameData();
    }

    /**
     * Drops the references to the activity, the listener and any preset password held by the
     * shared instance.
     */
    private void clearInstance(){
        this.authPayListener = null;
        this.context = null;
        this.passwordProvied = false;
        this.providedPassword = null;
    }

    private boolean isUserLogin(){
        //判断是否登陆
        if (!SharedPreferenceUtil.getSharedBooleanData(context, "isLogin", false)) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return false;
        }
        return true;
    }


    //获取实名认证状态信息
    private void getIsRealNameData(){
        if (!isUserLogin()) return;
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // Both listeners dismiss the progress dialog shown just before the request
                        // is queued.
                        context.dismissProgressDialog();
                        try {
                            CheckRealNameBean bean = new Gson().fromJson(response, CheckRealNameBean.class);
                            if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                                CheckRealNameBean.CheckRealNameContent realNameContent = bean.getData().getContent();
                                // A reply with no content is treated the same as an account that
                                // has a pay password.
                                if (realNameContent==null || realNameContent.getIs_paypasswd()==1) {
                                    if (passwordProvied){
                                        authPayListener.onSuccess(providedPassword);
                                        clearInstance();
                                    }else {
                                        //弹出提示密码框
                                        popPWDialog();
                                    }
                                } else {
                                    // Without a pay password, confirm dismisses the dialog and
                                    // clears state, while cancel only dismisses it; neither calls
                                    // the listener.
                                    createTipsDialog(context.getString(R.string.promot),
                                            context.getString(R.string.dont_has_a_pay_pw),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    clearInstance();
                                                }
                                            },
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });

                                }
                            } else {
                                // A failed ret shows the message but calls no listener method and
                                // leaves the state set.
                                ToastUtil.showToast(context, bean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(context, context.getString(R.string.data_error));
                        }
                    }
                }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                context.dismissProgressDialog();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                map.put("service", "UserCenter.CheckRealname");
                // The token is computed from the map after service is added, so it covers that
                // parameter.
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        // The dialog is shown before queueing so it covers the whole request.
        context.showProgressDialog(null);
        VolleyUtil.getQueue(context).add(request);
    }

    //提示对话框
    private void createTipsDialog(String title, String tips, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // The dialog is 4/5 of the screen width; on a 1080-pixel-wide screen that is 1080 * 4 / 5
        // = 864.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        final Window window = dialog.getWindow();
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        final int width = outMetrics.widthPixels * 4 / 5;
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_tip_dialog, null, false);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The content view and size are applied to the window after show().
        dialog.show();
        dialog.setContentView(contentView);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView tv_tips_dialog_title = (TextView) contentView.findViewById(R.id.tv_tips_dialog_title);
        final TextView tv_tips_dialog_tips = (TextView) contentView.findViewById(R.id.tv_tips_dialog_tips);
        TextView tv_tips_dialog_cancel = (TextView) contentView.findViewById(R.id.tv_tips_dialog_cancel);
        TextView tv_tips_dialog_confirm = (TextView) contentView.findViewById(R.id.tv_tips_dialog_confirm);
        tv_tips_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's id is passed as the which argument; the listeners here ignore
                // it.
                negativeListener.onClick(dialog, v.getId());
            }
        });
        tv_tips_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveListener.onClick(dialog, v.getId());
            }
        });
        tv_tips_dialog_tips.setText(tips);
        tv_tips_dialog_title.setText(title);
    }

    /**
     * 弹出验证支付密码的对话框
     */
    private void popPWDialog() {
        // The password dialog can end only through the cancel or confirm handler below, because
        // back presses and outside touches are disabled.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.passwdDialog).create();
        final Window window = dialog.getWindow();
        // Setting an EditText as the dialog view before show() lets the window take soft-keyboard
        // input, which the layout installed later needs.
        dialog.setView(new EditText(context));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        final int width = outMetrics.widthPixels * 4 / 5;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zhifu_pwd, null, false);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // This replaces the window's content, so the placeholder EditText is not what the user
        // sees.
        window.setContentView(view);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView tv_exchange_dialog_title = (TextView) view.findViewById(R.id.tv_exchange_dialog_title);
        final EditText et_exchange_dialog_money_count = (EditText) view.findViewById(R.id.et_exchange_dialog_money_count);
        final TextView tv_exchange_dialog_cancel = (TextView) view.findViewById(R.id.tv_exchange_dialog_cancel);
        final TextView tv_exchange_dialog_confirm = (TextView) view.findViewById(R.id.tv_exchange_dialog_confirm);
        final TextView tv_hongchou_forgetpwd = (TextView) view.findViewById(R.id.tv_hongchou_forgetpwd);
        tv_exchange_dialog_title.setText(context.getString(R.string.verify_pay_pw));
        et_exchange_dialog_money_count.setHint(context.getString(R.string.please_input_pay_pw));
        // The input is masked as a text password.
        et_exchange_dialog_money_count.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tv_hongchou_forgetpwd.setText(context.getString(R.string.forget_pwd));
        et_exchange_dialog_money_count.requestFocus();
        // The keyboard is opened 200 ms after focus is requested instead of immediately.
        et_exchange_dialog_money_count.postDelayed(new Runnable() {
            @Override
            public void run() {
                //打开软键盘
                UtilFunction.getInstance().showKeyboard(et_exchange_dialog_money_count,context);
            }
        }, 200);

        View.OnClickListener dialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_exchange_dialog_cancel: {
                        dialog.dismiss();
                        // Cancel reports onFailed and then clears the shared state.
                        authPayListener.onFailed();
                        clearInstance();
                    }
                    break;
                    case R.id.tv_exchange_dialog_confirm: {
                        // Input that is empty or only spaces keeps the dialog open with a toast;
                        // otherwise the trimmed text goes to onSuccess.
                        if (TextUtils.isEmpty(et_exchange_dialog_money_count.getText().toString().trim())) {
                            ToastUtil.showToast(context, context.getString(R.string.require_pay_password));
                            return;
                        } else {
                            authPayListener.onSuccess(et_exchange_dialog_money_count.getText().toString().trim());
                            // State is cleared after the listener has been called and before the
                            // dialog closes.
                            clearInstance();
                            dialog.dismiss();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        };

        tv_exchange_dialog_confirm.setOnClickListener(dialogListener);
        tv_exchange_dialog_cancel.setOnClickListener(dialogListener);
        tv_hongchou_forgetpwd.setOnClickListener(dialogListener);
    }

}
