/*
 * Tests PullToRefreshListView with a two-item adapter in a plain activity. setUp wires an
 * OnRefreshListener2 that writes "down" or "up" into calls on each pull, and drag sends one
 * down-move-move-up gesture. The tests check that one header row comes before the items and that
 * pulls refresh only from the ends the mode allows.
 */
package com.welratec.library.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
    private PullToRefreshListView view;
    /**
     * Pull callbacks in arrival order.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity);
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        activity.setContentView(view);
        // Idling lays the view out, so getHeight has a value when the tests run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // The first move covers a quarter of the distance and the second reaches the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void itemsComeAfterTheOneHeaderRow() {
        ListView list = view.getRefreshableView();
        // The single header row takes position 0, so item "a" is at 1.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("a", list.getItemAtPosition(1));
        assertEquals("b", list.getItemAtPosition(2));
    }

    @Test
    public void pullsRefreshAtTheEndsTheModeAllows() {
        int h = view.getHeight();
        view.setMode(PullToRefreshBase.Mode.BOTH);
        // Dragging from near the top down to the middle is a pull from the start: "down" is
        // called, the view is refreshing, and no footer is shown.
        drag(5, h / 2f);
        assertEquals("[down]", calls.toString());
        assertTrue(view.isRefreshing());
        assertFalse(view.isFooterShown());
        // Each refresh is ended before the next pull starts.
        view.onRefreshComplete();

        // Dragging from near the bottom up to just above the middle is a pull from the end: "up"
        // is called and the footer is shown.
        drag(h - 5, h / 2f - 5);
        assertEquals("[down, up]", calls.toString());
        assertTrue(view.isFooterShown());
        view.onRefreshComplete();
        assertFalse(view.isRefreshing());

        // PULL_FROM_START ignores a pull from the end and DISABLED ignores both, so calls stays
        // unchanged.
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        drag(h - 5, h / 2f - 5);
        view.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(5, h / 2f);
        assertEquals("[down, up]", calls.toString());
    }
}
