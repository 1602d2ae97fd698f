/*
 * Pays through PayPal (payWay 5), then stops the server so the payment confirmation cannot be
 * posted. The unsent confirmation is kept as JSON under "payment" in the CoolWin preferences. On
 * the next pay call, against a fresh server, the kept confirmation is posted to paypal_callBackUrl
 * and the list is emptied. The new, cancelled PayPal payment adds nothing.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.paypal.android.sdk.payments.PaymentActivity;
import com.u8.sdk.plugin.U8Pay;
import com.u8.server.GameServer;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** PayPal confirmation to paypal_callBackUrl; after a network failure it is kept and sent with the next pay. */
@RunWith(RobolectricTestRunner.class)
public class PayPalPayTest {

	@Test
	public void payPalPay() throws Exception {
		try (GameRun run = new GameRun().open()) {
			run.server.set("getOrderIdUrl", "payWay", "5");
			assertTrue(run.until(() -> U8SDK.getInstance().getUToken() != null));
			PayParams p = new PayParams();
			p.setProductId("gem100");
			p.setProductName("Gems");
			p.setPrice(499);
			PaymentActivity.setTestPaid(true);
			U8Pay.getInstance().pay(p);
			// The server is stopped only after the order exists, so only the confirmation post
			// fails.
			assertTrue(run.until(() -> !run.server.getOrders().isEmpty()));
			run.server.stop();
			SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CoolWin", 0);
			// The failed confirmation is stored with its order ID, 1000000001.
			assertTrue(run.until(() -> prefs.getString("payment", "").contains("1000000001")));
			GameServer server = GameServer.start();
			try {
				// The new server instance needs payWay set again before the next order.
				server.set("getOrderIdUrl", "payWay", "5");
				Thread.sleep(2000);
				// This payment is cancelled, so the only "pay gem100" event can come from
				// resending the kept confirmation.
				PaymentActivity.setTestPaid(false);
				p.setProductId("gem200");
				U8Pay.getInstance().pay(p);
				assertTrue(run.until(() -> run.saw("pay gem100") && ShadowLog.getLogsForTag("paymentExample").stream()
						.anyMatch(l -> l.msg.equals("The user canceled."))));
				assertFalse(run.saw("pay gem200"));
				// "[]" shows that the kept list was emptied after the resend.
				assertEquals("[]", prefs.getString("payment", ""));
				List<Map<String, String>> posts = server.getPosts("paypal_callBackUrl");
				// Only one callback post arrives: the kept gem100 payment, not the cancelled
				// gem200 one.
				assertEquals(1, posts.size());
				assertEquals("1000000001", posts.get(0).get("orderID"));
				JSONObject payment = new JSONObject(posts.get(0).get("payment")).getJSONObject("payment");
				// The price 499 is sent as the amount "4.99".
				assertEquals("4.99", payment.getString("amount"));
				assertEquals("USD", payment.getString("currency_code"));
			} finally {
				// Only the second server is stopped here; the first was already stopped above.
				server.stop();
			}
		}
	}
}
