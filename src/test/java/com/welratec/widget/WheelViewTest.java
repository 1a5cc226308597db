/*
 * Checks NumericWheelAdapter's labelled item text. It then drags a five-row WheelView over twelve
 * numbers and sets out-of-range items with cyclic mode off and on, recording every change the
 * listener reports.
 */
package com.welratec.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.welratec.widget.adapters.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void itemsAreTheNumbersWithTheirLabel() {
        // Values 1 to 12 formatted as two digits, so index 0 reads 01 and index 11 reads 12.
        NumericWheelAdapter adapter = new NumericWheelAdapter(Robolectric.buildActivity(Activity.class).get(), 1, 12, "%02d");
        adapter.setLabel("月");
        assertEquals(12, adapter.getItemsCount());
        assertEquals("01月", adapter.getItemText(0).toString());
        assertEquals("12月", adapter.getItemText(11).toString());
    }

    @Test
    public void dragTurnsTheWheelAndACyclicWheelWraps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity, null);
        wheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 12));
        wheel.setVisibleItems(5);
        final List<String> changes = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        FrameLayout root = new FrameLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the wheel's height comes from its own
        // measurement.
        root.addView(wheel, new FrameLayout.LayoutParams(-1, -2));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // With five visible rows, one fifth of the height is one item.
        float item = wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // Dragging from row 3 up to row 1 moves the content by two items, turning from 0 to 2 one
        // step at a time (0>1, then 1>2).
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, item, 0));
        assertEquals(2, wheel.getCurrentItem());

        // With cyclic mode off, -1 is out of range and ignored, and no change is recorded.
        wheel.setCurrentItem(-1);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCyclic(true);
        // Cyclic mode wraps -1 to the last index: 11 of 12 items.
        wheel.setCurrentItem(-1);
        assertEquals(11, wheel.getCurrentItem());
        assertEquals("[0>1, 1>2, 2>11]", changes.toString());
    }
}
