/*
 * Exercises the mall search screen under Robolectric. Its grid of goods loads on open, the clear
 * button empties it, the price tab toggles the sort order, a keyword search can find nothing or
 * some goods, and a tapped cell opens the detail screen. Cell data is read from the
 * ShoppeGoodsAdapter behind the pull-to-refresh grid, and each step waits for the reload that its
 * tap starts.
 */
package com.welratec.atymall;

import static com.welratec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welratec.MallTestSupport;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.adapters.ShoppeGoodsAdapter;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase.Mode;
import com.welratec.library.pulltorefresh.library.PullToRefreshHeaderGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallSearchActivityTest {

    @After
    public void tearDown() {
        MallTestSupport.closeWindows();
    }

    @Before
    public void setUp() {
        MallTestSupport.backend();
    }

    @Test
    public void searchSortsFindsNothingThenFindsAndOpensTheDetail() {
        final MallSearchActivity activity = Robolectric.buildActivity(MallSearchActivity.class).setup().get();
        final PullToRefreshHeaderGridView grid = activity.findViewById(R.id.lv_mall_show_shoppe);
        final ShoppeGoodsAdapter cells = MallTestSupport.adapter(grid.getRefreshableView());
        waitFor(() -> cells.getCount() == 4);

        // the clear button empties the grid at once, before the reload answers
        ((EditText) activity.findViewById(R.id.et_search)).setText("车");
        activity.findViewById(R.id.btn_clear_search_text).performClick();
        View cellsView = grid.getRefreshableView();
        // The grid is measured and laid out at its current size right after the tap, so
        // getChildCount reflects the adapter at that moment and not an earlier layout.
        cellsView.measure(View.MeasureSpec.makeMeasureSpec(cellsView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cellsView.getHeight(), View.MeasureSpec.EXACTLY));
        cellsView.layout(cellsView.getLeft(), cellsView.getTop(), cellsView.getRight(), cellsView.getBottom());
        assertEquals(0, grid.getRefreshableView().getChildCount());
        waitFor(() -> cells.getCount() == 4);

        activity.findViewById(R.id.tvn_shoppe_price).performClick();
        // The first price tap puts the lowest price, 59.00, first; a second tap reverses the
        // order, putting 1299.00 first.
        waitFor(() -> "59.00".equals(cells.getGuessList().get(0).getSalePrice()));
        activity.findViewById(R.id.tvn_shoppe_price).performClick();
        waitFor(() -> "1299.00".equals(cells.getGuessList().get(0).getSalePrice()));

        EditText keyword = activity.findViewById(R.id.et_search);
        keyword.setText("滑板");
        activity.findViewById(R.id.iv_mall_complete).performClick();
        waitFor(() -> "没有相关商品".equals(MallTestSupport.toast()));
        // With nothing found, the grid allows only a pull from the start; once there are results
        // it allows both directions.
        assertEquals(Mode.PULL_FROM_START, grid.getMode());
        assertEquals(0, cells.getCount());

        keyword.setText("自行车");
        activity.findViewById(R.id.iv_mall_complete).performClick();
        waitFor(() -> cells.getCount() == 3);
        assertEquals("山地自行车", cells.getGuessList().get(0).getMainTitle());
        assertEquals(Mode.BOTH, grid.getMode());

        // Cell 1 of the 自行车 results is product 101, which is passed on as the id extra.
        cells.getView(1, null, grid.getRefreshableView()).findViewById(R.id.ll_mian).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
    }
}
