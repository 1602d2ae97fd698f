/*
 * Covers the init paths that SdkInitTest skips. When the billing service cannot be bound, onResult
 * reports 22. When the config endpoint returns appsflyer_open "0", AppsFlyer is left off.
 */
package com.u8.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SDK init, the other branches: billing that can't be bound reports 22; appsflyer_open=0 leaves AppsFlyer off. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitOffTest {

	@Test
	public void billingMissingAndAppsFlyerClosed() throws Exception {
		try (GameRun run = new GameRun()) {
			run.server.set("allInOneConfigUrl", "appsflyer_open", "0");
			// Binding the billing action fails, which leads to result 22.
			shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
			run.open();
			// The test waits for the config post so that the AppsFlyer decision has been made
			// before isTracking is checked.
			assertTrue(run.until(() -> run.saw("result 22") && !run.server.getPosts("allInOneConfigUrl").isEmpty()
					&& U8SDK.getInstance().getUToken() != null));
			assertFalse(AppsFlyerLib.getInstance().isTracking());
		}
	}
}
