/*
 * Adds an orange underline, divider_height thick, over the middle two thirds of a RadioButton's
 * measured width near its bottom edge, drawn after the normal content and only while the button is
 * checked.
 */
package com.welratec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.welratec.R;

/**
 * RadioButton +下划线
 * @ClassName: UnderLineRadioButton 
 *
 */
public class UnderLineRadioButton extends RadioButton{
	private Paint mPaint;

	public UnderLineRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	
	public UnderLineRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	public UnderLineRadioButton(Context context) {
		super(context);
	}


	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBottomLine(canvas);
	}

	private void drawBottomLine(Canvas canvas){
		// Created on the first draw and reused for every later frame.
		if (mPaint == null) {
			mPaint = new Paint();
		}
		
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		int lineWidth = (int) getResources().getDimension(R.dimen.divider_height);
		
		// Width 600 gives a line from x 100 to x 500.
		int sx = width/6;
		// The stroke is centred on sy, so it covers height - 1.5·lineWidth to height - 0.5·lineWidth.
		int sy = height-lineWidth;
		
		mPaint.setColor(getResources().getColor(R.color.orange));
		mPaint.setStrokeWidth(lineWidth);
		mPaint.setAntiAlias(true);
		
		if(isChecked()){
			canvas.drawLine(sx, sy, width*5/6, sy, mPaint);
		}
	}
}
