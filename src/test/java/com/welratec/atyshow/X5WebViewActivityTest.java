package com.welratec.atyshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.welratec.R;
import com.welratec.TestSupport;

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
        assertEquals("http://api.example/files/function.html",
                shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl());
        controller.destroy();
    }
}
