/*
 * With getOrderIdType 3, the pay ways come from JSON placed in the product id, and no order
 * request goes to the server. pay() waits, builds PayOrderTest's order, passes the JSON as the
 * product id, checks that it was replaced by the plain productId and returns MainSDK's pay dialog.
 * assertWays compares MainSDK's items class by class.
 */
package com.u8.sdk;

import static org.junit.Assert.*;

import android.content.res.Configuration;

import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.view.*;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local pay ways (getOrderIdType 3): the pay ways come from the product id JSON, no order request. */
@RunWith(RobolectricTestRunner.class)
public class LocalPayWaysTest {

	static PayDialog pay(GameRun run, String product) throws Exception {
		// Lets 2.1 s pass before each pay.
		run.driver.runUntil(() -> false, 2100);
		PayParams p = PayOrderTest.order();
		p.setProductId(product);
		U8Pay.getInstance().pay(p);
		// The JSON in p's product id has been replaced by its productId field.
		assertEquals("gems100", p.getProductId());
		return MainSDK.getInstance().payDialog;
	}

	static void assertWays(Class<?>... types) {
		PayWayItem[] items = MainSDK.getInstance().items;
		assertEquals(types.length, items.length);
		for (int i = 0; i < types.length; i++)
			assertSame(types[i], items[i].getClass());
	}

	@Test
	public void waysFromProductJson() throws Exception {
		try (GameRun run = new GameRun()) {
			// The game's config with getOrderIdType=3, set in the loaded config before the game's init reads it
			Field f = SDKParams.class.getDeclaredField("props");
			f.setAccessible(true);
			((Properties) f.get(U8SDK.getInstance().getSDKParams())).setProperty("getOrderIdType", "3");
			run.open();
			assertTrue(run.until(() -> run.saw("result 1") && U8SDK.getInstance().getUToken() != null));

			String json = "{productId:'gems100',show:true,level:3,payWay:";
			// Ways "3&x&&4" give Mol for 3 and MyCard for 4; x and the empty entry add nothing.
			assertTrue(pay(run, json + "'3&x&&4'}").isShowing());
			assertWays(PayMolItem.class, PayMyCardItem.class);
			// a rotation rebuilds it with the same request
			RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
			// After the configuration change, MainSDK still holds the same request, with product
			// id gems100.
			assertEquals("gems100", MainSDK.getInstance().reqParams.getProductId());

			assertTrue(pay(run, json + "'a&b'}").isShowing());
			// Unknown ways a and b give Mol and Google.
			assertWays(PayMolItem.class, PayGoogleItem.class);

			// At level 4 with ways 3&4, only Google is listed and the dialog is not shown; the pay
			// then goes on to result 11.
			assertFalse(pay(run, "{productId:'gems100',show:true,level:4,payWay:'3&4'}").isShowing());
			assertWays(PayGoogleItem.class);
			assertTrue(run.until(() -> run.saw("result 11")));
			assertTrue(run.server.getPosts("getOrderIdUrl").isEmpty());
		}
	}
}
