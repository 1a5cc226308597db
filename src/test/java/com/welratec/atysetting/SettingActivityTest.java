/*
 * Tests of the settings screen, reached from the user tab of MainActivity, and of the about-us
 * screen. The first test seeds the image cache, checks that the shown size drops after a confirmed
 * clear, follows the settings links and logs out through the confirm dialog. It then hands result
 * 20 back to the main screen and checks that the user tab returns to its logged-out state. The
 * second test checks the version label, the version page and the app-store link.
 */
package com.welratec.atysetting;

import static com.welratec.TestSupport.waitFor;
import static com.welratec.atylogin.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.activity.MainActivity;
import com.welratec.atyperson.AboutUsActivity;
import com.welratec.atyperson.ChangeUserNameActivity;
import com.welratec.atyshow.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    @Test
    public void settingsOpenTheirPagesAndLogOut() throws Exception {
        // A 2048-byte file in the app's cache directory should show as 2048 / 1024 = 2.00KB.
        File cache = new File(StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), "/caoteng/bicycle/"), "page.html");
        Files.write(cache.toPath(), new byte[2048]);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.rb_user);
        // The main looper is idled so the switch to the user tab finishes before the version row
        // inside it is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(main.get(), R.id.tv_usercenter_banben);
        Intent toSetting = started(SettingActivity.class);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
        assertEquals("V1.3.0", text(setting, R.id.tv_version_name));
        waitFor(() -> text(setting, R.id.tv_cache_size).equals("2.00KB"));
        click(setting, R.id.setting_clearcash);
        // Clearing the cache and quitting both ask through a tips dialog, and clicking its confirm
        // view goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_confirm).performClick();
        waitFor(() -> text(setting, R.id.tv_cache_size).equals("0.00KB"));
        assertFalse(cache.exists());

        click(setting, R.id.setting_functionintroduction);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(WebViewActivity.class)) != null);
        assertEquals("http://api.example/files/function.html", next[0].getStringExtra("url"));
        click(setting, R.id.setting_aboutus);
        assertNotNull(started(AboutUsActivity.class));
        click(setting, R.id.setting_change_username);
        Intent rename = started(ChangeUserNameActivity.class);
        assertEquals("修改用户名", rename.getStringExtra("title"));

        click(setting, R.id.setting_quit);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_confirm).performClick();
        waitFor(setting::isFinishing);
        // Quitting finishes the screen with result code 20. The test then forwards that code to
        // the main screen below.
        assertEquals(20, shadowOf(setting).getResultCode());
        assertFalse(prefs().getBoolean("isLogin", false));
        // The backend's online-session record no longer holds user 1001.
        assertFalse(Backend.data("login").getAsJsonObject("online").has("1001"));
        shadowOf(main.get()).receiveResult(toSetting, 20, null);
        // A pause and resume makes the main screen run its resume step again; afterwards the tab
        // shows the login prompt and hides the quit row.
        main.pause().resume();
        assertEquals(main.get().getString(R.string.user_center_login), text(main.get(), R.id.tv_usercenter_login));
        assertEquals(View.GONE, main.get().findViewById(R.id.setting_quit).getVisibility());
    }

    @Test
    public void aboutUsShowsTheVersionAndItsPages() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V1.3.0", text(about, R.id.tv_version_name));
        click(about, R.id.versioninfolayoutt);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(WebViewActivity.class)) != null);
        assertEquals("http://api.example/files/versiondesc.html", next[0].getStringExtra("url"));
        assertEquals("版本信息", next[0].getStringExtra("title"));
        click(about, R.id.setting_contact_score);
        // Rating opens the market details URI for the app's package.
        assertEquals(Uri.parse("market://details?id=com.welratec"), nextStarted().getData());
    }
}
