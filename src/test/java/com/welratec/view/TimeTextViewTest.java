/*
 * Checks that a TimeTextView set to zero shows 0天0时0分0秒 after one run() instead of counting below
 * zero.
 */
package com.welratec.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeTextViewTest {

    @Test
    public void aCountdownAtZeroStaysAtZero() {
        TimeTextView time = new TimeTextView(RuntimeEnvironment.getApplication());
        time.setTimes(0);
        // Calls run() directly, once.
        time.run();
        assertEquals("0天0时0分0秒", time.getText().toString());
    }
}
