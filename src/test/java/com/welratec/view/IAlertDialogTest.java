/*
 * Builds IAlertDialog in both white-title styles on a bare activity and checks the confirm
 * button's effects and the single-button layout.
 */
package com.welratec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.welratec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class IAlertDialogTest {

    /** The confirm button runs the caller's action and closes the dialog; the single-button style has no cancel. */
    @Test
    public void confirmRunsActionAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAlertDialog dialog = new IAlertDialog(activity, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);
        // Starts at 0, which differs from BUTTON_POSITIVE (-1), so the final value shows the
        // listener ran for the positive button.
        final AtomicInteger which = new AtomicInteger();
        dialog.setMessage("确认删除？");
        dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                which.set(w);
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        // A single click on the confirm view must both call the listener and dismiss the dialog.
        dialog.findViewById(R.id.tv_tips_dialog_confirm).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which.get());
        assertFalse(dialog.isShowing());

        IAlertDialog single = new IAlertDialog(activity, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON);
        // The cancel view is read without calling show(), straight after construction.
        assertEquals(View.GONE, single.findViewById(R.id.tv_tips_dialog_cancel).getVisibility());
    }
}
