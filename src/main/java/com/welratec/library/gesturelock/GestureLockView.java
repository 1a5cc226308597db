package com.welratec.library.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid of points on which a gesture is drawn by touching points one after another. The
 * gesture is the string of the touched points' numbers (0 to 8, row by row). When the finger
 * lifts, a setting view hands the gesture to OnSettingFinish; any other view compares it with
 * its key and reports OnGestureFinish(match).
 */
public class GestureLockView extends View {

    public interface OnGestureFinishListener {
        void OnGestureFinish(boolean success);

        void OnSettingFinish(String result);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder path = new StringBuilder();
    private String key = "";
    private boolean isSetting;
    private boolean canContinue = true;
    private boolean wrong;
    private float fingerX = -1, fingerY = -1;
    private OnGestureFinishListener listener;

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKey(String key) {
        this.key = key == null ? "" : key;
    }

    public void setIsSetting(boolean isSetting) {
        this.isSetting = isSetting;
    }

    /** Whether the view takes touches; an indicator view that only shows a gesture does not. */
    public void setCanContinue(boolean canContinue) {
        this.canContinue = canContinue;
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    /** Shows the given gesture (or clears it), as an indicator of what was drawn. */
    public void setDrawManual(boolean draw, String gesture) {
        path.setLength(0);
        if (draw && gesture != null) {
            path.append(gesture);
        }
        invalidate();
    }

    /** Clears the drawn gesture after the given delay in milliseconds. */
    public void reset(int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                path.setLength(0);
                wrong = false;
                invalidate();
            }
        }, delayMillis);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int point) {
        return (getWidth() - 3 * cellSize()) / 2 + (point % 3 + 0.5f) * cellSize();
    }

    private float centerY(int point) {
        return (getHeight() - 3 * cellSize()) / 2 + (point / 3 + 0.5f) * cellSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canContinue || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.setLength(0);
                wrong = false;
            case MotionEvent.ACTION_MOVE:
                fingerX = event.getX();
                fingerY = event.getY();
                for (int i = 0; i < 9; i++) {
                    char c = (char) ('0' + i);
                    if (path.indexOf(String.valueOf(c)) < 0
                            && Math.hypot(fingerX - centerX(i), fingerY - centerY(i)) < cellSize() / 3) {
                        path.append(c);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                fingerX = -1;
                String result = path.toString();
                if (result.length() > 0 && listener != null) {
                    if (isSetting) {
                        listener.OnSettingFinish(result);
                    } else {
                        wrong = !result.equals(key);
                        listener.OnGestureFinish(!wrong);
                    }
                }
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = wrong ? Color.RED : Color.rgb(0xFF, 0x88, 0x00);
        float radius = cellSize() / 6;
        paint.setStrokeWidth(radius / 3);
        for (int i = 0; i < 9; i++) {
            boolean on = path.indexOf(String.valueOf((char) ('0' + i))) >= 0;
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? color : Color.GRAY);
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
        }
        paint.setColor(color);
        for (int i = 1; i < path.length(); i++) {
            int a = path.charAt(i - 1) - '0', b = path.charAt(i) - '0';
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        if (fingerX >= 0 && path.length() > 0) {
            int last = path.charAt(path.length() - 1) - '0';
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
    }
}
