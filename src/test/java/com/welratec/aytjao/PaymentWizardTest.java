/*
 * A walk through the four-step payment wizard, in which each activity is built from the intent
 * that the previous one started. Step one passes type_name "1" on. Step two, for another person,
 * requires an ID number and a name and confirms them in a tips dialog before passing type "2",
 * card_number and name. Step three blocks until a base is chosen. Step four toggles a background
 * and picks a date range through a dialog. The test ends by checking that the detail screen builds
 * with its title bar.
 */
package com.welratec.aytjao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PaymentWizardTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void selfOrAnotherPersonThenBaseThenDateRange() {
        // Checking femaleGroupID here gives type_name "1" in the intent for step two.
        JaoFeiFirstActivity first = Robolectric.buildActivity(JaoFeiFirstActivity.class).setup().get();
        ((RadioButton) first.findViewById(R.id.femaleGroupID)).setChecked(true);
        first.findViewById(R.id.id_to_ok).performClick();
        Intent toSecond = shadowOf(first).getNextStartedActivity();
        assertEquals(JaoFeiSecondActivity.class.getName(), toSecond.getComponent().getClassName());
        assertEquals("1", toSecond.getStringExtra("type_name"));

        JaoFeiSecondActivity second = Robolectric.buildActivity(JaoFeiSecondActivity.class, toSecond).setup().get();
        ((RadioButton) second.findViewById(R.id.maleGroupID)).setChecked(true);
        // Checking maleGroupID on step two shows the row for another person's ID and name.
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_put_id).getVisibility());
        second.findViewById(R.id.id_to_ok).performClick();
        // Confirming with the ID field empty shows a toast and goes no further.
        assertEquals("请输入身份证号码", TestSupport.toastText());
        ((EditText) second.findViewById(R.id.id_to_put_id)).setText("530102199202022345");
        ((EditText) second.findViewById(R.id.id_to_put_name)).setText("李四");
        second.findViewById(R.id.id_to_ok).performClick();
        android.app.Dialog confirm = TestSupport.tipDialog();
        // The dialog puts the ID line and the name line on separate lines.
        assertEquals("身份证号：530102199202022345\n姓名李四",
                ((TextView) confirm.findViewById(R.id.tv_tips_dialog_tips)).getText().toString());
        confirm.findViewById(R.id.tv_tips_dialog_confirm).performClick();
        Intent toThird = shadowOf(second).getNextStartedActivity();
        assertEquals("2", toThird.getStringExtra("type"));
        assertEquals("530102199202022345", toThird.getStringExtra("card_number"));
        assertEquals("李四", toThird.getStringExtra("name"));

        JaoFeiThirdActivity third = Robolectric.buildActivity(JaoFeiThirdActivity.class, toThird).setup().get();
        // For type "2" the base choices show, and confirming without one shows a toast and starts
        // nothing.
        assertEquals(View.VISIBLE, third.findViewById(R.id.radioGroupID).getVisibility());
        third.findViewById(R.id.id_to_ok).performClick();
        assertEquals("请选择缴费基数", TestSupport.toastText());
        assertNull(shadowOf(third).getNextStartedActivity());
        ((RadioButton) third.findViewById(R.id.maleGroupID)).setChecked(true);
        third.findViewById(R.id.id_to_ok).performClick();
        Intent toFourth = shadowOf(third).getNextStartedActivity();
        assertEquals(JaoFeiFourthActivity.class.getName(), toFourth.getComponent().getClassName());
        assertEquals("2", toFourth.getStringExtra("type"));
        // A step three built with type "1" goes on without any base choice, and it too passes type
        // "2" on.
        JaoFeiThirdActivity self = Robolectric.buildActivity(JaoFeiThirdActivity.class, new Intent().putExtra("type", "1")).setup().get();
        self.findViewById(R.id.id_to_ok).performClick();
        assertEquals("2", shadowOf(self).getNextStartedActivity().getStringExtra("type"));

        JaoFeiFourthActivity fourth = Robolectric.buildActivity(JaoFeiFourthActivity.class, toFourth).setup().get();
        TextView toggle = (TextView) fourth.findViewById(R.id.id_to_teren);
        toggle.performClick();
        // Drawables have no value equality, so the resource ids they were made from are compared;
        // after the click the background is shape_bg_nored_line_no.
        assertEquals(shadowOf(fourth.getResources().getDrawable(R.drawable.shape_bg_nored_line_no)).getCreatedFromResId(),
                shadowOf(toggle.getBackground()).getCreatedFromResId());
        TextView dates = (TextView) fourth.findViewById(R.id.dateDisplay);
        dates.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> dates.getText().toString().startsWith("开始时间"));
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1, and nothing is zero-padded: the fifth day
        // of the third month renders as "-3-5".
        String day = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
        assertEquals("开始时间：" + day + "\n结束时间：" + day + "\n", dates.getText().toString());
        assertTrue(Robolectric.buildActivity(JaoFeiDetailActivity.class).setup().get().findViewById(R.id.rl_common_title) != null);
    }
}
