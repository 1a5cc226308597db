/*
 * Exercises ApplicationDetailsActivity, opened with an order id extra for the user logged in
 * during setUp, together with PayResultActivity. The first test reads the order's fields and shows
 * that the renew action stays blocked until the remark is copied. It then renews through the
 * confirm dialog, edits the backend's order data and builds a successful pay-result screen, which
 * makes the details screen reload. The other tests cover an order without pay_time and a failed
 * payment.
 */
package com.welratec.atyagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    private static String text(ApplicationDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderUnlocksItsButtonsByCopyAndReloadsOnAPaidResult() {
        ApplicationDetailsActivity activity = Robolectric.buildActivity(ApplicationDetailsActivity.class,
                new Intent().putExtra("id", "7")).setup().get();
        TestSupport.waitFor(() -> "AG2026120100007".equals(text(activity, R.id.tv_ad_ordercode)));
        assertEquals("500.00", text(activity, R.id.tv_ad_ensuremoeny));
        assertEquals("A0007", text(activity, R.id.tv_ad_beizhu));
        GridView actions = (GridView) activity.findViewById(R.id.lv_ad_takeout);
        // The first cell of the action grid is the renew action, taken from a view built by the
        // grid's adapter.
        View renew = actions.getAdapter().getView(0, null, actions).findViewById(R.id.tv_arlist_item);

        renew.performClick();
        // Before the copy, a tap only gives the copy-order-number toast and opens no dialog.
        assertEquals(activity.getString(R.string.please_copy_order_no), TestSupport.toastText());
        assertNull(TestSupport.tipDialog());

        // Copying the remark puts it on the system clipboard, which unlocks the action.
        activity.findViewById(R.id.tv_ad_beizhu_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A0007", clipboard.getText().toString());
        renew.performClick();
        TestSupport.tipDialog().findViewById(R.id.tv_tips_dialog_confirm).performClick();
        TestSupport.waitFor(() -> "120天".equals(text(activity, R.id.tv_ad_locktime)));
        // After the renewal the screen has set result code 200 for its caller.
        assertEquals(200, shadowOf(activity).getResultCode());

        // Edits the first order of user 1001 in the backend's pay data directly, so the new status
        // can only reach the screen through a reload.
        Backend.data("pay").getAsJsonObject("agent_orders").getAsJsonArray("1001").get(0).getAsJsonObject().addProperty("status", "已续期");
        // Building a PayResultActivity with isSuccess true is what makes the open details screen
        // reload.
        Robolectric.buildActivity(PayResultActivity.class, new Intent().putExtra("isSuccess", true).putExtra("msg", "支付成功")).setup();
        TestSupport.waitFor(() -> "已续期".equals(text(activity, R.id.tv_ad_status)));
    }

    @Test
    public void anOrderWithoutAPayTimeStillShowsItsEndTimeRemarkAndButtons() {
        // Removing pay_time from the stored order shows that the other fields do not depend on it.
        Backend.data("pay").getAsJsonObject("agent_orders").getAsJsonArray("1001").get(0).getAsJsonObject().remove("pay_time");
        ApplicationDetailsActivity activity = Robolectric.buildActivity(ApplicationDetailsActivity.class,
                new Intent().putExtra("id", "7")).setup().get();
        TestSupport.waitFor(() -> "AG2026120100007".equals(text(activity, R.id.tv_ad_ordercode)));
        assertEquals("2027-03-01 10:00", text(activity, R.id.tv_ad_endtime));
        assertEquals("A0007", text(activity, R.id.tv_ad_beizhu));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_ad_takeout).getVisibility());
    }

    @Test
    public void aFailedPaymentShowsItsMessageAndOffersToPayAgain() {
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class,
                new Intent().putExtra("msg", "支付成功").putExtra("errCode", "-1")).setup().get();
        assertEquals("订单支付失败", ((TextView) result.findViewById(R.id.tv_pay_result_msg)).getText().toString());
        assertEquals("继续支付", ((TextView) result.findViewById(R.id.tv_pay_success_to_home)).getText().toString());
    }
}
