/*
 * Tests the order list screen under Robolectric, logged in, starting from its four loaded orders.
 * act builds a row's view, then that row's action buttons, from their adapters and performs an
 * item click on one, so each action takes the same path as a tap. Outcomes show up as toasts,
 * started activities, or a changed stat on the stored order.
 */
package com.welratec.atymall;

import static com.welratec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welratec.MallTestSupport;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.adapters.LogisticsQueryAdapter;
import com.welratec.bean.LogisticsBean;
import com.welratec.atyplay.MyPlayMoenyActivity;
import com.welratec.atyplay.PayWaysActivity;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.view.HorizontalListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderBookListActivityTest {

    /**
     * Built again in setUp for each test; rows and act both read from it.
     */
    private OrderBookListActivity activity;

    @After
    public void tearDown() {
        MallTestSupport.closeWindows();
    }

    @Before
    public void setUp() throws Exception {
        MallTestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
        activity = Robolectric.buildActivity(OrderBookListActivity.class).setup().get();
        // The tests rely on the order of these four rows: row 0 is order 9001 and row 2 is order
        // 9003.
        waitFor(() -> rows().getCount() == 4);
        MallTestSupport.forgetStarted();
    }

    private BaseAdapter rows() {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_roderbook)).getRefreshableView();
        return MallTestSupport.adapter(list);
    }

    /** Taps the button-th action button of the order on the position-th row. */
    private void act(int position, int button) {
        HorizontalListView buttons = rows().getView(position, null, null).findViewById(R.id.horizon_listview);
        // The button view is built fresh from the inner adapter, and its index is passed as both
        // the position and the id.
        buttons.performItemClick(buttons.getAdapter().getView(button, null, buttons), button, button);
    }

    private static void toastSays(String text) {
        // Waits until the latest toast reads this text; an assert made right after the tap could
        // see an earlier toast.
        waitFor(() -> text.equals(MallTestSupport.toast()));
    }

    private static String stat(String orderId) {
        // Reads the stat field of the stored order with this id as a string.
        return MallTestSupport.stored("orders", "id", orderId).get("stat").getAsString();
    }

    @Test
    public void cancelsRemindsAsksForAReturnAndConfirmsReceiptWithThePayPassword() {
        act(0, 0);
        // Cancelling asks for confirmation first, and the dialog's confirm button sends the
        // cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_confirm).performClick();
        toastSays("订单已取消");
        assertEquals("6", stat("9001"));

        act(1, 0);
        toastSays("已提醒卖家发货");

        // On row 2, button 1 starts ApplyForReturnActivity for order 9003, and button 0 asks for
        // the pay password.
        act(2, 1);
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyForReturnActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("9003", apply.getStringExtra("orderid"));

        act(2, 0);
        // The wait also checks for the password field, so a dialog without that field, such as the
        // earlier confirm dialog, is not taken.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_exchange_dialog_money_count) != null);
        // the dialog opens the keyboard 200 ms after it shows; the user types later than that
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_exchange_dialog_money_count)).setText("111111");
        password.findViewById(R.id.tv_exchange_dialog_confirm).performClick();
        toastSays("支付密码错误");
        // After the wrong password 111111 is refused, the button is tapped again to open a new
        // dialog.
        act(2, 0);
        // The != password check keeps the wait from returning the dialog that was already used.
        waitFor(() -> ShadowDialog.getLatestDialog() != password && ShadowDialog.getLatestDialog().findViewById(R.id.et_exchange_dialog_money_count) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_exchange_dialog_money_count)).setText("654321");
        again.findViewById(R.id.tv_exchange_dialog_confirm).performClick();
        toastSays("已确认收货");
        // The password 654321 is accepted and the stat of order 9003 becomes 4.
        assertEquals("4", stat("9003"));

        ((RadioGroup) activity.findViewById(R.id.rg_online_mainradio)).check(R.id.btn_online_play);
        // Checking btn_online_play in the radio group reloads the list, and for that tab
        // iv_mall_noorder becomes visible.
        waitFor(() -> activity.findViewById(R.id.iv_mall_noorder).getVisibility() == View.VISIBLE);
    }

    @Test
    public void paysAnUnpaidOrderOnThePayScreen() {
        // Row 0, button 1 starts the pay screen with the order's orderSn, and the amount line
        // there reads 899.00.
        act(0, 1);
        Intent toPay = shadowOf(activity).getNextStartedActivity();
        assertEquals("SN20170401001", toPay.getStringExtra("orderSn"));
        MyPlayMoenyActivity pay = Robolectric.buildActivity(MyPlayMoenyActivity.class, toPay).setup().get();
        assertEquals("应付金额：899.00元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        pay.findViewById(R.id.tv_choose_pay_ways).performClick();
        assertEquals(PayWaysActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratesAnOrderFromTheToRateTab() {
        ((RadioGroup) activity.findViewById(R.id.rg_online_mainradio)).check(R.id.btn_online_judge);
        // Checking btn_online_judge leaves one order, 9004, whose first button opens the rating
        // screen.
        waitFor(() -> rows().getCount() == 1);
        act(0, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderBookEvaluateActivity.class.getName(), rate.getComponent().getClassName());

        OrderBookEvaluateActivity evaluate = Robolectric.buildActivity(OrderBookEvaluateActivity.class, rate).setup().get();
        evaluate.findViewById(R.id.tv_evaluate_good_publish).performClick();
        // The empty-comment toast is checked without waiting, so it is shown during the tap
        // itself.
        assertEquals("内容不能为空", MallTestSupport.toast());
        ((EditText) evaluate.findViewById(R.id.et_evaluate_comment)).setText("头盔和车锁都很好");
        evaluate.findViewById(R.id.tv_evaluate_good_publish).performClick();
        toastSays("评价成功！");
        assertEquals("5", stat("9004"));
        // The rating is never touched, so 5.0 is the grade the screen stores when it is left as it
        // opened.
        assertEquals("5.0", MallTestSupport.stored("comments", "content", "头盔和车锁都很好").get("grade").getAsString());
    }

    @Test
    public void aReusedButtonOrLogisticsRowShowsItsOwnLook() {
        HorizontalListView buttons = rows().getView(0, null, null).findViewById(R.id.horizon_listview);
        // The pay button's view (index 1) is handed back as convertView for the cancel button, so
        // its text, color and background all have to be set again for index 0.
        View pay = buttons.getAdapter().getView(1, null, buttons);
        TextView cancel = buttons.getAdapter().getView(0, pay, buttons).findViewById(R.id.tv_orderbook_btn);
        assertEquals("取消订单", cancel.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.text_black), cancel.getCurrentTextColor());
        assertEquals(R.drawable.shape_bg_white_grayle, shadowOf(cancel.getBackground()).getCreatedFromResId());

        LogisticsQueryAdapter logistics = new LogisticsQueryAdapter(activity);
        List<LogisticsBean.Content.Data> steps = new ArrayList<>();
        // Two logistics steps are parsed with Gson straight into LogisticsBean.Content.Data, so
        // the adapter is fed without the back end.
        steps.add(new com.google.gson.Gson().fromJson("{\"content\":\"已签收\",\"time\":\"04-03 10:00\"}", LogisticsBean.Content.Data.class));
        steps.add(new com.google.gson.Gson().fromJson("{\"content\":\"运输中\",\"time\":\"04-02 18:00\"}", LogisticsBean.Content.Data.class));
        logistics.setLogisticsList(steps);
        View signed = logistics.getView(0, null, null);
        // When row 0's view is reused for the second step, ll_obd_ll ends up with no background.
        assertEquals(null, logistics.getView(1, signed, null).findViewById(R.id.ll_obd_ll).getBackground());
    }
}
