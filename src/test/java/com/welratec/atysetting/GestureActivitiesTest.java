/*
 * Robolectric tests of the gesture lock: drawing a pattern from the security screen, checking it
 * when the app resumes or at login, and asking for it again when the app comes back to the front
 * or the screen turns on. Every test begins logged in, then seeds the shared preferences
 * "isGestureOn" and "gestureValue" and drives the activities. Started activities are read from
 * their recorded intents, and a few are then built from those intents. appIn rewrites the app's
 * own process importance in the shadow ActivityManager so that the test can put the app in the
 * background or the foreground.
 */
package com.welratec.atysetting;

import static com.welratec.TestSupport.waitFor;
import static com.welratec.atylogin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.atylogin.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GestureActivitiesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // Every test starts from this login; the lock screen below shows the logged-in account's
        // name, and a logout clears the login flag.
        TestSupport.loginAs("530102199001011234", "123456");
    }

    @Test
    public void securityScreenShowsTheAccountAndSetsAGesture() {
        // The security screen shows this number masked: the first three and last four of its
        // eleven digits are kept and the middle four become asterisks.
        prefs().edit().putString("userMobile", "13800000001").commit();
        SecurityManagementActivity security = Robolectric.buildActivity(SecurityManagementActivity.class).setup().get();
        // The masked real name and the pay-password label come from the backend reply, so the test
        // waits for both before asserting anything.
        waitFor(() -> text(security, R.id.tv_real_name_authentication).equals("*三")
                && text(security, R.id.tv_change_paypwd).equals("修改支付密码"));
        assertEquals("138****0001", text(security, R.id.tv_binding_cell_phone));
        assertEquals("修改交易密码", text(security, R.id.tv_reset_transaction_password));

        // No gesture is set yet, so the switch opens the set screen. Its intent is kept so the
        // test can build that activity from it and later hand a result back under the same intent.
        click(security, R.id.cb_gesture_switch);
        Intent set = started(GestureLockSetActivity.class);
        GestureLockSetActivity lockSet = Robolectric.buildActivity(GestureLockSetActivity.class, set).setup().get();
        View lock = lockSet.findViewById(R.id.glv_lock);
        // "012" names only three points, one short of the minimum of four, so the screen asks the
        // user to redraw.
        draw(lock, "012");
        assertEquals("至少连接4个点，请重新绘制", text(lockSet, R.id.tv_gesture_msg));
        // "0124" is accepted as the first drawing; "0125" as the confirmation differs, which gives
        // the mismatch message and starts over.
        draw(lock, "0124");
        draw(lock, "0125");
        assertEquals("两次绘制不一致，请重新绘制", text(lockSet, R.id.tv_gesture_msg));
        draw(lock, "0124");
        draw(lock, "0124");
        // A matching pair ends the flow: the activity finishes, the gesture flag is on and the
        // pattern is stored as the string "0124".
        assertTrue(lockSet.isFinishing());
        assertTrue(prefs().getBoolean("isGestureOn", false));
        assertEquals("0124", prefs().getString("gestureValue", null));

        // Result 200 is delivered for the set-screen intent. With a gesture now stored, the next
        // toggle opens GestureEnsureActivity in mode 1 instead of the set screen.
        shadowOf(security).receiveResult(set, 200, null);
        click(security, R.id.cb_gesture_switch);
        Intent verify = started(GestureEnsureActivity.class);
        assertEquals(1, verify.getIntExtra("mode", -1));
    }

    @Test
    public void theRightGestureUnlocksAndFiveWrongOnesLogOut() {
        prefs().edit().putBoolean("isGestureOn", true).putString("gestureValue", "0124").commit();
        // Mode 3 is the extra that the background and screen-on tests below expect. Drawing the
        // stored pattern here closes the screen.
        GestureEnsureActivity resume = Robolectric.buildActivity(GestureEnsureActivity.class,
                new Intent().putExtra("mode", 3)).setup().get();
        assertEquals("张三", text(resume, R.id.tv_gesture_username));
        draw(resume.findViewById(R.id.glv_lock), "0124");
        assertTrue(resume.isFinishing());

        // Without a mode extra, each wrong stroke lowers the count of attempts left: four wrong
        // strokes leave one, and the user is still logged in.
        GestureEnsureActivity login = Robolectric.buildActivity(GestureEnsureActivity.class).setup().get();
        for (int i = 0; i < 4; i++)
            draw(login.findViewById(R.id.glv_lock), "0125");
        assertEquals("手势密码错误，还可以再试1次", text(login, R.id.tv_gesture_msg));
        assertTrue(prefs().getBoolean("isLogin", false));
        // The fifth wrong stroke logs out. It clears "isLogin", empties the stored pattern and
        // starts LoginActivity.
        draw(login.findViewById(R.id.glv_lock), "0125");
        assertFalse(prefs().getBoolean("isLogin", false));
        assertEquals("", prefs().getString("gestureValue", ""));
        assertNotNull(started(LoginActivity.class));
    }

    /**
     * Replaces the shadow process list with one entry for the app's package at the given
     * importance. Code that reads the running processes then sees the app as cached or as in
     * front.
     */
    private static void appIn(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.welratec", 1, null);
        process.importance = importance;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void comingBackFromTheBackgroundAsksForTheGesture() {
        prefs().edit().putBoolean("isGestureOn", true).putString("gestureValue", "0124").commit();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        // Importance is cached while the activity pauses and stops and is foreground before it
        // restarts, so the activity sees the app leave and come back.
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        setting.pause().stop();
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        setting.restart().resume();
        Intent[] lock = new Intent[1];
        // The one-element array lets the lambda hand the found intent out, since a lambda may only
        // capture effectively final locals.
        waitFor(() -> (lock[0] = started(GestureEnsureActivity.class)) != null);
        assertEquals(3, lock[0].getIntExtra("mode", -1));
    }

    /** The screen coming on asks for the gesture only while the app is in front, not over other apps. */
    @Test
    public void theScreenComingOnAsksForTheGestureOnlyWhileTheAppIsInFront() {
        prefs().edit().putBoolean("isGestureOn", true).putString("gestureValue", "0124").commit();
        Robolectric.buildActivity(SettingActivity.class).setup();
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The condition is already true. The null check below runs after the same waitFor step
        // that the positive case uses.
        waitFor(() -> true);
        assertNull(started(GestureEnsureActivity.class));
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Intent[] lock = new Intent[1];
        waitFor(() -> (lock[0] = started(GestureEnsureActivity.class)) != null);
        assertEquals(3, lock[0].getIntExtra("mode", -1));
    }
}
