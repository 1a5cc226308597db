/*
 * Lays out a two-column HeaderGridView with one header and three items and checks adapter
 * positions and geometry.
 */
package com.welratec.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderGridViewTest {

    @Test
    public void aHeaderTakesAWholeRowBeforeTheItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderGridView grid = new HeaderGridView(activity);
        grid.setNumColumns(2);
        TextView header = new TextView(activity);
        header.setText("banner");
        grid.addHeaderView(header);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        activity.setContentView(grid);
        // Idling the main looper runs the pending layout so sizes and positions are set.
        shadowOf(Looper.getMainLooper()).idle();

        // Three items plus the header's full row of two positions gives 5.
        assertEquals(5, grid.getAdapter().getCount());
        // Positions 0 and 1 are the header's row, so 2 is the first item.
        assertEquals("a", grid.getItemAtPosition(2));
        assertEquals(grid.getWidth(), grid.getChildAt(0).getWidth());
        // Child 2 is item "a", which starts right below the header.
        assertEquals(header.getBottom(), grid.getChildAt(2).getTop());
    }
}
