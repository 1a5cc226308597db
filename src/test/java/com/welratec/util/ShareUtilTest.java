/*
 * Builds MainActivity, finds a home-tab fragment in its fragment manager, and checks that a
 * ShareUtil made for that fragment saves a bitmap and shows the 保存成功 toast.
 */
package com.welratec.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.welratec.TestSupport;
import com.welratec.activity.MainActivity;
import com.welratec.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    /** A share helper made for a home tab saves a picture as one made for a screen does. */
    @Test
    public void aHelperOfATabSavesThePicture() {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseFragment tab = null;
        // Keeps the last BaseFragment the manager lists; if none were present, tab would stay
        // null.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof BaseFragment)
                tab = (BaseFragment) fragment;
        new ShareUtil(tab, null).saveBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertEquals("保存成功", TestSupport.toastText());
    }
}
