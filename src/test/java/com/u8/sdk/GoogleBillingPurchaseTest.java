/*
 * Walks one product through three pays over Google billing. An unpaid pay gives result 11. A paid
 * purchase whose returned data is altered also gives 11, and the store keeps the sku owned. The
 * third pay consumes that owned purchase first and then buys again, ending with result 10, two
 * consumes and two onPayResult calls. The last checks match the server's orders to its trades and
 * read the sku details posted to notifyServerUrl_google.
 */
package com.u8.sdk;

import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.PurchaseActivity;
import com.u8.sdk.plugin.U8Pay;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Google billing through the pay dialog's Google way: unpaid -> 11; a forged signature -> 11 though the store keeps
 * the purchase; the next pay consumes that owned purchase first (its saved request -> onPayResult)
 * and relaunches the purchase: 10, sent to the server with its sku details, consumed, onPayResult.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingPurchaseTest {

	@Test
	public void purchase() throws Exception {
		try (GameRun run = new GameRun().open()) {
			run.server.set("getOrderIdUrl", "payWay", "1");
			BillingService.setProduct("gem1", "Gems", "100 gems", 990000, "USD");
			// Waits for the init result and the token before paying.
			assertTrue(run.until(() -> run.saw("result 1") && U8SDK.getInstance().getUToken() != null));
			PayParams params = new PayParams();
			params.setProductId("gem1");
			params.setProductName("Gems");
			params.setPrice(99);
			U8Pay.getInstance().pay(params);
			assertTrue(run.until(() -> run.saw("result 11")));

			BillingService.setPaid(true);
			// Two seconds of wall time pass between pay calls in each round.
			Thread.sleep(2000);
			U8Pay.getInstance().pay(params);
			ShadowActivity game = shadowOf(run.game);
			// Billing starts a buy intent for result; peek leaves it queued for the next line.
			assertTrue(run.until(() -> game.peekNextStartedActivityForResult() != null));
			ShadowActivity.IntentForResult buy = game.getNextStartedActivityForResult();
			assertEquals(2048, buy.requestCode);
			// Running PurchaseActivity with that intent gives the store's answer as its result
			// intent.
			Intent answer = shadowOf(Robolectric.buildActivity(PurchaseActivity.class, buy.intent).setup().get())
					.getResultIntent();
			// A trailing space changes the purchase data, so it no longer matches its signature.
			answer.putExtra("INAPP_PURCHASE_DATA", answer.getStringExtra("INAPP_PURCHASE_DATA") + " ");
			// The result is delivered straight to the game, so the second 11 is checked at once
			// without waiting.
			game.receiveResult(buy.intent, Activity.RESULT_OK, answer);
			// frequency counts exact strings, so "result 1" and "result 11" stay apart here,
			// unlike with saw().
			assertEquals(2, frequency(run.events, "result 11"));
			assertEquals(Arrays.asList("gem1"), BillingService.getOwnedSkus());

			Thread.sleep(2000);
			U8Pay.getInstance().pay(params);
			assertTrue(run.until(() -> frequency(run.events, "pay gem1") == 2));
			assertEquals(1, frequency(run.events, "result 10"));
			// Consumed twice: once for the purchase left owned, once for the new one.
			assertEquals(Arrays.asList("gem1", "gem1"), BillingService.getConsumedSkus());
			assertTrue(BillingService.getOwnedSkus().isEmpty());
			List<String> orders = Arrays.asList(run.server.getOrders().keySet().toArray(new String[0]));
			// The second and third orders, not the first unpaid one, have trades, and in the same
			// order.
			assertEquals(orders.subList(1, 3), Arrays.asList(run.server.getTrades().keySet().toArray()));
			String sent = run.server.getPosts("notifyServerUrl_google").get(1).get("purchaseJsonData");
			// The second post holds the third order and the product's title from its sku details.
			assertTrue(sent, sent.contains("\"title\":\"Gems\"") && sent.contains(orders.get(2)));
		}
	}
}
