/*
 * Runs a bound-account login with no saved account. The agreement needs both boxes ticked, then
 * the login buttons follow the server's type order "5&4&3&1", and each press yields that
 * provider's login result. After four rounds the agreement has been shown once, a relogin with the
 * saved account goes through with no screen and repeats the last result, and a truncated saved
 * account leads to the guest notice. The static helpers are shared by the other tests: they find
 * the top dialog, read its message, press its buttons, parse login results from GameRun's events
 * and wait out the relogin throttle.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.games.GamesSignInActivity;
import com.kakao.auth.KakaoLoginActivity;
import com.nhn.android.naverlogin.NaverLoginActivity;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.ui.U8LoginActivity;
import com.u8.sdk.util.FileUtil;
import com.u8.sdk.view.AgreementDialog;
import com.u8.sdk.view.TipsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Bound login, none saved: agreement once, the server's types in its order, each provider's full result; then the saved one comes back. */
@RunWith(RobolectricTestRunner.class)
public class BoundLoginTest {

	@Test
	public void eachProviderButtonInTheServersOrder() throws Exception {
		// Each provider's sign-in activity gets an account in advance, so pressing its button
		// completes with no user input.
		GamesSignInActivity.setSignedInPlayer("Ann", "g1");
		FacebookActivity.setSignedInAccount("Bo", "fb2", "tfb2");
		KakaoLoginActivity.setSignedInAccount(3L, "Cy");
		NaverLoginActivity.setSignedInAccount("nv4", "Di");
		try (GameRun run = bound(new GameRun())) {
			// Button 1 gets type 5, button 2 type 4 and so on, matching the ids array below.
			run.server.set("getLoginTypeUrl", "type", "5&4&3&1");
			run.open();
			assertTrue(run.until(() -> shown() instanceof AgreementDialog));
			Dialog agreement = shown();
			View ok = agreement.findViewById(R.id.btn_pos);
			((CheckBox) agreement.findViewById(R.id.checkBox1)).setChecked(true);
			// One ticked box is not enough: OK enables only once both are ticked.
			assertFalse(ok.isEnabled());
			((CheckBox) agreement.findViewById(R.id.checkBox2)).setChecked(true);
			assertTrue(ok.isEnabled());
			ok.performClick();
			int[] buttons = { R.id.loginBtn_1, R.id.loginBtn_2, R.id.loginBtn_3, R.id.loginBtn_4 };
			// Expected "loginType openID openName" per button: Naver, Kakao (openID is its numeric
			// id 3), Facebook (openID is the token tfb2, not the id fb2) and Google.
			String[] ids = { "5 nv4 Di", "4 3 Cy", "3 tfb2 Bo", "1 g1 Ann" };
			for (int i = 0; i < 4; i++) {
				// Each later round clears the saved account, so the buttons appear again instead
				// of a direct login.
				if (i > 0)
					relogin(run, true);
				assertTrue(run.until(() -> buttonsShown()));
				U8LoginActivity.instance.findViewById(buttons[i]).performClick();
				// The Kakao button first shows a list dialog, and the test picks its first item.
				if (i == 1) {
					assertTrue(run.until(() -> shown() == ShadowAlertDialog.getLatestAlertDialog()));
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
				}
				// Copied into an effectively final local so the lambda can use it.
				int n = i + 1;
				assertTrue(run.until(() -> logins(run).size() == n));
				JSONObject r = logins(run).get(i);
				assertEquals(ids[i], r.getInt("loginType") + " " + r.getString("openID") + " " + r.getString("openName"));
				assertEquals("0", r.getString("version"));
				assertEquals("com.u8.sdk", r.getString("applicationID"));
			}
			assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AgreementDialog).count());
			// Not cleared this time, so the Google account saved in the last round logs in with no
			// screen and gives a fifth result equal to the fourth.
			relogin(run, false);
			assertTrue(run.until(() -> logins(run).size() == 5));
			assertEquals(logins(run).get(3).toString(), logins(run).get(4).toString());
			assertFalse(buttonsShown());
			FileUtil.save("{\"loginType\":1,", "account"); // cut short: asks, as for a guest
			relogin(run, false);
			assertTrue(run.until(() -> tips(RuntimeEnvironment.getApplication().getString(R.string.guest_notice_msg))));
		}
	}

	static GameRun bound(GameRun run) {
		// Sets the isBindAccount preference before open() and returns the same run for chaining.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "isBindAccount", true);
		return run;
	}

	/** The dialog shown last of those still showing, the spinner (a plain Dialog) aside. */
	static Dialog shown() {
		// getShownDialogs lists dialogs in the order they were shown and keeps dismissed ones.
		// Scanning from the end and checking isShowing therefore finds the newest dialog still
		// open.
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int i = all.size() - 1; i >= 0; i--)
			if (all.get(i).isShowing() && all.get(i).getClass() != Dialog.class)
				return all.get(i);
		return null;
	}

	static String message(Dialog d) {
		// R.id.message is the SDK layout's id, not android.R.id.message, which ApkPayTest reads
		// from an AlertDialog.
		return ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	static boolean tips(String message) {
		Dialog d = shown();
		// startsWith lets a caller match only the opening words of a longer message.
		return d instanceof TipsDialog && message(d).startsWith(message);
	}

	static void tap(int id) {
		shown().findViewById(id).performClick();
	}

	static boolean buttonsShown() {
		U8LoginActivity s = U8LoginActivity.instance;
		// A null, finishing screen, or a screen with its guest button hidden, all count as no
		// buttons.
		return s != null && !s.isFinishing() && s.findViewById(R.id.loginBtn_guest).getVisibility() == View.VISIBLE;
	}

	static List<JSONObject> logins(GameRun run) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String e : run.events)
			if (e.startsWith("login "))
				try {
					// Each entry is "login " plus JSON, and substring(6) drops that six-character
					// prefix. A result that is not JSON fails the test with IllegalStateException.
					list.add(new JSONObject(e.substring(6)));
				} catch (JSONException x) {
					throw new IllegalStateException(x);
				}
		return list;
	}

	/** The game logs in again once the 3 s throttle has passed (clear: no saved account). */
	static void relogin(GameRun run, boolean clear) {
		// 3100 ms gives 100 ms beyond the 3 s throttle, and the driver keeps running during the
		// wait.
		long t = System.currentTimeMillis() + 3100;
		run.until(() -> System.currentTimeMillis() > t);
		if (clear)
			FileUtil.save("", "account");
		U8User.getInstance().login();
	}
}
