/*
 * Checks what starting the Application does on its own, with no activity. The application class is
 * MyCardProxyApplication, and the SDK params hold the config's getOrderIdUrl on the local port
 * 18480. Zendesk is initialized with app id u8deskapp, Kakao's adapter holds this Application as
 * its context, and the first Facebook event logged is the app activation.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;
import com.kakao.auth.KakaoSDK;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application loads the config, DeskApplicationProxy inits Zendesk, Kakao and Facebook start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsThePlugInServices() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyCardProxyApplication);
		assertEquals("http://127.0.0.1:18480/getOrderIdUrl", U8SDK.getInstance().getSDKParams().getString("getOrderIdUrl"));
		assertTrue(ZendeskConfig.INSTANCE.isInitialized());
		assertEquals("u8deskapp", ZendeskConfig.INSTANCE.getApplicationId());
		assertSame(app, KakaoSDK.getAdapter().getApplicationConfig().getApplicationContext());
		assertEquals("fb_mobile_activate_app", AppEventsLogger.getLoggedEvents().get(0).eventName);
	}
}
