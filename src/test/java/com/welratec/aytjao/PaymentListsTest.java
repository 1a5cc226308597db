/*
 * Tests of two pull-to-refresh record lists, one for payments and one for blocked cards. Both
 * tests start logged in, wait for three rows from the backend, read the texts of one row and click
 * through to a detail activity, which receives that row's record as the serializable "bean" extra.
 * pullUp fakes a pull from the bottom to load more; since the backend has no more, a toast appears
 * and the row count stays at three.
 */
package com.welratec.aytjao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.atyrenshe.FengwSuoXiaoxiActivity;
import com.welratec.atyrenshe.InfoPaymentActivity;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.renshebean.InfoMedicalPersonalBean;
import com.welratec.renshebean.WelratecFengSuoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentListsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    /**
     * The list is first scrolled to its last item, since pulling up to load more is expected at
     * the end of the list. The looper is idled so the selection takes effect before any touch.
     */
    private static void pullUp(PullToRefreshListView view) {
        view.getRefreshableView().setSelection(view.getRefreshableView().getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        int h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        // The touch starts 5 px above the bottom edge, moves up h/8, then to mid-height and lifts.
        // For h = 800 that is 795, 695, then 395, a drag of 400 px.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, h - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, h - 5 - h / 8f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, h / 2f - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, h / 2f - 5, 0));
    }

    @Test
    public void paymentRecordsPageOnAndOpenTheirDetail() {
        JaoFeiXinXiListActivity activity = Robolectric.buildActivity(JaoFeiXinXiListActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pl_pull_refresh_list);
        ListView list = pull.getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        // The row is built straight from the adapter with no recycled view, so its texts and links
        // can be read without laying out the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("公司名称:昆明云岭科技有限公司", ((TextView) row.findViewById(R.id.tv_sl_time)).getText().toString());
        assertEquals("缴费金额:412.50", ((TextView) row.findViewById(R.id.tv_sl_code)).getText().toString());

        pullUp(pull);
        TestSupport.waitFor(() -> !pull.isRefreshing());
        assertEquals("暂无缴费信息", TestSupport.toastText());
        assertEquals(3, list.getAdapter().getCount());

        // The row came from position 1, so the detail intent carries that record, with fk_date
        // "2026-11-05".
        row.findViewById(R.id.tv_sl_goto).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoPaymentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2026-11-05", ((InfoMedicalPersonalBean.DataBeanX.DataBean) detail.getSerializableExtra("bean")).getFk_date());
    }

    @Test
    public void blockadeRecordsOpenTheirDetail() {
        JaoFeiListActivity activity = Robolectric.buildActivity(JaoFeiListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pl_pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        // The reason text of the third row is itself clickable and opens that record's detail.
        TextView reason = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_sl_code);
        assertEquals("封锁原因:社保卡挂失", reason.getText().toString());
        reason.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FengwSuoXiaoxiActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("封锁中", ((WelratecFengSuoBean.DataBeanX.DataBean) detail.getSerializableExtra("bean")).getSymbolic());
    }
}
