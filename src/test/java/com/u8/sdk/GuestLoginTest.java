/*
 * Starts bound, with a saved guest account of type 9 under a fixed device id. The first dialog
 * asks about the saved guest, and declining it shows the login screen. There the customer-service
 * button opens Zendesk, and Back asks about quitting; declining that keeps the screen open.
 * newGuest declines the previous guest and confirms the loss warning and the guest notice. The new
 * guest's openID is the device id with a counter appended, and a relogin repeats this with the
 * next counter.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.u8.sdk.ui.U8LoginActivity;
import com.u8.sdk.ui.UserResult;
import com.u8.sdk.util.FileUtil;
import com.u8.sdk.view.TipsDialog;
import com.zendesk.sdk.support.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bound and guest login: a saved guest asks first (declining shows the buttons); the guest button offers the previous
 * guest, declining twice bumps the device id, the guest notice is confirmed first. The screen's
 * customer-service button and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

	@Test
	public void newGuestAfterDecliningThePreviousOne() throws Exception {
		String device = "0123456789abcdef0123456789abcdef";
		// A guest of type 9 whose other three values are all the device id.
		String guest = new Gson().toJson(new UserResult(9, device, device, device));
		try (GameRun run = BoundLoginTest.bound(new GameRun())) {
			FileUtil.save(device, "device");
			FileUtil.save(guest, "account");
			// Besides the account file, the same guest is saved under a file named by its type, 9.
			FileUtil.save(guest, "9");
			run.open();
			assertTrue(run.until(() -> BoundLoginTest.shown() instanceof TipsDialog));
			// btn_nav declines here, while btn_pos confirms in newGuest.
			BoundLoginTest.tap(R.id.btn_nav);
			assertTrue(run.until(BoundLoginTest::buttonsShown));
			U8LoginActivity screen = U8LoginActivity.instance;
			screen.findViewById(R.id.serviceBtn).performClick();
			// The service screen is started for a result.
			Intent service = shadowOf(run.game).getNextStartedActivityForResult().intent;
			assertEquals(SupportActivity.class.getName(), service.getComponent().getClassName());
			screen.onBackPressed();
			assertEquals("Are you sure wanna quit the game?", BoundLoginTest.message(BoundLoginTest.shown()));
			BoundLoginTest.tap(R.id.btn_nav);
			assertFalse(screen.isFinishing());
			// The first round appends "1" to the device id, and the second round appends "2".
			newGuest(run, screen, device + "1", 1);
			BoundLoginTest.relogin(run, true);
			assertTrue(run.until(BoundLoginTest::buttonsShown));
			newGuest(run, U8LoginActivity.instance, device + "2", 2);
		}
	}

	private static void newGuest(GameRun run, U8LoginActivity screen, String id, int n) throws Exception {
		screen.findViewById(R.id.loginBtn_guest).performClick();
		assertEquals("Are you sure log in with previous account?", BoundLoginTest.message(BoundLoginTest.shown()));
		BoundLoginTest.tap(R.id.btn_nav);
		assertTrue(run.until(() -> BoundLoginTest.tips("This operation will lose")));
		BoundLoginTest.tap(R.id.btn_pos);
		assertTrue(BoundLoginTest.tips(screen.getString(R.string.guest_notice_msg)));
		// No new login arrives until the notice is confirmed.
		assertEquals(n - 1, BoundLoginTest.logins(run).size());
		BoundLoginTest.tap(R.id.btn_pos);
		assertTrue(run.until(() -> BoundLoginTest.logins(run).size() == n));
		// For example "9 0123456789abcdef0123456789abcdef1" in the first round.
		assertEquals("9 " + id, BoundLoginTest.logins(run).get(n - 1).getInt("loginType") + " "
				+ BoundLoginTest.logins(run).get(n - 1).getString("openID"));
	}
}
