/*
 * Exercises the home screen of MainActivity against the TestSupport fake backend: the banner
 * pager, the tiles whose ids start with ll_mall, the recommended-goods grid and the back-to-top
 * arrow. setUp builds a fresh MainActivity before each test. next() takes the screen that an
 * action started, skipping any NewVersionActivity update offer queued in between. It keeps that
 * intent in last, so a test can build the screen itself.
 */
package com.welratec.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.activity.MainActivity;
import com.welratec.adapters.ViewPagerAdapter;
import com.welratec.atylogin.LoginActivity;
import com.welratec.atymall.GoodsDetailActivity;
import com.welratec.atymall.MallSearchActivity;
import com.welratec.atyrenshe.InfoPersonActivity;
import com.welratec.atyrenshe.InfonationSheBaoKaActivity;
import com.welratec.atyrenshe.ShiYeActivity;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.library.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.welratec.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallFragmentTest {

    /**
     * Built anew in setUp for every test.
     */
    private MainActivity main;
    /**
     * Intent of the screen last returned by next(); it is used to build that screen with the same
     * extras.
     */
    private Intent last;

    @Before
    public void setUp() {
        TestSupport.backend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The class of the next screen opened that is not the update offer. */
    private String next() {
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent.getComponent().getClassName().endsWith("NewVersionActivity"));
        last = intent;
        // The result is the class name, followed by " url" and " id" when those extras are
        // present; a goods cell gives "…GoodsDetailActivity 101".
        return intent.getComponent().getClassName() + (intent.hasExtra("url") ? " " + intent.getStringExtra("url") : "")
                + (intent.hasExtra("id") ? " " + intent.getStringExtra("id") : "");
    }

    @Test
    public void bannersComeFromTheServerTurnEveryTwoSecondsAndOpenTheirPage() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_home_fragment);
        // The three pages come from the server. Waiting for the current item to reach 1 shows that
        // the pager moved on with no touch.
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 3);
        TestSupport.waitFor(() -> pager.getCurrentItem() == 1);
        ((ViewPagerAdapter) pager.getAdapter()).getViewList().get(0).performClick();
        assertEquals(WebViewActivity.class.getName() + " http://news.example/files/banner1.html", next());
    }

    @Test
    public void tilesAskForALogInFirstThenOpenTheirScreens() {
        // With isLogin not yet set, the first tile leads to LoginActivity. Once the flag is stored
        // as true, the same tile opens its own screen, and the other tiles are checked while
        // logged in.
        main.findViewById(R.id.ll_mall_canbao).performClick();
        assertEquals(LoginActivity.class.getName(), next());
        SharedPreferenceUtil.setSharedBooleanData(main, "isLogin", true);
        main.findViewById(R.id.ll_mall_canbao).performClick();
        assertEquals(InfoPersonActivity.class.getName(), next());
        main.findViewById(R.id.ll_mall_mall).performClick();
        assertEquals(MallSearchActivity.class.getName(), next());
        main.findViewById(R.id.ll_mall_shiyedengji).performClick();
        assertEquals(ShiYeActivity.class.getName(), next());
        main.findViewById(R.id.ll_mall_shebaokainfor).performClick();
        assertEquals(InfonationSheBaoKaActivity.class.getName(), next());
    }

    @Test
    public void everyTileOpensAScreenThatStartsOrSaysItIsComing() throws Exception {
        TestSupport.loginAs("530102199001011234", "123456");
        int screens = 0;
        // Every R.id field named ll_mall* is looked up on the home screen; ids missing from this
        // layout, or views without a click listener, are skipped.
        for (java.lang.reflect.Field field : R.id.class.getFields()) {
            View tile = field.getName().startsWith("ll_mall") ? main.findViewById(field.getInt(null)) : null;
            if (tile == null || !tile.hasOnClickListeners())
                continue;
            // Toasts are reset on each round, so toastText reads only this tile's toast.
            org.robolectric.shadows.ShadowToast.reset();
            tile.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            while (intent != null && intent.getComponent().getClassName().endsWith("NewVersionActivity"))
                intent = shadowOf(main).getNextStartedActivity();
            // When no screen starts, the tile must show the "正在开发中" toast, and the field name is
            // given as the failure message.
            if (intent == null) {
                assertEquals(field.getName(), "正在开发中", TestSupport.toastText());
                continue;
            }
            // Each started screen is built and set up with its own intent, so a crash while it
            // starts fails the test; exactly 24 tiles must reach a screen.
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup();
            screens++;
        }
        assertEquals(24, screens);
    }

    @Test
    public void theGoodsGridShowsTheRecommendedGoodsAgainAfterAPullAndACellOpensItsGoods() {
        PullToRefreshHeaderGridView refresh = (PullToRefreshHeaderGridView) main.findViewById(R.id.ptrrv_refreshable);
        GridView grid = refresh.getRefreshableView();
        // The adapter count is two more than the four goods from the backend.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2 + 4);
        // A forced refresh must leave the same six entries once it ends, so the reload replaces
        // the goods rather than adding to them.
        refresh.setRefreshing();
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2 + 4, adapter.getCount());
        // Position 2 is the first goods cell after the two extra entries.
        View cell = adapter.getView(2, null, grid);
        assertEquals("城市折叠自行车", ((TextView) cell.findViewById(R.id.tv_bike_title)).getText().toString());
        assertEquals("899.00", ((TextView) cell.findViewById(R.id.tv_bike_price)).getText().toString());
        cell.performClick();
        assertEquals(GoodsDetailActivity.class.getName() + " 101", next());
        // The detail screen is built from the captured intent, and its loaded name and price must
        // match the cell.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, last).setup().get();
        TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_cardetil_name)).getText().toString().equals("城市折叠自行车"));
        assertEquals("899.00", ((TextView) detail.findViewById(R.id.tv_cardetil_newprice)).getText().toString());
    }

    @Test
    public void aDragPastTheSixthPositionShowsTheBackToTopArrowWhichScrollsUpAndHides() {
        // Thirty copies of the first goods item are added to the backend's "mall" data, so the
        // refresh loads 34 goods and the grid has room to scroll.
        com.google.gson.JsonArray goods = backend.Backend.data("mall").getAsJsonArray("goods");
        for (int i = 0; i < 30; i++)
            goods.add(goods.get(0).deepCopy());
        PullToRefreshHeaderGridView refresh = (PullToRefreshHeaderGridView) main.findViewById(R.id.ptrrv_refreshable);
        GridView grid = refresh.getRefreshableView();
        refresh.setRefreshing();
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2 + 34);
        View arrow = main.findViewById(R.id.iv_list_scroll_topview);
        assertEquals(View.GONE, arrow.getVisibility());
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        // The finger starts at the grid's horizontal middle, 10 px above its bottom edge.
        float x = at[0] + grid.getWidth() / 2f;
        float y = at[1] + grid.getHeight() - 10;
        long time = android.os.SystemClock.uptimeMillis();
        // Events go through the decor view, so they reach the grid through its parents, including
        // the refresh container, the way a real touch does.
        View window = main.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // In each of 20 rounds the finger moves up in ten steps of a tenth of (grid height − 20)
        // from the start point, all within one gesture; the up event lands back on the start
        // point.
        for (int step = 1; step <= 20; step++)
            for (int drag = 1; drag <= 10; drag++)
                window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 100 + drag,
                        android.view.MotionEvent.ACTION_MOVE, x, y - drag * (grid.getHeight() - 20) / 10f, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 3000, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Passing the sixth position (first visible > 5) must show the arrow; clicking it must
        // bring back position 0 and hide it again.
        TestSupport.waitFor(() -> grid.getFirstVisiblePosition() > 5);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        TestSupport.waitFor(() -> grid.getFirstVisiblePosition() == 0);
        assertEquals(View.GONE, arrow.getVisibility());
    }
}
