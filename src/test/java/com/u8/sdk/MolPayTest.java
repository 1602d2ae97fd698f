/*
 * Pays through MOL (payWay 3) twice. The first payment is made while MOLPayment is unpaid: it must
 * end in result 11 and start the MOL screen with a bundle built from the order and the PayParams.
 * The second payment, made once the test payment is marked paid, must log the pay event directly
 * before result 10.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mol.payment.MOLPayment;
import com.u8.sdk.plugin.U8Pay;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MOL pays with the order's bundle; unpaid -> onResult 11, paid -> onPayResult then onResult 10. */
@RunWith(RobolectricTestRunner.class)
public class MolPayTest {

	@Test
	public void molPay() throws Exception {
		try (GameRun run = new GameRun().open()) {
			run.server.set("getOrderIdUrl", "payWay", "3");
			// The order request needs a logged-in token, so the test waits for one before paying.
			assertTrue(run.until(() -> U8SDK.getInstance().getUToken() != null));
			PayParams p = new PayParams();
			p.setProductId("gem100");
			p.setProductDesc("100 gems");
			p.setPrice(499);
			p.setRoleId("r1");
			U8Pay.getInstance().pay(p);
			assertTrue(run.until(() -> run.saw("result 11")));
			Bundle b = shadowOf(run.game).getNextStartedActivity().getBundleExtra("com.mol.payment.parameters");
			assertEquals("1000000001", b.getString("referenceId"));
			// The amount is the price 499 as given, with no scaling.
			assertEquals(499, b.getLong("amount"));
			assertEquals("USD", b.getString("currencyCode"));
			assertEquals("r1", b.getString("customerId"));
			assertEquals("100 gems", b.getString("description"));
			// An unpaid MOL result must not produce any pay event.
			assertTrue(!run.saw("pay "));
			// Pay calls made within 2 s of the previous one are dropped, so the test waits before
			// paying again.
			Thread.sleep(2000);
			MOLPayment.setTestPaid(true);
			U8Pay.getInstance().pay(p);
			assertTrue(run.until(() -> run.saw("result 10")));
			// The pay event's index plus one equals result 10's index, so onPayResult is logged
			// immediately before onResult.
			assertEquals(run.events.indexOf("pay gem100") + 1, run.events.indexOf("result 10"));
		}
	}
}
