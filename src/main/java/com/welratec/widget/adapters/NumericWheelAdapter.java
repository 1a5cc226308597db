package com.welratec.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The items of a wheel that picks a number from minValue to maxValue: item i is minValue + i,
 * printed with the format and followed by the label and the text type (e.g. "年").
 */
public class NumericWheelAdapter {
	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;
	private String label = "";
	private String textType = "";
	private int textSize = 18;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	public void setTextType(String textType) {
		this.textType = textType == null ? "" : textType;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return (format == null ? Integer.toString(value) : String.format(format, value)) + label + textType;
	}

	/** The view the wheel draws for an item. */
	public TextView getItem(int index) {
		TextView view = new TextView(context);
		configureTextView(view);
		view.setText(getItemText(index));
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(Color.DKGRAY);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
	}
}
