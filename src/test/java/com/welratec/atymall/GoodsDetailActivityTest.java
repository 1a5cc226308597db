/*
 * Opens the goods detail screen for a product id under Robolectric against the prepared back end
 * and checks what it loads: picture pages, title, price, the grid of detail pictures, and a
 * comment list that pages on pull-up. Add-to-cart is tried both logged out and logged in, and the
 * cart is checked through MallTestSupport.stored. Content arrives from requests, so the checks
 * wait with waitFor instead of reading right after setup.
 */
package com.welratec.atymall;

import static com.welratec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welratec.MallTestSupport;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.activity.MainActivity;
import com.google.gson.JsonArray;
import com.welratec.library.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.welratec.view.HeaderGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @After
    public void tearDown() {
        MallTestSupport.closeWindows();
    }

    @Before
    public void setUp() {
        MallTestSupport.backend();
    }

    /**
     * The product id goes in the id extra; the tests use products 101 and 102.
     */
    private static GoodsDetailActivity open(String id) {
        return Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    @Test
    public void showsPicturesTitlePriceDetailPicturesAndComments() {
        final GoodsDetailActivity activity = open("101");
        final TextView title = activity.findViewById(R.id.tv_cardetil_name);
        waitFor(() -> "城市折叠自行车".equals(title.getText().toString()));
        assertEquals("899.00", ((TextView) activity.findViewById(R.id.tv_cardetil_newprice)).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_cd_fragment)).getAdapter().getCount());
        assertEquals(2, ((GridView) activity.findViewById(R.id.gv_cd_infornation)).getAdapter().getCount());
        // the comments follow the grid's one header cell
        final ListAdapter comments = ((PullToRefreshHeaderGridView) activity.findViewById(R.id.pg_cardet_refreshable)).getRefreshableView().getAdapter();
        // Three cells: the header plus two comments, so index 2 is the second comment.
        waitFor(() -> comments.getCount() == 3);
        TextView second = comments.getView(2, null, null).findViewById(R.id.tv_td_content);
        assertEquals("做工不错，物流很快", second.getText().toString());
    }

    @Test
    public void opensWithTheStoredAdsAndNoErrorToast() {
        GoodsDetailActivity activity = open("101");
        // malladsList is a private field read by reflection; the wait ends once it holds 3 ads,
        // and no error toast has been shown by that point.
        waitFor(() -> ReflectionHelpers.<java.util.List<?>>getField(activity, "malladsList").size() == 3);
        assertNull(MallTestSupport.toast());
    }

    @Test
    public void addToCartAsksForLogInThenAddsAndOpensTheCartTab() throws Exception {
        GoodsDetailActivity loggedOut = open("102");
        loggedOut.findViewById(R.id.tv_cardet_jieshuan).performClick();
        // Logged out, the tap starts an activity in the com.welratec.atylogin package.
        assertTrue(shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName().startsWith("com.welratec.atylogin."));

        TestSupport.loginAs("530102199001011234", "123456");
        GoodsDetailActivity activity = open("101");
        MallTestSupport.forgetStarted();
        activity.findViewById(R.id.tv_cardet_jieshuan).performClick();
        waitFor(() -> "已加入购物车".equals(MallTestSupport.toast()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is started with position extra 1, and the stored cart row for product 101
        // ends with quantity 2.
        assertEquals(1, next.getIntExtra("position", 0));
        assertEquals(2, MallTestSupport.stored("carts", "productid", "101").get("quantity").getAsInt());

        // the same screen, after logging in, adds too
        loggedOut.findViewById(R.id.tv_cardet_jieshuan).performClick();
        // The screen that was opened while logged out now adds product 102, so the log-in state is
        // read at tap time and not when the screen was built.
        waitFor(() -> MallTestSupport.stored("carts", "productid", "102") != null);
    }

    @Test
    public void aPullUpLoadsTheNextCommentsAndARowWithoutAnAvatarShowsNone() {
        JsonArray stored = backend.Backend.data("mall").getAsJsonArray("comments");
        // Ten copies of the second comment make 12 comments; the first page shows 10, so the
        // adapter holds the header plus 10, which is 11.
        for (int i = 0; i < 10; i++)
            stored.add(stored.get(1).getAsJsonObject().deepCopy());
        GoodsDetailActivity activity = open("101");
        PullToRefreshHeaderGridView pull = activity.findViewById(R.id.pg_cardet_refreshable);
        final HeaderGridView grid = pull.getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 11);
        // 张三's row has an avatar; reused for 李四, who has none, it shows none
        View row = grid.getAdapter().getView(1, null, grid);
        ImageView avatar = row.findViewById(R.id.img_td_img);
        assertNotNull(avatar.getDrawable());
        // Passing the first row back as convertView for the second comment checks that the adapter
        // clears the avatar instead of keeping the old image.
        grid.getAdapter().getView(2, row, grid);
        assertNull(avatar.getDrawable());

        // a finger pulls the list up at its end
        MallTestSupport.pullUp(pull, grid, 10);
        // The pull-up loads the last 2 comments: 11 + 2 = 13.
        waitFor(() -> grid.getAdapter().getCount() == 13);
    }
}
