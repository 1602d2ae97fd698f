/*
 * Checks the analytics fired around a payment. Opening the pay dialog logs a Facebook add-to-cart
 * event. A paid MOL result then logs a Facebook purchase and an AppsFlyer af_purchase event. The
 * af_purchase values are built from the order, the role fields and the user ID. The last recorded
 * event of each logger is compared after each step.
 */
package com.u8.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.mol.payment.MOLPayment;
import com.mol.payment.MOLPaymentActivity;
import com.u8.sdk.view.PayDialog;

import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add-to-cart on the pay dialog, Facebook purchase and AppsFlyer af_purchase on a pay result. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAnalyticsTest {

	/**
	 * Returns the most recent Facebook event; it throws when nothing has been logged.
	 */
	static AppEventsLogger.LoggedEvent lastFbEvent() {
		List<AppEventsLogger.LoggedEvent> all = AppEventsLogger.getLoggedEvents();
		return all.get(all.size() - 1);
	}

	@Test
	public void purchaseEvents() throws Exception {
		try (GameRun run = new GameRun().open()) {
			// The test waits for both the login token and AppsFlyer tracking before paying.
			assertTrue(run.until(() -> U8SDK.getInstance().getUToken() != null && AppsFlyerLib.getInstance().isTracking()));
			// "3&1" puts MOL first, so child 0 of the list is MOL.
			run.server.set("getOrderIdUrl", "payWay", "3&1");
			PayDialog d = PayOrderTest.pay(run, PayOrderTest.order());
			AppEventsLogger.LoggedEvent cart = lastFbEvent();
			assertEquals("fb_mobile_add_to_cart", cart.eventName);
			// The order's price 600 is logged as the value 6.0.
			assertEquals(6.0, cart.valueToSum, 0);
			assertEquals("USD", cart.parameters.getString("fb_currency"));
			assertEquals("gems100", cart.parameters.getString("fb_content_id"));

			// the player picks MOL and pays
			((ViewGroup) ((ViewGroup) d.findViewById(R.id.scrollView_Pay)).getChildAt(0)).getChildAt(0).performClick();
			MOLPayment.setTestPaid(true);
			// Building the MOL screen from the started intent and running setup delivers the paid
			// result within this call, so the pay event can be checked at once.
			Robolectric.buildActivity(MOLPaymentActivity.class, shadowOf(run.game).getNextStartedActivity()).setup();
			assertTrue(run.saw("pay gems100"));
			AppEventsLogger.LoggedEvent purchase = lastFbEvent();
			assertEquals("fb_mobile_purchase", purchase.eventName);
			assertEquals(6.0, purchase.valueToSum, 0);
			assertEquals("USD", purchase.parameters.getString("fb_currency"));
			List<AppsFlyerLib.TrackedEvent> af = AppsFlyerLib.getInstance().getTrackedEvents();
			assertEquals("af_purchase", af.get(af.size() - 1).name);
			// The TreeMap sorts the keys so the string comparison does not depend on map order.
			// af_level is the role level 3, af_param_1 is the server, af_param_2 is the role, and
			// af_currency is null.
			assertEquals("{af_content_id=gems100, af_content_type=Gems & Gold, af_currency=null, af_customer_user_id="
					+ U8SDK.getInstance().getUToken().getUserID() + ", af_level=3, af_param_1=s1, af_param_2=r1, af_revenue=6.0}",
					new TreeMap<String, Object>(af.get(af.size() - 1).values).toString());
		}
	}
}
