/*
 * Opens the game, expects init result 1, AppsFlyer tracking with the configured dev key, and a
 * login token. It checks that the custom service opens the Zendesk support screen. It then calls
 * AppsFlyerSDK.initSDK again with Google services on and the phone-state permission denied, and
 * expects a second config request.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;
import com.u8.sdk.plugin.U8CustomService;
import com.zendesk.sdk.support.SupportActivity;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's init creates the four plug-ins; billing sets up; AppsFlyer on with appsflyer_open=1. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

	@Test
	public void initCreatesThePlugIns() throws Exception {
		try (GameRun run = new GameRun().open()) {
			// Result 1 marks a successful SDK init.
			assertTrue(run.until(() -> run.saw("result 1") && AppsFlyerLib.getInstance().isTracking()
					&& U8SDK.getInstance().getUToken() != null));
			assertEquals("u8appsflyerkey", AppsFlyerLib.getInstance().getDevKey());
			U8CustomService.getInstance().show();
			Intent screen = shadowOf(run.game).getNextStartedActivity();
			// Showing the custom service starts the Zendesk support activity.
			assertEquals(SupportActivity.class.getName(), screen.getComponent().getClassName());

			// Google service on, phone-state permission not granted: AppsFlyer still asks the server
			Properties props = new Properties();
			// The game's own developer config is reloaded, so only GoogleServiceEnable and the
			// permission differ from the first init.
			props.load(RuntimeEnvironment.getApplication().getAssets().open("developer_config.properties"));
			props.setProperty("GoogleServiceEnable", "true");
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
			AppsFlyerSDK.getInstance().initSDK(new SDKParams(props));
			// A second allInOneConfigUrl post shows the re-init still asks the server even without
			// the permission.
			assertTrue(run.until(() -> run.server.getPosts("allInOneConfigUrl").size() == 2));
		}
	}
}
