/*
 * Drives TakeOverAuthPayUtil from a bare BaseActivity for two logged-in users. One user has a pay
 * password and gets an input dialog; the other has none and gets a tip. start() registers a
 * listener that records what onSuccess receives, then polls ShadowDialog until a showing dialog
 * holds the view that tells the two kinds apart.
 */
package com.welratec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TakeOverAuthPayUtilTest {

    /**
     * Null until onSuccess runs; each test instance gets its own holder.
     */
    private final AtomicReference<String> password = new AtomicReference<>();

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** Confirming receipt asks for the pay password and hands it on; a user without one gets a tip that closes on confirm. */
    @Test
    public void confirmReceiptAsksForPayPassword() throws Exception {
        TestSupport.loginAs("530102199001011234", "123456");
        Dialog dialog = start(R.id.tv_exchange_dialog_title);
        assertEquals("确认收货", ((TextView) dialog.findViewById(R.id.tv_exchange_dialog_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_exchange_dialog_money_count)).setText("654321");
        // The typed text must reach onSuccess unchanged, and the dialog must close on confirm.
        dialog.findViewById(R.id.tv_exchange_dialog_confirm).performClick();
        assertEquals("654321", password.get());
        assertFalse(dialog.isShowing());

        // Logging in as the second user replaces the session, so the next start takes the path for
        // a user without a pay password.
        TestSupport.loginAs("530102199202022345", "abcdef");
        Dialog tip = start(R.id.tv_tips_dialog_tips);
        assertEquals(tip.getContext().getString(R.string.dont_has_a_pay_pw),
                ((TextView) tip.findViewById(R.id.tv_tips_dialog_tips)).getText().toString());
        tip.findViewById(R.id.tv_tips_dialog_confirm).performClick();
        assertFalse(tip.isShowing());
    }

    /**
     * Each call builds a new page and listener; onFailed does nothing, so a failure leaves
     * password unset.
     */
    private Dialog start(final int shownView) {
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TakeOverAuthPayUtil.getInstance().setAuthPayListener(page, new TakeOverAuthPayUtil.AuthPayListener() {
            @Override
            public void onSuccess(String typed) {
                password.set(typed);
            }

            @Override
            public void onFailed() {
            }
        });
        // Checks for shownView because an earlier dialog may still be the latest one; only a
        // showing dialog with that view counts.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(shownView) != null);
        return ShadowDialog.getLatestDialog();
    }
}
