/*
 * Checks first launch with a Google player signed in and a forced update from the server. The
 * login result arrives with no login screen and carries the player's name and id, the version, the
 * application id and the MD5 device id. Auth for user 1 follows, and the update prompt is an alert
 * dialog whose Cancel button is hidden.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.android.gms.games.GamesSignInActivity;
import com.u8.sdk.ui.DeviceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First login with a Google player: login result at once, then auth; a forced update prompt has no Cancel. */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginTest {

	@Test
	public void googlePlayerLogsInAtOnce() throws Exception {
		// The Google sign-in activity returns this player, so login needs no input.
		GamesSignInActivity.setSignedInPlayer("Ann", "g123");
		try (GameRun run = new GameRun()) {
			run.server.set("update", "url", "https://play.google.com/store/apps/details?id=com.u8.sdk");
			run.server.set("update", "message", "Update now");
			// force true is what hides the negative button checked at the end.
			run.server.set("update", "force", true);
			run.open();
			assertTrue(run.until(() -> run.saw("auth") && BoundLoginTest.shown() instanceof AlertDialog));
			JSONObject r = BoundLoginTest.logins(run).get(0);
			assertEquals("Ann g123 0 com.u8.sdk", r.getString("name") + " " + r.getString("playerId") + " "
					+ r.getInt("version") + " " + r.getString("applicationID"));
			assertEquals(DeviceUtil.getMD5UniqueId(RuntimeEnvironment.getApplication()), r.getString("deviceID"));
			assertTrue(run.saw("auth 1"));
			AlertDialog prompt = (AlertDialog) BoundLoginTest.shown();
			assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		}
	}
}
