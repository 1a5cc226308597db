/*
 * Shows the intent's "url" page in a Tencent X5 WebView built in code, with the same bridge name
 * "YSClient" and the same loading rules as the platform-WebView activity in this package.
 * initViews sets up the view, then the clients and the bridge, and only then loads the URL, or
 * finishes when parseUrl2App takes it. The page client stores pageUrl at each page start, and
 * getSession uses it to give the session key only to pages with the opening URL's scheme and
 * authority. Bridge calls arrive off the UI thread, so reload and toLogin post their work to it.
 * This version has no file downloads, no poster sharing and no shareUtil.
 */
package com.welratec.atyshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welratec.R;
import com.welratec.activity.SplashActivity;
import com.welratec.atylogin.LoginActivity;
import com.welratec.base.BaseActivityForAdjustResize;
import com.welratec.util.LogUtils;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewActivity extends BaseActivityForAdjustResize {
    private WebView webview;
    private ProgressBar progressBar;
    private String loadUrl;
    private FrameLayout webViewContainerFL;
    private String webTitle;//网页标题
    private String pageUrl;//当前显示的网页地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain fl_webview_container and pb_web_load_progress, which initViews
        // looks up.
        setContentView(R.layout.activity_setting_x5_webview);
        initViews();
    }

    private void initViews() {
        // May be null if the extra is missing; getSession uses it as the reference origin.
        loadUrl = getIntent().getStringExtra("url");
        LogUtils.i("webview  load url is" + loadUrl);

        webViewContainerFL = (FrameLayout) findViewById(R.id.fl_webview_container);
        // Created in code so onDestroy can remove it from the container before calling destroy().
        webview = new WebView(this);
        FrameLayout.LayoutParams webviewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewContainerFL.addView(webview, webviewParams);

        // When non-null, this title overrides the page's title, the loading label and the error
        // label.
        webTitle = getIntent().getStringExtra("title");
        progressBar = (ProgressBar) findViewById(R.id.pb_web_load_progress);

        webview.clearCache(true);
        WebSettings webSettings = webview.getSettings();
        //https页面不加载http的脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Android L上开启
            // The mode constant comes from the platform android.webkit.WebSettings and is passed
            // to the X5 settings; the call is made only on API 21 and above.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webview.setWebViewClient(new caotengWebViewClient());
        webview.setWebChromeClient(new caotengWebChromeClient());

        webSettings.setSupportZoom(true);
        // Together with the clearCache call above, each opening and each reload fetches fresh
        // content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        webview.addJavascriptInterface(new Game_Methods(), "YSClient");//游戏会用到的方法

        // When isNetWorkUrl rejects the URL, nothing loads and the activity stays open and empty.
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
        // Back walks the X5 history first; only when there is none does the activity handle the
        // key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Detach, destroy, then null the field, so the view is taken out of the window before it
        // is destroyed.
        if (webview != null) {
            if (webview.getParent() != null) {
                ((ViewGroup) webview.getParent()).removeView(webview);
            }
            webview.destroy();
            webview = null;
        }

        super.onDestroy();
    }

    private class caotengWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and goes directly into the bar.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //优先使用传入的标题，没有时用网页自带标题
            setTitleWithBack(webTitle != null ? webTitle : title);
        }
    }

    private class caotengWebViewClient extends WebViewClient {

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
            // This is the address getSession checks; it follows redirects and later navigations,
            // not only the first URL.
            pageUrl = url;
            progressBar.setVisibility(View.VISIBLE);
            // Until onReceivedTitle arrives, a title-less page shows the
            // pull_to_refresh_from_bottom_refreshing_label text as a loading title.
            setTitleWithBack(webTitle == null ? getString(R.string.pull_to_refresh_from_bottom_refreshing_label) : webTitle);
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
            // Replaces the loading title with failed_to_load, unless a title was passed in.
            setTitleWithBack(webTitle == null ? getString(R.string.failed_to_load) : webTitle);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Back key events are turned into history navigation and reported as handled.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                view.goBack();
                return true;
            }
            return false;
        }
    }

    /**
     * Runs on a background thread from page script; methods that touch the view post to the UI
     * thread.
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
            // Returns the stored "User_id" only while checkIsLogin() is true; otherwise the script
            // gets null.
            if (checkIsLogin()) {
                return SharedPreferenceUtil.getSharedStringData(X5WebViewActivity.this, "User_id");
            } else {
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
            String sessionkey = SharedPreferenceUtil.getSharedStringData(X5WebViewActivity.this, "Sessionkey");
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
            ToastUtil.showToast(tishi);
        }

        /**
         * 刷新游戏
         */
        @JavascriptInterface
        public void reload() {
            LogUtils.i("Game interface reloadGame");
            // clearWebViewCache runs at once on the UI thread, so cookies, cache and history are
            // cleared before reload() starts.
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
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(X5WebViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }

        /**
         * 关闭游戏，退出需要重新登录
         */
        @JavascriptInterface
        public void exitLogin() {
            // Sends the exit-login action to registered receivers, then closes this page.
            Intent intent = new Intent("caoteng_GAME_EXIT_LOGIN");
            sendBroadcast(intent);
            finish();
        }

        @JavascriptInterface
        public void shareGameInfo(String title, String content, String imageUrl, String targetUrl, String shareType) {
            LogUtils.i("Game interface  shareGame title is " + title + " content is " + content + " imageurl is " + imageUrl + " targetUrl is " + targetUrl);
            // Forwards the share fields to SplashActivity with isGame set to true; targetUrl is
            // duplicated under "targetUrl_weiixn".
            Intent intent = new Intent(X5WebViewActivity.this, SplashActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("isGame", true);
            intent.putExtra("shareType", shareType);
            intent.putExtra("targetUrl", targetUrl);
            intent.putExtra("targetUrl_weiixn", targetUrl);

            startActivity(intent);
        }
    }

    private void clearWebViewCache() {
        try {
            // Posted to the UI thread. It clears every cookie in the platform CookieManager, the
            // view's cache, history, SSL choices, form data and matches, and deletes the two
            // WebView database files by name.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CookieSyncManager.createInstance(X5WebViewActivity.this);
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
                    deleteDatabase("webviewCache.db");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
