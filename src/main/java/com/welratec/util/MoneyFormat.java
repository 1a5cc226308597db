/*
 * Attaches a watcher that rewrites the EditText's text after each change.
 */
package com.welratec.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入格式：最多两位小数，以"."开头时补"0"
 */
public class MoneyFormat {

	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int point = text.indexOf('.');
				// Typing ".5" becomes "0.5". In "12.345" the point is at index 2 and three digits
				// follow it, so everything from index 5 is cut, leaving "12.34". Each edit
				// re-enters this method; the second pass finds nothing to change, which ends the
				// loop.
				if (point == 0) {
					s.insert(0, "0");
				} else if (point > 0 && text.length() - point - 1 > 2) {
					s.delete(point + 3, text.length());
				}
			}
		});
	}
}
