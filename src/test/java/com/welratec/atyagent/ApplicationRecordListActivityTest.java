/*
 * Tests ApplicationRecordListActivity. It lists the logged-in user's orders, each row with its own
 * action list, runs renew and deposit transfer through confirm dialogs, and shows an empty image
 * for a user who has no orders. The helpers read rows through the list adapter and drive an action
 * from the tap to the dialog that follows confirmation; both need list to be set by the test
 * first.
 */
package com.welratec.atyagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApplicationRecordListActivityTest {

    /**
     * The inner ListView of the pull-to-refresh list, assigned in the test before row and
     * confirmAction are called.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    private View row(int item) {
        // Position item + 1 skips the one row the adapter places before the orders, so row(0) is
        // the first order.
        return list.getAdapter().getView(item + 1, null, list);
    }

    /** Taps action `index` of the first order's row, then the confirm dialog's positive button. */
    private void confirmAction(int index) {
        ListView actions = (ListView) row(0).findViewById(R.id.lv_arlist_takeout);
        actions.getAdapter().getView(index, null, actions).findViewById(R.id.tv_arlist_item).performClick();
        Dialog confirm = TestSupport.tipDialog();
        confirm.findViewById(R.id.tv_tips_dialog_confirm).performClick();
        // Waits until the shown tip dialog is no longer the confirm dialog, that is, until the
        // result dialog has replaced it.
        TestSupport.waitFor(() -> TestSupport.tipDialog() != confirm);
    }


    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_tips_dialog_tips)).getText().toString();
    }

    @Test
    public void listsTheOrdersThenRenewsAndTransfersTheDeposit() throws Exception {
        TestSupport.loginAs("530102199001011234", "123456");
        // as on a device, starting an activity that nothing answers throws
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ApplicationRecordListActivity activity = Robolectric.buildActivity(ApplicationRecordListActivity.class).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.lv_arlist_recordlist)).getRefreshableView();
        // Waits for the asynchronous load to fill the adapter.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("订单号:AG2026120100007", ((TextView) row(0).findViewById(R.id.tv_arlist_orderid)).getText().toString());
        assertEquals("保证金:500.00", ((TextView) row(0).findViewById(R.id.tv_arlist_suremoeny)).getText().toString());
        ListView secondActions = (ListView) row(1).findViewById(R.id.lv_arlist_takeout);
        // The second order is already renewed, so its first action, renew, is disabled.
        assertFalse("a renewed order's button is off", secondActions.getAdapter().getView(0, null, secondActions).findViewById(R.id.tv_arlist_item).isEnabled());

        confirmAction(0);
        assertEquals("续期成功，锁定期延长至120天", message(TestSupport.tipDialog()));
        TestSupport.waitFor(() -> "120天".equals(((TextView) row(0).findViewById(R.id.tv_arlist_dealline)).getText().toString()));

        confirmAction(1);
        assertEquals("保证金500.00元已转出", message(TestSupport.tipDialog()));
        // Closing the result dialog with cancel lets the list reload; the test then waits for the
        // zeroed deposit in the row and also checks the backend.
        TestSupport.tipDialog().findViewById(R.id.tv_tips_dialog_cancel).performClick();
        TestSupport.waitFor(() -> "保证金:0.00".equals(((TextView) row(0).findViewById(R.id.tv_arlist_suremoeny)).getText().toString()));
        assertEquals("0.00", Backend.data("pay").getAsJsonObject("agent_orders").getAsJsonArray("1001")
                .get(0).getAsJsonObject().get("free_cash_deposit").getAsString());
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyImage() throws Exception {
        TestSupport.loginAs("530102199202022345", "abcdef");
        ApplicationRecordListActivity activity = Robolectric.buildActivity(ApplicationRecordListActivity.class).setup().get();
        View empty = activity.findViewById(R.id.iv_arlist_noorder);
        // The empty image only becomes visible after the load returns no orders.
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }
}
