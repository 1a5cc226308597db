/*
 * Screen that shows which of three third-party platforms are bound to the user, and lets each one
 * be bound or unbound. The checkboxes show the bound state that getUserIsBound loads from the
 * server. Tapping a row either unbinds after a confirm dialog, if its box is checked, or
 * authorizes with the platform through LoginUtils and hands the returned id to BoundUserInfo.
 * After an unbind response, or after a result of 200 from BoundUserInfo, getUserIsBound runs
 * again. This reloads the checkboxes from the server instead of toggling them locally.
 */
package com.welratec.thirdpartylogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseParamsMap;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.BoundDelBean;
import com.welratec.bean.UserOpenBean;
import com.welratec.listeners.OnLoginListener;
import com.welratec.util.LogUtils;
import com.welratec.util.LoginUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.IAlertDialog;

import java.util.Map;

/**
 * @desc 绑定第三方
 */

public class BoundAccountActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Row containers; only these receive clicks, while the checkboxes inside them just show state.
     */
    private LinearLayout ll_weixin;
    private LinearLayout ll_qq;
    private LinearLayout ll_weibo;
    private CheckBox cb_weixin;
    private CheckBox cb_qq;
    private CheckBox cb_weibo;
    /**
     * Platform codes sent as open_type, both in the unbind request and as the extra passed to
     * BoundUserInfo. The same int carries the tapped platform from onClick through showDialogTips
     * into BoundDel.
     */
    private int open_type_qq = 1;
    private int open_type_weixin = 2;
    private int open_type_weibo = 3;
    /**
     * Replaced on each unbind prompt, so only the latest dialog is referenced.
     */
    private IAlertDialog dialog;
    /**
     * Recreated for every bind attempt in toBound, with that attempt's platform and listener.
     */
    LoginUtils loginUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdpartylogin_bound_account);

        setTitleWithBack(getString(R.string.str_bound_account));

        // initView must run before getUserIsBound, because its response writes into the checkboxes
        // that initView looks up.
        initView();
        getUserIsBound();
    }

    /**
     * Posts UserOpen.Index. On a success code it copies the bound flags into the checkboxes;
     * otherwise it toasts the server message. The progress dialog is shown before queueing and
     * dismissed on both the response and the error path, but the error path shows no message.
     */
    private void getUserIsBound() {
        //获取当前绑定信息
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                if (response != null && !response.isEmpty()) {
                    try {
                        // Any exception from parsing, or from reading data missing from the
                        // response, is only printed, and the checkboxes keep their current state.
                        UserOpenBean bean = new Gson().fromJson(response, UserOpenBean.class);
                        if (bean.getRet() == ResponseCode.REQUEST_SUCESS){
                            setBoundState(bean.getData().getContent());
                        }else {
                            ToastUtil.showToast(bean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(UtilFunction.getInstance().getContext(), getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new BaseParamsMap();
                params.put("service", "UserOpen.Index");
                // The token is computed from the map as it stands, so it must be put last; a
                // parameter added after it would not be covered by the token.
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                return params;
            }
        };


        showProgressDialog("");
        // Tagging with the activity lets this activity's requests be cancelled from the queue by
        // tag.
        request.setTag(this);
        VolleyUtil.getQueue(this).add(request);
    }

    /**
     * A flag of 0 unchecks its box and 1 checks it; any other value leaves the box unchanged. For
     * example, qq 1, web 0 and weix 2 leave QQ checked, Weibo unchecked and WeChat as it was.
     */
    private void setBoundState(UserOpenBean.DataBean.ContentBean bean) {
        if (bean.getQq_open_id() == 0){
            cb_qq.setChecked(false);
        }else if (bean.getQq_open_id() == 1){
            cb_qq.setChecked(true);
        }

        if (bean.getWeb_uid() == 0){
            cb_weibo.setChecked(false);
        }else if (bean.getWeb_uid() == 1){
            cb_weibo.setChecked(true);
        }

        if (bean.getWeix_uid() == 0){
            cb_weixin.setChecked(false);
        }else if (bean.getWeix_uid() == 1){
            cb_weixin.setChecked(true);
        }
    }

    private void initView() {
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_qq = (CheckBox) findViewById(R.id.cb_qq);
        cb_weibo = (CheckBox) findViewById(R.id.cb_weibo);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
        ll_weibo = (LinearLayout) findViewById(R.id.ll_weibo);

        ll_weixin.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_weibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A checked box means bound, so the tap asks to unbind; an unchecked box starts binding.
        // Taps never change a box directly; only setBoundState does.
        switch (v.getId()) {
            case R.id.ll_weixin:
                if (cb_weixin.isChecked()) {
                    showDialogTips(open_type_weixin);
                } else {
                    toBound(Wechat.NAME,open_type_weixin);
                }
                break;
            case R.id.ll_qq:
                if (cb_qq.isChecked()){
                    showDialogTips(open_type_qq);
                }else {
                    toBound(QQ.NAME,open_type_qq);
                }
                break;
            case R.id.ll_weibo:
                if (cb_weibo.isChecked()){
                    showDialogTips(open_type_weibo);
                }else {
                    toBound(SinaWeibo.NAME,open_type_weibo);
                }
                break;
        }
    }

    /**
     * Shows progress, then authorizes with the named platform. On success the platform user id and
     * this row's open_type go to BoundUserInfo under request code 100. Failure and cancellation
     * only dismiss progress and toast, so the bound state is not reloaded.
     */
    private void toBound(String platform,final int open_type) {
        showProgressDialog("");
        loginUtils = new LoginUtils();
        loginUtils.setPlatform(platform);
        loginUtils.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onLoginSuccess(String UID) {
                dismissProgressDialog();
                Intent it = new Intent(BoundAccountActivity.this,BoundUserInfo.class);
                it.putExtra("open_key",UID);
                it.putExtra("open_type",open_type);
                startActivityForResult(it,100);
            }

            @Override
            public void onLoginFail(String msg) {
                dismissProgressDialog();
                ToastUtil.showToast("授权失败");
                LogUtils.e(msg);
            }

            @Override
            public void onLoginCancel() {
                dismissProgressDialog();
                ToastUtil.showToast("授权取消");
            }
        });
        loginUtils.login(this);
    }

    /**
     * Only the confirm button has a listener, which runs BoundDel with the tapped platform's code.
     * The cancel button just gets its label.
     */
    private void showDialogTips(final int type) {
        dialog = new IAlertDialog(this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);

        dialog.setMessage(getString(R.string.tips_unbundling));
        dialog.setPositiveMsg(getString(R.string.confirm));

        dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BoundDel(type);
            }
        });
        dialog.setNegativeMsg(getString(R.string.cancel));
        dialog.show();
    }

    /**
     * Posts UserOpen.BandDel for one open_type and toasts the server's description or message. An
     * empty response or a network error only toasts and dismisses progress, without reloading.
     */
    private void BoundDel(final int open_type) {
        //解绑
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                if (response != null && !response.isEmpty()) {
                    try {
                        BoundDelBean bean = new Gson().fromJson(response, BoundDelBean.class);
                        if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                            ToastUtil.showToast(bean.getData().getContent().getDesc());
                        }else {
                            ToastUtil.showToast(bean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits after the try block, so the state reloads even when the code is an
                    // error or parsing throws, and the checkboxes follow the server.
                    getUserIsBound();
                } else {
                    ToastUtil.showToast(UtilFunction.getInstance().getContext(), getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                ToastUtil.showToast(getString(R.string.data_error));
                dismissProgressDialog();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new BaseParamsMap();
                params.put("service", "UserOpen.BandDel");
                // open_type is sent as a decimal string, e.g. weibo's 3 becomes "3".
                params.put("open_type", "" + open_type);
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                return params;
            }
        };


        showProgressDialog("");
        request.setTag(this);
        VolleyUtil.getQueue(this).add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("resultCode"+resultCode+"requestCode"+requestCode);
        // Only result 200, which BoundUserInfo sets after a successful bind, triggers a reload;
        // the request code is not checked. Backing out returns another code and leaves the
        // checkboxes as they are.
        if (resultCode == 200){
            getUserIsBound();
        }
    }
}
