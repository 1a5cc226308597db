/*
 * Runs the third-party account flows on Robolectric against the back end that
 * TestSupport.backend() prepares. Results are checked both on screen and in Backend's stored
 * users. The first test logs in and unbinds WeChat through the account list's confirm dialog. It
 * then binds QQ by following the started intent into BoundUserInfo and handing that screen's
 * result code back to the list. The second test clicks a Umeng notification that opens
 * SetBasicInformationActivity with a WeChat open key, completes sign-up with a phone code and
 * password, and follows on into MainActivity.
 */
package com.welratec.thirdpartylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.activity.MainActivity;
import com.welratec.atylogin.Screens;
import com.welratec.atyperson.PersonScreensTest;

import org.json.JSONObject;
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

    /**
     * Runs before each test, so every test sees the back end in the state TestSupport.backend()
     * sets.
     */
    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Reads the code kept for this phone in the "sms" object of the "person" data; that object
     * appears only after a code was sent, so callers wait for it first.
     */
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
        // The bindings load asynchronously; waiting for WeChat to show as bound first means the
        // unchecked QQ box is a loaded value rather than the initial one.
        TestSupport.waitFor(weixin::isChecked);
        assertFalse(qq.isChecked());

        activity.findViewById(R.id.ll_weixin).performClick();
        // Tapping a bound row only asks for confirmation; the dialog's confirm button does the
        // unbinding, after which the back end holds "" as the WeChat id.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_confirm).performClick();
        TestSupport.waitFor(() -> !weixin.isChecked());
        assertEquals("", Backend.user("1001").get("weix_uid").getAsString());

        activity.findViewById(R.id.ll_qq).performClick();
        // Tapping an unbound row starts the binding screen asynchronously; peek leaves the intent
        // queued so getNextStartedActivity can take it next.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent toBind = shadowOf(activity).getNextStartedActivity();
        // Open type 1 marks the QQ binding, as opposed to type 2 that the push test sends for
        // WeChat.
        assertEquals(1, toBind.getIntExtra("open_type", 0));
        // The binding screen is built from that same intent so it sees open_type and open_key.
        BoundUserInfo bind = Robolectric.buildActivity(BoundUserInfo.class, toBind).setup().get();
        bind.findViewById(R.id.tv_get_mcode).performClick();
        // The "sms" object exists only once a code has been sent, so code() below cannot run
        // earlier.
        TestSupport.waitFor(() -> Backend.data("person").has("sms"));
        ((EditText) bind.findViewById(R.id.et_mcode)).setText(code("13800000001"));
        ((EditText) bind.findViewById(R.id.et_password)).setText("654321");
        // A wrong password comes first: "654321" must be refused with the 登录密码错误 toast before the
        // log-in password "123456" is accepted and the screen finishes.
        bind.findViewById(R.id.tv_next).performClick();
        TestSupport.waitFor(() -> PersonScreensTest.toast().equals("登录密码错误"));
        ((EditText) bind.findViewById(R.id.et_password)).setText("123456");
        bind.findViewById(R.id.tv_next).performClick();
        TestSupport.waitFor(bind::isFinishing);

        // The two activities are built separately, so nothing routes BoundUserInfo's result back;
        // the test hands its result code to the list as the result of the binding intent, with no
        // data.
        shadowOf(activity).receiveResult(toBind, shadowOf(bind).getResultCode(), null);
        TestSupport.waitFor(qq::isChecked);
        // The key the list put into the intent is what the back end now stores as user 1001's QQ
        // id.
        assertEquals(toBind.getStringExtra("open_key"), Backend.user("1001").get("qq_open_id").getAsString());
    }

    @Test
    public void aPushedThirdPartyLogInIsFinishedWithPhoneCodeAndPasswordAndLogsTheUserIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The body asks to open SetBasicInformationActivity and the extra carries open type 2 with
        // a WeChat open key; the test expects the click handler to put these extras into the
        // started intent.
        UMessage message = new UMessage(new JSONObject("{\"msg_id\":\"m2\",\"display_type\":\"notification\",\"body\":{\"after_open\":"
                + "\"go_activity\",\"activity\":\"" + SetBasicInformationActivity.class.getName() + "\",\"title\":\"微信登录\","
                + "\"text\":\"请完善资料\",\"ticker\":\"微信登录\"},\"extra\":{\"open_type\":\"2\",\"open_key\":\"wx-open-2002\"}}"));
        ((UmengNotificationClickHandler) PushAgent.getInstance(app).getNotificationClickHandler()).openActivity(app, message);
        // Other activities may already have been started on the application, so intents are taken
        // one by one until one carries open_key.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent.getStringExtra("open_key") == null)
            intent = shadowOf(app).getNextStartedActivity();
        SetBasicInformationActivity activity = Robolectric.buildActivity(SetBasicInformationActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.set_basic_phone_number)).setText("13800000002");
        activity.findViewById(R.id.set_basic_send_sms_code).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.set_basic_input_login_pass_ll).getVisibility() == View.VISIBLE);

        ((EditText) activity.findViewById(R.id.set_basic_sms_code)).setText(code("13800000002"));
        ((EditText) activity.findViewById(R.id.set_basic_input_login_pass)).setText("abcdef");
        activity.findViewById(R.id.set_basic_sure).performClick();
        // A one-element array lets the lambda keep the intent it found, since lambdas may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = Screens.started(MainActivity.class)) != null);
        Intent main = next[0];
        // The finished sign-up must ask MainActivity for position 3; 0 would mean the extra is
        // missing.
        assertEquals(3, main.getIntExtra("position", 0));
        // The WeChat key from the push is now bound to user 1002.
        assertEquals("wx-open-2002", Backend.user("1002").get("weix_uid").getAsString());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Building MainActivity from that intent shows the signed-in user's name in the
        // user-centre header.
        assertEquals("李四", ((TextView) home.findViewById(R.id.tv_usercenter_login)).getText().toString());
    }
}
