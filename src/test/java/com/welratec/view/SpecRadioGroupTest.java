/*
 * Fills a SpecRadioGroup twice from string lists. It checks label colour, the box count after the
 * second fill, and selection by default position.
 */
package com.welratec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpecRadioGroupTest {

    /** Boxes show their labels in the default colour; new data replaces the boxes; a default selection is the selection. */
    @Test
    public void newDataReplacesTheVisibleBoxesAndTheDefaultSelectionIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpecRadioGroup group = new SpecRadioGroup(activity);
        group.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        group.setData(Arrays.asList("红", "蓝"));
        // An alpha of 255 means the label colour is fully opaque.
        assertEquals(255, Color.alpha(group.getRadios().get(0).getCurrentTextColor()));

        group.setData(Arrays.asList("大", "中", "小"));
        // Boxes sit inside row containers, so each row's children are counted; 3 rather than 5
        // shows the first two boxes were removed.
        int boxes = 0;
        for (int i = 0; i < group.getChildCount(); i++)
            boxes += ((ViewGroup) group.getChildAt(i)).getChildCount();
        assertEquals(3, boxes);
        assertEquals(3, group.getRadios().size());

        // Position 2 is the third box, 小.
        group.setDefaultSelection(2);
        assertEquals(2, group.getSelectedPosition());
        assertTrue(group.getRadios().get(2).isChecked());
    }
}
