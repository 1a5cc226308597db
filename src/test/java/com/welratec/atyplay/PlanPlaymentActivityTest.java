/*
 * Tests the installment form's province and city pickers. Each picker is a popup window whose
 * first child is a GridView, with names in tv_shopprnewc_btn cells. shownGrid always reads the
 * latest popup, so each call sees whichever picker opened last. Provinces are picked with
 * performItemClick, and cities by clicking the cell's own view. The tests check that chosen names
 * fill the form and that changing province empties the city. They also check that the admin button
 * leads through ConfirmFenQiActivity to the installment list.
 */
package com.welratec.atyplay;

import static com.welratec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welratec.MallTestSupport;
import com.welratec.R;
import com.welratec.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlanPlaymentActivityTest {

    @After
    public void tearDown() {
        MallTestSupport.closeWindows();
    }

    @Before
    public void setUp() {
        MallTestSupport.backend();
    }

    /**
     * Assumes the popup's content is a ViewGroup holding the grid first. Because it takes the
     * application's latest popup, calls made before and after opening another picker return
     * different grids.
     */
    private static GridView shownGrid() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (GridView) ((ViewGroup) popup.getContentView()).getChildAt(0);
    }

    /**
     * A null convertView makes getView build a fresh cell, so the label reflects the adapter's
     * current data.
     */
    private static String cell(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_shopprnewc_btn)).getText().toString();
    }

    @Test
    public void thePickedProvinceAndCityShowAndTheFormLeadsOnToMyInstallments() {
        final PlanPlaymentActivity activity = Robolectric.buildActivity(PlanPlaymentActivity.class).setup().get();
        // Retrying the click inside waitFor covers the time before any popup exists.
        waitFor(() -> {
            activity.findViewById(R.id.tv_goodsd_province).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        GridView provinces = shownGrid();
        assertEquals("云南省", cell(provinces, 0));
        provinces.performItemClick(null, 0, 0);

        // The city picker is reopened until it holds exactly two cities with 昆明市 first, showing it
        // was filled for the province at index 0.
        waitFor(() -> {
            activity.findViewById(R.id.tv_goodsd_city).performClick();
            return shownGrid().getAdapter().getCount() == 2 && "昆明市".equals(cell(shownGrid(), 0));
        });
        assertEquals("云南省", ((TextView) activity.findViewById(R.id.tv_goodsd_province)).getText().toString());
        GridView cities = shownGrid();
        // The city is chosen by clicking the view inside a freshly built cell, not by
        // performItemClick. The assertion below shows that this click sets the city text.
        cities.getAdapter().getView(0, null, cities).findViewById(R.id.tv_shopprnewc_btn).performClick();
        assertEquals("昆明市", ((TextView) activity.findViewById(R.id.tv_goodsd_city)).getText().toString());
        // Reopening the province picker after a city is chosen must still list 云南省 first.
        activity.findViewById(R.id.tv_goodsd_province).performClick();
        assertEquals("云南省", cell(shownGrid(), 0));

        activity.findViewById(R.id.tv_goodsd_admin).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmFenQiActivity.class.getName(), confirm.getComponent().getClassName());
        ConfirmFenQiActivity next = Robolectric.buildActivity(ConfirmFenQiActivity.class, confirm).setup().get();
        next.findViewById(R.id.tv_fenqi_confirm).performClick();
        assertEquals(PlayByStagesListActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherProvinceClearsThePickedCity() {
        final PlanPlaymentActivity activity = Robolectric.buildActivity(PlanPlaymentActivity.class).setup().get();
        final TextView city = activity.findViewById(R.id.tv_goodsd_city);
        waitFor(() -> {
            activity.findViewById(R.id.tv_goodsd_province).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        // Province index 0 and then city index 1 (曲靖市) are chosen, so the later province change
        // has a city to clear.
        shownGrid().performItemClick(null, 0, 0);
        waitFor(() -> {
            city.performClick();
            return "曲靖市".equals(cell(shownGrid(), 1));
        });
        shownGrid().getAdapter().getView(1, null, shownGrid()).findViewById(R.id.tv_shopprnewc_btn).performClick();
        assertEquals("曲靖市", city.getText().toString());

        activity.findViewById(R.id.tv_goodsd_province).performClick();
        assertEquals("四川省", cell(shownGrid(), 1));
        // Choosing index 1 (四川省) must empty the city text. The city picker is then polled until
        // 成都市 leads, showing it was reloaded for the new province.
        shownGrid().performItemClick(null, 1, 0);
        assertEquals("", city.getText().toString());
        waitFor(() -> {
            city.performClick();
            return "成都市".equals(cell(shownGrid(), 0));
        });
        shownGrid().getAdapter().getView(0, null, shownGrid()).findViewById(R.id.tv_shopprnewc_btn).performClick();
        assertEquals("成都市", city.getText().toString());
    }
}
