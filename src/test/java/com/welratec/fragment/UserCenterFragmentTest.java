/*
 * Checks the user-centre tab of MainActivity with the TestSupport fake backend, first logged out
 * and then logged in. click taps a view and returns the class of the screen it started, skipping
 * NewVersionActivity offers; text reads a TextView. Both act on main, which each test sets first.
 * Logged out, the rows lead to log-in and forgotten-password screens. Logged in, the user's name
 * and picture appear, each row opens its screen, and quit brings back the logged-out view.
 */
package com.welratec.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.activity.MainActivity;
import com.welratec.atylogin.ChangePassWordActivity;
import com.welratec.atyface.MyUpHeadpicActivity;
import com.welratec.atylogin.ForgetPassWordActivity;
import com.welratec.atylogin.LoginActivity;
import com.welratec.atyservice.PostsListActivity;
import com.welratec.atymall.OrderBookListActivity;
import com.welratec.atyperson.AboutUsActivity;
import com.welratec.atyperson.PersonalInformationActivity;
import com.welratec.atyplay.PlanPlaymentActivity;
import com.welratec.atyrenshe.ShenFenZhenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    /**
     * Set by each test before click or text is used.
     */
    private MainActivity main;

    private String click(int id) {
        main.findViewById(id).performClick();
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent.getComponent().getClassName().endsWith("NewVersionActivity"));
        return intent.getComponent().getClassName();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredUserOpensItsRowsAndQuitClearsTheUser() throws Exception {
        TestSupport.backend();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rb_user).performClick();
        // Idling lets the fragment shown by the tab click build its views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.user_center_login), text(R.id.tv_usercenter_login));
        assertEquals("版本1.3.0", text(R.id.tv_usercenter_banben_tv));
        assertEquals(LoginActivity.class.getName(), click(R.id.tv_usercenter_login));
        // The same ll_usercenter_order row opens ForgetPassWordActivity while logged out and
        // ChangePassWordActivity once logged in.
        assertEquals(ForgetPassWordActivity.class.getName(), click(R.id.ll_usercenter_order));

        TestSupport.loginAs("530102199001011234", "123456");
        // Pausing and resuming makes the tab read the stored user again after loginAs, without a
        // new activity.
        controller.pause().resume();
        // The head view now holds a BitmapDrawable 8 px wide, the picture loaded for this user
        // instead of a resource.
        assertEquals(8, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) main.findViewById(R.id.civ_usercenter_head_pic))
                .getDrawable()).getBitmap().getWidth());
        assertEquals("张三", text(R.id.tv_usercenter_login));
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_quit).getVisibility());
        assertEquals(ChangePassWordActivity.class.getName(), click(R.id.ll_usercenter_order));
        assertEquals(ShenFenZhenActivity.class.getName(), click(R.id.ll_usercenter_servicing));
        assertEquals(OrderBookListActivity.class.getName(), click(R.id.ll_usercenter_serviclist));
        assertEquals(MyUpHeadpicActivity.class.getName(), click(R.id.ll_usercenter_pic));
        assertEquals(PostsListActivity.class.getName(), click(R.id.tv_uc_shuo));
        assertEquals(PersonalInformationActivity.class.getName(), click(R.id.civ_usercenter_head_pic));
        assertEquals(AboutUsActivity.class.getName(), click(R.id.ll_usercenter_aboutus));
        assertEquals(PlanPlaymentActivity.class.getName(), click(R.id.tv_uc_fenqi));

        // Quit must restore the log-in label and hide the quit row again.
        main.findViewById(R.id.setting_quit).performClick();
        assertEquals(main.getString(R.string.user_center_login), text(R.id.tv_usercenter_login));
        assertEquals(View.GONE, main.findViewById(R.id.setting_quit).getVisibility());
    }

    @Test
    public void aUserWithoutAPictureGetsTheDefaultAvatarThatOpensPersonalInformation() throws Exception {
        TestSupport.backend();
        // This user has no picture, so the head shows the drawable built from user_head_default,
        // which must still open PersonalInformationActivity.
        TestSupport.loginAs("530102199202022345", "abcdef");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ImageView head = main.findViewById(R.id.civ_usercenter_head_pic);
        assertEquals(R.drawable.user_head_default, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals(PersonalInformationActivity.class.getName(), click(R.id.civ_usercenter_head_pic));
    }
}
