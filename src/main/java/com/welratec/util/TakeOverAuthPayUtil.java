/*
 * Runs a pay-password step for one operation. It first checks that the user is logged in, then
 * posts a status request whose reply carries an is_paypasswd flag. Depending on that reply it
 * shows either a tip dialog or a masked password dialog, and the typed password goes to an
 * AuthPayListener. Callers reach one shared instance through getInstance() and start the flow with
 * setAuthPayListener, which stores the activity, listener and body text in fields that the request
 * callbacks and dialogs read later. Because this state lives on the singleton, a second start
 * before the first finishes replaces the stored activity and listener.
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

public class TakeOverAuthPayUtil {
    private BaseActivity context;
    private AuthPayListener authPayListener;
    /**
     * When true, the request callback passes providedPassword straight to onSuccess instead of
     * opening the password dialog; clearInstance resets both.
     */
    private boolean passwordProvied;
    private String providedPassword;
    /**
     * Body text for the password dialog; the two-argument setAuthPayListener leaves it null, which
     * the TextView shows as empty.
     */
    private String content;

    /**
     * Stores the caller's activity, listener and text, resets passwordProvied, then starts the
     * request at once. The activity must stay usable until a callback or dialog finishes, since
     * every later step draws on it.
     */
    public void setAuthPayListener(BaseActivity context, AuthPayListener authPayListener,String content) {
        this.context = context;
        this.authPayListener = authPayListener;
        this.passwordProvied = false;
        this.content = content;
        getIsRealNameData();
    }

    /**
     * Starts the flow that ends in the password dialog, with no body text (as AuthPayUtil's
     * two-argument form).
     */
    public void setAuthPayListener(BaseActivity context, AuthPayListener authPayListener) {
        setAuthPayListener(context, authPayListener, null);
    }

    /**
     * onSuccess receives the trimmed, non-empty password; onFailed runs only when the password
     * dialog is cancelled. A failed login check, a request error, a bad reply and the tip dialog
     * call neither method.
     */
    public interface AuthPayListener {
        void onSuccess(String password);

        void onFailed();
    }

    /**
     * Private, so the Holder singleton is the only instance.
     */
    private TakeOverAuthPayUtil() {

    }

    /**
     * The JVM creates singleton when Holder is first touched, that is on the first getInstance()
     * call, and class initialisation guarantees this happens once even across threads.
     */
    private static class Holder {
        private static TakeOverAuthPayUtil singleton = new TakeOverAuthPayUtil();
    }

    public static TakeOverAuthPayUtil getInstance() {
        return Holder.singleton;
    }

    /**
     * Drops the activity and listener references and the stored password so the singleton no
     * longer holds them; content is left as is until the next start overwrites it.
     */
    private void clearInstance() {
        this.authPayListener = null;
        this.context = null;
        this.passwordProvied = false;
        this.providedPassword = null;

    }

    private boolean isUserLogin() {
        // Reads the "isLogin" preference, defaulting to false when it is absent; when false it
        // opens LoginActivity, and the flow stops here with no callback.
        if (!SharedPreferenceUtil.getSharedBooleanData(context, "isLogin", false)) {

            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    private void getIsRealNameData() {
        if (isUserLogin()) {
            BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
                    "https://api.shop.example/Public/task3/",
                    new BaseResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            // The progress dialog shown before enqueueing is closed first,
                            // whatever the reply holds.
                            context.dismissProgressDialog();
                            try {
                                Gson gson = new Gson();
                                // A reply that fails to parse, or lacks data, throws into the
                                // catch below, which shows data_error.
                                CheckRealNameBean bean = gson.fromJson(response, CheckRealNameBean.class);
                                if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                                    CheckRealNameBean.CheckRealNameContent realNameContent = bean.getData().getContent();
                                    // Only a present content whose is_paypasswd differs from 1
                                    // leads to the tip dialog. For example, 0 gives the tip and 1
                                    // gives the password step; a null content also takes the else
                                    // branch.
                                    if (null != realNameContent && 1 != realNameContent.getIs_paypasswd()) {
                                        createTipsDialog(context.getString(R.string.promot), context.getString(R.string.dont_has_a_pay_pw), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirm closes the tip and releases the stored
                                                // state; this dialog fires neither listener callback.
                                                dialog.dismiss();
                                                clearInstance();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancel only closes the tip; the stored activity
                                                // and listener stay until a later start replaces
                                                // them.
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        if (passwordProvied) {
                                            authPayListener.onSuccess(providedPassword);
                                            // Cleared only after the callback, because
                                            // clearInstance nulls the listener that onSuccess is
                                            // called on.
                                            clearInstance();
                                        } else {
                                            popPWDialog();
                                        }
                                    }
                                } else {
                                    // A ret other than REQUEST_SUCESS shows the server's msg and
                                    // fires no callback.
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
                    // A network failure only closes the progress dialog; no listener method runs.
                    context.dismissProgressDialog();
                }
            }, this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> map = super.getParams();

                    // service is put before the token is computed, so calParamsMD5 sees it; token
                    // is added last and is not part of its own input.
                    map.put("service", "UserCenter.CheckRealname");
                    map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                    return map;
                }
            };
            // Shown before the request is queued; the response and error listeners both dismiss
            // it.
            context.showProgressDialog(null);
            VolleyUtil.getQueue(context).add(request);
        }
    }

    /**
     * Builds a titled two-button dialog from common_tip_dialog. Each button forwards to its
     * listener with the dialog and the clicked view's id as which, so each listener decides
     * whether to dismiss the dialog.
     */
    private void createTipsDialog(String title, String tips, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        final Window window = dialog.getWindow();
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        // On a 1080-pixel-wide screen this gives 1080 * 4 / 5 = 864 pixels.
        int width = outMetrics.widthPixels * 4 / 5;// 对话框宽度为屏幕宽度的4/5
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.common_tip_dialog, null, false);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The custom view is set after show(), because AlertDialog installs its own layout when
        // first shown and would replace a view set earlier; setLayout likewise follows show().
        dialog.setContentView(contentView);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_tips_dialog_title = (TextView) contentView
                .findViewById(R.id.tv_tips_dialog_title);
        TextView tv_tips_dialog_tips = (TextView) contentView
                .findViewById(R.id.tv_tips_dialog_tips);
        TextView tv_tips_dialog_cancel = (TextView) contentView
                .findViewById(R.id.tv_tips_dialog_cancel);
        TextView tv_tips_dialog_confirm = (TextView) contentView
                .findViewById(R.id.tv_tips_dialog_confirm);

        tv_tips_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Shows the masked password dialog and routes its buttons to the listener: Cancel reports
     * onFailed, and Confirm reports onSuccess once the input is non-empty.
     */
    private void popPWDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context,R.style.passwdDialog)
                .create();
        final Window window = dialog.getWindow();
        // 设置一个EditText，使对话框中的输入框可以弹出软键盘
        dialog.setView(new EditText(context));
        dialog.show();
        // Neither the back key nor an outside touch closes it, so the flow ends only through the
        // buttons, each of which clears the stored state.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        // On a 1080-pixel-wide screen: 1080 * 5 / 6 = 900 pixels.
        int width = outMetrics.widthPixels * 5 / 6;// 对话框宽度为屏幕宽度的5/6
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_zhifu_pwd_takeover, null, false);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Replaces the whole window content, including the placeholder EditText, with the inflated
        // layout; like the tip dialog, this happens after show().
        window.setContentView(view);

        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_exchange_dialog_title = (TextView) view
                .findViewById(R.id.tv_exchange_dialog_title);
        final EditText et_exchange_dialog_money_count = (EditText) view
                .findViewById(R.id.et_exchange_dialog_money_count);
        final TextView tv_exchange_dialog_cancel = (TextView) view
                .findViewById(R.id.tv_exchange_dialog_cancel);
        TextView tv_exchange_dialog_confirm = (TextView) view
                .findViewById(R.id.tv_exchange_dialog_confirm);
        TextView tv_exchange_dialog_content = (TextView) view
                .findViewById(R.id.tv_exchange_dialog_content);
        //忘记密码
        TextView tv_hongchou_forgetpwd = (TextView) view
                .findViewById(R.id.tv_hongchou_forgetpwd);

        tv_exchange_dialog_title.setText("确认收货");
        et_exchange_dialog_money_count.setHint(context.getString(R.string.please_input_pay_pw));
        tv_exchange_dialog_content.setText(content);
        // Plain text input with the password variation, so typed characters are masked.
        et_exchange_dialog_money_count.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tv_hongchou_forgetpwd.setText(context.getString(R.string.forget_pwd));
        et_exchange_dialog_money_count.requestFocus();
        // The keyboard is requested 200 ms later rather than at once, after the dialog has been
        // shown and the field has taken focus.
        et_exchange_dialog_money_count.postDelayed(new Runnable() {
            @Override
            public void run() {
                UtilFunction
                        .getInstance().showKeyboard(
                        et_exchange_dialog_money_count,
                        context);
            }
        }, 200);

        View.OnClickListener dialogListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_exchange_dialog_cancel:
                        dialog.dismiss();
                        // onFailed runs before clearInstance, because clearInstance sets the
                        // listener to null.
                        authPayListener.onFailed();
                        clearInstance();
                        break;
                    case R.id.tv_exchange_dialog_confirm:
                        // Input is trimmed before the check, so input of only spaces counts as
                        // empty; the toast appears and the dialog stays open.
                        if (TextUtils.isEmpty(et_exchange_dialog_money_count.
                                getText().toString().trim())) {
                            ToastUtil.
                                    showToast(context, context.
                                            getString(R.string.require_pay_password));
                            return;
                        }
                        // The trimmed text is passed, so " 1234 " arrives as "1234".
                        authPayListener.onSuccess(et_exchange_dialog_money_count.
                                getText().toString().trim());
                        clearInstance();
                        dialog.dismiss();

                        break;

                    default:
                        break;
                }
            }
        };
        tv_exchange_dialog_confirm.setOnClickListener(dialogListener);
        tv_exchange_dialog_cancel.setOnClickListener(dialogListener);
        // The forgot-password view shares this listener; its id matches neither case, so its
        // clicks reach default.
        tv_hongchou_forgetpwd.setOnClickListener(dialogListener);
    }


}
