/*
 * Sets update values on the server so the login token carries them. After "auth", an AlertDialog
 * shows the update message with both buttons. Confirm starts a VIEW intent for the store URL and
 * leaves the prompt showing. A relogin gives a second "auth" but leaves the same prompt, so it is
 * shown only once.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A token with an http extension shows the prompt once; Confirm opens the URL and keeps the dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

	@Test
	public void updatePromptOpensTheStoreOnce() throws Exception {
		String url = "https://play.google.com/store/apps/details?id=com.u8.sdk";
		try (GameRun run = new GameRun()) {
			// The update values must be set before open, since they come back with the first
			// login.
			run.server.set("update", "url", url);
			run.server.set("update", "message", "A new version is out");
			run.open();
			assertTrue(run.until(() -> run.saw("auth") && BoundLoginTest.shown() instanceof AlertDialog));
			AlertDialog prompt = (AlertDialog) BoundLoginTest.shown();
			assertEquals("A new version is out", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
			// The negative button is visible, so the prompt can be dismissed.
			assertEquals(View.VISIBLE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent store = shadowOf(run.game).getNextStartedActivity();
			// Other started activities are skipped until the ACTION_VIEW one is found.
			while (!Intent.ACTION_VIEW.equals(store.getAction()))
				store = shadowOf(run.game).getNextStartedActivity();
			assertEquals(url, store.getDataString());
			// Confirm opens the URL without closing the prompt.
			assertTrue(prompt.isShowing());
			BoundLoginTest.relogin(run, false);
			assertTrue(run.until(() -> run.events.stream().filter(e -> e.startsWith("auth")).count() == 2));
			// After the relogin the latest shown dialog is still the original prompt, so no second
			// prompt was created.
			assertSame(prompt, BoundLoginTest.shown());
		}
	}
}
