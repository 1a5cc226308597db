/*
 * Tests ForgetPassWordActivity. The SMS code is sent only once an ID number is entered, and the
 * new password must be typed the same way twice. After the reset the screen closes, LoginActivity
 * starts, and logging in with the new password works.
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

@RunWith(RobolectricTestRunner.class)
public class ForgetPassWordActivityTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        type(forget, R.id.user_re_shebao, "newpass1");
        click(forget, R.id.user_re_get);
        // The ID field is still empty, so the code request stops at the empty-ID toast.
        assertEquals("身份证号码不能为空", toast());
        type(forget, R.id.user_re_name, "530102199001011234");
        click(forget, R.id.user_re_get);
        // Waits until the backend has sent a code to this user's phone number.
        waitFor(() -> smsTo("13800000001") != null);
        type(forget, R.id.user_re_sfz, "newpass1");
        type(forget, R.id.user_re_shebao, "newpass2");
        type(forget, R.id.user_re_yz, smsTo("13800000001"));
        click(forget, R.id.caoteng_login_button);
        // The two password fields differ, so submitting gives the mismatch toast.
        waitFor(() -> "两次输入的密码不一致或少于6位".equals(toast()));

        type(forget, R.id.user_re_shebao, "newpass1");
        click(forget, R.id.caoteng_login_button);
        waitFor(forget::isFinishing);
        assertNotNull(started(LoginActivity.class));
        // Logging in with the new password is the final check.
        TestSupport.loginAs("530102199001011234", "newpass1");
    }
}
