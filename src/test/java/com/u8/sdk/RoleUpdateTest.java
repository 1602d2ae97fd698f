/*
 * Submits a role through U8User. The SDK must keep the same object, set a Zendesk anonymous
 * identity from it, and post it to getSecondNoticeUrl. When that endpoint later returns a notice
 * URL, a second submit opens an alert whose web view loads that URL, which the LoadingWebView
 * shadow records.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;

import com.u8.sdk.plugin.U8User;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A submitted role is kept, posted to getSecondNoticeUrl (its notices opened) and is the Zendesk identity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnnouncementTest.LoadingWebView.class)
public class RoleUpdateTest {
	@Test
	public void roleIsPostedAnnouncedAndIdentified() throws Exception {
		// The game is not opened yet, so both notice lists can be set to empty before login; no
		// notice dialog then appears during the first part.
		try (GameRun run = new GameRun()) {
			run.server.set("getFirstNoticeUrl", "urls", new JSONArray());
			run.server.set("getSecondNoticeUrl", "urls", new JSONArray());
			run.open();
			assertTrue(run.until(() -> U8SDK.getInstance().getUToken() != null));
			RoleExtraData role = new RoleExtraData();
			role.setRoleID("r7");
			role.setRoleName("Hero");
			role.setRoleLevel(12);
			role.setServerID("s2");
			role.setServerName("Alpha");
			role.setCpChannelID("cp");
			U8User.getInstance().submitExtraData(role);
			// The submitted object itself is stored, not a copy.
			assertSame(role, U8SDK.getInstance().getRoleData());
			AnonymousIdentity id = (AnonymousIdentity) ZendeskConfig.INSTANCE.getIdentity();
			// The identity's email is the role ID at the server name with ".com" appended, and its
			// name is the role name.
			assertEquals("r7@Alpha.com Hero", id.getEmail() + " " + id.getName());
			// The notice post is sent asynchronously, so the test waits for it.
			assertTrue(run.until(() -> run.server.getPosts("getSecondNoticeUrl").size() == 1));
			Map<String, String> p = run.server.getPosts("getSecondNoticeUrl").get(0);
			assertEquals("r7 Hero 12 s2", p.get("roleID") + " " + p.get("roleName") + " " + p.get("roleLevel") + " " + p.get("serverID"));
			String notice = "https://www.example.com/u8game/notice/role.html";
			// The endpoint now returns one notice, so the next submit must open its dialog.
			run.server.set("getSecondNoticeUrl", "urls", new JSONArray().put(notice));
			U8User.getInstance().submitExtraData(role);
			assertTrue(run.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
			// The shadow's list shows the notice URL was loaded, and only that URL.
			assertEquals(Arrays.asList(notice), AnnouncementTest.LoadingWebView.loaded);
		}
	}
}
