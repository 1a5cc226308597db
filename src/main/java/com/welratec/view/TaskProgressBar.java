/*
 * Draws a horizontal track whose reached part is a start-to-end colour gradient and whose
 * remainder is grey. It can also draw circles at the values in underTexts with number labels below
 * them, and a rounded bubble showing text or the progress number. setProgress stores the target in
 * progress and posts to a Handler that moves tempProgress one unit per message toward it,
 * redrawing each time, so the line and circle colours animate while the bubble jumps straight to
 * the target. A short tap near a reached mark is reported to an OnProgressTextClickListener. One
 * Paint is shared and reconfigured by each draw step in the order lines, circles, bubble.
 */
package com.welratec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welratec.R;
import com.welratec.util.LogUtils;

public class TaskProgressBar extends View{
	
	
	private Context context;
	/**
	 * 进度
	 */
	private int progress;
	/**
	 * 最大进度
	 */
	private int max;
	/**
	 * 线的粗细
	 */
	private float lineHeight;
	/**
	 * 圆点半径
	 */
	private float circleRadius;
	/**
	 * 进度条颜色
	 */
	private int progressColor;
	/**
	 * 未达到进度颜色
	 */
	private int secondaryColor;
	/**
	 * 进度条起始颜色
	 */
	private int startColor;
	/**
	 * 进度条结尾颜色
	 */
	private int endColor;
	/**
	 * 圆圈的个数
	 */
	private int circleCount=0;
	/**
	 * 显示的文本大小
	 */
	private int textSize;
	/**
	 * 显示的文本间距
	 */
	private float textPadding;
	/**
	 * 是否画灰色圆圈
	 */
	private boolean isDrawGrayCircle=true;
	/**
	 * 是否画进度圆圈
	 */
	private boolean isDrawProgressCircle=true;
	/**
	 * 画Progress下的文字
	 */
	private boolean isDrawUnderProgress=true;
	/**
	 * 是否在Progress上绘制文字
	 */
	private boolean isDrawTextInProgress=false;
	/**
	 * 点击progress下的字体的接口
	 */
	private  OnProgressTextClickListener onProgressTextClickListener;  
	
	/**
	 * Mark values on the same scale as max; each one places a circle, its label and a tap target,
	 * and drawBgCircles reads one per circle, so it must hold at least circleCount values once
	 * circleCount is non-zero.
	 */
	private Integer[] underTexts;
	
	private Paint paint;
	/**
	 * 显示的文字
	 */
	private String text;
	
	/**
	 * Value the track and circles are drawn at; the Handler steps it one unit at a time toward
	 * progress, which holds the target.
	 */
	private int tempProgress;
	
	public TaskProgressBar(Context context) {
		this(context,null);
	}
	
