/*
 * Single callback taking a Context and an Intent, shaped like BroadcastReceiver.onReceive.
 */
package com.welratec.base;

import android.content.Context;
import android.content.Intent;

public interface OnCustomReceive {
    public void onReceive(Context context, Intent intent);
}
