/*
 * Drives the news tab of MainActivity against the TestSupport fake backend. The first page must
 * hold ten items, and an upward pull on the list must add the next page. Tapping a row's title
 * must then open WebViewActivity with that item's page address and title. Item counts subtract the
 * list's header views, because the adapter counts those too.
 */
package com.welratec.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.activity.MainActivity;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.atyshow.WebViewActivityTest;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class InfornationFragmentTest {

    @Test
    public void newsListsPageByPageAndATitleOpensItsPage() throws Exception {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_infornation).performClick();
        // Idling the main looper runs the work posted by the tab click, so the fragment's views
        // exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView refresh = (PullToRefreshListView) main.findViewById(R.id.pl_pull_refresh_list);
        ListView list = refresh.getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 10);

        // The gesture goes down at y 600, moves to 300 and then 100, and lifts at 100: a 500 px
        // upward drag at one x. The pull-to-refresh list takes it as a pull from the end, and the
        // count grows from 10 to 12.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 12);

        // Position headers + 10 is the first item of the second page, which is the 11th item
        // overall.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 10, null, list);
        assertEquals("退休人员资格认证", ((TextView) row.findViewById(R.id.tv_sl_title)).getText().toString());
        row.findViewById(R.id.tv_sl_title).performClick();
        Intent intent;
        // Other screens may be started along the way, so started intents are dropped until the
        // WebViewActivity one comes up.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(WebViewActivity.class.getName()));
        assertEquals("http://news.example/files/news/5011.html", intent.getStringExtra("url"));
        assertEquals("退休人员资格认证", WebViewActivityTest.shownTitle(intent));
    }
}
