/*
 * Starts NewAlipayActivity and passes it the order short number, amount, jump, notice and
 * qcodelink strings, after writing all five to the log.
 */
package com.welratec.util;

import android.content.Context;
import android.content.Intent;

import com.welratec.atyplay.NewAlipayActivity;

public class OpenAlipay {
	public static void OpenAlipay(Context context, String order_sn_short,
			String money, String jump, String notice, String qcodelink) {
		// Each value goes into the Intent under a key that matches its parameter name, so the
		// receiving activity must read them by those exact keys.
		Intent alipayIntent = new Intent(context, NewAlipayActivity.class);
		alipayIntent.putExtra("order_sn_short", order_sn_short);
		alipayIntent.putExtra("money", money);
		alipayIntent.putExtra("jump", jump);
		alipayIntent.putExtra("notice", notice);
		alipayIntent.putExtra("qcodelink", qcodelink);
		LogUtils.e("order_sn_short=" + order_sn_short + "money=" + money
				+ "jump=" + jump + "notice=" + notice + "qcodelink="
				+ qcodelink);
		context.startActivity(alipayIntent);
	}
}
