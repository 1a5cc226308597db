package com.welratec.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        pager.setCurrentItem(2, false);

        assertEquals(3, adapter.getCount());
        assertEquals(2, pager.getCurrentItem());
        assertSame(pages.get(2), adapter.instantiateItem(new ViewPager(RuntimeEnvironment.getApplication()), 2));
    }
}
