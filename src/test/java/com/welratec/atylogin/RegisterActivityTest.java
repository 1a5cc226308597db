/*
 * Registers a new user across three screens. RegisterActivity checks the ID number,
 * RegisterNextActivity shows the name and social number found for it, and RegisterNextNActivity
 * takes the password, phone number and SMS code. A wrong code creates no user; the right one
 * finishes with result 10, opens LoginActivity and allows logging in. Checking the same ID again
 * gives the already-registered toast.
 */
package com.welratec.atylogin;

import static com.welratec.TestSupport.waitFor;
import static com.welratec.atylogin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welratec.R;
import com.welratec.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String ID = "530102199303033456";

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Opens a fresh RegisterActivity, enters the ID number and submits it.
     */
    private RegisterActivity checkId(String id) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.user_login_userid, id);
        click(register, R.id.caoteng_login_button);
        return register;
    }

    @Test
    public void registersOnceWithTheSmsCodeThenLogsIn() throws Exception {
        checkId(ID);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(RegisterNextActivity.class)) != null);
        RegisterNextActivity identity = Robolectric.buildActivity(RegisterNextActivity.class, next[0]).setup().get();
        assertEquals("王五", text(identity, R.id.user_re_name));
        assertEquals("S530100003", text(identity, R.id.user_re_shebao));
        click(identity, R.id.caoteng_login_button);
        RegisterNextNActivity last = Robolectric.buildActivity(RegisterNextNActivity.class,
                started(RegisterNextNActivity.class)).setup().get();
        // The password goes into user_re_name and user_re_sfz, and the phone number into
        // user_re_shebao.
        type(last, R.id.user_re_name, "wangwu8");
        type(last, R.id.user_re_sfz, "wangwu8");
        type(last, R.id.user_re_shebao, "13900000003");
        click(last, R.id.user_re_get);
        waitFor(() -> smsTo("13900000003") != null);
        String code = smsTo("13900000003");

        // Picks a code that surely differs from the one sent: "111111" if the sent code is
        // "000000", otherwise "000000". For example, a sent "482913" gives "000000".
        type(last, R.id.user_re_yz, code.equals("000000") ? "111111" : "000000");
        click(last, R.id.caoteng_login_button);
        waitFor(() -> "验证码错误".equals(toast()));
        // The failed attempt leaves no user for this ID in the backend.
        assertNull(user(ID));

        type(last, R.id.user_re_yz, code);
        click(last, R.id.caoteng_login_button);
        waitFor(last::isFinishing);
        assertEquals(10, shadowOf(last).getResultCode());
        assertNotNull(started(LoginActivity.class));
        TestSupport.loginAs(ID, "wangwu8");
        assertEquals("王五", prefs().getString("User_name", null));

        // Checking the ID again, now that it is registered, gives the already-registered toast.
        checkId(ID);
        waitFor(() -> "该身份证号已注册，请直接登录".equals(toast()));
    }
}
