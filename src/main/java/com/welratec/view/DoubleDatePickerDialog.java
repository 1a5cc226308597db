/*
 * The constructor stacks a label and a DatePicker for the start date and another pair for the end
 * date in a vertical layout, both set to the same initial date. It makes the dialog itself the
 * positive button's listener. On confirm, onClick reads both pickers and passes all six values to
 * the callback; cancel has no listener and only dismisses.
 */
package com.welratec.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with two date pickers, a start and an end date, reported together on confirm.
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		/**
		 * Months come as DatePicker gives them, 0-based, so January is 0.
		 */
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
	}

	private final DatePicker startPicker;
	private final DatePicker endPicker;
	private final OnDateSetListener callBack;

	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		this.callBack = callBack;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		startPicker = addPicker(layout, "开始时间", year, monthOfYear, dayOfMonth, isDayVisible);
		endPicker = addPicker(layout, "结束时间", year, monthOfYear, dayOfMonth, isDayVisible);
		setView(layout);
		setButton(BUTTON_POSITIVE, "确定", this);
		// The cast selects the OnClickListener overload; with a null listener the button still
		// dismisses the dialog.
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	private DatePicker addPicker(LinearLayout layout, String label, int year, int month, int day, boolean isDayVisible) {
		TextView title = new TextView(getContext());
		title.setText(label);
		layout.addView(title);
		DatePicker picker = new DatePicker(getContext());
		picker.init(year, month, day, null);
		// Looks up the platform's "day" view id; if no such view is found, the day field is left
		// as it is even when isDayVisible is false.
		View dayField = picker.findViewById(getContext().getResources().getIdentifier("day", "id", "android"));
		if (!isDayVisible && dayField != null) {
			dayField.setVisibility(View.GONE);
		}
		layout.addView(picker);
		return picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With a null callback, confirm only closes the dialog.
		if (callBack != null) {
			callBack.onDateSet(startPicker, startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
					endPicker, endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
		}
	}
}
