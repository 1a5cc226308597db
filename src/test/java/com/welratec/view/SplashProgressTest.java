/*
 * Builds SplashProgress from attribute sets and checks that its attributes are read, that progress
 * is capped at the maximum and that a tap reaches the click listener. It also checks what draw()
 * issues, which the second test records through a Canvas subclass rather than by reading pixels.
 */
package com.welratec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welratec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashProgressTest {

    @Test
    public void readsItsAttributesByIndexAndATapClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // taskMax 50, taskProgress 20 and a text size of 30px; px values read back unscaled, so
        // the size is 30.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.taskMax, "50").addAttribute(R.attr.taskProgress, "20")
                .addAttribute(R.attr.taskTextSize, "30px").build();
        SplashProgress progress = new SplashProgress(activity, attrs);
        assertEquals(50, progress.getMax());
        assertEquals(20, progress.getProgress());
        assertEquals(30, progress.getTextSize());
        // 80 exceeds the maximum of 50, so the progress is held at 50.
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
        // A down and an up at the same point 50 ms apart form a tap.
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(clicked[0]);
    }

    /** The layout's progress is drawn at once, the rest of the line stays grey, and the bubble follows the progress. */
    @Test
    public void drawsTheLayoutsProgressAGreyRemainderAndABubbleThatFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.taskMax, "50")
                .addAttribute(R.attr.taskProgress, "20").addAttribute(R.attr.taskProgressColor, "#ff0000ff").build();
        SplashProgress progress = new SplashProgress(activity, attrs);
        // Turns on the progress text, so draw() also issues drawText.
        progress.setDrawTextInProgress(true);
        // A 400 px width makes the split easy to compute.
        progress.layout(0, 0, 400, 60);
        final List<String> drawn = new ArrayList<>();
        // Records each line as start-stop plus its colour in hex, and each text, instead of
        // drawing them.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                drawn.add("line " + (int) startX + "-" + (int) stopX + " " + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add("text " + text);
            }
        };
        progress.draw(canvas);
        int grey = activity.getResources().getColor(R.color.grey_split_line);
        // 20 of 50 is 0.4 of 400 px, so the ff0000ff line from taskProgressColor runs 0-160, the
        // grey remainder runs 160-400, and the text reads 20.
        assertEquals(Arrays.asList("line 0-160 ff0000ff", "line 160-400 " + Integer.toHexString(grey), "text 20"), drawn);

        drawn.clear();
        progress.setProgress(30);
        progress.draw(canvas);
        // Only the last call is checked: the text now reads 30.
        assertEquals("text 30", drawn.get(drawn.size() - 1));
    }
}
