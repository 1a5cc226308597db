/*
 * Shows the web page passed in the intent's "url" extra in a WebView that is built in code, and
 * gives its scripts a native bridge named "YSClient". initViews sets up the view, a download
 * handler and the page and browser clients, and only then loads the URL. The load happens only
 * when isNetWorkUrl accepts the URL and parseUrl2App declines it; if parseUrl2App takes it, the
 * activity finishes instead. The page client stores each page's address in pageUrl, and getSession
 * compares it with loadUrl before it hands out the session key. Bridge methods that touch the
 * WebView post their work to the UI thread, and onDestroy detaches and destroys the view, then
 * releases shareUtil.
 */
package com.welratec.atyshow;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.sharesdk.framework.ShareSDK;

import com.welratec.R;
import com.welratec.activity.SplashActivity;
import com.welratec.atylogin.LoginActivity;
import com.welratec.base.BaseActivityForAdjustResize;
import com.welratec.bean.ShareBitmapBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ShareBitmapUtil2;
import com.welratec.util.ShareUtil;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;

import java.net.URLDecoder;

public class WebViewActivity extends BaseActivityForAdjustResize {
    private WebView webview;
    private ProgressBar progressBar;
    private String loadUrl;
    private FrameLayout webViewContainnerFL;
    private String webTitle;//网页标题
    /**
     * Null until the first onPageStarted; while it is null, getSession returns null.
     */
    private String pageUrl;//当前显示的网页地址

