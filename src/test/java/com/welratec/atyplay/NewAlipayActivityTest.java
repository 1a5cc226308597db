/*
 * Drives the Alipay payment screen under Robolectric. Each test calls OpenAlipay, takes the intent
 * that call started from the application shadow, and builds NewAlipayActivity from it, so the
 * order number, amount, images and notice reach the views. The first test checks that the open
 * button loads the goods image into the web view only after the order number is copied. It then
 * shows the QR code and polls the phone dialog for a contact number. The second test renders
 * natively on a 320dp square screen, scrolls, and expects saving the QR code to report failure in
 * a toast.
 */
package com.welratec.atyplay;

import static com.welratec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welratec.MallTestSupport;
import com.welratec.R;
import com.welratec.TestSupport;
import com.welratec.util.OpenAlipay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewAlipayActivityTest {

    @After
    public void tearDown() {
        MallTestSupport.closeWindows();
    }

    @Before
    public void setUp() {
        MallTestSupport.backend();
    }

    @Test
    public void showsTheOrderOpensOnlyAfterCopyAndNamesTheSeller() throws Exception {
        // the page opened first in a new application: no queue exists yet
        java.lang.reflect.Field queue = com.welratec.util.VolleyUtil.class.getDeclaredField("httpsQueue");
        // setAccessible allows the static field to be written whatever its visibility, and
        // set(null, ...) works only because it is static. A renamed field makes getDeclaredField
        // throw, which fails the test.
        queue.setAccessible(true);
        queue.set(null, null);
        // Called before OpenAlipay, so the next started activity read below is the one OpenAlipay
        // starts.
        MallTestSupport.forgetStarted();
        OpenAlipay.OpenAlipay(RuntimeEnvironment.getApplication(), "SN20170401001", "899.00元",
                "http://shop.example/files/mall_goods_1.png", "<b>请在备注中填写订单号</b>", "http://shop.example/files/mall_bank.png");
        // Building from the started intent rather than a fresh one means the screen reads exactly
        // the extras OpenAlipay put in.
        final NewAlipayActivity activity = Robolectric.buildActivity(NewAlipayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("SN20170401001", ((TextView) activity.findViewById(R.id.tv_order_num)).getText().toString());
        // The label prefixes the passed "899.00元" text. The notice shows no <b> tags, so the HTML
        // was rendered rather than shown raw.
        assertEquals("应付金额：899.00元", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("请在备注中填写订单号", ((TextView) activity.findViewById(R.id.tv_notice)).getText().toString());

        // This click comes before any copy and must only toast the please-copy message. The web
        // view is checked only after the copy click and a second open click.
        activity.findViewById(R.id.btn_open).performClick();
        assertEquals(activity.getString(R.string.please_copy_order_no), MallTestSupport.toast());
        activity.findViewById(R.id.tv_copy).performClick();
        activity.findViewById(R.id.btn_open).performClick();
        assertEquals("http://shop.example/files/mall_goods_1.png", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        activity.findViewById(R.id.btn_tosee).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wx_two_dimention_code).getVisibility());

        // The click and the dialog lookup both sit inside waitFor, so they are retried together
        // until the tip text contains the number.
        waitFor(() -> {
            activity.findViewById(R.id.tv_phones).performClick();
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_tips);
            return message.getText().toString().contains("0871-65550000");
        });
    }

    /**
     * Native graphics and a 320dp by 320dp screen give real layout and drawing, so the capture
     * works on an actually measured, scrolled view.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h320dp")
    public void savingAQrCodeScrolledPartlyOutOfSightSaysItFailed() {
        MallTestSupport.forgetStarted();
        OpenAlipay.OpenAlipay(RuntimeEnvironment.getApplication(), "SN20170401001", "899.00元",
                "http://shop.example/files/mall_goods_1.png", "", "http://shop.example/files/mall_bank.png");
        NewAlipayActivity activity = Robolectric.buildActivity(NewAlipayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.btn_tosee).performClick();
        // Idling the main looper runs the work posted by showing the code, so the scroll acts on a
        // laid-out view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.scroll_view).scrollBy(0, -100);
        activity.findViewById(R.id.btn_saomapen).performClick();
        assertEquals("截屏失败", MallTestSupport.toast());
    }
}
