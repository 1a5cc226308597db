package com.welratec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welratec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashProgressTest {

    @Test
    public void readsItsAttributesByIndexAndATapClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.taskMax, "50").addAttribute(R.attr.taskProgress, "20")
                .addAttribute(R.attr.taskTextSize, "30px").build();
        SplashProgress progress = new SplashProgress(activity, attrs);
        assertEquals(50, progress.getMax());
        assertEquals(20, progress.getProgress());
        assertEquals(30, progress.getTextSize());
        progress.setProgress(80);
        assertEquals(50, progress.getProgress());

        final boolean[] clicked = {false};
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        long t = SystemClock.uptimeMillis();
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(clicked[0]);
    }
}
