/*
 * A test of X5WebViewActivity, whose container holds an X5 WebView. It checks, on the system
 * WebView returned by that view's getView(), that the page loads and that ordinary keys pass
 * through. It also checks that mixed content runs in compatibility mode, that the "YSClient"
 * bridge gives the session key only to the opened origin, and that destroy completes.
 */
package com.welratec.atyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {

    @Test
    public void loadsThePageOnTheX5ViewAndClosesCleanly() {
        TestSupport.backend();
        ActivityController<X5WebViewActivity> controller = Robolectric.buildActivity(X5WebViewActivity.class,
                new Intent().putExtra("url", "http://api.example/files/function.html").putExtra("title", "功能介绍")).setup();
        WebView x5 = (WebView) ((FrameLayout) controller.get().findViewById(R.id.fl_webview_container)).getChildAt(0);
        // Shadows exist only for the system WebView, so the URL, the settings and the bridge are
        // read through getView().
        assertEquals("http://api.example/files/function.html",
                shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl());
        assertFalse(x5.getWebViewClient().shouldOverrideKeyEvent(x5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, ((android.webkit.WebView) x5.getView()).getSettings().getMixedContentMode());
        // The session key goes only to pages of the origin that the app opened.
        X5WebViewActivity.Game_Methods bridge = (X5WebViewActivity.Game_Methods)
                shadowOf((android.webkit.WebView) x5.getView()).getJavascriptInterface("YSClient");
        SharedPreferenceUtil.setSharedStringData(controller.get(), "Sessionkey", "sk1001");
        // After a page of the opened origin starts, getSession returns the stored key. After a
        // page of another origin starts, it returns null.
        x5.getWebViewClient().onPageStarted(x5, "http://api.example/files/function.html", null);
        assertEquals("sk1001", bridge.getSession());
        x5.getWebViewClient().onPageStarted(x5, "https://www.example.com/", null);
        assertNull(bridge.getSession());
        // Destroy runs last, and the test passes only if the teardown throws nothing.
        controller.destroy();
    }
}
