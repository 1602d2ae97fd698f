package com.u8.sdk;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.view.PayDialog;
import com.u8.sdk.view.PayScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Signed order request, the server's pay ways in the pay dialog, one way pays at once. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

	static PayParams order() {
		PayParams p = new PayParams();
		p.setProductId("gems100");
		p.setProductName("Gems & Gold");
		p.setPrice(600);
		p.setRoleId("r1");
		p.setRoleLevel(3);
		p.setServerId("s1");
		return p;
	}

	/** Pays after 2 s of the game running; the dialog MainSDK builds, shown or not. */
	static PayDialog pay(GameRun run, PayParams p) throws Exception {
		run.driver.runUntil(() -> false, 2100);
		PayDialog old = MainSDK.getInstance().payDialog;
		U8Pay.getInstance().pay(p);
		assertTrue(run.until(() -> MainSDK.getInstance().payDialog != old));
		return MainSDK.getInstance().payDialog;
	}

	static int ways(PayDialog d) {
		return ((ViewGroup) ((ViewGroup) d.findViewById(R.id.scrollView_Pay)).getChildAt(0)).getChildCount();
	}

	static boolean scrolls(GameRun run, PayDialog d) {
		View list = d.findViewById(R.id.scrollView_Pay);
		assertTrue(run.until(() -> list.getHeight() > 0));
		return list.canScrollVertically(1);
	}

	@Test
	public void orderGivesPayWays() throws Exception {
		try (GameRun run = new GameRun().open()) {
			PayParams p = order();
			U8Pay.getInstance().pay(p); // before the auth result: no sign, refused, only logged
			U8Pay.getInstance().pay(p); // within 2 s: dropped
			assertTrue(run.until(() -> U8SDK.getInstance().getUToken() != null && ShadowLog.getLogsForTag("GoogleSDK")
					.stream().anyMatch(l -> l.msg.startsWith("get orderID failed"))));
			assertEquals(1, run.server.getPosts("getOrderIdUrl").size());
			assertNull(MainSDK.getInstance().payDialog);

			PayDialog d = pay(run, p); // server: show, level 0, 1&3&4&5&6
			assertTrue(run.server.getOrders().containsKey(p.getOrderID()));
			assertTrue(d.isShowing());
			assertEquals(5, ways(d));
			assertEquals(View.VISIBLE, d.findViewById(R.id.pay_scrollbar).getVisibility());
			assertTrue(scrolls(run, d));
			PayScrollView list = d.findViewById(R.id.scrollView_Pay);
			list.setPercent(50);
			assertEquals((list.getChildAt(0).getMeasuredHeight() - list.getHeight()) / 2, list.getScrollY(), 1);

			run.server.set("getOrderIdUrl", "payWay", "3&4&5");
			d = pay(run, order());
			assertEquals(3, ways(d));
			assertEquals(View.GONE, d.findViewById(R.id.pay_scrollbar).getVisibility());
			assertFalse(scrolls(run, d));

			run.server.set("getOrderIdUrl", "payWay", "3&&4"); // the empty entry is skipped
			assertEquals(2, ways(pay(run, order())));

			run.server.set("getOrderIdUrl", "payWay", "");
			assertEquals(2, ways(pay(run, order()))); // 1 and 3

			run.server.set("getOrderIdUrl", "level", 4); // role level 3: only way 1, Google pays at once
			d = pay(run, order());
			assertFalse(d.isShowing());
			assertTrue(run.until(() -> run.saw("result 11")));
		}
	}
}
