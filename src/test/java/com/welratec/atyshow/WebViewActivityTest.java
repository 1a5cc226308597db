/*
 * Tests of WebViewActivity, which puts a WebView in fl_webview_container, loads the "url" extra
 * and registers a Game_Methods bridge as "YSClient". The bridge tests cover toasts, the login
 * redirect, the user id, a session key handed only to the opened origin, image saving, downloads
 * and exiting login. Other tests cover the keyboard resize done by AndroidWebViewWorkaround, the
 * title shown from a fetched page, and links that open native screens. shownTitle is public and
 * static so that it can take any intent that starts the page.
 */
package com.welratec.atyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.activity.MainActivity;
import com.welratec.atylogin.LoginActivity;
import com.welratec.atylogin.Screens;
import com.welratec.atymall.MallSearchActivity;
import com.welratec.atyperson.AboutUsActivity;
import com.welratec.atyrenshe.HelloDetailActivity;
import com.welratec.atyrenshe.YueActivity;
import com.welratec.util.AndroidWebViewWorkaround;
import com.welratec.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The session-key checks compare page origins against this URL.
     */
    private static final String PAGE = "http://api.example/files/about.html";

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Every page opened this way carries the same fixed title extra.
     */
    private static WebViewActivity open(String url) {
        return Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "关于我们")).setup().get();
    }

    /**
     * The web view is reached as the container's first child rather than by an id.
     */
    private static WebView webView(WebViewActivity activity) {
        return (WebView) ((FrameLayout) activity.findViewById(R.id.fl_webview_container)).getChildAt(0);
    }

    /** Opens the page as the app does, fetches it as the web view would and hands on its title; gives the title bar's text. */
    public static String shownTitle(Intent intent) throws Exception {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = webView(activity);
        // The shadow WebView renders nothing, so the last loaded URL is fetched directly, and the
        // backend must serve it as UTF-8 HTML.
        URLConnection page = new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals("text/html; charset=UTF-8", page.getContentType());
        // (?s) lets the dot cross newlines, so the text between the title tags is kept even in a
        // multi-line page. A page with no title tag would leave the whole body.
        String title = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s).*<title>(.*)</title>.*", "$1");
        // The fetched title is passed to the chrome client just as a real WebView would report it.
        web.getWebChromeClient().onReceivedTitle(web, title);
        String shown = ((TextView) activity.findViewById(R.id.tv_comment_title)).getText().toString();
        assertEquals(title, shown);
        return shown;
    }

    /**
     * Takes the next recorded start off the queue and returns its class name, or null when nothing
     * was started.
     */
    private static String nextStarted(WebViewActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loadsThePageAndItsBridgeServesThePage() throws Exception {
        WebViewActivity activity = open(PAGE);
        WebView web = webView(activity);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Ordinary key presses are not swallowed by the client.
        assertFalse(web.getWebViewClient().shouldOverrideKeyEvent(web, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        WebViewActivity.Game_Methods bridge = (WebViewActivity.Game_Methods) shadowOf(web).getJavascriptInterface("YSClient");

        bridge.showTishi("请先完成实名认证");
        assertEquals("请先完成实名认证", TestSupport.toastText());
        // Asking for the user id while logged out returns null and also starts LoginActivity.
        assertNull(bridge.getUserId());
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        bridge.toLogin();
        // The start from toLogin is waited for, not checked at once.
        TestSupport.waitFor(() -> LoginActivity.class.getName().equals(nextStarted(activity)));

        TestSupport.loginAs("530102199001011234", "123456");
        assertEquals("1001", bridge.getUserId());
        // The session key goes only to pages of the origin that the app opened; https pages load no http scripts.
        SharedPreferenceUtil.setSharedStringData(activity, "Sessionkey", "sk1001");
        // The key is returned only after a page of the opened origin starts. Starting a page from
        // another origin makes getSession return null.
        web.getWebViewClient().onPageStarted(web, PAGE, null);
        assertEquals("sk1001", bridge.getSession());
        web.getWebViewClient().onPageStarted(web, "https://www.example.com/", null);
        assertNull(bridge.getSession());
        // Mixed content runs in compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());

        bridge.saveImage("http://api.example/invite?code=A0007", "A0007");
        assertEquals("保存成功", TestSupport.toastText());

        // The download title comes from the URL's last path segment, percent-decoded, as the
        // assertion shows.
        shadowOf(web).getDownloadListener().onDownloadStart("http://api.example/files/%E6%89%8B%E5%86%8C.pdf",
                "", "", "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("手册.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
        assertEquals("开始下载...", TestSupport.toastText());

        bridge.exitLogin();
        // exitLogin sends the broadcast checked here as the last one sent and closes the page.
        assertEquals("caoteng_GAME_EXIT_LOGIN", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    /** With the soft keyboard over the lower half of a page, the page's content ends where the keyboard begins. */
    @Test
    public void theContentEndsAtTheKeyboard() {
        // visible() attaches the window, so the views get real heights.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", PAGE)).setup().visible().get();
        AndroidWebViewWorkaround.assistActivity(activity);
        View content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        int full = content.getRootView().getHeight();
        // The display is halved to act as a keyboard over the lower half. The layout callback
        // should then set the content height to half the root height, for example 800 becoming
        // 400.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(full / 2);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(full / 2, content.getLayoutParams().height);
    }

    @Test
    public void aboutUsShowsItsPagesTitle() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Here the about-us row opens a web page, and shownTitle checks that the page's own title
        // reaches the title bar.
        about.findViewById(R.id.setting_aboutus).performClick();
        Intent[] page = new Intent[1];
        TestSupport.waitFor(() -> (page[0] = Screens.started(WebViewActivity.class)) != null);
        assertEquals("关于我们", shownTitle(page[0]));
    }

    @Test
    public void linksIntoTheAppOpenTheirScreenAndCloseThePage() throws Exception {
        WebViewActivity activity = open(PAGE);
        WebView web = webView(activity);
        // An in-app link carries ysand. ysandact names the activity under the app package, and
        // ysandid's value ("12") goes into the extra named by ysandidname ("hid"). The client
        // returns true and finishes the page.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web,
                "http://api.example/h5?ysand=x&ysandact=atyrenshe.HelloDetailActivity&ysandid=12&ysandidname=hid"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelloDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("hid"));
        assertTrue(activity.isFinishing());

        WebViewActivity gated = open(PAGE);
        webView(gated).getWebViewClient().shouldOverrideUrlLoading(webView(gated),
                "http://api.example/h5?ysand=x&ysandact=atyrenshe.YueActivity&ysneedLogin=1");
        assertEquals(LoginActivity.class.getName(), nextStarted(gated));
        TestSupport.loginAs("530102199001011234", "123456");
        WebViewActivity loggedIn = open(PAGE);
        webView(loggedIn).getWebViewClient().shouldOverrideUrlLoading(webView(loggedIn),
                "http://api.example/h5?ysand=x&ysandact=atyrenshe.YueActivity&ysneedLogin=1");
        Intent balance = shadowOf(loggedIn).getNextStartedActivity();
        assertEquals(YueActivity.class.getName(), balance.getComponent().getClassName());
        assertEquals("1001", balance.getStringExtra("user_id"));

        WebViewActivity old = open(PAGE);
        // The appcheck- form also opens screens. Category.getCateGoods-36 opens MallSearchActivity
        // with cat_id "36", and Mall.Index opens MainActivity at position 2.
        webView(old).getWebViewClient().shouldOverrideUrlLoading(webView(old), "http://api.example/h5?a=1&appcheck-Category.getCateGoods-36");
        Intent search = shadowOf(old).getNextStartedActivity();
        assertEquals(MallSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("36", search.getStringExtra("cat_id"));
        WebViewActivity tab = open(PAGE);
        webView(tab).getWebViewClient().shouldOverrideUrlLoading(webView(tab), "http://api.example/h5?a=1&appcheck-Mall.Index");
        Intent main = shadowOf(tab).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("position", 0));
        // A link with no such marker returns false, so the web view loads it itself.
        assertFalse(webView(tab).getWebViewClient().shouldOverrideUrlLoading(webView(tab), "http://api.example/other.html"));
    }
}
