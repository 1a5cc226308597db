/*
 * Walks the complaint screens under Robolectric: the list loads the user's complaints, a row's
 * detail link starts the detail screen, and the make screen validates and files a new complaint.
 * Each started activity's intent is taken with Screens.next and fed to buildActivity for the
 * following screen, so the screens are chained by hand. setUp logs in first, and both tests rely
 * on the back-end already holding one handled complaint, below which the newly filed one is
 * listed.
 */
package com.welratec.atyservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    /** The list shows my complaint; "查看详情" opens it with its handler and answer. */
    @Test
    public void listOpensAHandledComplaint() {
        ComplainListActivity list = Robolectric.buildActivity(ComplainListActivity.class).setup().get();
        // The pull-to-refresh wrapper holds the real ListView; Screens reads rows from that inner
        // view.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pl_pull_refresh_list)).getRefreshableView();
        // Screens.rows drops rows with no text, so the count is of filled rows only.
        TestSupport.waitFor(() -> Screens.rows(rows).size() == 1);
        // The row text is the failure message, so a mismatch shows what was listed.
        assertTrue(Screens.rows(rows).get(0), Screens.rows(rows).get(0).contains("配送太慢"));
        assertTrue(Screens.rows(rows).get(0).contains("投诉单号:1"));

        Screens.rowWith(rows, "配送太慢").findViewById(R.id.tv_sl_goto).performClick();
        // The intent started by the click is handed to a new detail activity; Robolectric does not
        // start it by itself.
        ComplainDetailActivity detail = Robolectric.buildActivity(ComplainDetailActivity.class, Screens.next(list)).setup().get();
        TextView person = detail.findViewById(R.id.tv_sl_person);
        // The handler line is empty until the detail reply arrives, so its length is the signal
        // that the screen is filled.
        TestSupport.waitFor(() -> person.getText().length() > 0);
        assertEquals("配送太慢", ((TextView) detail.findViewById(R.id.tv_sl_title)).getText().toString());
        assertEquals("处理人员:王经理", person.getText().toString());
        assertEquals("处理信息:已联系商家发货，并补偿优惠券。",
                ((TextView) detail.findViewById(R.id.tv_sl_evaluation)).getText().toString());
    }

    /** A complaint needs a title; with one and a picture it is filed, heads my list and waits for handling. */
    @Test
    public void fileAComplaintWithAPicture() throws Exception {
        ComplaintToMakeActivity make = Robolectric.buildActivity(ComplaintToMakeActivity.class).setup().get();
        ((EditText) make.findViewById(R.id.et_cp_content)).setText("车座有裂缝");
        // Submitting with only content must stop on the title check; the toast is read right after
        // the click, with no wait.
        make.findViewById(R.id.iv_mall_complete).performClick();
        assertEquals("标题不能为空", Screens.toast());

        ((EditText) make.findViewById(R.id.et_cp_title)).setText("商品破损");
        // Answers the screen's picker request with one freshly written temporary picture.
        Screens.pickPictures(make, 1);
        make.findViewById(R.id.iv_mall_complete).performClick();
        // A successful filing starts the list screen, which is the proof that the submission went
        // through.
        Intent next = Screens.next(make);
        assertEquals(ComplainListActivity.class.getName(), next.getComponent().getClassName());

        ComplainListActivity list = Robolectric.buildActivity(ComplainListActivity.class, next).setup().get();
        PullToRefreshListView pull = list.findViewById(R.id.pl_pull_refresh_list);
        ListView rows = pull.getRefreshableView();
        // Two rows: the new complaint and the existing one.
        TestSupport.waitFor(() -> Screens.rows(rows).size() == 2);
        // Newest first: the new complaint is at index 0.
        assertTrue(Screens.rows(rows).get(0).contains("商品破损"));
        assertTrue(Screens.rows(rows).get(1).contains("配送太慢"));
        // A pull-up asks for the next page, which is empty: the two rows stay, not doubled.
        Screens.pullUp(pull);
        // The end-of-list toast confirms that the next-page reply came back.
        TestSupport.waitFor(() -> "没有更多了".equals(Screens.toast()));
        assertEquals(2, Screens.rows(rows).size());

        Screens.rowWith(rows, "商品破损").findViewById(R.id.tv_sl_goto).performClick();
        ComplainDetailActivity detail = Robolectric.buildActivity(ComplainDetailActivity.class, Screens.next(list)).setup().get();
        TextView content = detail.findViewById(R.id.tv_sl_content);
        TestSupport.waitFor(() -> content.getText().length() > 0);
        assertEquals("车座有裂缝", content.getText().toString());
        // A complaint not yet handled hides the handler line instead of showing it empty.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_sl_person).getVisibility());
        // The one picked picture comes back as one grid cell in the detail.
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_sl_pic)).getAdapter().getCount());
    }
}
