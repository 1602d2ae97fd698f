/*
 * Pays by Stripe card (payWay 6) through the CreditCardDialog. The dialog shows the product and
 * the price in dollars. A card number the check rejects toasts invalid_card_data, and a valid card
 * that is not charged toasts an error. Once Stripe is marked paid, the card's token is posted to
 * stripe_callBackUrl, the pay event is logged and the dialog closes.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.stripe.android.Stripe;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.view.CreditCardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Stripe card dialog; a bad card toasts, a valid one gets a token sent with the order. */
@RunWith(RobolectricTestRunner.class)
public class StripePayTest {

	@Test
	public void stripePay() throws Exception {
		try (GameRun run = new GameRun().open()) {
			run.server.set("getOrderIdUrl", "payWay", "6");
			assertTrue(run.until(() -> U8SDK.getInstance().getUToken() != null));
			PayParams p = new PayParams();
			p.setProductId("gem100");
			p.setProductName("Gems");
			p.setPrice(499);
			U8Pay.getInstance().pay(p);
			assertTrue(run.until(() -> ShadowDialog.getLatestDialog() instanceof CreditCardDialog));
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("Gems", ((TextView) d.findViewById(R.id.productDesc)).getText().toString());
			// The price 499 is shown as "USD$4.99".
			assertEquals("USD$4.99", ((TextView) d.findViewById(R.id.money)).getText().toString());
			View card = d.findViewById(R.id.card_input_widget);
			((TextView) card.findViewWithTag("card_number")).setText("4242424242424241");
			((TextView) card.findViewWithTag("expiry_date")).setText("12/40");
			((TextView) card.findViewWithTag("cvc")).setText("123");
			d.findViewById(R.id.btn_confirm).performClick();
			// The rejected card shows its toast at once, during the click.
			assertEquals(d.getContext().getString(R.string.invalid_card_data), ShadowToast.getTextOfLatestToast());
			((TextView) card.findViewWithTag("card_number")).setText("4242424242424242");
			d.findViewById(R.id.btn_confirm).performClick();
			// The single pass runs the pending charge so its failure toast is shown.
			run.until(() -> true);
			assertEquals("Stripe: card not charged", ShadowToast.getTextOfLatestToast());
			Stripe.setTestPaid(true);
			d.findViewById(R.id.btn_confirm).performClick();
			// The dialog stays open while the charge runs and closes only after the pay event.
			assertTrue(d.isShowing());
			assertTrue(run.until(() -> run.saw("pay gem100")));
			assertFalse(d.isShowing());
			assertEquals(1, run.server.getPosts("stripe_callBackUrl").size());
			// The posted token starts with tok_4242_, matching the card entered.
			assertTrue(run.server.getPosts("stripe_callBackUrl").get(0).get("stripeToken").startsWith("tok_4242_"));
			// The first order is recorded as traded through the Stripe callback.
			assertEquals("stripe_callBackUrl", run.server.getTrades().get("1000000001"));
		}
	}
}
