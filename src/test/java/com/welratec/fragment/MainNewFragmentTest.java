/*
 * Opens the tab behind rb_shopcar against the TestSupport fake backend and checks that its grid
 * holds seven tiles. Tapping the picture of the second tile must start HelloListActivity with that
 * tile's name as "title" and "2" as "type".
 */
package com.welratec.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.activity.MainActivity;
import com.welratec.atyrenshe.HelloListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainNewFragmentTest {

    @Test
    public void theSevenInstitutionTilesOpenTheirList() {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_shopcar).performClick();
        // Idling the main looper lets the fragment shown by the tab click build and fill its grid.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) main.findViewById(R.id.gv_bit);
        assertEquals(7, grid.getAdapter().getCount());
        // Position 1 is the second tile; the click goes to its picture view, not to the whole
        // cell.
        View tile = grid.getAdapter().getView(1, null, grid);
        assertEquals("服务站", ((TextView) tile.findViewById(R.id.iv_name)).getText().toString());
        tile.findViewById(R.id.iv_heading_pic).performClick();
        Intent intent;
        // Intents for other screens are dropped until the HelloListActivity one comes up.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(HelloListActivity.class.getName()));
        assertEquals("服务站", intent.getStringExtra("title"));
        assertEquals("2", intent.getStringExtra("type"));
    }
}
