/*
 * Runs MyCard payments (payWay 4). The first attempt posts an auth-code request built from the
 * order and ends with a "purchase failed!" log. Once MyCardSDK is marked paid, a second order is
 * traded through mycard_callBackUrl. Calling MyCardSDK_U8 directly with an order ID the server
 * does not know, and then with the server stopped, shows an alert naming the cause.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.u8.sdk.plugin.U8Pay;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import tw.com.mycard.paymentsdk.MyCardSDK;

/** MyCard auth code, pay screen (request 9999), trade result when paid; failed auth code alerts. */
@RunWith(RobolectricTestRunner.class)
public class MyCardPayTest {

	@Test
	public void myCardPay() throws Exception {
		try (GameRun run = new GameRun().open()) {
			run.server.set("getOrderIdUrl", "payWay", "4");
			assertTrue(run.until(() -> U8SDK.getInstance().getUToken() != null));
			PayParams p = new PayParams();
			p.setProductId("gem100");
			p.setProductName("Gems");
			p.setPrice(3000);
			p.setServerId("s1");
			U8Pay.getInstance().pay(p);
			// In the unpaid first attempt, exactly one MyCard log line marks the end of the flow.
			assertTrue(run.until(() -> ShadowLog.getLogsForTag("MyCard").size() == 1));
			Map<String, String> auth = run.server.getPosts("mycard_authCodeUrl").get(0);
			assertEquals("1000000001", auth.get("Code_FacTradeSeq"));
			assertEquals("1", auth.get("Code_CustomerId"));
			// The price 3000 is posted as "30.0", the price divided by 100.
			assertEquals("30.0", auth.get("Code_Amount"));
			assertEquals("u8facservice", auth.get("Code_FacServiceId"));
			assertEquals("TWD", auth.get("Code_Currency"));
			assertEquals("purchase failed!", ShadowLog.getLogsForTag("MyCard").get(0).msg);
			Thread.sleep(2000);
			MyCardSDK.setTestPaid(true);
			U8Pay.getInstance().pay(p);
			assertTrue(run.until(() -> run.saw("pay gem100") && !run.server.getTrades().isEmpty()));
			// The second order, 1000000002, is recorded as traded through the MyCard callback.
			assertEquals("mycard_callBackUrl", run.server.getTrades().get("1000000002"));
			// Calling MyCardSDK_U8 directly with order ID 42 skips order creation, so the server
			// refuses the auth code for an unknown order.
			p.setOrderID("42");
			MyCardSDK_U8.getInstance().pay(p);
			assertTrue(run.until(() -> message().contains("unknown")));
			assertEquals("get AuthCode failed：unknown order 42", message());
			// With the server stopped, the auth request fails at the network level, and the alert
			// names the URL that failed.
			run.server.stop();
			MyCardSDK_U8.getInstance().pay(p);
			assertTrue(run.until(() -> message().contains("network")));
			assertEquals("get AuthCode failed：network:http://127.0.0.1:18480/mycard_authCodeUrl", message());
		}
	}

	/**
	 * Returns the latest alert's message, or "" when there is none, so the until conditions can
	 * call contains without a null check.
	 */
	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : shadowOf(d).getMessage().toString();
	}
}
