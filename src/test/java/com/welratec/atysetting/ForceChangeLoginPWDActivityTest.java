/*
 * Checks that the security screen's reset entry opens the forced password change showing the
 * stored mobile number. A wrong SMS code must keep the screen open, and the right code must finish
 * it with result code 200 and the new password. It finally logs in with that password through
 * TestSupport, which shows that the back-end accepted the change.
 */
package com.welratec.atysetting;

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
public class ForceChangeLoginPWDActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    @Test
    public void theSecurityScreenSetsANewPasswordAfterTheSmsCode() throws Exception {
        // The screen shows the mobile number stored in preferences under userMobile, so it is set
        // before the screen is built.
        prefs().edit().putString("userMobile", "13800000001").commit();
        SecurityManagementActivity security = Robolectric.buildActivity(SecurityManagementActivity.class).setup().get();
        click(security, R.id.ll_reset_login_password);
        Intent intent = started(ForceChangeLoginPWDActivity.class);
        ForceChangeLoginPWDActivity force = Robolectric.buildActivity(ForceChangeLoginPWDActivity.class, intent).setup().get();
        assertEquals("13800000001", text(force, R.id.tv_phone));
        click(force, R.id.tv_paypw_get_code);
        waitFor(() -> smsTo("13800000001") != null);
        String code = smsTo("13800000001");
        type(force, R.id.et_paypw_pw, "forced88");
        type(force, R.id.et_paypw_repw, "forced88");

        // Picks a code that surely differs from the real one: 111111 if the sent code happens to
        // be 000000, and 000000 otherwise.
        type(force, R.id.et_paypw_scode, code.equals("000000") ? "111111" : "000000");
        click(force, R.id.et_paypw_commit);
        // A wrong code leaves the screen open.
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(force.isFinishing());

        type(force, R.id.et_paypw_scode, code);
        click(force, R.id.et_paypw_commit);
        waitFor(force::isFinishing);
        // The caller receives code 200 and the new password under the pwd extra.
        assertEquals(200, shadowOf(force).getResultCode());
        assertEquals("forced88", shadowOf(force).getResultIntent().getStringExtra("pwd"));
        TestSupport.loginAs("530102199001011234", "forced88");
    }
}
