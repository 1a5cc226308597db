/*
 * Tests the shopping cart shown by ShenFenZhenActivity against the MallTestSupport fake backend,
 * logged in as a fixed user. It covers totals after adding, after editing a quantity through a
 * dialog and after removing rows, and clearing the whole cart. Each test stores its controller in
 * host, so tearDown can close open windows and take the activity down. The helpers read the total,
 * build a row from the list's adapter and tap a view in the newest dialog.
 */
package com.welratec.fragment;

import static com.welratec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.MallTestSupport;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.atyrenshe.ShenFenZhenActivity;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopCarFragmentTest {

    /**
     * Assigned by each test before tearDown uses it.
     */
    private ActivityController<ShenFenZhenActivity> host;

    @After
    public void tearDown() {
        MallTestSupport.closeWindows();
        host.pause().stop().destroy();
    }

    @Before
    public void setUp() throws Exception {
        MallTestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    private static String total(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_shopping_totalmoney)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Rows are built fresh from the adapter on every call, so each one reflects the data after
        // the last change.
        return ((BaseAdapter) MallTestSupport.adapter(list)).getView(position, null, list);
    }

    private static void tapInLatestDialog(int id) {
        // Only the newest dialog is searched, so this must be called right after the action that
        // opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void listsChangesQuantitiesAndRemovesUntilEmpty() {
        host = Robolectric.buildActivity(ShenFenZhenActivity.class).setup();
        final Activity activity = host.get();
        // The starting total is ￥1217.00; one more unit on row 0 raises it by 899.00, to ￥2116.00.
        waitFor(() -> "￥1217.00".equals(total(activity)));
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_shoppingcar_show_shoppe)).getRefreshableView();

        row(list, 0).findViewById(R.id.iv_common_add).performClick();
        waitFor(() -> "￥2116.00".equals(total(activity)));

        // In row 1's count dialog, "0" is refused with a toast and leaves the dialog open; "3" is
        // then accepted, and the total rises by 159.00 to ￥2275.00.
        row(list, 1).findViewById(R.id.tv_shopping_number).performClick();
        EditText count = ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_count);
        count.setText("0");
        tapInLatestDialog(R.id.tv_tips_dialog_confirm);
        assertEquals("商品数量必须大于0", MallTestSupport.toast());
        count.setText("3");
        tapInLatestDialog(R.id.tv_tips_dialog_confirm);
        waitFor(() -> "￥2275.00".equals(total(activity)));

        // Cancel keeps row 0, and confirm removes it: 2275.00 − 477.00 = 1798.00, which is two
        // units at 899.00. The stored cart entry for productid 101 must be gone as well.
        row(list, 0).findViewById(R.id.tv_shopping_oldprice_delect).performClick();
        tapInLatestDialog(R.id.tv_tips_dialog_cancel);
        row(list, 0).findViewById(R.id.tv_shopping_oldprice_delect).performClick();
        tapInLatestDialog(R.id.tv_tips_dialog_confirm);
        waitFor(() -> "￥477.00".equals(total(activity)));
        assertNull(MallTestSupport.stored("carts", "productid", "101"));

        // A long press on the front view of the last row offers to remove it; confirming empties
        // the cart and shows the empty-cart layout.
        row(list, 0).findViewById(R.id.ll_shopcar_good_frontview).performLongClick();
        tapInLatestDialog(R.id.tv_tips_dialog_confirm);
        waitFor(() -> activity.findViewById(R.id.ll_shopping_emptycart_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void clearEmptiesTheCart() {
        host = Robolectric.buildActivity(ShenFenZhenActivity.class).setup();
        final Activity activity = host.get();
        waitFor(() -> "￥1217.00".equals(total(activity)));
        // tv_shopping_detel clears everything at once: a toast confirms it, and no stored cart is
        // left for userid 1001.
        activity.findViewById(R.id.tv_shopping_detel).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_shopping_emptycart_layout).getVisibility() == View.VISIBLE);
        assertEquals("购物车已清空", MallTestSupport.toast());
        assertNull(MallTestSupport.stored("carts", "userid", "1001"));
    }
}
