/*
 * Tests the repair screens under Robolectric: placing a repair order with a province and city
 * picked from popups, rating a finished order, and rebinding list rows. The pick helper taps a
 * place field, waits until Robolectric reports a popup window different from the last one, and
 * taps the named cell in that popup's grid. Screens are chained through intents taken with
 * Screens.next, and one test listens on VolleyUtil's shared queue to record the URL of every
 * request queued while it runs.
 */
package com.welratec.atyservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.util.VolleyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RepairTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    /**
     * The latest popup window shown in the application, as recorded by Robolectric's shadow; it
     * stays the old one until a new popup appears.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a place from the popup that a tap on the province or city field opens. */
    private static void pick(ServicingActivity screen, int field, String name) {
        // The popup from before the tap is kept so the wait can tell when the tap has shown a new
        // one, which may come after an asynchronous place load.
        PopupWindow shown = popup();
        screen.findViewById(field).performClick();
        TestSupport.waitFor(() -> popup() != shown);
        // The popup's content view must hold the place grid as its first child; any other layout
        // fails the cast.
        GridView places = (GridView) ((ViewGroup) popup().getContentView()).getChildAt(0);
        // rowWith throws an AssertionError listing the grid's rows if the name is not offered.
        Screens.rowWith(places, name).findViewById(R.id.tv_shopprnewc_btn).performClick();
    }

    /** An order needs a city, and a new province drops the old city; then it is sent and listed first. */
    @Test
    public void requestARepair() {
        ServicingActivity screen = Robolectric.buildActivity(ServicingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.tv_servicing_title)).setText("后轮漏气");
        ((EditText) screen.findViewById(R.id.tv_servicing_content)).setText("每天都要打气");
        ((EditText) screen.findViewById(R.id.tv_servicing_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.tv_servicing_phone)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.tv_servicing_address)).setText("昆明市盘龙区北京路2号");
        pick(screen, R.id.tv_goodsd_province, "云南省");
        pick(screen, R.id.tv_goodsd_city, "曲靖市");
        // Picking a new province after a city must clear the city field.
        pick(screen, R.id.tv_goodsd_province, "北京市");
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_goodsd_city)).getText().toString());
        screen.findViewById(R.id.tv_servicing_sure).performClick();
        // With the city cleared, submitting stops on the place check.
        assertEquals("请选择省份和城市", Screens.toast());

        // The city popup now offers the cities of the newly chosen province.
        pick(screen, R.id.tv_goodsd_city, "北京市");
        screen.findViewById(R.id.tv_servicing_sure).performClick();
        Intent next = Screens.next(screen);
        ServicingListActivity list = Robolectric.buildActivity(ServicingListActivity.class, next).setup().get();
        ListView rows = list.findViewById(R.id.lv_ll_sl);
        // The new order and the existing one give two rows.
        TestSupport.waitFor(() -> Screens.rows(rows).size() == 2);
        // Newest first: the new order carries number 2.
        assertTrue(Screens.rows(rows).get(0), Screens.rows(rows).get(0).startsWith("维修单号：2 | 维修内容：后轮漏气"));
    }

    /** A row opens the repaired order; it is rated with stars and a comment, then shows as rated. */
    @Test
    public void rateARepairedOrder() {
        List<String> urls = new ArrayList<>();
        // Records at queue time rather than at finish, so every request sent is counted even if
        // its answer is still pending.
        RequestQueue.RequestEventListener sent = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
                urls.add(request.getUrl());
        };
        // Registered before the list screen is built, so its first request is seen.
        VolleyUtil.getQueue(RuntimeEnvironment.getApplication()).addRequestEventListener(sent);
        ServicingListActivity list = Robolectric.buildActivity(ServicingListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_ll_sl);
        TestSupport.waitFor(() -> Screens.rows(rows).size() == 1);
        Screens.rowWith(rows, "刹车失灵").findViewById(R.id.tv_itemsl_goto).performClick();
        ServicingDetailActivity detail = Robolectric.buildActivity(ServicingDetailActivity.class, Screens.next(list)).setup().get();
        TextView state = detail.findViewById(R.id.tv_sd_statue);
        // The state text fills in only after the detail reply.
        TestSupport.waitFor(() -> state.getText().length() > 0);
        assertEquals("检修完成", state.getText().toString());
        assertEquals("维修车型:电动自行车", ((TextView) detail.findViewById(R.id.tv_sd_title)).getText().toString());
        assertEquals("维修项目:刹车失灵", ((TextView) detail.findViewById(R.id.tv_sd_t)).getText().toString());

        detail.findViewById(R.id.tv_sd_sure).performClick();
        // Submitting the rating with no comment stops on the content check.
        assertEquals("内容不能为空!", Screens.toast());
        ((RatingBar) detail.findViewById(R.id.rb_evaluate_good_match)).setRating(4);
        ((EditText) detail.findViewById(R.id.et_cp_content)).setText("修得很快");
        detail.findViewById(R.id.tv_sd_sure).performClick();
        // The state turning to the rated text shows that the rating answer arrived and the screen
        // was refreshed.
        TestSupport.waitFor(() -> "评价完成".equals(state.getText().toString()));
        assertEquals("维修评价:修得很快", ((TextView) detail.findViewById(R.id.tv_sd_comment)).getText().toString());
        // Removed before asserting, so requests sent later on the shared queue are not recorded.
        VolleyUtil.getQueue(RuntimeEnvironment.getApplication()).removeRequestEventListener(sent);
        // The list, the order and the rating go over https.
        assertEquals(4, urls.size());
        for (String url : urls)
            assertTrue(url, url.startsWith("https://repair-backend.example/"));
    }

    /** An order without title or detail shows neither, also in a row that showed another order before. */
    @Test
    public void aRowShowsOnlyItsOwnOrder() {
        // A deep copy of the first stored order, given id 2, so the original order stays as it
        // was.
        JsonObject order = Backend.data("service").getAsJsonArray("services").get(0).getAsJsonObject().deepCopy();
        order.addProperty("id", "2");
        // An empty title and a removed detail are the two absent-field cases the row must handle.
        order.addProperty("title", "");
        order.remove("detail");
        Backend.data("service").getAsJsonArray("services").add(order);
        ServicingListActivity list = Robolectric.buildActivity(ServicingListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_ll_sl);
        TestSupport.waitFor(() -> Screens.rows(rows).size() == 2);
        // Position 1's view is bound first and then reused for position 0, so stale text from the
        // other order would show up.
        View recycled = rows.getAdapter().getView(1, null, rows);
        // The expected row has no title or detail part.
        assertEquals("维修单号：2 | 2026-12-02 14:00 | 查看详情", Screens.texts(rows.getAdapter().getView(0, recycled, rows)));
    }
}
