/*
 * Tests the forum screens under Robolectric against the test back-end: posting a topic with
 * pictures, replying to a topic, rebinding list rows and paging past the end. Screens are chained
 * through the intents each one starts, taken with Screens.next and fed to the next buildActivity.
 * Toast counts from ShadowToast tell when the asynchronous picture uploads have answered. One test
 * adds a topic straight into Backend's service data before the list is built, and the first test
 * reads the picture bytes back over the URLs the gallery receives.
 */
package com.welratec.atyservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.atyshow.GalleryActivity;
import com.welratec.library.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    /** A topic needs a board; with one and two pictures it is posted and heads the list; a row opens it. */
    @Test
    public void newTopicWithPicturesHeadsTheList() throws Exception {
        AddSaidActivity add = Robolectric.buildActivity(AddSaidActivity.class).setup().get();
        ListView boards = add.findViewById(R.id.listView);
        // The board list is filled from the back-end, so its adapter stays null until the reply
        // arrives.
        TestSupport.waitFor(() -> boards.getAdapter() != null);
        // The first board row is checked by name; row 1, clicked below, is a different board.
        assertEquals("骑行交流", Screens.texts(Screens.row(boards, 0)));
        ((EditText) add.findViewById(R.id.et_cp_title)).setText("新车试骑");
        ((EditText) add.findViewById(R.id.et_cp_content)).setText("今天提了新车");
        add.findViewById(R.id.iv_mall_complete).performClick();
        // With no board chosen and no picture, the board check fails at once.
        assertEquals("请选择版块", Screens.toast());
        // With a picture and no board, the picture is uploaded first; the two picked next replace it.
        Screens.pickPictures(add, 1);
        // The toast count is taken before the second submit, so the wait below can tell when both
        // new toasts have shown.
        int toasts = ShadowToast.shownToastCount();
        add.findViewById(R.id.iv_mall_complete).performClick();
        // The second submit shows two toasts, and the last of them must again ask for a board.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("请选择版块", Screens.toast());

        // Chooses the second board by position, passing view, position and id as a tapped row
        // would.
        boards.performItemClick(Screens.row(boards, 1), 1, 1);
        // Picking two pictures replaces the one picked before, which the count of two in the
        // detail below confirms.
        Screens.pickPictures(add, 2);
        // The add tile after the pictures opens the picker again.
        Screens.row((GridView) add.findViewById(R.id.gv_bit), 2).findViewById(R.id.item_grida_image).performClick();
        assertEquals(ImageSelectorActivity.class.getName(), Screens.next(add).getComponent().getClassName());
        add.findViewById(R.id.iv_mall_complete).performClick();
        Intent list = Screens.next(add);
        assertEquals(PostsListActivity.class.getName(), list.getComponent().getClassName());
        // Posting finishes the add screen as well as starting the list.
        assertTrue(add.isFinishing());

        PostsListActivity posts = Robolectric.buildActivity(PostsListActivity.class, list).setup().get();
        ListView rows = ((PullToRefreshListView) posts.findViewById(R.id.pl_pull_refresh_list)).getRefreshableView();
        // The new topic and the existing one make two rows.
        TestSupport.waitFor(() -> Screens.rows(rows).size() == 2);
        // Subject and content appear joined by " | " because Screens.texts joins every non-empty
        // text of the row.
        assertTrue(Screens.rows(rows).get(0), Screens.rows(rows).get(0).contains("新车试骑 | 今天提了新车"));
        // The new topic carries the board chosen at index 1.
        assertTrue(Screens.rows(rows).get(0).contains("维修经验"));
        assertTrue(Screens.rows(rows).get(1).contains("周末滇池骑行"));

        Screens.rowWith(rows, "新车试骑").findViewById(R.id.ll_goto).performClick();
        Intent topic = Screens.next(posts);
        PostsDetailActivity detail = Robolectric.buildActivity(PostsDetailActivity.class, topic).setup().get();
        PullToRefreshHeaderGridView grid = detail.findViewById(R.id.pl_pull_refresh_gridview);
        // The grid adapter appears only after the topic detail is loaded.
        TestSupport.waitFor(() -> grid.getRefreshableView().getAdapter() != null);
        // Row 0 of the grid is the topic itself, holding its own picture grid.
        GridView pictures = Screens.row(grid.getRefreshableView(), 0).findViewById(R.id.gv_show);
        assertEquals(2, pictures.getAdapter().getCount());

        // The second picture opens the gallery there, and it pages back to the first.
        Screens.row(pictures, 1).findViewById(R.id.item_grida_image).performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, Screens.next(detail)).setup().get();
        TextView index = gallery.findViewById(R.id.tv_gallery_index);
        // The index reads position over total, one-based: the second of two pictures shows 2/2.
        assertEquals("2/2", index.getText().toString());
        ((ViewPager) gallery.findViewById(R.id.vp_gallery)).setCurrentItem(0);
        assertEquals("1/2", index.getText().toString());
        // The pictures are the two uploaded files, served back by the back-end.
        Set<String> served = new HashSet<>();
        // dataArray holds the picture URLs the gallery was started with; each is fetched from the
        // back-end.
        for (String url : gallery.getIntent().getStringArrayListExtra("dataArray"))
            try (InputStream in = new URL(url).openStream()) {
                // Bytes are stored as Arrays.toString strings so the set compares contents rather
                // than array identity.
                served.add(Arrays.toString(in.readAllBytes()));
            }
        // The expected contents are the two files the second pick wrote, with last bytes 0 and 1;
        // a Set ignores the order in which they are served.
        assertEquals(new HashSet<>(Arrays.asList(Arrays.toString(new byte[] {(byte) 0x89, 'P', 'N', 'G', 0}),
                Arrays.toString(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1}))), served);
    }

    /** A topic shows its text and replies; a reply needs content, and then comes back in the topic. */
    @Test
    public void replyShowsInTheTopic() throws Exception {
        // Opens topic 1 directly with the id extra, without going through the list.
        PostsDetailActivity detail = Robolectric.buildActivity(PostsDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        PullToRefreshHeaderGridView grid = detail.findViewById(R.id.pl_pull_refresh_gridview);
        // The topic is the grid's header row; the replies follow it.
        TestSupport.waitFor(() -> Screens.rows(grid.getRefreshableView()).size() == 2);
        // The header row begins with the topic's subject.
        assertTrue(Screens.rows(grid.getRefreshableView()).get(0).startsWith("周末滇池骑行"));
        // A reply row is its author and content joined by " | ".
        assertEquals("张三 | 报名一个！", Screens.rows(grid.getRefreshableView()).get(1));


        // The same button id that submits on other screens opens the reply screen here.
        detail.findViewById(R.id.iv_mall_complete).performClick();
        PostsToMakeActivity reply = Robolectric.buildActivity(PostsToMakeActivity.class, Screens.next(detail)).setup().get();
        reply.findViewById(R.id.iv_mall_complete).performClick();
        // With no content and no pictures, the submit stops on the content check.
        assertEquals("内容不能为空", Screens.toast());
        // Pictures are uploaded before the content is checked; the two picked next, named alike in two folders, replace them.
        Screens.pickPictures(reply, 2);
        // Counted here so the wait can tell the upload answer and the content toast apart from
        // earlier toasts.
        int toasts = ShadowToast.shownToastCount();
        reply.findViewById(R.id.iv_mall_complete).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        // A temporary directory gives two subfolders, so the two pictures share a file name but
        // differ in path and in their last byte, 5 and 6.
        File dir = Files.createTempDirectory("pictures").toFile();
        Screens.pickPictures(reply, Screens.picture(new File(dir, "a/pic.png"), 5), Screens.picture(new File(dir, "b/pic.png"), 6));
        // Cell 2 is the add tile after the two pictures, and it opens the picker again.
        Screens.row((GridView) reply.findViewById(R.id.gv_bit), 2).findViewById(R.id.item_grida_image).performClick();
        assertEquals(ImageSelectorActivity.class.getName(), Screens.next(reply).getComponent().getClassName());
        ((EditText) reply.findViewById(R.id.et_cp_content)).setText("我也去");
        reply.findViewById(R.id.iv_mall_complete).performClick();
        Intent back = Screens.next(reply);
        // Sending the reply starts the topic screen again with the same topic id.
        assertEquals("1", back.getStringExtra("id"));

        PostsDetailActivity again = Robolectric.buildActivity(PostsDetailActivity.class, back).setup().get();
        PullToRefreshHeaderGridView replies = again.findViewById(R.id.pl_pull_refresh_gridview);
        // The header, the earlier reply and the new one make three rows.
        TestSupport.waitFor(() -> Screens.rows(replies.getRefreshableView()).size() == 3);
        assertEquals("张三 | 我也去", Screens.rows(replies.getRefreshableView()).get(2));
        // Both same-named pictures are kept in the reply, so its grid has two cells.
        assertEquals(2, ((GridView) Screens.row(replies.getRefreshableView(), 2).findViewById(R.id.gv_sl_pic)).getAdapter().getCount());
    }

    /** A post without subject or content shows neither, also in a row that showed another post before. */
    @Test
    public void aRowShowsOnlyItsOwnPost() {
        // deepCopy keeps the added topic from sharing objects with the original one.
        JsonObject topic = Backend.data("service").getAsJsonArray("topics").get(0).getAsJsonObject().deepCopy();
        topic.addProperty("id", "2");
        // Removing subject and content gives a post that must show neither.
        topic.remove("subject");
        topic.remove("content");
        // The copy is appended to the back-end's topic array before the list is built, so it is
        // served with the first page.
        Backend.data("service").getAsJsonArray("topics").add(topic);
        PostsListActivity posts = Robolectric.buildActivity(PostsListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) posts.findViewById(R.id.pl_pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> Screens.rows(rows).size() == 2);
        // A view bound once for position 2 is passed back as the convert view for position 1, so
        // any text left from the earlier binding would show up.
        View recycled = rows.getAdapter().getView(2, null, rows);
        // The expected text has no subject or content part, only author, time and board.
        assertEquals("李四 | 2026-12-01 09:00 | 骑行交流", Screens.texts(rows.getAdapter().getView(1, recycled, rows)));
    }

    /** A pull-up past the last page says so and keeps the rows. */
    @Test
    public void pullUpPastTheLastPageKeepsTheRows() {
        PostsListActivity posts = Robolectric.buildActivity(PostsListActivity.class).setup().get();
        PullToRefreshListView list = posts.findViewById(R.id.pl_pull_refresh_list);
        // One topic on the back-end gives one row.
        TestSupport.waitFor(() -> Screens.rows(list.getRefreshableView()).size() == 1);
        // Runs the main looper's pending work so the list is laid out before the touch events,
        // which use its width and height.
        shadowOf(posts.getMainLooper()).idle();
        Screens.pullUp(list);
        TestSupport.waitFor(() -> "没有更多了".equals(Screens.toast()));
        // The empty page leaves the one row as it was.
        assertEquals(1, Screens.rows(list.getRefreshableView()).size());
        // The refresh indicator is also stopped after the empty page.
        assertFalse(list.isRefreshing());
    }
}
