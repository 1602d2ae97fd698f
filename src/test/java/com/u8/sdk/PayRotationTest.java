/*
 * Opens the pay dialog for an order, then sends a landscape configuration change through the
 * application. MainSDK must replace the shown dialog with a new one built from the same items
 * array. Picking MOL in the rebuilt dialog must still pay the order issued before the change.
 */
package com.u8.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.ViewGroup;

import com.u8.sdk.view.PayDialog;
import com.u8.sdk.view.PayWayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A configuration change while the pay dialog shows rebuilds it with the same ways and request. */
@RunWith(RobolectricTestRunner.class)
public class PayRotationTest {

	@Test
	public void dialogRebuiltOnRotation() throws Exception {
		try (GameRun run = new GameRun().open()) {
			assertTrue(run.until(() -> U8SDK.getInstance().getUToken() != null));
			PayParams p = PayOrderTest.order();
			PayDialog d = PayOrderTest.pay(run, p);
			// The items array is kept so its identity can be compared after the rebuild.
			PayWayItem[] items = MainSDK.getInstance().items;
			Configuration land = new Configuration(run.game.getResources().getConfiguration());
			land.orientation = Configuration.ORIENTATION_LANDSCAPE;
			// The change is delivered through the application object; the old dialog is dismissed
			// and a new one is shown.
			RuntimeEnvironment.getApplication().onConfigurationChanged(land);

			PayDialog r = MainSDK.getInstance().payDialog;
			assertFalse(d.isShowing());
			assertTrue(r != d && r.isShowing());
			// assertSame proves the rebuild reuses the existing pay ways rather than requesting
			// new ones.
			assertSame(items, MainSDK.getInstance().items);
			assertEquals(5, PayOrderTest.ways(r));
			// the same request: picking MOL (the second way) pays the issued order
			((ViewGroup) ((ViewGroup) r.findViewById(R.id.scrollView_Pay)).getChildAt(0)).getChildAt(1).performClick();
			// The MOL bundle's referenceId equals the first order's ID, so the original request
			// carried over into the rebuilt dialog.
			assertEquals(p.getOrderID(), shadowOf(run.game).getNextStartedActivity()
					.getBundleExtra("com.mol.payment.parameters").getString("referenceId"));
		}
	}
}
