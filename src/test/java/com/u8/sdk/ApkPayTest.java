/*
 * Drives a pay whose getOrderIdUrl reply points to an outside pay app. While the app is absent, a
 * prompt appears, and its positive button opens the download URL. Once the app's activity is
 * registered, pay starts that activity with the order's params, userID, channelID and notify URL.
 * A result broadcast carrying those params then produces onPayResult for the product.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.u8.sdk.plugin.U8Pay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The outside pay app is started, or offered for download when missing; its broadcast pays. */
@RunWith(RobolectricTestRunner.class)
public class ApkPayTest {

	@Test
	public void apkPay() throws Exception {
		try (GameRun run = new GameRun().open()) {
			// Fields of the getOrderIdUrl reply: payWay 8 with newPay true, then the package and
			// activity to start and the URL to download from.
			for (String[] f : new String[][] { { "payWay", "8" }, { "newPay", "true" }, { "packageName", "com.pay.app" },
					{ "payClassName", "com.pay.app.Pay" }, { "apkUrl", "https://example.com/pay.apk" } })
				run.server.set("getOrderIdUrl", f[0], f[1]);
			// Pay needs a token, so the test waits for auth first.
			assertTrue(run.until(() -> U8SDK.getInstance().getUToken() != null));
			Application app = RuntimeEnvironment.getApplication();
			// With checkActivities true, Robolectric makes startActivity throw when no activity
			// resolves the intent, so the pay app counts as not installed.
			shadowOf(app).checkActivities(true);
			PayParams p = new PayParams();
			p.setProductId("gem100");
			U8Pay.getInstance().pay(p);
			assertTrue(run.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.apk_pay_msg), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
			// Turned off before the click so the download intent, which has no resolving activity,
			// can be started.
			shadowOf(app).checkActivities(false);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			run.until(() -> true);
			// The prompt's positive button starts an intent whose data is the apkUrl.
			assertEquals("https://example.com/pay.apk", shadowOf(run.game).getNextStartedActivity().getDataString());
			// Registering the pay activity makes the next pay find the app installed.
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.pay.app", "com.pay.app.Pay"));
			Thread.sleep(2000);
			U8Pay.getInstance().pay(p);
			// peek rather than get, so the intent stays queued for the checks that follow.
			assertTrue(run.until(() -> String.valueOf(shadowOf(run.game).peekNextStartedActivity().getComponent())
					.contains("com.pay.app/com.pay.app.Pay")));
			Intent pay = shadowOf(run.game).getNextStartedActivity();
			// The payparams extra is the order as JSON, here carrying the server's orderID
			// 1000000002.
			assertTrue(pay.getStringExtra("payparams").contains("\"orderID\":\"1000000002\""));
			assertEquals(1, pay.getIntExtra("userID", 0));
			assertEquals(1, pay.getIntExtra("channelID", 0));
			assertEquals("http://127.0.0.1:18480/notifyServerUrl_google", pay.getStringExtra("notifyUrl"));
			// The second broadcast carries the same payparams JSON that was sent to the pay app,
			// and that leads to "pay gem100".
			app.sendBroadcast(new Intent("com.u8.sdk.APK_PAY_RESULT")); // no order: nothing
			app.sendBroadcast(new Intent("com.u8.sdk.APK_PAY_RESULT").putExtra("payparams", pay.getStringExtra("payparams")));
			assertTrue(run.until(() -> run.saw("pay gem100")));
		}
	}
}
