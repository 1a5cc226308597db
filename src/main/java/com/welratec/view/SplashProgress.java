package com.welratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The splash screen's progress, which the timer raises to 100: the TaskProgressBar with its
 * setProgress/getProgress API under the name the splash layout uses. A tap on it is a click, which
 * the splash listens for (the bar's own touch handling ends in none).
 */
public class SplashProgress extends TaskProgressBar {

	public SplashProgress(Context context) {
		super(context);
	}

	public SplashProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return super.onTouchEvent(event);
	}
}
