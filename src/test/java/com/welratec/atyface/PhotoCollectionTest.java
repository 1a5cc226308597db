/*
 * Walks the photo collection flow for another person across CollectPicActivity,
 * CollectPicNextActivity, FaceCheckActivity and FaceRegisterActivity, then checks that the upload
 * appears in MyUpHeadpicActivity. Each screen is built by hand from the intent the previous one
 * started. Results are passed back up the chain with receiveResult, because Robolectric does not
 * return them on its own. Test photos are drawn as bitmaps, written to the cache directory and
 * handed to the check screen in the same shape a selector result would have. Along the way the
 * test checks the person-not-found toast, an unreadable file, a grey background and finally a
 * white one.
 */
package com.welratec.atyface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.atyperson.PersonScreensTest;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCollectionTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199001011234", "123456");
    }

    /** A 358×441 photo whose top rows are white (or grey) and whose lower half is dark. */
    private static File photo(Activity activity, String name, int background) throws Exception {
        // The bitmap is 358 by 441 pixels; rows 0 to 219 keep the background colour and rows 220
        // to 440, 221 rows, are dark grey.
        Bitmap bitmap = Bitmap.createBitmap(358, 441, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        for (int y = 220; y < 441; y++)
            for (int x = 0; x < 358; x++)
                bitmap.setPixel(x, y, Color.DKGRAY);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the top rows stay exactly white or grey when the screen decodes
            // the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Intent picked(File file) {
        // Matches a selector result: a list holding one path under select_result.
        return new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file.getPath())));
    }

    @Test
    public void aWhiteBackgroundPhotoOfAnotherPersonIsUploadedAndListed() throws Exception {
        CollectPicActivity collect = Robolectric.buildActivity(CollectPicActivity.class).setup().get();
        collect.findViewById(R.id.tv_collect_other).performClick();
        Intent toNext = shadowOf(collect).getNextStartedActivity();
        CollectPicNextActivity next = Robolectric.buildActivity(CollectPicNextActivity.class, toNext).setup().get();
        ((EditText) next.findViewById(R.id.id_to_put)).setText("530102199202022345");
        ((EditText) next.findViewById(R.id.id_to_nameput)).setText("王五");
        next.findViewById(R.id.id_to_ok).performClick();
        // A name that does not match the ID gives the not-found toast.
        TestSupport.waitFor(() -> PersonScreensTest.toast().equals("未找到该人员信息"));
        ((EditText) next.findViewById(R.id.id_to_nameput)).setText("李四");
        next.findViewById(R.id.id_to_ok).performClick();
        Intent[] found = new Intent[1];
        // While polling for the FaceCheckActivity start, any other started activity is logged to
        // stderr and dropped.
        TestSupport.waitFor(() -> {
            Intent started = shadowOf(next).getNextStartedActivity();
            if (started != null && !FaceCheckActivity.class.getName().equals(started.getComponent().getClassName()))
                System.err.println("PhotoCollectionTest: also started " + started);
            return (found[0] = started) != null && FaceCheckActivity.class.getName().equals(started.getComponent().getClassName());
        });
        Intent toCheck = found[0];

        FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, toCheck).setup().get();
        assertEquals("李四", ((TextView) check.findViewById(R.id.id_to_nameput)).getText().toString());
        check.findViewById(R.id.iv_to_ok).performClick();
        Intent selector = shadowOf(check).getNextStartedActivity();
        File broken = new File(check.getCacheDir(), "broken.jpg");
        // Three bytes are not an image, so the screen asks for the photo to be picked again.
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        shadowOf(check).receiveResult(selector, Activity.RESULT_OK, picked(broken));
        assertEquals("请重新选择照片", PersonScreensTest.toast());

        check.findViewById(R.id.iv_to_ok).performClick();
        selector = shadowOf(check).getNextStartedActivity();
        shadowOf(check).receiveResult(selector, Activity.RESULT_OK, picked(photo(check, "grey.png", Color.GRAY)));
        // Grey top rows fail the white-background rule.
        assertEquals("照片不符合要求，请选择白底照片！", PersonScreensTest.toast());

        check.findViewById(R.id.iv_to_ok).performClick();
        selector = shadowOf(check).getNextStartedActivity();
        shadowOf(check).receiveResult(selector, Activity.RESULT_OK, picked(photo(check, "white.png", Color.WHITE)));
        // A white photo makes the check screen start FaceRegisterActivity, whose result code is
        // then passed back to the check screen.
        Intent toRegister = shadowOf(check).getNextStartedActivity();
        Activity register = Robolectric.buildActivity(FaceRegisterActivity.class, toRegister).setup().get();
        shadowOf(check).receiveResult(toRegister, shadowOf(register).getResultCode(), null);

        ((CheckBox) check.findViewById(R.id.ck_info)).setChecked(true);
        // With the ck_info box ticked, submitting finishes the check screen with result 10.
        check.findViewById(R.id.id_to_ok).performClick();
        TestSupport.waitFor(check::isFinishing);
        assertEquals(10, shadowOf(check).getResultCode());
        // Result 10 goes to the next screen, and that screen's own result goes to the first one,
        // which then finishes.
        shadowOf(next).receiveResult(toCheck, 10, null);
        shadowOf(collect).receiveResult(toNext, shadowOf(next).getResultCode(), null);
        assertEquals(true, collect.isFinishing());

        MyUpHeadpicActivity mine = Robolectric.buildActivity(MyUpHeadpicActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.pl_pull_refresh_list)).getRefreshableView();
        int headers = list.getHeaderViewsCount();
        // The count minus header and footer rows is the number of uploads, and exactly one is
        // expected.
        TestSupport.waitFor(() -> list.getCount() - headers - list.getFooterViewsCount() == 1);
        // Position headers is the first upload row.
        TextView name = list.getAdapter().getView(headers, null, list).findViewById(R.id.tv_sl_name);
        assertEquals("姓名:李四", name.getText().toString());
    }
}
