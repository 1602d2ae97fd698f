package com.u8.example;

import com.u8.sdk.verify.UToken;
import com.u8.sdk.U8SDK;
import com.u8.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game under Robolectric (the host) with the game-server stand-in up:
 * the Application starts, the game opens and logs in, and the callbacks are printed.
 * Run: see README ("Start").
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {

	@Test
	public void start() throws Exception {
		Host.prepare();
		GameServer server = GameServer.start();
		try {
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			ScreenDriver driver = new ScreenDriver(game);
			boolean authed = driver.runUntil(() -> U8SDK.getInstance().getUToken() != null, 20000);
			driver.runUntil(() -> true, 0);
			UToken token = U8SDK.getInstance().getUToken();
			System.out.println(authed ? "[start] logged in as user " + token.getUserID() : "[start] no auth result");
		} finally {
			server.stop();
		}
	}
}
