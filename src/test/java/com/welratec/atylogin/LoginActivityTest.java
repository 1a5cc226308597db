/*
 * Tests LoginActivity against the backend's stored users. A wrong password keeps the screen open
 * without logging in. The right one finishes the screen and writes the user's id, ID number, name
 * and social number id to shared preferences. A user without a social number is sent on to
 * CollectPicActivity.
 */
package com.welratec.atylogin;

import static com.welratec.TestSupport.waitFor;
import static com.welratec.atylogin.Screens.*;
import static org.junit.Assert.*;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.atyface.CollectPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void logsInWithTheStoredPasswordOnly() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_login_userid, "530102199001011234");
        type(login, R.id.user_login_password, "654321");
        click(login, R.id.caoteng_login_button);
        // Waits for the wrong-password toast, because the check runs asynchronously.
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("isLogin", false));

        type(login, R.id.user_login_password, "123456");
        click(login, R.id.caoteng_login_button);
        waitFor(login::isFinishing);
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals("1001", prefs().getString("User_id", null));
        assertEquals("530102199001011234", prefs().getString("Card_number", null));
        assertEquals("张三", prefs().getString("User_name", null));
        assertEquals("2001", prefs().getString("userSheBaoID", null));
    }

    @Test
    public void aUserWithoutSocialNumberIsSentToPhotoCollection() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_login_userid, "530102199202022345");
        type(login, R.id.user_login_password, "abcdef");
        click(login, R.id.caoteng_login_button);
        waitFor(login::isFinishing);
        // User 1002 has no social number, so a successful login opens the photo collection screen.
        assertNotNull(started(CollectPicActivity.class));
        assertEquals("1002", prefs().getString("User_id", null));
    }
}
