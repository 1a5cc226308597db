/*
 * Drives GestureLockView with touch events on a 300 by 300 px square hosted in a plain activity.
 * lockView builds the view in setting or checking mode with key "0125", plus a listener that
 * writes each callback into results; draw turns point numbers into touches. In setting mode the
 * drawn points come back as one string, and in checking mode each gesture reports whether it
 * matched the key.
 */
package com.welratec.library.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureLockViewTest {
    /**
     * Callbacks in arrival order, as "set <points>" or "ensure <match>".
     */
    private final List<String> results = new ArrayList<String>();

    private GestureLockView lockView(boolean setting) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GestureLockView view = new GestureLockView(activity, null);
        view.setIsSetting(setting);
        view.setKey("0125");
        view.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success) {
                results.add("ensure " + success);
            }

            @Override
            public void OnSettingFinish(String result) {
                results.add("set " + result);
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root, new ViewGroup.LayoutParams(-1, -1));
        // Idling runs layout, so the view has its 300 px size before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Touches the points (0..8, row by row) of a 300 px square grid one after another. */
    private void draw(GestureLockView view, int... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Point n lies in column n % 3 and row n / 3, at the centre of a 100 px cell; point 5
            // is at (250, 150).
            float x = 50 + 100 * (points[i] % 3), y = 50 + 100 * (points[i] / 3);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // Only the last point also gets an up event at the same spot, which ends the gesture.
            if (i == points.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void settingHandsOnTheDrawnPoints() {
        draw(lockView(true), 0, 1, 2, 5);
        assertEquals("[set 0125]", results.toString());
    }

    @Test
    public void ensuringComparesWithTheKey() {
        GestureLockView view = lockView(false);
        draw(view, 0, 1, 2, 5);
        // A second gesture, 0-3-6-7, differs from the key and must report false, which shows the
        // view accepts a new gesture after one ends.
        draw(view, 0, 3, 6, 7);
        assertEquals("[ensure true, ensure false]", results.toString());
    }
}
