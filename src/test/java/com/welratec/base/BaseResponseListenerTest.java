/*
 * Checks how BaseResponseListener reacts to server replies by their "code" field, using a
 * Robolectric activity registered with UtilFunction as the page the listener acts on. A normal
 * reply must leave the stored log-in alone, while a 401 reply must start LoginActivity, show the
 * time-out toast and wipe the stored values.
 */
package com.welratec.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.atylogin.LoginActivity;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.UtilFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseResponseListenerTest {

    /** A reply with "code":401 ends the log-in: a toast, the log-in screen asked to go on to the main screen, and every stored value cleared. */
    @Test
    public void code401LogsOut() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is built with no context, so the shared UtilFunction activity is set first;
        // the started intent and the preferences are then read from this same page.
        UtilFunction.getInstance().setActivity(page);
        SharedPreferenceUtil.setSharedBooleanData(page, "isLogin", true);
        SharedPreferenceUtil.setSharedStringData(page, "User_id", "1001");

        // Control case with code 10000: nothing may start and isLogin must stay true, so the later
        // checks show that the 401 alone causes the log-out.
        new BaseResponseListener().onResponse("{\"code\":10000,\"msg\":\"\"}");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(SharedPreferenceUtil.getSharedBooleanData(page, "isLogin", false));

        new BaseResponseListener().onResponse("{\"code\":401,\"msg\":\"登录已过期\"}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBundleExtra("bundle").getBoolean("jump2MainActivity"));
        // The toast carries its own layout, so its text is read from the tv_toast_msg TextView
        // inside the toast's view.
        assertEquals(page.getString(R.string.login_timeout),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        assertFalse(SharedPreferenceUtil.getSharedBooleanData(page, "isLogin", false));
        // "User_id" reads back as an empty string, which shows that string values are cleared as
        // well as the log-in flag.
        assertEquals("", SharedPreferenceUtil.getSharedStringData(page, "User_id"));
    }
}
