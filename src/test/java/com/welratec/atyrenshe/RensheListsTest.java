/*
 * Checks the social-insurance list screens. Each screen is started, its pull-to-refresh ListView
 * is polled until the expected number of data rows appears, and rows are tapped to check the
 * activity or web URL they open. rows and row leave out the ListView's header and footer views, so
 * counts and indexes refer only to data items. pullUp scrolls to the end and replays a drag
 * gesture. The paging test combines it with edits to the shared Backend data to show that a list
 * gains a page only once more rows exist. Each test logs in after the backend is prepared.
 */
package com.welratec.atyrenshe;

import static com.welratec.atyrenshe.RensheRecordsTest.start;
import static com.welratec.atyrenshe.RensheRecordsTest.text;
import static com.welratec.atyrenshe.RensheRecordsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.aytjao.JaoFeiXinXiListActivity;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The list screens, their pages and the detail screens they open. */
@RunWith(RobolectricTestRunner.class)
public class RensheListsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    /**
     * Every screen here uses the pl_pull_refresh_list id, so one helper serves them all. The inner
     * ListView holds the adapter.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pl_pull_refresh_list)).getRefreshableView();
    }

    private static int rows(Activity activity) {
        ListView list = list(activity);
        // Example: an adapter count of 4 with one header and one footer gives 2 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view of the adapter's item at index (after the header row). */
    private static View row(Activity activity, int index) {
        ListView list = list(activity);
        // Index 0 maps to the adapter position equal to the header count, e.g. 1 with one header.
        // A null convertView builds a new row from current data.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    private static String rowText(Activity activity, int index, int id) {
        return ((TextView) row(activity, index).findViewById(id)).getText().toString();
    }

    /** Opens the activity that a tap on the row's view with the given id starts. */
    private static <T extends Activity> T tapRow(Activity activity, int index, int id, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // tap started. A wrong target fails the assertion before anything is built.
        row(activity, index).findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Scrolls to the list's end and pulls it up, as a finger asking for the next page does. */
    private static void pullUp(Activity activity) {
        // Selecting the last adapter position and idling the looper lays the list out at its end,
        // so the gesture starts from the bottom.
        list(activity).setSelection(list(activity).getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(R.id.pl_pull_refresh_list);
        int h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        // The drag goes down 5 px above the bottom edge, moves to 60 px above it, then to a third
        // of the height, and lifts there, 10 ms apart. On a view 600 px high that is y = 595, 540
        // and 200.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, h - 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, h / 3f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, h / 3f, 0));
    }

    @Test
    public void progressShowsEachStepDoneOrPending() {
        JinDuActivity activity = start(JinDuActivity.class);
        TestSupport.waitFor(() -> rows(activity) == 4);
        assertEquals("提交申请", rowText(activity, 0, R.id.tv_sl_code));
        ImageView done = (ImageView) row(activity, 0).findViewById(R.id.iv_sl_ok);
        ImageView pending = (ImageView) row(activity, 2).findViewById(R.id.iv_sl_ok);
        assertEquals(R.drawable.icon_jindu_ok, shadowOf(done.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_jindu_on, shadowOf(pending.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reimbursementsPageOnAndOpenTheirDetail() {
        BaoXiaoPersonalListActivity activity = start(BaoXiaoPersonalListActivity.class);
        TestSupport.waitFor(() -> rows(activity) == 2);
        pullUp(activity);
        // The toast uses its own layout, so its text is read from tv_toast_msg in its view.
        // Afterwards the row count must still be 2.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null && "没有更多数据".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString()));
        assertEquals(2, rows(activity));

        InfoMedicalPersonalActivity detail = tapRow(activity, 1, R.id.tv_sl_goto, InfoMedicalPersonalActivity.class);
        assertEquals("云南省中医医院", text(detail, R.id.tv_olbod_head_code));
        assertEquals("60.00", text(detail, R.id.tv_olbod_head_address));
    }

    @Test
    public void blockadesOpenTheirDetail() {
        FengSuoListActivity activity = start(FengSuoListActivity.class);
        TestSupport.waitFor(() -> rows(activity) == 2);
        assertEquals("封锁原因:社保卡挂失", rowText(activity, 1, R.id.tv_sl_code));
        FengwSuoXiaoxiActivity detail = tapRow(activity, 1, R.id.tv_sl_code, FengwSuoXiaoxiActivity.class);
        assertEquals("补卡后解封", text(detail, R.id.tv_olbod_head_tel));
    }

    @Test
    public void paymentRecordOpensFromThePaymentList() {
        JaoFeiXinXiListActivity activity = start(JaoFeiXinXiListActivity.class);
        TestSupport.waitFor(() -> rows(activity) == 2);
        InfoPaymentActivity detail = tapRow(activity, 0, R.id.tv_sl_goto, InfoPaymentActivity.class);
        assertEquals("2026-11-05", text(detail, R.id.tv_olbod_head_kind));
        assertEquals("412.50", text(detail, R.id.tv_olbod_head_personid));
    }

    @Test
    public void newsFeedsListTheirTypeAndOpenTheArticle() {
        ZengCeJieDuActivity policy = start(ZengCeJieDuActivity.class);
        TestSupport.waitFor(() -> rows(policy) == 2);
        // Only row 0 is checked: its title must start WebViewActivity with this article URL in the
        // "url" extra.
        tapRowToWeb(policy, "http://news.example/files/news/2001.html");
        SheBaoZhuanJiaActivity expert = start(SheBaoZhuanJiaActivity.class);
        TestSupport.waitFor(() -> rows(expert) == 1);
        assertEquals("专家谈养老保险转移接续", rowText(expert, 0, R.id.tv_sl_title));
        ZiXunActivity news = start(ZiXunActivity.class);
        TestSupport.waitFor(() -> rows(news) == 2);
        assertEquals("失业保险金申领指南", rowText(news, 1, R.id.tv_sl_title));
    }

    /** Past the last page a pull-up adds nothing and a failed one ends; once rows are published, the next brings page 2. */
    @Test
    public void listsPullUpToTheNextPageOnceItIsPublished() {
        // HelloListActivity is given an explicit class name and a "type" extra. Its rows come from
        // the "institutions" data, while the three news screens come from "news".
        Intent type1 = new Intent().setClassName("com.welratec", HelloListActivity.class.getName()).putExtra("type", "1");
        Activity[] lists = {start(ZengCeJieDuActivity.class), start(SheBaoZhuanJiaActivity.class), start(ZiXunActivity.class),
                Robolectric.buildActivity(HelloListActivity.class, type1).setup().get()};
        // Types match lists by index: 2, 3 and 6 for the news screens and 1 for the institution
        // list. Each appended copy gets its own screen's type.
        String[] types = {"2", "3", "6", "1"};
        for (int i = 0; i < lists.length; i++) {
            Activity activity = lists[i];
            PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pl_pull_refresh_list);
            String kind = i < 3 ? "news" : "institutions";
            TestSupport.waitFor(() -> rows(activity) > 0);
            // first holds the page-one count. The first pull-up must leave it unchanged, since
            // nothing more exists.
            int first = rows(activity);
            pullUp(activity);
            TestSupport.waitFor(() -> !pull.isRefreshing());
            assertEquals(first, rows(activity));

            // The array is removed for one pull-up, and the wait checks that the failed load still
            // ends the refresh. It is then put back under the same key.
            JsonArray store = Backend.data("renshe").remove(kind).getAsJsonArray();
            pullUp(activity);
            TestSupport.waitFor(() -> !pull.isRefreshing());
            Backend.data("renshe").add(kind, store);
            // Ten copies of the first row are appended. The wait expects exactly twice the first
            // count, e.g. 2 rows become 4, so the next page adds as many rows as the first showed.
            for (int n = 0; n < 10; n++) {
                // deepCopy keeps each appended row separate, so setting its type leaves the
                // original row unchanged.
                JsonObject row = store.get(0).getAsJsonObject().deepCopy();
                row.addProperty("type", types[i]);
                store.add(row);
            }
            pullUp(activity);
            TestSupport.waitFor(() -> rows(activity) == 2 * first);
        }
    }

    private static void tapRowToWeb(Activity activity, String url) {
        row(activity, 0).findViewById(R.id.tv_sl_title).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
    }

    @Test
    public void institutionsOfATypeOpenTheirDetail() {
        Intent intent = new Intent().putExtra("title", "定点医院").putExtra("type", "1");
        HelloListActivity activity = Robolectric.buildActivity(HelloListActivity.class,
                intent.setClassName("com.welratec", HelloListActivity.class.getName())).setup().get();
        TestSupport.waitFor(() -> rows(activity) == 2);
        ListView list = list(activity);
        // Position 2 is row index 1 plus the one header row, matching the view passed in.
        list.performItemClick(row(activity, 1), 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        HelloDetailActivity detail = Robolectric.buildActivity(HelloDetailActivity.class, next).setup().get();
        assertEquals("云南省中医医院", text(detail, R.id.tv_sl_tile));
        assertEquals("机构代码:YL0002", text(detail, R.id.tv_sl_code));

        // new Intent(intent) keeps the title and class name and replaces only the type. With type
        // 7 the list is expected to show tv_no instead of rows.
        HelloListActivity empty = Robolectric.buildActivity(HelloListActivity.class,
                new Intent(intent).putExtra("type", "7")).setup().get();
        TestSupport.waitFor(() -> empty.findViewById(R.id.tv_no).getVisibility() == View.VISIBLE);
    }
}
