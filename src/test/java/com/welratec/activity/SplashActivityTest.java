/*
 * Checks where SplashActivity leads. On a first run it ignores back and, once it finishes by
 * itself, opens GuideActivity. On a later run, marked by firstOpen3.9 being false in shared
 * preferences, a tap on the splash view finishes it at once and opens MainActivity.
 */
package com.welratec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.atysetting.GuideActivity;
import com.welratec.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void fullProgressOpensTheGuideOnAFirstRunAndBackIsIgnored() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A back press right after setup must not close the splash.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Polls until the splash finishes by itself before reading which activity it started.
        TestSupport.waitFor(splash::isFinishing);
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOpensTheMainScreenOnALaterRun() {
        // The flag is written before the activity is built, so the splash sees a later run.
        SharedPreferenceUtil.setSharedBooleanData(RuntimeEnvironment.getApplication(), "firstOpen3.9", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.sp_ad_splash).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
