/*
 * A Robolectric test of the three-page guide: the start button stays invisible until the last
 * page, and tapping it clears the "firstOpen3.9" flag and opens MainActivity.
 */
package com.welratec.atysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.activity.MainActivity;
import com.welratec.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void lastPageButtonMarksTheGuideSeenAndOpensTheMainScreen() {
        TestSupport.backend();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        View start = guide.findViewById(R.id.iv_guide_start);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, start.getVisibility());
        // Index 2 is the last page of the three-page adapter, and only there does the start button
        // become visible.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // The read defaults to true, so false here proves that the click wrote the flag.
        assertFalse(SharedPreferenceUtil.getSharedBooleanData(guide, "firstOpen3.9", true));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
