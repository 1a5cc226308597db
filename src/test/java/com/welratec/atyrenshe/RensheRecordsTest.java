/*
 * Drives each record screen of the logged-in user under Robolectric and checks the texts it fills
 * in once the back-end answers. Every test starts from setUp, which prepares the back-end through
 * TestSupport and logs in. It then builds a screen with start, waits until one expected text
 * appears with waitForText, and asserts the remaining fields right after. One test also records
 * every finished Volley request on the shared queue to check the scheme of the URLs the screens
 * ask for.
 */
package com.welratec.atyrenshe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.android.volley.RequestQueue;
import com.welratec.aytjao.JaoFeiXinXiListActivity;
import com.welratec.fragment.ShopCarFragment;
import com.welratec.util.VolleyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screens that show one record of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class RensheRecordsTest {

    /**
     * Runs before every test, so each screen is built after the back-end setup and a login with
     * the same credentials.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    /**
     * setup() runs create, start and resume, so the activity's lifecycle has reached the resumed
     * state when this returns; data that arrives later over the network must still be waited for.
     */
    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Casts without a check, so the id must name a TextView in the activity's layout; an id of
     * another view type gives a ClassCastException, and an id not in the layout gives a
     * NullPointerException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls through TestSupport.waitFor until the view shows exactly the expected text, since the
     * screen fills its fields only after the asynchronous reply; a partial or differently
     * formatted text never satisfies the wait.
     */
    static void waitForText(Activity activity, int id, String expected) {
        TestSupport.waitFor(() -> expected.equals(text(activity, id)));
    }

    @Test
    public void personalInfoShowsTheUserAndTheCardPhoto() {
        InfoPersonActivity activity = start(InfoPersonActivity.class);
        // The other fields are read without waiting, so they must already be filled by the time
        // this one shows its text.
        waitForText(activity, R.id.tv_olbod_head_name, "张三");
        assertEquals("13800000001", text(activity, R.id.tv_olbod_head_tel));
        assertEquals("在职职工", text(activity, R.id.tv_olbod_head_kind));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main).getVisibility());
        // A non-null drawable shows that some picture was set on the ImageView, whatever its
        // content.
        assertNotNull(((ImageView) activity.findViewById(R.id.tv_olbod_head_pic)).getDrawable());
    }

    @Test
    public void enrollmentInfoShowsThePersonalNumber() {
        InfoPersonCanBaoActivity activity = start(InfoPersonCanBaoActivity.class);
        waitForText(activity, R.id.tv_olbod_head_jibie, "P530100001");
        assertEquals("城镇职工基本医疗保险", text(activity, R.id.tv_olbod_head_name));
    }

    @Test
    public void cardLoadShowsTheAmountWithTwoDecimals() {
        InfoTakeInCanBaoActivity activity = start(InfoTakeInCanBaoActivity.class);
        // The wait needs the amount with exactly two decimals, for example 120 shown as 120.00.
        waitForText(activity, R.id.tv_olbod_head_mingcheng, "120.00");
        assertEquals("2026-11-06", text(activity, R.id.tv_olbod_head_kind));
    }

    @Test
    public void employerInfoShowsTheCompany() {
        InfoUnitActivity activity = start(InfoUnitActivity.class);
        waitForText(activity, R.id.tv_olbod_head_jibie, "昆明示例科技有限公司");
        assertEquals("赵六", text(activity, R.id.tv_olbod_head_address));
    }

    @Test
    public void outpatientBalanceShowsTheAmount() {
        YueActivity activity = start(YueActivity.class);
        // The whole line, prefix included, must match, since waitForText compares with equals.
        waitForText(activity, R.id.tv_show_money, "目前账户余额为：88.00");
    }

    @Test
    public void cardUnemploymentAndDesignatedInstitutionShowTheirRecords() {
        // Three screens are checked in turn; each waits on its own field before its second field
        // is asserted.
        InfonationSheBaoKaActivity card = start(InfonationSheBaoKaActivity.class);
        waitForText(card, R.id.tv_olbod_head_mingcheng, "S530100001");
        assertEquals("正常", text(card, R.id.tv_olbod_head_name));

        ShiYeActivity unemployed = start(ShiYeActivity.class);
        waitForText(unemployed, R.id.tv_olbod_head_tel, "5");
        assertEquals("2026-05-01", text(unemployed, R.id.tv_olbod_head_mingcheng));

        InfoDesignatedActivity designated = start(InfoDesignatedActivity.class);
        waitForText(designated, R.id.tv_olbod_head_mingcheng, "昆明市第一人民医院");
        assertEquals("昆明市西山区巡津街1号", text(designated, R.id.tv_olbod_head_address));
    }

    @Test
    public void recordsAndListsAskOverHttps() {
        List<String> urls = new ArrayList<>();
        // Takes the queue VolleyUtil keeps for the application, so the listener sees the requests
        // the screens send through it.
        RequestQueue queue = VolleyUtil.getQueue(RuntimeEnvironment.getApplication());
        // Collects the URL of each request once it finishes, whether it succeeded or failed.
        RequestQueue.RequestFinishedListener<Object> listener = request -> urls.add(request.getUrl());
        queue.addRequestFinishedListener(listener);
        for (Class<? extends Activity> type : Arrays.asList(InfonationSheBaoKaActivity.class, ShiYeActivity.class,
                JinDuActivity.class, BaoXiaoPersonalListActivity.class, JaoFeiXinXiListActivity.class))
            start(type);
        // Waits for one finished request per started screen before checking them.
        TestSupport.waitFor(() -> urls.size() == 5);
        // Removed before the checks so later requests on the shared queue are not added to urls.
        queue.removeRequestFinishedListener(listener);
        // The URL is the assertion message, so a failure names the request that did not use https.
        for (String url : urls)
            assertTrue(url, url.startsWith("https://"));
    }

    @Test
    public void placeholderScreensOpen() {
        // Only the title is checked for these screens; no back-end data is awaited.
        assertEquals("挂失社保卡", text(start(GuaShiActivity.class), R.id.tv_comment_title));
        assertEquals("个人联系信息", text(start(InfoPersonLianXiActivity.class), R.id.tv_comment_title));
        assertNotNull(start(ZhongduanActivity.class).findViewById(R.id.rl_common_title));
        // ShenFenZhenActivity must be a FragmentActivity for this assignment; after setup its
        // container must hold a ShopCarFragment.
        FragmentActivity frame = start(ShenFenZhenActivity.class);
        assertTrue(frame.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ShopCarFragment);
    }
}
