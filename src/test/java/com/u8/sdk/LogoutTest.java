/*
 * Checks the logout confirmation that U8User.logout shows once a signed-in player has reached
 * "auth". Pressing the nav button closes the tips dialog and leaves the isBindAccount preference
 * false. A second logout confirmed through btn_pos sets that preference and calls System.exit,
 * which confirmExit turns into a caught exception. The static helpers bound and confirmExit are
 * package-visible.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;

import com.google.android.gms.games.GamesSignInActivity;
import com.u8.sdk.plugin.U8User;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** U8User logout asks first; Cancel changes nothing; Confirm sets the bound flag and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	/**
	 * Thrown from checkExit so that a System.exit call unwinds out of the click instead of
	 * stopping the JVM running the tests.
	 */
	static class Exit extends SecurityException {
	}

	@Test
	public void cancelKeepsConfirmLogsOut() throws Exception {
		// The player is signed in before the game opens, so the login can reach "auth".
		GamesSignInActivity.setSignedInPlayer("Ann", "g100");
		try (GameRun run = new GameRun().open()) {
			assertTrue(run.until(() -> run.saw("auth")));
			U8User.getInstance().logout();
			Dialog tips = ShadowDialog.getLatestDialog();
			assertEquals("tap \"Confirm\" to logout and close the game.", BoundLoginTest.message(tips));
			// btn_nav acts as Cancel: the dialog closes and the bind flag is left untouched.
			tips.findViewById(R.id.btn_nav).performClick();
			assertFalse(tips.isShowing());
			assertFalse(bound());
			U8User.getInstance().logout();
			confirmExit();
			assertTrue(bound());
		}
	}

	/**
	 * Reads isBindAccount from the SDK's shared preferences, falling back to false when the key is
	 * absent.
	 */
	static boolean bound() {
		return (Boolean) SharedPreferencesUtils.getParam(U8SDK.getInstance().getContext(), "isBindAccount", false);
	}

	/** Confirms the latest logout dialog; the process must end. */
	static void confirmExit() {
		// The previous manager is restored in finally; without that, later tests would keep a
		// manager that blocks exit.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every permission is allowed, so the only check this manager blocks is exit.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit();
			}
		});
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
			// Reaching fail means the confirm click returned without calling exit.
			fail("process not ended");
		} catch (Exit e) {
		} finally {
			System.setSecurityManager(old);
		}
	}
}
