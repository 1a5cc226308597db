package com.welratec.atylogin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welratec.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** What a person does and reads on the log-in area's screens. */
public final class Screens {

    private Screens() {
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text of the last toast (ToastUtil shows it in its own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("welratec_share_data", Context.MODE_PRIVATE);
    }

    /** The next activity that any screen started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next start of the given activity, skipping the others (closing the last screen starts MainActivity). */
    public static Intent started(Class<? extends Activity> activity) {
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName()))
                return next;
        }
        return null;
    }

    /** The SMS code that the stand-in last sent to this phone, or null. */
    public static String smsTo(String phone) {
        JsonElement code = Backend.data("person").has("sms") ? Backend.data("person").getAsJsonObject("sms").get(phone) : null;
        return code == null ? null : code.getAsString();
    }

    public static JsonObject user(String cardNumber) {
        for (JsonElement e : Backend.users()) {
            if (e.getAsJsonObject().get("card_number").getAsString().equals(cardNumber))
                return e.getAsJsonObject();
        }
        return null;
    }

    /** Draws a gesture through the given points (0-8, row by row) of a 3x3 lock. */
    public static void draw(View lock, String points) {
        long t = SystemClock.uptimeMillis();
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        for (int i = 0; i < points.length(); i++) {
            int p = points.charAt(i) - '0';
            float x = (lock.getWidth() - 3 * cell) / 2 + (p % 3 + 0.5f) * cell;
            float y = (lock.getHeight() - 3 * cell) / 2 + (p / 3 + 0.5f) * cell;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == points.length() - 1)
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
