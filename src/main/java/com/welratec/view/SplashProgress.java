package com.welratec.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The splash screen's progress, which the timer raises to 100: the TaskProgressBar with its
 * setProgress/getProgress API under the name the splash layout uses.
 */
public class SplashProgress extends TaskProgressBar {

	public SplashProgress(Context context) {
		super(context);
	}

	public SplashProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
