/*
 * Covers order payment. MyPlayMoenyActivity is built from an intent with the amount and order
 * number, and its choose-ways click starts PayWaysActivity for a result. That same intent then
 * builds PayWaysActivity, so data passes between the two screens as on a device. Picking a method
 * whose balance is too low only toasts; picking another finishes with result code 12 and the
 * chosen OrderPayBean.Content, which is handed back to the paying screen. A second test sends a
 * code through PayUtil's SMS dialog with no listener and waits for its confirm button to
 * re-enable. Each test logs in first.
 */
package com.welratec.atyplay;

import static com.welratec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.MallTestSupport;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.bean.OrderPayBean;
import com.welratec.util.PayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayWaysActivityTest {

    @After
    public void tearDown() {
        MallTestSupport.closeWindows();
    }

    @Before
    public void setUp() throws Exception {
        MallTestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    @Test
    public void anOrderPaymentListsTheMethodsRefusesAShortBalanceAndReturnsThePick() {
        Intent order = new Intent().putExtra("count", "899.00").putExtra("orderSn", "SN20170401001");
        MyPlayMoenyActivity pay = Robolectric.buildActivity(MyPlayMoenyActivity.class, order).setup().get();
        assertEquals("应付金额：899.00元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        pay.findViewById(R.id.tv_choose_pay_ways).performClick();
        Intent choose = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(PayWaysActivity.class.getName(), choose.getComponent().getClassName());

        final PayWaysActivity ways = Robolectric.buildActivity(PayWaysActivity.class, choose).setup().get();
        final ListView list = ways.findViewById(R.id.lv_pay_pattern_list);
        // The list is polled until all five methods are present before row 0 is read. That row
        // shows a 100.00元 balance.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("100.00元", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_user_money)).getText().toString());

        // Row 0 holds 100.00元 against 899.00 due, so its click only toasts and the screen stays
        // open. Row 1 then finishes it.
        list.performItemClick(null, 0, 0);
        assertEquals(ways.getString(R.string.choose_other_way_with_nomoney), MallTestSupport.toast());
        list.performItemClick(null, 1, 1);
        assertTrue(ways.isFinishing());
        // The same code 12 is passed to the paying screen's receiveResult below.
        assertEquals(12, shadowOf(ways).getResultCode());
        OrderPayBean.Content picked = (OrderPayBean.Content) shadowOf(ways).getResultIntent().getSerializableExtra("payWays");
        assertEquals("支付宝支付", picked.getName());

        // Robolectric does not route results between separately built activities, so the result is
        // delivered by hand. The paying screen then sets RESULT_OK.
        shadowOf(pay).receiveResult(choose, 12, shadowOf(ways).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void theBankCodeDialogWithoutAListenerSendsTheCodeAndTakesTheReply() {
        MyPlayMoenyActivity pay = Robolectric.buildActivity(MyPlayMoenyActivity.class, new Intent().putExtra("count", "899.00")).setup().get();
        // The dialog is read back as the latest one shown, since showSMSDialog returns nothing
        // used here.
        new PayUtil(pay).showSMSDialog("9001", "1", PayUtil.TYPE_SHOPPING, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_exchange_dialog_money_count)).setText("123456");
        final TextView confirm = dialog.findViewById(R.id.tv_exchange_dialog_confirm);
        confirm.performClick();
        // The button is disabled right after the click while the code is sent. waitFor passes only
        // once the reply re-enables it.
        assertEquals(false, confirm.isEnabled());
        // the stand-in has no bank payment: the error reply enables the button again
        waitFor(confirm::isEnabled);
    }
}
