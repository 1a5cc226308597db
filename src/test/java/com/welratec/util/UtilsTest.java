package com.welratec.util;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** A phone number shows with its middle four digits hidden; a missing one shows nothing. */
    @Test
    public void phoneNumberIsMasked() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        Utils.protectionOfPrivacy(view, "13812345678");
        assertEquals("138****5678", view.getText().toString());
        Utils.protectionOfPrivacy(view, null);
        assertEquals("", view.getText().toString());
    }
}
