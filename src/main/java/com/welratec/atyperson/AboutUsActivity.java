/*
 * Screen for app information that shows the installed version name, opens the app's store listing
 * for rating, and fetches server-hosted "about" and "version description" pages. The about and
 * version rows both call getUserAgreementUrl with a different name key. It posts an
 * Agreement.Detail request and, when a non-empty URL comes back, opens it in WebViewActivity with
 * the row's title. checkUpdate posts a version request through plain Volley listeners and shows a
 * progress dialog while it runs. Every request goes through the shared Volley queue and signs its
 * parameters with an MD5 token computed over the other entries.
 */
package com.welratec.atyperson;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseParamsMap;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.CheckVersionBean;
import com.welratec.bean.ContentTextBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private ImageView ecode;
    private LinearLayout setting_aboutus, setting_checknew, setting_contact_score, versioninfolayoutt;
    private TextView tv_version_name;
    /**
     * URL from the latest Agreement.Detail response; each response overwrites it before it is
     * passed to the web view.
     */
    private String agreementUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_aboutus);
        setTitleWithBack(getString(R.string.about_app));
        ecode = (ImageView) findViewById(R.id.ecode);
        setting_aboutus = (LinearLayout) findViewById(R.id.setting_aboutus);
        setting_checknew = (LinearLayout) findViewById(R.id.setting_checknew);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        setting_contact_score = (LinearLayout) findViewById(R.id.setting_contact_score);
        versioninfolayoutt = (LinearLayout) findViewById(R.id.versioninfolayoutt);


        setting_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title given here is forwarded as the web view's "title" extra, so each row
                // opens a page labelled for that row.
                getUserAgreementUrl("about", getString(R.string.about_us));
            }
        });
        setting_checknew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        /**
         * 版本信息
         */
        versioninfolayoutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same request as the about row, but the "versiondesc" key selects the version
                // description content.
                getUserAgreementUrl("versiondesc", getString(R.string.versioninfo));
            }
        });

        String packageName = getPackageName();
        try {
            // Flag 0 requests only basic package data; versionName is shown with a "V" prefix,
            // e.g. "1.2.0" becomes "V1.2.0".
            PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
            String versionName = info.versionName;
            int vesionCode = info.versionCode;
            tv_version_name.setText("V" + versionName);
            LogUtils.i("packageName  is  " + packageName + " versionName is " + versionName + " versionCode is " + vesionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version label keeps whatever text the layout gives
            // it.
            e.printStackTrace();
        }
        /**
         * 点击去评分
         */
        setting_contact_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toScore();
            }
        });
    }

    private void toScore() {
        try {
            String packageName = getPackageName();
            // The market scheme is handled by an installed app store. If none is present,
            // startActivity throws ActivityNotFoundException, which the catch below turns into a
            // toast.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK opens the store listing in its own task rather than on top of this
            // activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(this, getString(R.string.no_application_mark));
        }
    }

    /**
     * 检查新版本
     */
    private void checkUpdate() {
        // Unlike the other requests, this one uses plain Volley listeners, so the base listener
        // handling does not run here.
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "https://service.example/Public/task3/", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.i("response--" + s);
                dismissProgressDialog();
                try {
                    CheckVersionBean checkVersionBean = new Gson().fromJson(s, CheckVersionBean.class);
                    int code = checkVersionBean.getCode();
                    // Any code other than success shows the no-newer-version toast; a success code
                    // shows nothing here.
                    if (code != ResponseCode.REQUEST_SUCESS) {
                        ToastUtil.showToast(AboutUsActivity.this, getString(R.string.no_update_version_exist));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                dismissProgressDialog();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A fresh BaseParamsMap is built instead of calling super.getParams(); the token
                // is computed after service and cur_version so it covers both.
                Map<String, String> params = new BaseParamsMap();
                params.put("service", "http://server.example/home/login/version");
                params.put("cur_version", "6");
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                return params;
            }
        };
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(baseStringRequest);
    }

    // 按协议标识获取内容地址，并在网页中打开
    private void getUserAgreementUrl(String name, final String title) {
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "https://service.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    ContentTextBean contentTextBean = new Gson().fromJson(response, ContentTextBean.class);
                    int ret = contentTextBean.getRet();
                    if (ret == ResponseCode.REQUEST_SUCESS) {

                        // The content field of the response is taken as the page URL; an empty one
                        // ends the flow silently, with no toast.
                        agreementUrl = contentTextBean.getData().getContent();

                        if (!TextUtils.isEmpty(agreementUrl)) {
                            Intent intent = new Intent();
                            intent.setClass(AboutUsActivity.this, WebViewActivity.class);
                            intent.putExtra("url", agreementUrl);
                            intent.putExtra("title", title);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.showToast(AboutUsActivity.this, contentTextBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(AboutUsActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // No progress dialog is shown for this request, so the error path only delegates
                // to the base listener.
                super.onErrorResponse(volleyError);
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                map.put("service", "Agreement.Detail");
                // name comes from the caller: "about" or "versiondesc".
                map.put("name", name);
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        // No progress dialog is shown, so repeated taps can queue several requests and open the
        // page more than once.
        VolleyUtil.getQueue(this).add(baseStringRequest);
    }
}
