package com.welratec;

import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Backend;

/** Test helpers of the mall screens: the app's own adapter behind a list, and the stand-in's mall store. */
public final class MallTestSupport {

    private MallTestSupport() {
    }

    /** The adapter that the app set on a list, without the list's header wrapper. */
    @SuppressWarnings("unchecked")
    public static <T extends Adapter> T adapter(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        return (T) (adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /**
     * Starts the back-end stand-in from its seed, and gives the app the storage it logs every reply
     * to, so that no log-failure toast hides the screen's own.
     */
    public static void backend() {
        TestSupport.backend();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_WIFI_STATE");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** The text of the latest toast, which the app shows in its own layout. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null)
            return null;
        return ((android.widget.TextView) toast.getView().findViewById(com.welratec.R.id.tv_toast_msg)).getText().toString();
    }

    /** Closes the popups and dialogs that a test left open and runs their last frames, so none reaches the next test. */
    public static void closeWindows() {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null)
            popup.dismiss();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            dialog.dismiss();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Forgets the activities started so far, so that the next one read is the one a tap starts. */
    public static void forgetStarted() {
        while (org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Scrolls list to its item last and pulls pull up at its end, as a finger asking for the next page does. */
    public static void pullUp(android.view.View pull, AdapterView<?> list, int last) {
        list.setSelection(last);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        int h = pull.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, h - 5, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 50, h - 5 - h / 8f, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 50, h / 2f, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 50, h / 2f, 0));
    }

    /** The stored record of a mall list whose field key has the given value, or null. */
    public static JsonObject stored(String list, String key, String value) {
        for (JsonElement e : Backend.data("mall").getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equals(value))
                return e.getAsJsonObject();
        return null;
    }
}
