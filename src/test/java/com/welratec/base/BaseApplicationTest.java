package com.welratec.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.welratec.TestSupport;
import com.welratec.atysetting.GestureEnsureActivity;
import com.welratec.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** The app starts as the manifest names it; with the gesture lock on, coming back from the background refreshes the head image and asks for the gesture. */
    @Test
    public void gestureLockAfterBackground() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertNotNull(BaseApplication.imageConfig);
        TestSupport.loginAs("530102199001011234", "123456");
        SharedPreferenceUtil.setSharedBooleanData(app, "isGestureOn", true);
        SharedPreferenceUtil.setSharedStringData(app, "gestureValue", "1235");
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        page.pause().stop();
        assertTrue(BaseApplication.isBackGround);

        page.restart().start().resume();
        TestSupport.waitFor(() -> !SharedPreferenceUtil.getSharedStringData(app, "userImage").startsWith("iVBOR"));
        assertEquals("http://api.example/files/head.png", SharedPreferenceUtil.getSharedStringData(app, "userImage"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureEnsureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("mode", 0));
    }
}
