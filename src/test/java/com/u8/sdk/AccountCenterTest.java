/*
 * Runs a Google sign-in under Robolectric, then opens the account center dialog and clicks its
 * bind buttons in turn. After the clicks it checks the button states, the fake server's posts and
 * bindings, and the stored account files. The fields share the run, the bind dialog and the
 * spinner with the helpers, so bind must be set before click is called.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.GamesSignInActivity;
import com.kakao.auth.KakaoLoginActivity;
import com.nhn.android.naverlogin.NaverLoginActivity;
import com.nhn.android.naverlogin.OAuthLogin;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.ui.U8LoginActivity;
import com.u8.sdk.util.FileUtil;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.UToken;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account center's buttons (types 1 3 4 5); binding fails without a sign-in, gets 15 for
 * another user's account, binds (1) twice, fails on a stale token; its logout button ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
	GameRun run;
	Dialog bind;
	/**
	 * Taken from the latest dialog on the first click, then reused for every later wait.
	 */
	Dialog hud;

	@Test
	public void bindAndLogout() throws Exception {
		GamesSignInActivity.setSignedInPlayer("Ann", "g200");
		try (GameRun r = new GameRun().open()) {
			run = r;
			assertTrue(run.until(() -> run.saw("auth")));
			UToken me = U8SDK.getInstance().getUToken();
			U8LoginActivity.currentLoginType = 9; // a type-9 session with a Google user id counts as Google
			Thread.sleep(3000); // login's 3 s window
			U8User.getInstance().showAccountCenter();
			bind = ShadowDialog.getLatestDialog();
			assertEquals("Bind your account to keep your game data safe.",
					((TextView) bind.findViewById(R.id.bindMsg)).getText().toString());
			assertEquals("0111", states());
			// No Naver account is signed in yet, so this attempt ends in the failure toast.
			click(R.id.bindBtn_4, "binding failed ,please try again later!");
			// Gives nv9 a user of its own on the server, so binding it to Ann's account is
			// refused.
			verifyElsewhere("{\"loginType\":5,\"openID\":\"nv9\"}");
			NaverLoginActivity.setSignedInAccount("nv9", "Bo");
			click(R.id.bindBtn_4, "your Naver account is binded.");
			assertFalse(LogoutTest.bound());
			assertEquals(View.GONE, bind.findViewById(R.id.logoutBtn).getVisibility());

			KakaoLoginActivity.setSignedInAccount(77, "Cy");
			bind.findViewById(R.id.bindBtn_3).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			// Id 0 means the Kakao dialog item already started the bind, so click only waits.
			click(0, "success");
			List<Map<String, String>> posts = run.server.getPosts("bindAccountUrl");
			// Index 1 is the second post to bindAccountUrl, and it must carry the current user's
			// token and id.
			assertEquals(me.getToken(), posts.get(1).get("originalUserToken"));
			assertEquals("" + me.getUserID(), posts.get(1).get("originalUserID"));
			// Only the button of the bound type is now disabled. 1101 turns button 3 off and
			// button 1 back on.
			assertEquals("1101", states());
			assertTrue(LogoutTest.bound());
			assertEquals(View.VISIBLE, bind.findViewById(R.id.logoutBtn).getVisibility());
			assertTrue(FileUtil.read("account").contains("\"openID\":\"77\""));
			assertFalse(new File(Environment.getExternalStorageDirectory(), "u8sdk/account.cw").exists());

			NaverLoginActivity.setSignedInAccount("nv10", "Di");
			click(R.id.bindBtn_4, "success");
			// Binding Naver replaces Kakao. Only button 4 is disabled, the account file matches
			// file "5", and file "4" is emptied.
			assertEquals("1110", states());
			assertEquals(FileUtil.read("5"), FileUtil.read("account"));
			assertEquals("", FileUtil.read("4"));

			verifyElsewhere("{\"playerId\":\"g200\"}");
			// g200's login elsewhere gave the user a new token, so this bind fails.
			click(R.id.bindBtn_1, "binding failed ,please try again later!");
			int id = me.getUserID();
			// Both successful binds stay on the server, each keyed type:openID and mapped to the
			// same user id.
			assertEquals("{4:77=" + id + ", 5:nv10=" + id + "}", run.server.getBindings().toString());

			bind.findViewById(R.id.logoutBtn).performClick();
			LogoutTest.confirmExit();
			assertNull(OAuthLogin.getInstance().getAccessToken(run.game));
			assertEquals("", FileUtil.read("account"));
		}
	}

	/** Clicks a bind button (0: already on its way) and waits for the toast and the spinner going. */
	void click(int id, String toast) {
		// Resetting means the wait below cannot match a toast left from an earlier click.
		ShadowToast.reset();
		if (id != 0)
			bind.findViewById(id).performClick();
		if (hud == null)
			hud = ShadowDialog.getLatestDialog();
		// Both the toast and the closed spinner are required. If either never appears, until
		// returns false and the assert fails.
		assertTrue(run.until(() -> toast.equals(ShadowToast.getTextOfLatestToast())
				&& !hud.isShowing()));
	}

	/** Enabled state of buttons 1-4. */
	String states() {
		String s = "";
		for (int id : new int[] { R.id.bindBtn_1, R.id.bindBtn_2, R.id.bindBtn_3, R.id.bindBtn_4 })
			s += bind.findViewById(id).isEnabled() ? "1" : "0";
		return s;
	}

	/** The platform account logs in on another device: the server gives its user a new token. */
	static void verifyElsewhere(String result) {
		U8HttpUtils.httpPost(U8SDK.getInstance().getSDKParams().getString("loginVerifyUrl"),
				Collections.singletonMap("extension", result));
	}
}