    /**
     * Used by shareQQ and saveImage and released in onDestroy; onDestroy calls it without a null
     * check, so it must exist before anything can finish the activity.
     */
    private ShareUtil shareUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_webview);
        /**沉浸式状态栏*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Created before initViews, because initViews may call finish(), and onDestroy then
        // expects shareUtil to be set.
        shareUtil=new ShareUtil(this,null);
        initViews();
    }

    private void initViews() {
        // May be null if the caller left out the extra; getSession later parses this value as the
        // reference origin.
        loadUrl = getIntent().getStringExtra("url");
        webViewContainnerFL=(FrameLayout) findViewById(R.id.fl_webview_container);
        LogUtils.i("webview  load url is" + loadUrl);

        // When present, this title takes priority over the page's own title in onReceivedTitle and
        // onReceivedError.
        webTitle=getIntent().getStringExtra("title");
        LogUtils.i("webview  load url is" + webTitle);



        // Built in code and added to the container rather than declared in the layout, so
        // onDestroy can remove it from its parent before destroying it.
        webview=new WebView(this);
        FrameLayout.LayoutParams webviewParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewContainnerFL.addView(webview,webviewParams);


        progressBar = (ProgressBar)findViewById(R.id.pb_web_load_progress);


        // Clearing the cache here, together with LOAD_NO_CACHE below, makes each opening fetch the
        // page from the network.
        webview.clearCache(true);
        WebSettings webSettings = webview.getSettings();
        //https页面不加载http的脚本
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Compatibility mode lets an https page load some http content under the platform's
            // rules; setMixedContentMode exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Hands any link the page serves as a file to the system DownloadManager, and falls back
        // to an outside app if the enqueue fails.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                String fileName = url.substring(url.lastIndexOf("/") + 1);//从URL获取文件名
                fileName = URLDecoder.decode(fileName);

                // The file lands in a subfolder of the public Downloads directory, under the
                // decoded name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "caoteng/bicycle/download/" + fileName);
                request.setTitle(fileName);
                request.setVisibleInDownloadsUi(true); // 用于设置是否在下载UI中显示
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); // 下载中和下载完成后都显示通知栏
                // If enqueue throws, the user sees an error toast and the URL goes to an
                // ACTION_VIEW intent, so another app such as a browser can fetch it.
                try {
                    downloadManager.enqueue(request);
                    ToastUtil.showToast("开始下载...");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getString(R.string.download_new_version_error));
                    //打开默认浏览器下载
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });

        webview.setWebViewClient(new caotengWebViewClient());
        webview.setWebChromeClient(new caotengWebChromeClient());
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        // Bypasses the HTTP cache for every request, so reload() always fetches fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Pages reach these methods as window.YSClient.name(...). JavaScript is enabled above,
        // which this bridge needs, and only methods marked @JavascriptInterface are exposed.
        webview.addJavascriptInterface(new Game_Methods(), "YSClient");//游戏会用到的方法

        // The clients and the bridge are set before the first load, so that load's onPageStarted
        // already fills pageUrl. When isNetWorkUrl is false, nothing is loaded and the activity
        // stays open with an empty view.
        if (UtilFunction.getInstance().isNetWorkUrl(loadUrl)) {
            //判断Url是否为App之间的跳转
            if (!parseUrl2App(loadUrl)) {
                //不是进行页面刷新
                webview.loadUrl(loadUrl);
            } else {
                //其余情况直接关闭当前页面
                finish();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is none does the
        // activity handle the key, normally by closing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removing the view from its parent before destroy() detaches it from the window; setting
        // it to null marks it as gone for later code.
        if (webview != null) {
            if (webview.getParent() != null) {
                ((ViewGroup) webview.getParent()).removeView(webview);
            }
            webview.destroy();
            webview = null;
        }
        // Released after the WebView is torn down and before the base class's onDestroy.
        shareUtil.releaseResourece();
        super.onDestroy();
    }

    private class caotengWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and goes straight into the bar.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The intent's title wins; the page's own title is used only when none was passed.
            setTitleWithBack(webTitle != null ?webTitle:title);
        }
    }

    private class caotengWebViewClient extends WebViewClient {

        /**
         * Returning true stops the WebView from loading the URL itself. A non-http scheme such as
         * "tel:" goes to whatever app handles ACTION_VIEW; if none does, startActivity throws, and
         * the default answer of the base client is used.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("url is " + url);
            boolean handled = true;
            if (!url.startsWith("http") && !url.startsWith("https")) {
                try {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                //判断Url是否为App之间的跳转
                handled = parseUrl2App(url);
                // For http(s) URLs, parseUrl2App returning true means the link was consumed and
                // the current page stays; false lets the default client decide, and the WebView
                // navigates.
                if (handled) {
                    //是之后跳转就不进行处理了
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated at each page start, including redirects and in-page navigations. getSession
            // checks this value, so the key follows the page currently shown, not the one first
            // opened.
            pageUrl = url;
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            progressBar.setVisibility(View.GONE);
            // On a load error the bar is hidden, and the title falls back to the failed_to_load
            // string unless a title was passed in.
            setTitleWithBack(webTitle==null ? getString(R.string.failed_to_load):webTitle);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Back key events are intercepted here and turned into WebView history navigation,
            // returning true so the WebView itself does not act on them.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                view.goBack();
                return true;
            }
            return false;
        }
    }

    /**
     * Called from page script on a WebView background thread, not the UI thread; this is why
     * reload and toLogin post their work with runOnUiThread.
     */
    public class Game_Methods {

        /**
         * 关闭游戏
         */
        @JavascriptInterface
        public void onBack() {
            LogUtils.i("Game interface close Game");
           finish();
        }

        /**
         * 获取当前用户ID
         *
         * @return
         */
        @JavascriptInterface
        public String getUserId() {
            LogUtils.i("Game interface getUserId");
            // The stored "User_id" is returned only when checkIsLogin() is true; otherwise the
            // script receives null.
            if(checkIsLogin()){
                return SharedPreferenceUtil.getSharedStringData(WebViewActivity.this, "User_id");
            }else{
                return null;
            }

        }

        /**
         * 获取当前用户的Sessionkey
         *
         * @return
         */
        @JavascriptInterface
        public String getSession() {
            LogUtils.i("Game interface getSessionkey");
            //只交给与打开时同一来源(协议和域名)的网页
            if (pageUrl == null || !TextUtils.equals(Uri.parse(pageUrl).getScheme(), Uri.parse(loadUrl).getScheme())
                    || !TextUtils.equals(Uri.parse(pageUrl).getAuthority(), Uri.parse(loadUrl).getAuthority())) {
                return null;
            }
            String sessionkey = SharedPreferenceUtil.getSharedStringData(WebViewActivity.this, "Sessionkey");
            // The log line shows only whether a key exists, never its value.
            LogUtils.i("sessionkey is " + (sessionkey == null ? "null" : "***"));
            return sessionkey;
        }

        /**
         * 弹出提示
         *
         * @param tishi
         */
        @JavascriptInterface
        public void showTishi(String tishi) {
            // Shows whatever text the page passes as a toast.
            ToastUtil.showToast(tishi);
        }

        /**
         * 刷新游戏
         */
        @JavascriptInterface
        public void reload() {
            LogUtils.i("Game interface reloadGame");
            // Posted to the UI thread, where clearWebViewCache's own runOnUiThread runs at once.
            // Cookies, cache and history are therefore gone before reload() starts, and after a
            // reload Back can no longer return to earlier pages.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearWebViewCache();
                    webview.reload();
                }
            });
        }

        /**
         * 跳转登录页
         */
        @JavascriptInterface
        public void toLogin() {
            // Opens the login screen on top of this page and keeps this activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                     Intent intent = new Intent(WebViewActivity.this,LoginActivity.class);
                     startActivity(intent);
                }
            });
        }

        /**
         * 关闭游戏，退出需要重新登录
         */
        @JavascriptInterface
        public void exitLogin() {
            // Sends an implicit broadcast with this action to any receivers registered for it,
            // then closes the page.
            Intent intent = new Intent("caoteng_GAME_EXIT_LOGIN");
            sendBroadcast(intent);
            finish();
        }

        @JavascriptInterface
        public void shareGameInfo(String title, String content, String imageUrl, String targetUrl, String shareType) {
            LogUtils.i("Game interface  shareGame title is " + title+ " content is "+content+" imageurl is "+imageUrl+" targetUrl is "+targetUrl);
            // The share data is passed on to SplashActivity with isGame set to true; targetUrl is
            // stored under both "targetUrl" and "targetUrl_weiixn".
            Intent intent = new Intent(WebViewActivity.this, SplashActivity.class);
            intent.putExtra("title",title);
            intent.putExtra("content",content);
            intent.putExtra("imageUrl",imageUrl);
            intent.putExtra("isGame",true);
            intent.putExtra("shareType",shareType);
            intent.putExtra("targetUrl",targetUrl);
            intent.putExtra("targetUrl_weiixn",targetUrl);

            startActivity(intent);
        }

        @JavascriptInterface
        public void shareQQ(String url, String inviteCode) {
            // The poster is drawn from the QR link and the invite code; a null bitmap is reported
            // to the user instead of being shared.
            Bitmap bitmap=createBitmap(url,inviteCode);
            ShareSDK.initSDK(WebViewActivity.this);
            if(bitmap==null){
                ToastUtil.showToast("数据异常，请返回后重试");
            }else{
                shareUtil.shareBitmap2QQ(bitmap);
            }

        }

        @JavascriptInterface
        public void saveImage(String url, String inviteCode) {
            Bitmap bitmap=createBitmap(url,inviteCode);
            ShareSDK.initSDK(WebViewActivity.this);
            shareUtil.saveBitmap(bitmap);
        }
        /**
         * 白转分
         * @param type
         * @param want_money
         * @param need_money
         */
        @JavascriptInterface
        public void getTakeWhiteFFInfo(String type, String want_money, String need_money) {
            // Reads the stored "isLogin" flag, with false as the default. If the user is logged
            // in, the values are only logged.
            boolean isLogin=SharedPreferenceUtil.getSharedBooleanData(UtilFunction.getInstance().getContext(),"isLogin",false);
            Intent intent=new Intent();
            if(isLogin){
                LogUtils.i("Game interface  shareGame type is " + type+" type is "+type+" want_money is "+want_money+" need_money is "+need_money);
            }else{
                intent.setClass(WebViewActivity.this, LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity in the task to the
                // front, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

        }

    }

    /**
     * Builds a ShareBitmapBean that holds one QR entry encoding url and one text entry with
     * inviteCode in color_ff3c3c, and returns what ShareBitmapUtil2.drawQRCode renders from it;
     * shareQQ treats a null result as failure.
     */
    public Bitmap createBitmap(String url, String inviteCode) {
        ShareBitmapBean bean=new ShareBitmapBean();
        ShareBitmapBean.QRCodeBean bitmapBean=new ShareBitmapBean.QRCodeBean(url,233,233,245,555);
        bean.setQrCodeList(bitmapBean.toList());

        ShareBitmapBean.TextBean  textBean=new ShareBitmapBean.TextBean(inviteCode,35,471,1120,getResources().getColor(R.color.color_ff3c3c));
        bean.setTextList(textBean.toList());
        ShareBitmapUtil2 shareBitmapUtil2=new ShareBitmapUtil2(this);
        return shareBitmapUtil2.drawQRCode(bean);
    }


    /**
     * The clearing runs on the UI thread. It removes every cookie in the app-wide CookieManager,
     * not only this site's, and clears this WebView's cache, back stack, SSL choices, form data
     * and find matches.
     */
    private void clearWebViewCache() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CookieSyncManager.createInstance(WebViewActivity.this);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    CookieSyncManager.getInstance().sync();
                    //清除历史记录
                    webview.clearCache(true);
                    webview.clearHistory();
                    webview.clearSslPreferences();
                    webview.clearDisappearingChildren();
                    //自动完成表单
                    webview.clearFocus();
                    webview.clearFormData();
                    webview.clearMatches();
                    //清除数据库
                    deleteDatabase("webview.db");
                    // Deletes the two WebView database files by name from the app's database
                    // directory.
                    deleteDatabase("webviewCache.db");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideNavigationBar() {
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // From KitKat, immersive-sticky mode lets a swipe show the bars briefly before they hide
        // again; older versions only get low-profile mode added to the same flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;

        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }
}
