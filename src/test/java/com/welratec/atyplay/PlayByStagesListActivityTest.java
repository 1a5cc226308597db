/*
 * Logs in, opens the installment order list and waits for its two orders. It then follows the
 * first order's first product link to PlayByStagesDetailActivity through the intent the list
 * started. The detail screen is built from that intent and checked for its title, period text and
 * the size of the installment grid's adapter.
 */
package com.welratec.atyplay;

import static com.welratec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.MallTestSupport;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.library.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayByStagesListActivityTest {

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
    public void listsInstallmentOrdersAndShowsTheInstallmentsOfTheOneOpened() {
        final PlayByStagesListActivity list = Robolectric.buildActivity(PlayByStagesListActivity.class).setup().get();
        // The pull-to-refresh wrapper is unwrapped to its inner ListView. MallTestSupport.adapter
        // supplies the BaseAdapter whose count and rows are read.
        ListView orders = ((PullToRefreshListView) list.findViewById(R.id.pl_pull_refresh_list)).getRefreshableView();
        final BaseAdapter rows = MallTestSupport.adapter(orders);
        waitFor(() -> rows.getCount() == 2);
        View first = rows.getView(0, null, orders);
        assertEquals("FQ20170501001", ((TextView) first.findViewById(R.id.tv_sl_title)).getText().toString());
        // Each order row holds a nested ListView of products. The ll_goto view of product 0 starts
        // the detail screen.
        ListView products = first.findViewById(R.id.gv_show);
        products.getAdapter().getView(0, null, products).findViewById(R.id.ll_goto).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayByStagesDetailActivity.class.getName(), open.getComponent().getClassName());

        final PlayByStagesDetailActivity detail = Robolectric.buildActivity(PlayByStagesDetailActivity.class, open).setup().get();
        final TextView title = detail.findViewById(R.id.tv_ps_title);
        // The title is polled until it names the opened order before the other fields are read.
        waitFor(() -> "分期订单号：FQ20170501001".equals(title.getText().toString()));
        assertEquals("1/3", ((TextView) detail.findViewById(R.id.tv_ps_time)).getText().toString());
        // the installments follow the grid's one header cell
        ListAdapter installments = ((PullToRefreshHeaderGridView) detail.findViewById(R.id.pl_pull_refresh_gridview)).getRefreshableView().getAdapter();
        // Counting the header, 4 means three installment cells, which matches the 1/3 period text
        // above.
        assertEquals(4, installments.getCount());
    }
}
