/*
 * Callback giving a clicked view together with its item position.
 */
package com.welratec.listeners;

import android.view.View;

public interface ItemViewClickListener {
    void onClick(View view, int position);
}
