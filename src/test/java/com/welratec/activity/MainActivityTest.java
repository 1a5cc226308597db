/*
 * Drives MainActivity under Robolectric through its tab fragments, the position extra of a new
 * intent, the two-press exit, the version-update offer handled by NewVersionActivity, and the
 * log-out broadcast. Each test builds a fresh activity and reads results from the fragment
 * manager, the shadow's queue of started activities, the latest toast and shared preferences.
 * Asynchronous work is awaited with TestSupport.waitFor, while fragment transactions are flushed
 * by idling the main looper.
 */
package com.welratec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.atylogin.LoginActivity;
import com.welratec.atysetting.NewVersionActivity;
import com.welratec.fragment.InfornationFragment;
import com.welratec.fragment.MallFragment;
import com.welratec.fragment.UserCenterFragment;
import com.welratec.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** The fragment of the given class that the main screen shows now. */
    static Fragment shown(MainActivity main, Class<? extends Fragment> type) {
        // The lookup uses the simple class name as the tag, so it only works if the activity adds
        // each tab under that tag.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        // A fragment that is added but hidden gives null, which tells the visible tab apart from
        // the ones kept in the manager behind it.
        return fragment != null && fragment.isAdded() && !fragment.isHidden() ? fragment : null;
    }

    @Test
    public void tabsSwapTheFragmentsThePositionExtraPicksOneAndBackTwiceExits() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shown(main, MallFragment.class) != null);
        main.findViewById(R.id.rb_user).performClick();
        // Idling the main looper runs the pending fragment transaction; without it the user
        // fragment would not be shown yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, UserCenterFragment.class) != null);
        assertTrue(shown(main, MallFragment.class) == null);
        // Delivers a new intent to the running activity; position 2 selects the information tab.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("position", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, InfornationFragment.class) != null);

        // The first back press only shows the exit tip, read from the toast's custom view, and
        // leaves the activity running; the second press right after it finishes the activity.
        main.onBackPressed();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg);
        assertEquals(main.getString(R.string.exit_app_tips), toast.getText().toString());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdateScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda, which needs an effectively final variable, hand
        // back the intent it found.
        Intent[] offer = new Intent[1];
        // Each poll takes the next queued start, so starts of other activities are consumed and
        // dropped until a NewVersionActivity start shows up.
        TestSupport.waitFor(() -> (offer[0] = shadowOf(main).getNextStartedActivity()) != null
                && offer[0].getComponent().getClassName().equals(NewVersionActivity.class.getName()));
        assertEquals("1.4.0", offer[0].getStringExtra("versionCode"));

        // Cancel on the update screen stores the offered version as ignoredVersion and closes the
        // screen.
        NewVersionActivity update = Robolectric.buildActivity(NewVersionActivity.class, offer[0]).setup().get();
        assertTrue(((TextView) update.findViewById(R.id.umeng_update_content)).getText().toString().contains("1.4.0"));
        ((Button) update.findViewById(R.id.umeng_update_id_cancel)).performClick();
        assertEquals("1.4.0", SharedPreferenceUtil.getSharedStringData(update, "ignoredVersion"));
        assertTrue(update.isFinishing());

        // A second screen built from the same offer checks the other button: OK enqueues a
        // DownloadManager request whose URI is the versionUrl extra, then closes.
        NewVersionActivity download = Robolectric.buildActivity(NewVersionActivity.class, offer[0]).setup().get();
        ((Button) download.findViewById(R.id.umeng_update_id_ok)).performClick();
        android.app.DownloadManager downloads = (android.app.DownloadManager) download.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(offer[0].getStringExtra("versionUrl"), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(download.isFinishing());
    }

    @Test
    public void theWebPagesLogOutBroadcastClearsTheUserAndOpensTheLogInScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // isLogin is set first, so its clearing shows the broadcast took effect.
        SharedPreferenceUtil.setSharedBooleanData(main, "isLogin", true);
        main.sendBroadcast(new Intent("caoteng_GAME_EXIT_LOGIN"));
        TestSupport.waitFor(() -> !SharedPreferenceUtil.getSharedBooleanData(main, "isLogin", false));
        Intent next;
        // Skips other started activities until LoginActivity; if none was started,
        // getNextStartedActivity returns null and the dereference throws, which fails the test.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(LoginActivity.class.getName()));
    }
}
