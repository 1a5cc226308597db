package com.welratec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.welratec.util.UtilFunction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Test helpers: the back-end stand-in, waiting for replies on the main thread, logging in. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the back-end stand-in (once per JVM) and resets its data to the seed. */
    public static void backend() {
        Backend.start();
        Backend.reset();
        // BaseApplication keeps the first application in UtilFunction; each test has a new one.
        UtilFunction.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until cond holds (a cond that throws does not hold yet); fails after about 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        RuntimeException last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (cond.getAsBoolean())
                    return;
            } catch (RuntimeException e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("condition never held", last);
    }

    /** Logs in through the app's log-in screen, which stores the user in the preferences. */
    @SuppressWarnings("unchecked")
    public static void loginAs(String cardNumber, String password) throws Exception {
        Class<? extends Activity> login = (Class<? extends Activity>) Class.forName("com.welratec.atylogin.LoginActivity");
        Activity activity = Robolectric.buildActivity(login).setup().get();
        ((EditText) activity.findViewById(id(activity, "user_login_userid"))).setText(cardNumber);
        ((EditText) activity.findViewById(id(activity, "user_login_password"))).setText(password);
        activity.findViewById(id(activity, "caoteng_login_button")).performClick();
        Context app = RuntimeEnvironment.getApplication();
        waitFor(() -> app.getSharedPreferences("welratec_share_data", Context.MODE_PRIVATE).getBoolean("isLogin", false));
    }

    /** The text of the newest toast (ToastUtil shows its text in a custom view), or null. */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null)
            return null;
        android.widget.TextView text = (android.widget.TextView) toast.getView().findViewById(com.welratec.R.id.tv_toast_msg);
        return text.getText().toString();
    }

    /** The newest tip dialog (view.IAlertDialog) shown, or null. */
    public static android.app.Dialog tipDialog() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof com.welratec.view.IAlertDialog)
                return shown.get(i);
        return null;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
