/*
 * Tests ChangePassWordActivity for the user logged in during setUp. A wrong old password keeps the
 * screen open. The right one finishes it and changes the password stored in the backend. A backend
 * reset after log-in sends the user back to LoginActivity and changes nothing.
 */
package com.welratec.atylogin;

import static com.welratec.TestSupport.waitFor;
import static com.welratec.atylogin.Screens.*;
import static org.junit.Assert.*;

import com.welratec.R;
import com.welratec.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ChangePassWordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    /**
     * Fills the old password, then the new one twice, into the three fields and submits, returning
     * the screen so its state can be checked.
     */
    private ChangePassWordActivity change(String old, String pwd) {
        ChangePassWordActivity change = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        type(change, R.id.user_re_name, old);
        type(change, R.id.user_re_sfz, pwd);
        type(change, R.id.user_re_shebao, pwd);
        click(change, R.id.caoteng_login_button);
        return change;
    }

    @Test
    public void changesThePasswordOnlyWithTheOldOne() {
        ChangePassWordActivity change = change("123457", "changed1");
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(change.isFinishing());

        change = change("123456", "changed1");
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", toast());
        assertEquals("changed1", user("530102199001011234").get("password").getAsString());
    }

    @Test
    public void anExpiredLogInLogsOutAndOpensTheLogInScreen() {
        // Resetting the backend after loginAs leaves the app logged in locally; the request then
        // ends with isLogin cleared and LoginActivity started.
        Backend.reset();
        change("123456", "changed1");
        waitFor(() -> !prefs().getBoolean("isLogin", false));
        assertNotNull(started(LoginActivity.class));
        // The stored password is still the original one.
        assertEquals("123456", user("530102199001011234").get("password").getAsString());
    }
}
