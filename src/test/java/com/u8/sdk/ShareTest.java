/*
 * Walks the share dialog. It checks the Like and Share tabs, their images fetched from the local
 * server, and the like, Facebook share, Kakao share and invite actions, each posting type and
 * receiptId with the role. A second dialog built from changed server values checks the invite
 * count and the tiers reached, and that invites are refused when disabled. The run and the current
 * dialog are fields so that the helpers share, opened, view, click and post can use them.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.kakao.auth.KakaoLoginActivity;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.view.ShareDialog;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share info -> dialog tabs, images, invite tiers -> like, Facebook share, invite, Kakao share, posted. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Set from the try resource so the helper methods can reach the server and driver.
	 */
	GameRun run;
	/**
	 * The share dialog in use, replaced by each call to opened.
	 */
	Dialog dialog;

	@Test
	public void shareLikeAndInvite() throws Exception {
		try (GameRun r = new GameRun().open()) {
			run = r;
			// The images are served by the local server, so each fetch shows up as a post under
			// its file name.
			String img = "http://127.0.0.1:18480/";
			run.server.set("getSharedInfoUrl", "likeImg", img + "like.png");
			run.server.set("getSharedInfoUrl", "shareImg", img + "share.png");
			assertTrue(run.until(() -> U8SDK.getInstance().getUToken() != null));
			RoleExtraData role = new RoleExtraData();
			role.setRoleID("r7");
			role.setServerID("s1");
			// The role is submitted first; every share post must carry its ID, r7.
			U8User.getInstance().submitExtraData(role);
			share();
			// A second call within 3 s opens nothing, so opened still finds exactly one new
			// dialog.
			U8User.getInstance().showShareUI(); // within 3 s: nothing
			opened();
			// The Like tab shows first: its image is fetched and the share image stays hidden.
			assertTrue(run.until(() -> !run.server.getPosts("like.png").isEmpty()));
			assertEquals(View.GONE, view(R.id.ivShare).getVisibility());
			click(R.id.btnShare);
			assertEquals(View.VISIBLE, view(R.id.ivShare).getVisibility());
			assertEquals(View.GONE, view(R.id.ivLike).getVisibility());
			assertEquals(View.VISIBLE, view(R.id.btnFbFenXiang).getVisibility());
			assertEquals(View.GONE, view(R.id.btnDianZan).getVisibility());
			assertTrue(run.until(() -> !run.server.getPosts("share.png").isEmpty()));

			click(R.id.btnLike);
			assertEquals(View.VISIBLE, view(R.id.btnDianZan).getVisibility());
			assertEquals(View.GONE, view(R.id.btnFbFenXiang).getVisibility());
			click(R.id.btnDianZan);
			Intent page = shadowOf(run.game).getNextStartedActivity();
			assertEquals("https://www.facebook.com/u8game", page.getDataString());
			// A like posts type 1 with the role ID as receiptId, after the Facebook page opens.
			assertEquals("1 r7", post("likePostUrl", 1, 0));

			click(R.id.btnShare);
			// With no Facebook account the share is cancelled and nothing is posted.
			click(R.id.btnFbFenXiang); // no Facebook account: cancelled
			FacebookActivity.setSignedInAccount("Ann", "fb1", "tb1");
			click(R.id.btnFbFenXiang);
			// The signed-in share posts type 2, again with receiptId r7.
			assertEquals("2 r7", post("sharePostUrl", 1, 0));
			click(R.id.btnKkFenXiang); // not signed in to KakaoTalk: fails
			KakaoLoginActivity.setSignedInAccount(5L, "Ann");
			click(R.id.btnKkFenXiang);
			// The Kakao share is the second share post, with receiptId "kakao" followed by the
			// role ID.
			assertEquals("2 kakaor7", post("sharePostUrl", 2, 1));
			assertEquals("U8 Game", KakaoLinkService.getSentTemplates().get(0).getContentObject().getTitle());

			click(R.id.btnInvite);
			assertEquals(View.VISIBLE, view(R.id.rycInvite).getVisibility());
			assertEquals(View.GONE, view(R.id.ivShare).getVisibility());
			// The first dialog starts with an invite count of 0.
			assertEquals("0", ((TextView) view(R.id.tvInviteCount)).getText().toString());
			click(R.id.btnYaoQing); // no friend picked: cancelled
			FacebookActivity.setRequestRecipients("f1", "f2");
			click(R.id.btnYaoQing);
			// An invite posts type 3 with the picked friends joined by commas.
			assertEquals("3 f1,f2", post("invitePostUrl", 1, 0));
			// Tab clicks and actions do not fetch the share info again; only opening the dialog
			// did.
			assertEquals(1, run.server.getPosts("getSharedInfoUrl").size());

			// a later dialog: invite count from the server, tiers reached, invite event off
			run.server.set("getSharedInfoUrl", "inviteEnable", false);
			run.server.set("getSharedInfoUrl", "inviteArray", "1,2,3,10,20");
			share();
			opened();
			click(R.id.btnInvite);
			assertEquals("2", ((TextView) view(R.id.tvInviteCount)).getText().toString());
			RecyclerView tiers = (RecyclerView) view(R.id.rycInvite);
			// The RecyclerView only creates its rows after an explicit measure and layout.
			tiers.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
			tiers.layout(0, 0, 400, 400);
			assertEquals(5, tiers.getChildCount());
			StringBuilder reached = new StringBuilder();
			for (int i = 0; i < 5; i++)
				reached.append(tiers.getChildAt(i).findViewById(R.id.inviteComplet).getVisibility() == View.VISIBLE ? 1 : 0);
			// With the server count at 2, the first two tiers (1 and 2) are marked reached and the
			// others (3, 10, 20) are not.
			assertEquals("11000", reached.toString());
			tiers.getChildAt(0).findViewById(R.id.invite).performClick();
			// With invites disabled, both a tier's invite button and btnYaoQing toast instead of
			// posting.
			assertEquals("Invites are closed for now.", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			click(R.id.btnYaoQing);
			assertEquals("Invites are closed for now.", ShadowToast.getTextOfLatestToast());
			// The counts are unchanged from the first dialog, so the second dialog sent nothing.
			assertEquals(1, run.server.getPosts("likePostUrl").size());
			assertEquals(2, run.server.getPosts("sharePostUrl").size());
			assertEquals(1, run.server.getPosts("invitePostUrl").size());
		}
	}

	/** Shares once the 3 s since login or the last share have passed. */
	void share() throws Exception {
		// The sleep clears the 3 s gap that showShareUI requires.
		Thread.sleep(3000);
		U8User.getInstance().showShareUI();
	}

	/** Waits for the new share dialog (the first one opens slowly on a loaded machine). */
	void opened() {
		Dialog old = dialog;
		// The dialog must also differ from the previous one, so a stale share dialog cannot
		// satisfy the wait.
		assertTrue(run.driver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog
				&& ShadowDialog.getLatestDialog() != old, 60000));
		dialog = ShadowDialog.getLatestDialog();
	}

	View view(int id) {
		return dialog.findViewById(id);
	}

	/** Clicks, then hands every started screen its answer until the game is on top again. */
	void click(int id) {
		view(id).performClick();
		// The wait ends only when no started screen still expects a result and the game is back on
		// top.
		run.until(() -> shadowOf(run.game).peekNextStartedActivityForResult() == null && run.driver.top() == run.game);
	}

	/** Waits for n posts at key; "type receiptId" of post i (sent with the role). */
	String post(String key, int n, int i) {
		// Waits for at least n posts under the key and checks that post i carries the role ID.
		assertTrue(run.until(() -> run.server.getPosts(key).size() >= n));
		Map<String, String> p = run.server.getPosts(key).get(i);
		assertEquals("r7", p.get("roleID"));
		return p.get("type") + " " + p.get("receiptId");
	}
}
