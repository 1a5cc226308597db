/*
 * Tests ViewPagerAdapter, which serves a list of ready-made views set through setViewList, on a
 * real ViewPager. The first test checks the count, the current item and that instantiateItem
 * returns the very view from the list. The second attaches the pager to an activity and checks
 * that setting a shorter list and the adapter again replaces the attached pages.
 */
package com.welratec.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewPagerAdapterTest {

    @Test
    public void pagerShowsTheGivenViewsInOrder() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < 3; i++) {
            TextView page = new TextView(RuntimeEnvironment.getApplication());
            page.setText("page " + i);
            pages.add(page);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        adapter.setViewList(pages);
        pager.setAdapter(adapter);
        // Passing false jumps to the page without smooth scrolling, so getCurrentItem is 2 at
        // once.
        pager.setCurrentItem(2, false);

        assertEquals(3, adapter.getCount());
        assertEquals(2, pager.getCurrentItem());
        // Using a fresh pager as the container shows that instantiateItem returns the list's own
        // view for position 2, not a new one.
        assertSame(pages.get(2), adapter.instantiateItem(new ViewPager(RuntimeEnvironment.getApplication()), 2));
    }

    /** A shorter new list (as a banner reload gives) takes the old pages off the pager and shows the new one. */
    @Test
    public void aNewShorterListReplacesTheShownPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager must be in a window so that layout runs and pages become its children.
        activity.setContentView(pager);
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < 3; i++)
            pages.add(new TextView(activity));
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        adapter.setViewList(pages);
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // With current item 0 and ViewPager's default offscreen limit of one, pages 0 and 1 of the
        // three are attached, giving two children.
        assertEquals(2, pager.getChildCount());

        // The same list object is emptied and refilled, then handed over again with setViewList.
        pages.clear();
        pages.add(new TextView(activity));
        adapter.setViewList(pages);
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the new page remains as a child; the three old ones have been removed.
        assertEquals(1, pager.getChildCount());
        assertSame(pages.get(0), pager.getChildAt(0));
    }
}
