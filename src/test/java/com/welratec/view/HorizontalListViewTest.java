/*
 * Shows three labels in a HorizontalListView, then taps the middle one with a synthetic down and
 * up and checks the position reported to the item listener.
 */
package com.welratec.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    @Test
    public void aTapReportsTheItemUnderTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListView list = new HorizontalListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"付款", "取消订单", "确认收货"}));
        final int[] clicked = {-1};
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        activity.setContentView(list);
        // Idles the main looper so the list lays out its children before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        View second = list.getChildAt(1);
        // Items are placed edge to edge, left to right.
        assertEquals(second.getRight(), list.getChildAt(2).getLeft());
        // The centre of the second item, halfway down its height.
        float x = (second.getLeft() + second.getRight()) / 2f, y = second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // clicked starts at -1, so 1 shows the listener ran for the second item.
        assertEquals(1, clicked[0]);
    }
}
