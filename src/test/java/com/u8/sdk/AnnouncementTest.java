/*
 * Checks the first launch with no Google player and two notice URLs from the server. The game gets
 * a login result and then auth for user 1, and each notice opens in an alert dialog only after the
 * one before it is closed. The LoadingWebView shadow fires the page-finished callbacks and records
 * every URL loaded, so the test can tell which notices have been shown.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.u8.sdk.ui.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** First login without a Google player: the guest result, then auth; announcements: one web dialog per first-notice URL. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnnouncementTest.LoadingWebView.class)
public class AnnouncementTest {

	/** A device's WebView: the page loads and the client hears it finished. */
	@Implements(WebView.class)
	public static class LoadingWebView extends ShadowWebView {
		/**
		 * Static list of the URLs in the order loadUrl was called; the asserts compare it with the
		 * notice list as far as it has got.
		 */
		static final List<String> loaded = new ArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			// The success callbacks run before the shadow's own loadUrl, so the page client hears
			// that the load finished within this same call.
			performSuccessfulPageLoadClientCallbacks();
			super.loadUrl(url);
			loaded.add(url);
		}
	}

	@Test
	public void guestResultAndEachNoticeInTurn() throws Exception {
		try (GameRun run = new GameRun()) {
			run.server.set("getFirstNoticeUrl", "urls", new JSONArray().put("https://n/1").put("https://n/2"));
			run.open();
			// Waits for both auth for user 1 and an alert dialog on top, that dialog being the
			// first notice.
			assertTrue(run.until(() -> run.saw("auth 1") && BoundLoginTest.shown() instanceof AlertDialog));
			JSONObject r = BoundLoginTest.logins(run).get(0);
			// The guest result has exactly three keys: version, applicationID and deviceID, for
			// example "0 com.u8.sdk" followed by the MD5 device id.
			assertEquals(3, r.length());
			assertEquals("0 com.u8.sdk " + DeviceUtil.getMD5UniqueId(RuntimeEnvironment.getApplication()),
					r.getInt("version") + " " + r.getString("applicationID") + " " + r.getString("deviceID"));
			// Only the first URL is loaded so far, because the second notice waits until this
			// dialog is dismissed.
			assertEquals(Arrays.asList("https://n/1"), LoadingWebView.loaded);
			close();
			// Closing the first notice brings up the second.
			assertTrue(run.until(() -> BoundLoginTest.shown() instanceof AlertDialog));
			assertEquals(Arrays.asList("https://n/1", "https://n/2"), LoadingWebView.loaded);
			close();
			run.until(() -> true);
			assertNull(BoundLoginTest.shown());
			// Once the last notice is closed, no dialog is showing and the first log under the
			// Announcement tag is "onClosed!".
			assertEquals("onClosed!", ShadowLog.getLogsForTag("Announcement").get(0).msg);
		}
	}

	/**
	 * Presses the negative button of the dialog on top, which must be an AlertDialog for the cast
	 * to succeed.
	 */
	private static void close() {
		((AlertDialog) BoundLoginTest.shown()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}
}
