/*
 * Each test uses one GameRun in try-with-resources. The constructor prepares the host, starts the
 * game server and registers the run as the SDK listener. open() builds GameActivity, until() steps
 * the screen driver, and close() stops the server. Every listener callback becomes a short string
 * in events, which tests scan with saw() or parse.
 */
package com.u8.sdk;

import com.u8.example.GameActivity;
import com.u8.example.Host;
import com.u8.example.ScreenDriver;
import com.u8.sdk.verify.UToken;
import com.u8.server.GameServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** One run of the example game with the game-server stand-in up; records every callback. */
public class GameRun extends DefaultU8SDKListener implements AutoCloseable {
	public final GameServer server;
	/**
	 * Copy-on-write so tests can iterate over the list while callbacks add to it.
	 */
	public final List<String> events = new CopyOnWriteArrayList<String>();
	public GameActivity game;
	public ScreenDriver driver;

	public GameRun() throws Exception {
		Host.prepare();
		// Started before open(), so tests can set server replies before the game asks for them.
		server = GameServer.start();
		U8SDK.getInstance().setSDKListener(this);
	}

	/** The game opens: U8SDK init and login, as GameActivity does. */
	public GameRun open() {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		driver = new ScreenDriver(game);
		return this;
	}

	public boolean until(BooleanSupplier done) {
		// Waits up to 15 s and returns the driver's answer, which tests assert.
		return driver.runUntil(done, 15000);
	}

	public boolean saw(String event) {
		for (String e : events) {
			// Prefix match: "auth" matches "auth 1", and "result 1" also matches "result 11".
			if (e.startsWith(event)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onResult(int code, String msg) {
		events.add("result " + code);
	}

	@Override
	public void onLoginResult(String result) {
		events.add("login " + result);
	}

	@Override
	public void onAuthResult(UToken token) {
		events.add("auth " + token.getUserID());
	}

	@Override
	public void onPayResult(PayResult result) {
		events.add("pay " + result.getProductID());
	}

	@Override
	public void close() {
		server.stop();
	}
}
