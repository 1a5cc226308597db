/*
 * Shows the payment step for an order: order number, amount, notice, jump URL and QR code link
 * come from the launching intent, and seller contact details are fetched from the server. The user
 * must copy the order number before the open button loads the jump URL into a WebView. The WebView
 * client sends every URL the page navigates to out as a browsable intent instead of loading it.
 * Other buttons open a chat link with the fetched contact number, offer to dial the fetched phone,
 * reveal the QR code, or save the QR code's screen region as an image. parseScheme can schedule or
 * cancel a delayed reload of the jump URL through a handler and runnable pair.
 */
package com.welratec.atyplay;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.R;
import com.welratec.activity.MainActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.PhoneQQBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.IAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Description: 支付宝支付
 */
public class NewAlipayActivity extends BaseActivity implements View.OnClickListener{

    private WebView webview;
    private Button btn_open;
    private TextView tv_copy;
    private TextView tv_order_num;
    private TextView tv_money;
    private TextView tv_notice;
    private ImageView img_comment_back;

    //订单流水号,金额，支付地址，二维码链接,注意事项
    private String order_sn_short = "";
    /**
     * The empty-string defaults are replaced in initDate by getStringExtra, which gives null for a
     * missing extra; the later TextUtils.isEmpty checks cover both cases.
     */
    private String money = "";
    private String jump = "";
    private String notice = "";
    /**
     * May be null when the intent has no link; it is passed straight to the image loader.
     */
    private String qcodelink;

    private Intent intent;
    /**
     * Set only after the order number has been copied; the open button refuses to load the jump
     * URL until then.
     */
    private boolean isCopy = false;

    WebSettings webSettings;
    /**
     * Both are created in initDate; the runnable reloads the jump URL and is posted or removed
     * only by parseScheme.
     */
    private Handler myHandler;//消息循环机制
    private Runnable runable;//执行线程

    //扫码支付成功
    private ImageView wx_two_dimention_code;
    private Button btn_saomapen;
    private TextView btn_tosee;
    private ScrollView sv;
    //联系卖家
    private TextView tv_qqs;
    private TextView tv_phones;
    /**
     * Both stay null until the contact request returns a successful ret.
     */
    private String QQNumber;
    private String TelephoneNumber;

