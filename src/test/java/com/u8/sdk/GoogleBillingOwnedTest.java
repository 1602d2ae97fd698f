package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.BillingService;
import com.u8.sdk.plugin.U8Pay;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Google billing, owned purchases found after login: sent with their sku details to notifyServerUrl_google;
 * the server's state 0 (an order it never issued) leaves them owned, and the next inventory query
 * (the next pay, unpaid -> 11) sends them again.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingOwnedTest {

	@Test
	public void ownedAfterLogin() throws Exception {
		try (GameRun run = new GameRun()) {
			run.server.set("getOrderIdUrl", "payWay", "1");
			BillingService.setProduct("gem2", "Big gems", "500 gems", 4990000, "USD");
			BillingService.setProduct("gem1", "Gems", "100 gems", 990000, "USD");
			BillingService.addOwnedPurchase("com.u8.sdk", "gem2", "lost-order");
			run.open();
			assertTrue(run.until(() -> run.server.getPosts("notifyServerUrl_google").size() == 1));
			String sent = run.server.getPosts("notifyServerUrl_google").get(0).get("purchaseJsonData");
			assertTrue(sent, sent.contains("\"price\":\"$4.99\"") && sent.contains("lost-order"));

			PayParams params = new PayParams();
			params.setProductId("gem1");
			U8Pay.getInstance().pay(params);
			assertTrue(run.until(() -> run.saw("result 11") && run.server.getPosts("notifyServerUrl_google").size() == 2));
			run.driver.runUntil(() -> false, 1000);
			assertEquals(Arrays.asList("gem2"), BillingService.getOwnedSkus());
			assertTrue(BillingService.getConsumedSkus().isEmpty());
			assertFalse(run.saw("pay "));
		}
	}
}
