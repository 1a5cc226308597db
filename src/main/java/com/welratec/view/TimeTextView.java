package com.welratec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.util.LogUtils;

/**
 * Countdown shown as days, hours, minutes and seconds. setTimes must be called before the first
 * run() is posted. After that, run() reposts itself once per second.
 */
public class TimeTextView extends TextView implements Runnable {
	private long times;
	private long mday;
	private long mhour;
	private long mmin;
	private long msecond;// 剩余秒数
	private boolean run = false;// 是否启动了
	private int timetext = -1;

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);
		a.recycle();
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);
		a.recycle();
	}

	public void setTimetext(int timetext) {
		this.timetext = timetext;
	}

	public long getTimes() {
		return times;
	}

	/**
	 * 设置时间
	 * 
	 * @param times
	 */
	public void setTimes(long times) {
		this.times = times;
		// Splits seconds into units. For example, 90061 gives 1 day, 1 h, 1 min, 1 s.
		mday = (int) times / (24 * 60 * 60);
		mhour = ((int) times / (60 * 60)) % 24;
		mmin = ((int) times / 60) % 60;
		msecond = times % 60;
	}

	/**
	 * 开始时间计算
	 */
	private void computeTime() {
		// Borrows from the next larger unit the way manual subtraction does, wrapping to 59 or 23.
		// A countdown already at zero stays there.
		if (mday + mhour + mmin + msecond == 0) {
			return;
		}
		msecond--;
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour--;
				if (mhour < 0) {
					mhour = 23;
					mday--;
				}
			}
		}
	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	/**
	 * Counts down before displaying, so the first text shown is one second less than the value
	 * set (or zero when zero was set). timetext must be a string resource with one format argument, which receives the HTML.
	 */
	public void run() {
		run = true;
		computeTime();
		String strTime = "<big><font>" + mday + "</font></big>天<big><font>"
				+ mhour + "</font></big>时<big><font>" + mmin
				+ "</font></big>分<big><font>" + msecond + "</font></big>秒";
		if (timetext != -1) {
			strTime = getResources().getString(timetext, strTime);
		}
		setText(Html.fromHtml(strTime));
		// Stops rescheduling once every field reaches zero.
		if (mday + mhour + mmin + msecond > 0) {
			postDelayed(this, 1000);
		} else {
			removeCallbacks(this);
			LogUtils.e("结束计时");
		}
	}

	Paint mPaint;
}
