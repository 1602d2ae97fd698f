/*
 * Bound login with isFirstTime false and server types 1&3, so buttons 1 and 2 carry Google and
 * Facebook. Pressing button 2 ends with no dialog showing and the screen still open. Each Google
 * press then shows a tips dialog. The first offers the guest with the server's errorMsg, and the
 * next two ask about logging in with a saved account. Accepting the third logs in as g1. With the
 * server stopped, the screen falls back to types 1, 3, 4 and 5.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.gson.Gson;
import com.u8.sdk.ui.U8LoginActivity;
import com.u8.sdk.ui.UserResult;
import com.u8.sdk.util.FileUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login failure: a cancel only hides the spinner; a failure offers the guest, the last account, the same-type one; server down -> 1,3,4,5. */
@RunWith(RobolectricTestRunner.class)
public class LoginFailureTest {

	@Test
	public void failedSignInFallsBack() throws Exception {
		try (GameRun run = BoundLoginTest.bound(new GameRun())) {
			// Marked as not the first time, and the test expects the buttons straight away.
			SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "isFirstTime", "false");
			run.server.set("getLoginTypeUrl", "type", "1&3");
			run.server.set("getLoginTypeUrl", "errorMsg", "Sign-in failed, play as guest?");
			run.open();
			assertTrue(run.until(BoundLoginTest::buttonsShown));
			U8LoginActivity screen = U8LoginActivity.instance;
			View google = screen.findViewById(R.id.loginBtn_1);
			screen.findViewById(R.id.loginBtn_2).performClick();
			// No dialog showing and the screen not finishing means the cancel only hid the
			// spinner.
			assertTrue(run.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
			assertFalse(screen.isFinishing());
			String[] offers = { "Sign-in failed, play as guest?", "Login failed, are you sure", "Login failed, are you sure" };
			for (int i = 0; i < 3; i++) {
				if (i == 1)
					FileUtil.save(new Gson().toJson(new UserResult(4, "Cy", "Cy", "3")), "account");
				if (i == 2)
					FileUtil.save(new Gson().toJson(new UserResult(1, "Ann", "Ann", "g1")), "1");
				google.performClick();
				String offer = offers[i];
				assertTrue(run.until(() -> BoundLoginTest.tips(offer)));
				// Declines the first two offers and accepts the third.
				BoundLoginTest.tap(i < 2 ? R.id.btn_nav : R.id.btn_pos);
			}
			assertTrue(run.until(() -> BoundLoginTest.logins(run).size() == 1));
			assertEquals("g1", BoundLoginTest.logins(run).get(0).getString("openID"));
			run.server.stop();
			BoundLoginTest.relogin(run, true);
			assertTrue(run.until(BoundLoginTest::buttonsShown));
			// With the server unreachable, the screen lists these four types.
			assertEquals(Arrays.asList(1, 3, 4, 5), U8LoginActivity.loginType);
			// The fourth button is visible for type 5.
			assertEquals(View.VISIBLE, U8LoginActivity.instance.findViewById(R.id.loginBtn_4).getVisibility());
		}
	}
}
