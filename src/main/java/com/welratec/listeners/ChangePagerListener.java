/*
 * Callback giving a clicked view, its position and a page number.
 */
package com.welratec.listeners;

import android.view.View;

public interface ChangePagerListener{
    void toChangePage(View clickView,int position,int page);
}
