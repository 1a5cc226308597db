/*
 * Drives the address list and the add-address form under Robolectric against the prepared back
 * end, logged in before each test. The list is read through the adapter behind its pull-to-refresh
 * ListView. The form is built from the intent the list started for a result, and its outcome goes
 * back to the list with receiveResult, which makes the list reload. Province and city come from
 * popups whose grid cells pick taps, and saved records are checked with MallTestSupport.stored.
 */
package com.welratec.atymall;

import static com.welratec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welratec.MallTestSupport;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.util.VolleyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddrestListActivityTest {

    @After
    public void tearDown() {
        MallTestSupport.closeWindows();
    }

    /**
     * Each test starts from MallTestSupport.backend() and a log-in with the same card number and
     * password.
     */
    @Before
    public void setUp() throws Exception {
        MallTestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
        MallTestSupport.forgetStarted();
    }

    /**
     * Fetches the adapter behind the ListView inside the pull-to-refresh wrapper on every call, so
     * the waits see counts that change after responses arrive.
     */
    private static BaseAdapter rows(Activity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pl_pull_refresh_list)).getRefreshableView();
        return MallTestSupport.adapter(list);
    }

    /** Picks cell index of the province or city popup that the tap on field opened; gives the popup's cell count. */
    private static int pick(Activity activity, int field, int index) {
        activity.findViewById(field).performClick();
        // The popup's lists come over the network, so the test waits until the latest popup window
        // exists and is showing before it reads the grid.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The grid is taken as the first child of the popup's content view; a popup laid out
        // differently would make this cast fail.
        GridView grid = (GridView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        // A cell view is built from the adapter for the index and its tv_shopprnewc_btn is
        // clicked, as a tap on that cell would do.
        grid.getAdapter().getView(index, null, grid).findViewById(R.id.tv_shopprnewc_btn).performClick();
        return grid.getAdapter().getCount();
    }

    @Test
    public void listsDeletesAndAddsAnAddressRefusingAShortPhone() {
        List<String> urls = new ArrayList<>();
        RequestQueue.RequestFinishedListener<Object> sent = request -> urls.add(request.getUrl());
        // The listener goes on Volley's shared queue before the activity is built, so the list
        // request sent during setup is recorded too.
        VolleyUtil.getQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(sent);
        final AddrestListActivity list = Robolectric.buildActivity(AddrestListActivity.class).setup().get();
        // Two stored addresses: row 0 is the default and shows the mark with its text, and row 1
        // has the mark hidden.
        waitFor(() -> rows(list).getCount() == 2);
        TextView mark = (TextView) rows(list).getView(0, null, null).findViewById(R.id.tv_mall_rl_redmark);
        assertEquals(View.VISIBLE + " 默认", mark.getVisibility() + " " + mark.getText());
        assertEquals(View.GONE, rows(list).getView(1, null, null).findViewById(R.id.tv_mall_rl_redmark).getVisibility());
        // The delete goes to the back end, so the wait covers the round trip before the count
        // falls from 2 to 1.
        rows(list).getView(1, null, null).findViewById(R.id.tv_mall_rl_delect).performClick();
        waitFor(() -> rows(list).getCount() == 1);

        list.findViewById(R.id.iv_mall_complete).performClick();
        // iv_mall_complete starts the form for a result; the same intent is used to build the form
        // and later to hand its result back to the list.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityController<AddNewAddrestActivity> controller = Robolectric.buildActivity(AddNewAddrestActivity.class, add).setup();
        AddNewAddrestActivity form = controller.get();
        ((EditText) form.findViewById(R.id.tv_mall_editaddress_name)).setText("王五");
        ((EditText) form.findViewById(R.id.tv_mall_editaddress_telephone)).setText("1390000000");
        ((EditText) form.findViewById(R.id.tv_mall_editaddress_detailed)).setText("盘龙区北京路9号");
        // Index 0 in the province popup gives 云南省, and index 0 in the city popup then gives 昆明市.
        pick(form, R.id.tv_goodsd_province, 0);
        assertEquals("云南省", ((TextView) form.findViewById(R.id.tv_goodsd_province)).getText().toString());
        pick(form, R.id.tv_goodsd_city, 0);
        assertEquals("昆明市", ((TextView) form.findViewById(R.id.tv_goodsd_city)).getText().toString());

        // The phone 1390000000 has ten digits, so the save is refused with please_input_ctelphone;
        // the eleven-digit number is accepted.
        form.findViewById(R.id.iv_mall_complete).performClick();
        assertEquals(form.getString(R.string.please_input_ctelphone), MallTestSupport.toast());
        ((EditText) form.findViewById(R.id.tv_mall_editaddress_telephone)).setText("13900000000");
        form.findViewById(R.id.iv_mall_complete).performClick();
        waitFor(form::isFinishing);
        // The form finishes with result code 200 rather than RESULT_OK, and the stored record
        // carries cityId 5301 for the city picked.
        assertEquals(200, shadowOf(form).getResultCode());
        JsonObject stored = MallTestSupport.stored("addresses", "consigneeName", "王五");
        assertNotNull(stored);
        assertEquals("5301", stored.get("cityId").getAsString());

        // Handing code 200 back to the list reloads it: the one address left after the delete plus
        // the new one gives 2.
        shadowOf(list).receiveResult(add, 200, null);
        waitFor(() -> rows(list).getCount() == 2);
        VolleyUtil.getQueue(RuntimeEnvironment.getApplication()).removeRequestFinishedListener(sent);
        // the list, the delete, the province and city lists and the save go over https
        for (String url : urls)
            assertTrue(url, url.startsWith("https://"));
    }

    @Test
    public void anAddressInEveryOfferedCityIsSaved() {
        AddrestListActivity list = Robolectric.buildActivity(AddrestListActivity.class).setup().get();
        int saved = 0;
        // The loop bounds start at 1 and are replaced by the cell counts that pick returns, so
        // every offered province and each of its cities is visited. provinces is declared in the
        // outer for, and cities is reset to 1 for each province. For example, two provinces with
        // two cities each would run the body four times.
        for (int p = 0, provinces = 1; p < provinces; p++)
            for (int c = 0, cities = 1; c < cities; c++) {
                list.findViewById(R.id.iv_mall_complete).performClick();
                AddNewAddrestActivity form = Robolectric.buildActivity(AddNewAddrestActivity.class,
                        shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
                ((EditText) form.findViewById(R.id.tv_mall_editaddress_name)).setText("王五");
                ((EditText) form.findViewById(R.id.tv_mall_editaddress_telephone)).setText("13900000000");
                ((EditText) form.findViewById(R.id.tv_mall_editaddress_detailed)).setText("人民路" + p + c + "号");
                provinces = pick(form, R.id.tv_goodsd_province, p);
                cities = pick(form, R.id.tv_goodsd_city, c);
                form.findViewById(R.id.iv_mall_complete).performClick();
                waitFor(form::isFinishing);
                // Each pass saves a distinct detailed address, 人民路 followed by p and c, so its own
                // record can be found; province 0 with city 1 gives 人民路01号.
                assertNotNull(MallTestSupport.stored("addresses", "fullAddress", "人民路" + p + c + "号"));
                saved++;
            }
        // Four saves means the city counts of all offered provinces add up to 4.
        assertEquals(4, saved);
    }

    @Test
    public void anAddressNeedsACityAndAReturnFromPageTwoReloadsFromPageOne() {
        // Twenty-one copies of the second stored address, with ids 100 to 120, raise the total
        // from 2 to 23.
        JsonArray stored = backend.Backend.data("mall").getAsJsonArray("addresses");
        for (int i = 0; i < 21; i++) {
            JsonObject copy = stored.get(1).getAsJsonObject().deepCopy();
            copy.addProperty("id", String.valueOf(100 + i));
            stored.add(copy);
        }
        final AddrestListActivity list = Robolectric.buildActivity(AddrestListActivity.class).setup().get();
        // The first page shows 20 rows; pulling up at row 19 loads the remaining 3, giving 23.
        waitFor(() -> rows(list).getCount() == 20);
        // a finger pulls the list up at its end
        PullToRefreshListView pull = list.findViewById(R.id.pl_pull_refresh_list);
        MallTestSupport.pullUp(pull, pull.getRefreshableView(), 19);
        waitFor(() -> rows(list).getCount() == 23);

        list.findViewById(R.id.iv_mall_complete).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        AddNewAddrestActivity form = Robolectric.buildActivity(AddNewAddrestActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.tv_mall_editaddress_name)).setText("王五");
        ((EditText) form.findViewById(R.id.tv_mall_editaddress_telephone)).setText("13900000000");
        ((EditText) form.findViewById(R.id.tv_mall_editaddress_detailed)).setText("盘龙区北京路9号");
        form.findViewById(R.id.iv_mall_complete).performClick();
        // Saving with no province or city chosen is refused with this toast before any address is
        // stored.
        assertEquals("请选择省份和城市", MallTestSupport.toast());
        pick(form, R.id.tv_goodsd_province, 0);
        pick(form, R.id.tv_goodsd_city, 0);
        form.findViewById(R.id.iv_mall_complete).performClick();
        waitFor(form::isFinishing);
        shadowOf(list).receiveResult(add, 200, null);
        // After a result of 200 the list starts again from page one: 20 rows, with 五华区人民中路1号 on
        // the first row, rather than new rows added to the 23.
        waitFor(() -> rows(list).getCount() == 20 && "五华区人民中路1号".equals(
                ((TextView) rows(list).getView(0, null, null).findViewById(R.id.tv_mall_rl_address)).getText().toString()));
    }
}
