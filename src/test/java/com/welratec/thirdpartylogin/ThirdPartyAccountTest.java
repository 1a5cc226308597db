package com.welratec.thirdpartylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.activity.MainActivity;
import com.welratec.atyperson.PersonScreensTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAccountTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private static String code(String phone) {
        return Backend.data("person").getAsJsonObject("sms").get(phone).getAsString();
    }

    @Test
    public void accountsAreUnboundAfterAConfirmAndBoundWithCodeAndPassword() throws Exception {
        TestSupport.loginAs("530102199001011234", "123456");
        // Only the phone-number screen stores userMobile, which this binding sends.
        PersonScreensTest.prefs().edit().putString("userMobile", "13800000001").commit();
        BoundAccountActivity activity = Robolectric.buildActivity(BoundAccountActivity.class).setup().get();
        CheckBox weixin = activity.findViewById(R.id.cb_weixin);
        CheckBox qq = activity.findViewById(R.id.cb_qq);
        TestSupport.waitFor(weixin::isChecked);
        assertFalse(qq.isChecked());

        activity.findViewById(R.id.ll_weixin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_confirm).performClick();
        TestSupport.waitFor(() -> !weixin.isChecked());
        assertEquals("", Backend.user("1001").get("weix_uid").getAsString());

        activity.findViewById(R.id.ll_qq).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent toBind = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, toBind.getIntExtra("open_type", 0));
        BoundUserInfo bind = Robolectric.buildActivity(BoundUserInfo.class, toBind).setup().get();
        bind.findViewById(R.id.tv_get_mcode).performClick();
        TestSupport.waitFor(() -> Backend.data("person").has("sms"));
        ((EditText) bind.findViewById(R.id.et_mcode)).setText(code("13800000001"));
        ((EditText) bind.findViewById(R.id.et_password)).setText("654321");
        bind.findViewById(R.id.tv_next).performClick();
        TestSupport.waitFor(() -> PersonScreensTest.toast().equals("登录密码错误"));
        ((EditText) bind.findViewById(R.id.et_password)).setText("123456");
        bind.findViewById(R.id.tv_next).performClick();
        TestSupport.waitFor(bind::isFinishing);

        shadowOf(activity).receiveResult(toBind, shadowOf(bind).getResultCode(), null);
        TestSupport.waitFor(qq::isChecked);
        assertEquals(toBind.getStringExtra("open_key"), Backend.user("1001").get("qq_open_id").getAsString());
    }

    @Test
    public void aThirdPartyLogInIsFinishedWithPhoneCodeAndPassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetBasicInformationActivity.class)
                .putExtra("open_type", 2).putExtra("open_key", "wx-open-2002");
        SetBasicInformationActivity activity = Robolectric.buildActivity(SetBasicInformationActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.set_basic_phone_number)).setText("13800000002");
        activity.findViewById(R.id.set_basic_send_sms_code).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.set_basic_input_login_pass_ll).getVisibility() == View.VISIBLE);

        ((EditText) activity.findViewById(R.id.set_basic_sms_code)).setText(code("13800000002"));
        ((EditText) activity.findViewById(R.id.set_basic_input_login_pass)).setText("abcdef");
        activity.findViewById(R.id.set_basic_sure).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("position", 0));
        assertEquals("wx-open-2002", Backend.user("1002").get("weix_uid").getAsString());
    }
}
