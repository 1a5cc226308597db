/*
 * Tests of the QR-code payment screen, each started with an intent built by scan() that carries
 * the scanned code's fields. The first test checks the payee title, the help link to the agreement
 * page, how the amount field formats its input and the rejection of an empty or zero amount. The
 * second test checks that a code with is_ditui "1" fixes the fee and locks the field.
 */
package com.welratec.atysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.atyshow.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanQRCodePayActivityTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Only is_ditui and fee change between tests. user_id carries the payee name that the title
     * shows after "付款给" (pay to).
     */
    private static Intent scan(String isDitui, String fee) {
        return new Intent().putExtra("erweima_id", "88").putExtra("user_id", "云岭便利店")
                .putExtra("is_ditui", isDitui).putExtra("fee", fee).putExtra("suppliers_id", "5");
    }

    @Test
    public void helpOpensTheAgreementPageAndTheAmountKeepsTwoDecimals() {
        ScanQRCodePayActivity activity = Robolectric.buildActivity(ScanQRCodePayActivity.class, scan("0", null)).setup().get();
        assertEquals("付款给云岭便利店", ((TextView) activity.findViewById(R.id.scanCodePayTitle)).getText().toString());
        TextView help = (TextView) activity.findViewById(R.id.iv_pay_help);
        // The test clicks again on each poll until some activity start is recorded. peek leaves
        // that intent queued, so getNextStartedActivity below can take it.
        TestSupport.waitFor(() -> {
            help.performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.example/files/linefreedesc.html", page.getStringExtra("url"));

        EditText amount = (EditText) activity.findViewById(R.id.user_money);
        // Paying with the field still empty shows the wrong_amount toast.
        activity.findViewById(R.id.pay).performClick();
        assertEquals(activity.getString(R.string.wrong_amount), TestSupport.toastText());
        // The field cuts input to two decimals ("12.345" becomes "12.34") and adds a zero before a
        // leading point (".5" becomes "0.5").
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        amount.setText(".5");
        assertEquals("0.5", amount.getText().toString());
        amount.setText("0.00");
        // The toast is reset so the check below can only see a toast from the paybaina click, not
        // the earlier pay click.
        ShadowToast.reset();
        activity.findViewById(R.id.paybaina).performClick();
        assertEquals(activity.getString(R.string.wrong_amount), TestSupport.toastText());
    }

    @Test
    public void aGroundPromotionCodeFixesTheFee() {
        ScanQRCodePayActivity activity = Robolectric.buildActivity(ScanQRCodePayActivity.class, scan("1", "25.00")).setup().get();
        EditText amount = (EditText) activity.findViewById(R.id.user_money);
        // With is_ditui "1" the fee extra fills the field, the field is disabled and the paybaina
        // button is hidden.
        assertEquals("25.00", amount.getText().toString());
        assertFalse(amount.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.paybaina).getVisibility());
    }
}