	public TaskProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs,0);	
		this.context = context;
 	}

	public TaskProgressBar(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs,defStyleAttr);	 
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TaskProgressBar);
		paint = new Paint();
		// Both start at the attribute value, so the first frame draws without animation.
		tempProgress = progress = a.getInt(R.styleable.TaskProgressBar_taskProgress, 0);
		text = a.getString(R.styleable.TaskProgressBar_taskText);
		//最大进度
		max = a.getInt(R.styleable.TaskProgressBar_taskMax, 100);  
		textPadding=a.getDimension(R.styleable.TaskProgressBar_taskTextPadding, getResources().getDimension(R.dimen.dpValue5));
		//线的宽度  
		lineHeight=a.getDimension(R.styleable.TaskProgressBar_taskLineHeight, getResources().getDimensionPixelSize(R.dimen.dpValue1));
		//圆点半径  
		circleRadius = a.getDimension(R.styleable.TaskProgressBar_taskCircleRadius, getResources().getDimensionPixelSize(R.dimen.dpValue5));
		//已经到达的进度颜色
		progressColor=a.getColor(R.styleable.TaskProgressBar_taskProgressColor,  getResources().getColor(R.color.orange));
		//未到达的进度颜色
		secondaryColor=getResources().getColor(R.color.grey_split_line);
		//获取起始颜色
		startColor=a.getColor(R.styleable.TaskProgressBar_taskStartColor, getResources().getColor(R.color.yellow));
		//文本大小
		textSize=(int) a.getDimension(R.styleable.TaskProgressBar_taskTextSize, getResources().getDimension(R.dimen.textSizeValue14));
		//获取终点颜色
		endColor=a.getColor(R.styleable.TaskProgressBar_taskEndColor, getResources().getColor(R.color.red));
		
		
	}
	
	public void setUnderTexts(Integer[] underTexts) {
		this.underTexts = underTexts;
		postInvalidate();
	}


	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Vertical centre of the top band, which is textSize plus one padding above and below;
		// textSize 14 and textPadding 5 give y = 12.
		float y = (textSize+textPadding*2)/2;
		// Order matters: circles cover the line, and the bubble covers both.
		drawLines(canvas,y);
		drawBgCircles(canvas,y);
		drawTextOnProgress(canvas,y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = (textSize+textPadding*2)/2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true keeps the rest of the gesture coming to this view, and the stored
			// point lets ACTION_UP tell a tap from a drag.
			lastX=event.getX();
			lastY=event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if(underTexts!=null){
				for(int i=0;i<underTexts.length;i++){
					// The hit window runs from two radii plus 10 px left of the mark to 10 px
					// right of it; max 100, width 1000, mark 50 and radius 5 give 480 to 510.
					float minX=(float)underTexts[i]/max*getWidth()-circleRadius*2-10;
					float maxX=(float)underTexts[i]/max*getWidth()+10;
					LogUtils.i("minX is "+minX+"  maxX is "+maxX );
					// A tap counts only if it moved under 20 px on both axes, lands inside the
					// window, and the mark is non-zero and already reached by the target progress;
					// overlapping windows can fire more than one callback.
					if(Math.abs(event.getY()-lastY)<20 
							&& Math.abs(event.getX()-lastX)<20
							&& (event.getX()>minX && event.getX()<maxX) 
							&& progress>=underTexts[i]
							&& underTexts[i]!=0
							&& event.getY()<getWidth() && event.getY()>0 
							){
						if(onProgressTextClickListener!=null){
							// The x passed is the circle centre as drawBgCircles places it, and y
							// is the track centreline.
							onProgressTextClickListener.onClick(i,(float)underTexts[i]/max*getWidth()-circleRadius,y);
						}
					}
				}
			}else{
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height covers the bubble band (textSize plus two paddings), the label row (textSize),
		// one more padding and 5 px; textSize 14 and textPadding 5 give 48 px.
		int height = (int) (textPadding*3+textSize*2+5);
		super.onMeasure(widthMeasureSpec, height);
		// Width comes from the super measurement, while height is forced to the computed value.
		setMeasuredDimension(getMeasuredWidth(), height);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {	
		super.onLayout(changed, left, top, right, bottom);
	}
	
	
	/**
	 * 画出进度条的线
	 * @param canvas
	 * @param y
	 */
	private void drawLines(Canvas canvas,float y){
		//已经到达的线
		paint.setColor(progressColor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineHeight);
		// The gradient ends at the target position, but the line stops at the animated
		// tempProgress position, so endColor only shows once the animation arrives.
		Shader mShader = new LinearGradient(
				0, y, 
				(float)progress/max*getWidth(), y, 
				startColor,
				endColor,
	    		Shader.TileMode.CLAMP);
		paint.setShader(mShader);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(0, y, getWidth()*(((float)tempProgress)/max), y, paint);
		//未到达的线
		paint.setColor(secondaryColor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineHeight);
		// While a shader is set, it fills the stroke instead of the colour, so it must be cleared
		// or the grey remainder would carry the gradient.
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine((((float)tempProgress)/max)*getWidth(), y, getWidth(),  y, paint);
	}
		
	/**
	 * 在progress上绘制文字
	 * @param canvas
	 */
	private void drawTextOnProgress(Canvas canvas,float centerY) {
		if(isDrawTextInProgress){
			// Uses progress, not tempProgress, so the bubble is at its final place from the first
			// animation frame.
			float circleX = (float)progress/max*(getWidth());
			LogUtils.i("circleX is "+circleX);
			String text=this.text==null?String.valueOf(progress):this.text;
			float textWidth = paint.measureText(text.toString());
			float leftX=0;
			// A bubble that would cross an edge is pinned to it; otherwise it is centred on
			// circleX − circleRadius: width 1000, circleX 500, textWidth 40, padding 5 and radius
			// 5 give leftX 470 and rightX 520.
			if(circleX<textPadding*2+textWidth){
				leftX=0;
			}else if(getWidth()-circleX<textPadding*2+textWidth){
				leftX=getWidth()-(textPadding*2+textWidth);
			}else {
				leftX=circleX-textWidth/2-textPadding-circleRadius;
			}
			
			LogUtils.i("left is "+leftX);
			LogUtils.i("textWidth is "+textWidth+"textPadding is "+textPadding);
			float rightX=leftX+textWidth+textPadding*2;
			// textSize/2 is integer division; with textSize 14 and padding 5, centerY 12 makes the
			// bubble span y 0 to 24, the whole top band.
			float topY=centerY-textSize/2-textPadding;
			float bottomY=centerY+textSize/2+textPadding;
			
			//绘制提示文字背景
			paint.setTextSize(textSize);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawRoundRect(new RectF(leftX,topY , rightX, bottomY), getResources().getDimension(R.dimen.dpValue5),
					getResources().getDimension(R.dimen.dpValue5), paint);
			
			//绘制提示文字空心
			paint.setTextSize(textSize);
			paint.setStyle(Paint.Style.STROKE);
			float frameThickness = getResources().getDimension(R.dimen.dpValue1);
			paint.setStrokeWidth(frameThickness);
			paint.setColor(progressColor);
			canvas.drawRoundRect(new RectF(leftX,topY , rightX, bottomY), getResources().getDimension(R.dimen.dpValue5),
					getResources().getDimension(R.dimen.dpValue5), paint);
			
			//绘制提示文字
			paint.setStrokeWidth(0);
			paint.setColor(progressColor);
			// drawBgCircles leaves the Paint centre-aligned, so left alignment is restored before
			// placing the text one padding inside the bubble.
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(text.toString(),leftX+textPadding,centerY+textPadding, paint);
		}
		
	}

	private float lastX,lastY;
	/**
	 * 画出背景的圆点  以及下面的字
	 * @param canvas
	 */
	private void drawBgCircles(Canvas canvas,float y){
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// Returning here also keeps max/circleCount from dividing by zero, so nothing draws until
		// setCircleCount gives a non-zero count.
		if(circleCount==0){
			return;
		}
		int circlePercent = max/circleCount;
		
		for(int i=0;i<circleCount;i++){
			if(underTexts==null){
				return;
			}
			// The circle is drawn one radius left of the mark, so its right edge meets the mark.
			float circleX=(float)underTexts[i]/max*getWidth(); 
			LogUtils.i("circleX  is "+circleX);
			// Colour follows the animated tempProgress, so circles turn to progressColor as the
			// line passes them; a disabled flag leaves that circle undrawn.
			if(underTexts[i]>tempProgress && isDrawGrayCircle){
				paint.setColor(secondaryColor); 
				paint.setStrokeWidth(3); 
				// The first circle is never drawn, though its label still is.
				if(i!=0){
					canvas.drawCircle(circleX-circleRadius, y, circleRadius, paint);
				}
			}
			else if(underTexts[i]<=tempProgress && isDrawProgressCircle()){
				paint.setColor(progressColor); 
				paint.setStrokeWidth(3); 
				if(i!=0)
					canvas.drawCircle(circleX-circleRadius, y, circleRadius, paint);
			}
			
			//画出下方文字
			if(isDrawUnderProgress()){
				paint.setColor(getResources().getColor(R.color.text_black));
				paint.setTextSize(textSize);
				Paint.FontMetrics metrics = paint.getFontMetrics();
				LogUtils.i("metrics.top is "+metrics.top);
				String string;
				// Without enough mark values, labels fall back to evenly spaced values: max 100
				// and 4 circles give 0, 25, 50, 75.
				if(underTexts!=null && underTexts.length>=circleCount){
					string = String.valueOf(underTexts[i]);
				}else {
					string = String.valueOf(circlePercent*i);
				}
				float textWidth= paint.measureText(string);
				if(i==0){
					paint.setTextAlign(Paint.Align.LEFT);
					// metrics.top is negative, so the baseline drops below textSize +
					// 3·textPadding by the font's top extent, putting labels under the bubble
					// band.
					canvas.drawText(string,0,textSize+textPadding*3-metrics.top,paint);
				}else{
					paint.setTextAlign(Paint.Align.CENTER);
					// Centring on circleX − textWidth/2 lays the label from circleX − textWidth to
					// circleX, so it ends at the mark like its circle.
					canvas.drawText(string,circleX-textWidth/2,textSize+textPadding*3-metrics.top,paint);
				}
				}
		}
		
	}	
	
	
	public void setOnProgressTextClickListener(
			OnProgressTextClickListener onProgressTextClickListener) {
		this.onProgressTextClickListener = onProgressTextClickListener;
	}

	public interface OnProgressTextClickListener{
		public void onClick(int position,float xLeft,float yTop);
	}

	public boolean isDrawTextInProgress() {
		return isDrawTextInProgress;
	}

	public void setDrawTextInProgress(boolean isDrawTextInProgress) {
		this.isDrawTextInProgress = isDrawTextInProgress;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		postInvalidate();
		

	}

	public boolean isDrawGrayCircle() {
		return isDrawGrayCircle;
	}

	public void setDrawGrayCircle(boolean isDrawGrayCircle) {
		this.isDrawGrayCircle = isDrawGrayCircle;
	}

	public boolean isDrawUnderProgress() {
		return isDrawUnderProgress;
	}

	public void setDrawUnderProgress(boolean isDrawUnderProgress) {
		this.isDrawUnderProgress = isDrawUnderProgress;
	}

	public boolean isDrawProgressCircle() {
		return isDrawProgressCircle;
	}

	public void setDrawProgressCircle(boolean isDrawProgressCircle) {
		this.isDrawProgressCircle = isDrawProgressCircle;
	}

	public int getProgressColor() {
		return progressColor;
	}

	/**
	 * Like the other plain setters here, this does not redraw; unlike setText, setUnderTexts and
	 * setCircleCount, it shows at the next invalidate.
	 */
	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

	public int getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(int secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public int getProgress() {
		return progress;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getCircleCount() {
		return circleCount;
	}

	public void setCircleCount(int circleCount) {
		this.circleCount = circleCount;
		postInvalidate();
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public float getTextPadding() {
		return textPadding;
	}

	public void setTextPadding(float textPadding) {
		this.textPadding = textPadding;
	}

	public float getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	public void setCircleRadius(float circleRadius) {
		this.circleRadius = circleRadius;
	}

	public synchronized void setProgress(int progress) {
		if(progress < 0){  
		      throw new IllegalArgumentException("progress not less than 0");  
		}  
		if(progress > max){  
			progress = max;  
		}  
		// The animation restarts from the previous target, not from wherever a running animation
		// had reached.
		tempProgress = this.progress;
		this.progress = progress;
		Message message = handler.obtainMessage();
		message.arg1 = tempProgress;
		int delayMillis = 35;
		if(tempProgress != this.progress) {
			// Step delay is 35 ms, cut to 500/distance for long jumps: 0→10 takes 350 ms at 35 ms
			// a step, 0→100 uses 5 ms steps, and distances over 500 give 0 ms.
			delayMillis=Math.min(delayMillis, 500/Math.abs(tempProgress - this.progress));
		}
		message.arg2 = delayMillis;
		handler.sendMessage(message);
	}
	
	// 逐步把tempProgress推向progress，实现动画效果
	private Handler handler =  new Handler(){
		// While arg1 differs from the target, it redraws, moves tempProgress one unit and resends
		// itself with the same delay; once they match, it redraws a last time and stops.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.arg1 != progress) {
				postInvalidate();
				if(tempProgress > progress) {
					tempProgress --;
				} else if(tempProgress < progress) {
					tempProgress ++;
				}
				
				Message message = handler.obtainMessage();
				message.arg1 = tempProgress;
				message.arg2 = msg.arg2;
				
				handler.sendMessageDelayed(message, msg.arg2);
			}
			else {
				postInvalidate();
			}
		};
	};
}