    /**
     * Used to post the scroll-to-bottom so that it runs after the QR code views become visible.
     */
    Handler   mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_newalipay);
        // initView must run first because initDate writes into the views it finds; the contact
        // request is sent before the click listeners are attached.
        initView();
        initDate();
        getDataFromServer();
        initListener();
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webview);
        btn_open = (Button) findViewById(R.id.btn_open);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        img_comment_back = (ImageView) findViewById(R.id.img_comment_back);
        wx_two_dimention_code = (ImageView)findViewById(R.id.wx_two_dimention_code);//二维码
        img_comment_back.setVisibility(View.VISIBLE);//标题栏自己写的
        btn_saomapen =(Button)findViewById(R.id.btn_saomapen);
        btn_tosee = (TextView)findViewById(R.id.btn_tosee);
        sv = (ScrollView)findViewById(R.id.scroll_view);
        tv_qqs = (TextView)findViewById(R.id.tv_qqs);
        tv_phones = (TextView)findViewById(R.id.tv_phones);
    }

    private void initDate() {
        setTitleWithBack(getString(R.string.alipy_to_pay));
        webSettings = webview.getSettings();
        // Script, DOM storage and file access are enabled for the page loaded from the jump URL,
        // and caching is turned off so every load goes to the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Installed before any load, so every navigation the page makes goes through
        // AliPayWebViewClient.
        webview.setWebViewClient(new AliPayWebViewClient());

        intent = getIntent();
        order_sn_short = intent.getStringExtra("order_sn_short");
        money = intent.getStringExtra("money");
        jump = intent.getStringExtra("jump");
        notice = intent.getStringExtra("notice");
        qcodelink = intent.getStringExtra("qcodelink");

        if(!TextUtils.isEmpty(order_sn_short)) {
            tv_order_num.setText(order_sn_short);
        }
        if(!TextUtils.isEmpty(money)) {
            if (money.contains("元")) {
                // A trailing unit character is dropped before formatting, so "25.00元" becomes
                // "25.00" and is shown through the text_should_pay format string.
                money = money.substring(0, money.length() - 1);
            }
            tv_money.setText(getResources().getString(R.string.text_should_pay, money));//应付金额
        }

        if (!TextUtils.isEmpty(notice)) {
            // The notice is rendered as HTML markup, not shown as raw text.
            tv_notice.setText(Html.fromHtml(notice));
        }

        //实例一个handler用于跳转网页
        myHandler = new Handler();
        // Built here but only scheduled by parseScheme, where a pending run can also be cancelled.
        runable = new Runnable() {
            @Override
            public void run() {
                //跳转网页
                webview.loadUrl(jump);
            }
        };

        LogUtils.e("qcodelink"+qcodelink);
        //二维码
        DisplayImageOptions rectangleOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.rectangle_default_loadding_image)
                .showImageOnFail(R.drawable.rectangle_default_loaderror_image)
                .build();
        // Loads asynchronously; the placeholder image stays visible until the load ends.
        ImageLoader.getInstance().displayImage(qcodelink, wx_two_dimention_code, rectangleOption);//矩形

    }

    private void initListener() {
        btn_open.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        img_comment_back.setOnClickListener(this);
        btn_saomapen.setOnClickListener(this);
        btn_tosee.setOnClickListener(this);
        tv_qqs.setOnClickListener(this);
        tv_phones.setOnClickListener(this);
    }

    private void getDataFromServer() {
        // Fetches the contact details that the chat and dial buttons use.
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "https://api.service.example/Public/task3/",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        LogUtils.e("response"+s);
                        try {
                            PhoneQQBean contactBean = new Gson().fromJson(s, PhoneQQBean.class);
                            // On success the chat number and phone are stored; on another ret the
                            // server msg, or an empty string, is toasted. Parse exceptions are
                            // only logged.
                            if (contactBean.getRet() == ResponseCode.REQUEST_SUCESS) {
                                QQNumber = contactBean.getData().getContent().getQq();
                                TelephoneNumber = contactBean.getData().getContent().getPhone();
                            } else {
                                ToastUtil.showToast(UtilFunction.getInstance().getContext(), contactBean.getMsg() == null ? "" : contactBean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }, null) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("service", "User.Kefu");//获取客服联系方式
                // The token is computed over the parameters above, so it is added last.
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                LogUtils.i("params is " + params.toString());
                return params;
            }

        };
        // Tagging with the activity lets the queue cancel this request by that tag.
        baseStringRequest.setTag(this);
        VolleyUtil.getQueue(this).add(baseStringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_comment_back:
                //跳转到首页
                Intent intent = new Intent();
                intent.putExtra("position", 0);//切换到首页
                intent.setClass(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.tv_copy:
                //复制点击事件
                if(!TextUtils.isEmpty(order_sn_short)) {
                    // The legacy android.text.ClipboardManager holds the order number as plain
                    // text.
                    ClipboardManager clipBoardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipBoardManager.setText(order_sn_short);
                    ToastUtil.showToast(getString(R.string.already_copy));
                    isCopy = true;
                }else{
                    ToastUtil.showErrorToast(getString(R.string.data_error));
                }
                break;

            case R.id.tv_qqs:
                //点击联系我们
                if(isQQClientAvailable(this)){
                    // The chat link carries QQNumber, so it depends on the contact request having
                    // succeeded.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin="+QQNumber;
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                }else{
                    ToastUtil.showToast(getString(R.string.need_yourphone_qq));
                }
                break;

            case R.id.tv_phones://拨打电话
                // The dialog shows the number, and its positive button opens the dialer with it
                // prefilled through ACTION_DIAL; no call is placed until the user confirms in the
                // dialer.
                final IAlertDialog dialDialog = new IAlertDialog(this,IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);
                dialDialog.setMessage(getString(R.string.dial_to_sellers, TelephoneNumber));
                dialDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + TelephoneNumber);
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
                dialDialog.show();
                break;

            case R.id.btn_open://打开支付宝
                // Tapping open before copying shows please_copy_order_no. After copying, an empty
                // jump URL shows data_error; otherwise the dialog is shown and the URL is loaded.
                if(!isCopy) {
                    ToastUtil.showErrorToast(getString(R.string.please_copy_order_no));
                }else{
                    if(!TextUtils.isEmpty(jump)) {
                        // The dialog is dismissed in shouldOverrideUrlLoading, that is, when the
                        // page first navigates away.
                        showProgressDialog();
                        webview.loadUrl(jump);
                    }else{
                        ToastUtil.showErrorToast(getString(R.string.data_error));
                    }
                }
                break;

            case R.id.btn_tosee://扫码支付成功 查看二维码
                btn_saomapen.setVisibility(View.VISIBLE);
                wx_two_dimention_code.setVisibility(View.VISIBLE);
                // Posted so that fullScroll runs after the newly visible views have been laid out;
                // called directly, it could scroll to the old bottom.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;

            case R.id.btn_saomapen://保存二维码图片

                saveBitmapToFile(this,wx_two_dimention_code);

                break;

        }
    }

    //检测系统是否安装了Qq客户端
    public static boolean isQQClientAvailable(Context context) {
        // Scans every installed package for an exact package-name match; a null list is treated as
        // not installed.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    //保存图片到sd卡
    public void saveBitmapToFile(Context context, View v) {
        // The image goes into a "screenshot" folder under external storage with the current time
        // in milliseconds as its name; mkdir creates only that last folder.
        String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/screenshot/";
        String fileName = System.currentTimeMillis() + ".jpg";
        File fileDir = new File(APP_PATH);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File imageFile = new File(fileDir, fileName);
        Uri uri = Uri.fromFile(imageFile);
        // The whole window is captured through the decor view's drawing cache and then cropped to
        // the given view. The view's on-screen position is used as the crop origin, so a 300×300
        // view at (100, 400) yields pixels x 100–399 and y 400–699.
        View view = this.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Bitmap screenBitmap = null;
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int viewWidth = v.getWidth();
        int viewHeight = v.getHeight();
        try {
            // createBitmap throws IllegalArgumentException when the region falls outside the
            // captured bitmap; the catch below turns that into the failure toast.
            screenBitmap = Bitmap.createBitmap(bitmap, location[0], location[1], viewWidth, viewHeight);
            FileOutputStream fos = new FileOutputStream(imageFile);
            boolean isCompress = screenBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            if (isCompress) {
                ToastUtil.showToast(this,"保存成功");
            } else {
                ToastUtil.showToast(this,"截屏失败");
            }
            fos.flush();
            fos.close();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            ToastUtil.showToast(this,"截屏失败");
        }
        try {
            // Adds the written file to the media store; if the file was never written,
            // FileNotFoundException is logged and the broadcast still goes out.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the file so it appears in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * 处理deeplink----alipays://开头的链接表示调用支付宝。
     *
     * @param url link指url，但不是http://开头的。
     */
    public boolean parseScheme(String url) {
        // A URL containing "platformapi/startapp" cancels any pending reload and returns true. One
        // containing "web-other" schedules a reload of the jump URL after 5000 ms and returns
        // false, and any other URL returns false with no effect. Example: a "web-other" URL
        // followed within five seconds by a startapp URL means no reload happens.
        if (url.contains("platformapi/startapp")) {
            //取消待执行的网页跳转
            myHandler.removeCallbacks(runable);
            return true;
        } else if (url.contains("web-other")) {
            //需要延迟停顿5秒钟在执行
            myHandler.postDelayed(runable, 5000);
        }
        return false;
    }

    /**
     * 判断支付宝客户端是否已安装，建议调用转账前检查
     *
     * @param context
     * @return 支付宝客户端是否已安装
     */
    public static boolean checkAliPayInstalled(Context context) {
        //启动支付宝的intent
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        //打开意图
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        /**查询可以响应的入口*/
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        //componentName如果为null的时候这表示没有安装
        return componentName != null;

    }

    /**
     * The page-start and page-finish overrides only call the superclass; all routing happens in
     * shouldOverrideUrlLoading.
     */
    private class AliPayWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL, including http ones, is sent out as an intent rather than loaded in the
            // WebView. The progress dialog from the open button is dismissed first.
            LogUtils.d("访问的url地址：" + url);
            try {
                dismissProgressDialog();
                Uri uri = Uri.parse(url);
                // 将url交给外部应用打开
                Intent intent = null;
                // URI_INTENT_SCHEME parses both intent: URIs and ordinary URLs into an intent. A
                // syntax error, or no activity that can handle the intent, lands in the empty
                // catch, so nothing opens and the page stays where it was.
                intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);
                // The browsable category and the cleared component and selector keep the parsed
                // intent from naming a specific activity. Only activities that accept browsable
                // links can receive it.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                LogUtils.e("startActivity");
            } catch (Exception e) {
            }
            // Returning true even when no activity was started keeps the WebView from loading the
            // URL itself.
            return true;
        }
    }

}
