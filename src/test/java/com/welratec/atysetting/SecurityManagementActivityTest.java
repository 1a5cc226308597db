/*
 * A test that, for a user with no transaction password, the security screen's label ends up
 * offering to set one, which proves that the backend reply wrote it.
 */
package com.welratec.atysetting;

import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagementActivityTest {

    @Test
    public void aUserWithoutATransactionPasswordIsOfferedToSetOne() throws Exception {
        TestSupport.backend();
        TestSupport.loginAs("530102199202022345", "abcdef");
        // Only create runs at first, so the label can be blanked before the remaining lifecycle
        // steps. The wait then shows that later work restored the text.
        ActivityController<SecurityManagementActivity> screen = Robolectric.buildActivity(SecurityManagementActivity.class).create();
        TextView label = (TextView) screen.get().findViewById(R.id.tv_reset_transaction_password);
        label.setText(""); // the layout's own text is 设置交易密码: only the reply may write it now
        screen.start().postCreate(null).resume().visible();
        TestSupport.waitFor(() -> "设置交易密码".equals(label.getText().toString()));
    }
}
