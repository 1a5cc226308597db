/*
 * Tests the personal information screen and the screens it leads to under Robolectric, with one
 * account logged in: the avatar upload, edits of email, sex and birthday, and binding a new phone
 * from the security screen. Where the code allows, each change is checked on screen, in the
 * back-end record read by user(), and in the shared preferences read by prefs(). Requests finish
 * later, so every check after a tap waits with TestSupport.waitFor, and results go back to the
 * calling screen through receiveResult.
 */
package com.welratec.atyperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.atylogin.Screens;
import com.welratec.atymall.AddrestListActivity;
import com.welratec.atysetting.SecurityManagementActivity;
import com.welratec.util.VolleyUtil;
import com.welratec.thirdpartylogin.BoundAccountActivity;
import com.welratec.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonScreensTest {

    @Before
    public void setUp() throws Exception {
        // Uses TestSupport.backend rather than the mall version, then logs in before any screen is
        // built.
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    static String text(Activity activity, int id) {
        // The text is trimmed, so padding around a shown value does not break the equality checks.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns an empty string when no toast has been shown, so the waits can call equals on it
        // before the first toast appears.
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    public static SharedPreferences prefs() {
        // Opens the preferences file welratec_share_data in private mode, the name the assertions
        // read the app's saved values from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("welratec_share_data", Context.MODE_PRIVATE);
    }

    static JsonObject user() {
        // The stored record for user 1001, read after each save to see what reached the back end.
        return Backend.user("1001");
    }

    private PersonalInformationActivity openInformation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActivity.class).putExtra("name", "张三");
        PersonalInformationActivity activity = Robolectric.buildActivity(PersonalInformationActivity.class, intent).setup().get();
        // The screen counts as ready once the phone number 13800000001 is shown.
        TestSupport.waitFor(() -> text(activity, R.id.tv_user_phone).equals("13800000001"));
        return activity;
    }

    @Test
    public void informationShowsTheUserAndItsRowsOpenTheirScreens() {
        PersonalInformationActivity activity = openInformation();
        assertEquals("13800000001", text(activity, R.id.tv_user_phone));

        activity.findViewById(R.id.ll_set_person_editadress).performClick();
        // getNextStartedActivity hands out each start in turn, so each tap is checked before the
        // next one is made.
        assertEquals(AddrestListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_account_bound).performClick();
        assertEquals(BoundAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_account_securitymanagement).performClick();
        assertEquals(SecurityManagementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_infn_email).performClick();
        assertEquals("email", shadowOf(activity).getNextStartedActivity().getStringExtra("toInfn"));
        // With User_name set to m138****0001, the real-name row starts ChangeUserNameActivity;
        // Screens.started passes over any other activity started on the way.
        prefs().edit().putString("User_name", "m138****0001").commit();
        activity.findViewById(R.id.ll_real_name_authentication).performClick();
        assertNotNull(Screens.started(ChangeUserNameActivity.class));
    }

    @Test
    public void aChosenAvatarIsUploadedAndStoredForTheUserTab() throws Exception {
        PersonalInformationActivity activity = openInformation();
        activity.findViewById(R.id.ll_set_person_photo).performClick();
        Intent selector = shadowOf(activity).getNextStartedActivity();
        File picture = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 PNG is written to the cache dir as the picked picture, and its path goes back
            // in the select_result list.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture.getPath())));
        // Delivering RESULT_OK with that intent to the information screen starts the upload.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, result);

        TestSupport.waitFor(() -> toast().equals("头像上传成功"));
        String url = user().get("head_img").getAsString();
        assertTrue(url, url.startsWith("http://api.example/files/"));
        // The preference holds the image as Base64 without line breaks; once decoded, it is
        // exactly as long as the file.
        byte[] stored = Base64.decode(prefs().getString("userImage", ""), Base64.NO_WRAP);
        assertEquals(picture.length(), stored.length);
    }

    @Test
    public void anEditedFieldIsSavedUnderItsNameAndABadOneRefused() {
        // The title, tip and toInfn extras open the screen as the email editor, and toInfn names
        // the field the value is saved under.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeUserNameActivity.class)
                .putExtra("title", "修改邮箱地址").putExtra("tip", "请填写新的邮箱地址").putExtra("toInfn", "email");
        ChangeUserNameActivity activity = Robolectric.buildActivity(ChangeUserNameActivity.class, intent).setup().get();
        EditText field = activity.findViewById(R.id.et_username_edit);

        field.setText("not-an-address");
        activity.findViewById(R.id.tv_change_user_name).performClick();
        // A value that is not an address is refused with a toast, and the screen stays open.
        TestSupport.waitFor(() -> toast().equals("信息格式不正确"));
        assertTrue(!activity.isFinishing());

        field.setText("zhangsan@example.com");
        activity.findViewById(R.id.tv_change_user_name).performClick();
        TestSupport.waitFor(activity::isFinishing);
        // The valid address finishes the screen with code 200 and is stored as email, and
        // User_name in preferences reads 张三.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("zhangsan@example.com", user().get("email").getAsString());
        assertEquals("张三", prefs().getString("User_name", ""));
    }

    @Test
    public void theChosenSexIsSavedAndShown() {
        PersonalInformationActivity activity = openInformation();
        activity.findViewById(R.id.ll_set_person_sex).performClick();
        Intent toSex = shadowOf(activity).getNextStartedActivity();
        EditSexActivity sex = Robolectric.buildActivity(EditSexActivity.class, toSex).setup().get();
        ((RadioButton) sex.findViewById(R.id.rb_woman)).setChecked(true);
        // With rb_woman checked, the save stores gender 2 on the record.
        sex.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(sex::isFinishing);

        assertEquals("2", user().get("gender").getAsString());
        // Passing the sex screen's result code and intent back makes the information screen show
        // 女.
        shadowOf(activity).receiveResult(toSex, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("女", text(activity, R.id.tv_user_sex));

        // A copy of the same intent with sex 0 opens the screen at that value; saving it is
        // refused, and gender stays 2.
        EditSexActivity secret = Robolectric.buildActivity(EditSexActivity.class, new Intent(toSex).putExtra("sex", "0")).setup().get();
        secret.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(() -> toast().equals("信息格式不正确"));
        assertEquals("2", user().get("gender").getAsString());
    }

    @Test
    public void aBirthdayIsSavedFromTheWheelsAndFromItsOwnScreen() {
        List<String> urls = new ArrayList<>();
        RequestQueue.RequestFinishedListener<Object> sent = request -> urls.add(request.getUrl());
        // The listener is added before the screen opens, so the profile request is recorded along
        // with the birthday save.
        VolleyUtil.getQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(sent);
        PersonalInformationActivity activity = openInformation();
        activity.findViewById(R.id.ll_set_person_birthday).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        // The year wheel starts 100 years before the current year, so 2000 sits at an index equal
        // to 2000 minus that first year.
        int years = 2000 - (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 100);
        ((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(years);
        ((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(28);
        // Month index 1 and day index 28 give the 29th of February, which exists because 2000 is a
        // leap year.
        wheels.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(() -> "2000/02/29".equals(text(activity, R.id.tv_user_birthday)));
        assertEquals("2000/02/29", user().get("birthday").getAsString());
        VolleyUtil.getQueue(RuntimeEnvironment.getApplication()).removeRequestFinishedListener(sent);
        // the profile and the birthday go over https
        for (String url : urls)
            assertTrue(url, url.startsWith("https://"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditBirthdaytActivity.class).putExtra("birthday", "1990/05/20");
        EditBirthdaytActivity edit = Robolectric.buildActivity(EditBirthdaytActivity.class, intent).setup().get();
        // Confirming without touching the wheels saves the birthday the screen was opened with.
        edit.findViewById(R.id.tv_ensure).performClick();
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("1990/05/20", shadowOf(edit).getResultIntent().getStringExtra("birthday"));
        assertEquals("1990/05/20", user().get("birthday").getAsString());

        intent.putExtra("birthday", "2001/01/31");
        EditBirthdaytActivity february = Robolectric.buildActivity(EditBirthdaytActivity.class, intent).setup().get();
        WheelView month = february.findViewById(R.id.month);
        long t = SystemClock.uptimeMillis();
        // One month row is taken to be a seventh of the wheel's height; dragging up by that much
        // moves January (index 0) to February.
        int item = month.getHeight() / 7;
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 - item, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - item, 0));
        assertEquals(1, month.getCurrentItem());
        // The 31st (index 30) does not exist in February 2001, so the day wheel drops to index 27,
        // the 28th.
        assertEquals(27, ((WheelView) february.findViewById(R.id.day)).getCurrentItem());
    }

    @Test
    public void theSecurityScreenBindsANewPhoneWithTheSmsCodeAndThePayPassword() {
        ActivityController<SecurityManagementActivity> security = Robolectric.buildActivity(SecurityManagementActivity.class).setup();
        security.get().findViewById(R.id.ll_binding_cell_phone).performClick();
        Intent toPhone = shadowOf(security.get()).getNextStartedActivity();
        assertEquals(PhoneNumberModifyActivity.class.getName(), toPhone.getComponent().getClassName());
        PhoneNumberModifyActivity activity = Robolectric.buildActivity(PhoneNumberModifyActivity.class, toPhone).setup().get();
        ((EditText) activity.findViewById(R.id.et_new_telphone_number)).setText("13900000009");
        activity.findViewById(R.id.tv_getensure_code).performClick();
        // The code the back end sent is read from its sms object under the new number.
        TestSupport.waitFor(() -> Backend.data("person").getAsJsonObject("sms") != null);
        String code = Backend.data("person").getAsJsonObject("sms").get("13900000009").getAsString();
        // Once the code has been sent, the get-code button is disabled.
        TestSupport.waitFor(() -> !activity.findViewById(R.id.tv_getensure_code).isEnabled());

        ((EditText) activity.findViewById(R.id.et_pay_password)).setText("654321");
        ((EditText) activity.findViewById(R.id.fpf_ensure_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The code typed first is always wrong: 111111 if the real code is 000000, and 000000
        // otherwise.
        activity.findViewById(R.id.btn_sure_all).performClick();
        TestSupport.waitFor(() -> toast().equals("验证码错误"));

        ((EditText) activity.findViewById(R.id.fpf_ensure_code)).setText(code);
        activity.findViewById(R.id.btn_sure_all).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("13900000009", shadowOf(activity).getResultIntent().getStringExtra("mobile"));
        assertEquals("13900000009", prefs().getString("userMobile", ""));
        assertEquals("13900000009", user().get("phone").getAsString());
        // Taking the security screen through pause, stop, restart and resume makes it show the new
        // number, masked as 139****0009.
        security.pause().stop().restart().resume();
        assertEquals("139****0009", text(security.get(), R.id.tv_binding_cell_phone));
        security.get().findViewById(R.id.ll_reset_login_password).performClick();
        // The reset-login-password row passes the new number in its phone extra.
        assertEquals("13900000009", shadowOf(security.get()).getNextStartedActivity().getStringExtra("phone"));
    }
}
