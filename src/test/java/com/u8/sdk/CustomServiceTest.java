/*
 * Checks that U8CustomService.show opens AIHelp or Zendesk according to the static settings
 * U8LoginActivity keeps, and what each screen receives. The first check uses the server's login
 * config. Later checks change those statics directly and submit role data. Each helper turns the
 * started intent's extras into one line, so a single assertEquals covers a whole screen.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.u8.sdk.plugin.U8CustomService;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.ui.DeviceUtil;
import com.u8.sdk.ui.U8LoginActivity;
import com.zendesk.sdk.support.SupportActivity;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer service as the server's login config says: AIHelp FAQ or chat, or the Zendesk support screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {
	/**
	 * Set by the test so the helpers can reach the game activity.
	 */
	GameRun run;

	/** What the opened AIHelp screen got: screen, app, user, server, conversation flag, tags. */
	String aiHelp() {
		Intent i = show();
		Map<?, ?> config = (Map<?, ?>) i.getSerializableExtra(ELvaChatServiceSdk.EXTRA_CONFIG);
		// Format: "screen appId@domain userName userId serverId flag tags".
		return i.getStringExtra(ELvaChatServiceSdk.EXTRA_SCREEN) + " " + i.getStringExtra(ELvaChatServiceSdk.EXTRA_APP_ID)
				+ "@" + i.getStringExtra(ELvaChatServiceSdk.EXTRA_DOMAIN)
				+ " " + i.getStringExtra(ELvaChatServiceSdk.EXTRA_USER_NAME) + " " + i.getStringExtra(ELvaChatServiceSdk.EXTRA_USER_ID)
				+ " " + i.getStringExtra(ELvaChatServiceSdk.EXTRA_SERVER_ID) + " " + config.get("showConversationFlag")
				+ " " + ((Map<?, ?>) config.get("hs-custom-metadata")).get("hs-tags");
	}

	/** The opened Zendesk screen's tags and category ids. */
	String zendesk() {
		Intent i = show();
		assertEquals(SupportActivity.class.getName(), i.getComponent().getClassName());
		// Format: "[tags] [categoryIds]".
		return i.getStringArrayListExtra(SupportActivity.EXTRA_TAGS) + " " + Arrays.toString(i.getLongArrayExtra(SupportActivity.EXTRA_CATEGORY_IDS));
	}

	Intent show() {
		while (shadowOf(run.game).getNextStartedActivity() != null);
		U8CustomService.getInstance().show();
		return shadowOf(run.game).getNextStartedActivity();
	}

	@Test
	public void customServiceAsTheServerSays() throws Exception {
		try (GameRun r = new GameRun()) {
			run = r;
			// showDeskOrAl 2 gives AIHelp at the first check; 1 gives Zendesk later.
			r.server.set("getLoginTypeUrl", "showDeskOrAl", "2");
			r.server.set("getLoginTypeUrl", "showManualService", "0");
			r.open();
			assertTrue(r.until(() -> U8SDK.getInstance().getUToken() != null));
			String device = DeviceUtil.getMD5UniqueId(r.game);
			// With no role data, the device id fills both user name and user id, the server id is
			// "unknown", the flag is 1 and the tags are empty.
			assertEquals("faq u8alapp@127.0.0.1 " + device + " " + device + " unknown 1 []", aiHelp());
			// the other settings, as the login screen keeps them from getLoginTypeUrl
			U8LoginActivity.showDeskOrAl = "1";
			// With no role data, the tags read "unkown", spelled as in the output.
			assertEquals("[VIP:unkown, Level:unkown] [1001, 1002]", zendesk());
			RoleExtraData role = new RoleExtraData();
			role.setRoleID("r7");
			role.setRoleName("Hero");
			role.setRoleLevel(12);
			role.setVip(2);
			role.setServerID("s2");
			U8User.getInstance().submitExtraData(role);
			// After submitExtraData, the tags carry the role's VIP 2 and level 12.
			assertEquals("[VIP:2, Level:12] [1001, 1002]", zendesk());
			U8LoginActivity.showDeskOrAl = "2";
			U8LoginActivity.showManualService = "1";
			// With showManualService 1, the AIHelp user is the role (Hero, r7, server s2), the
			// config has no conversation flag, and the tags hold the level.
			assertEquals("faq u8alapp@127.0.0.1 Hero r7 s2 null [lv:12]", aiHelp());
			role.setVip(1);
			// showFAQ 0 turns the opened screen from faq to chat.
			U8LoginActivity.showFAQ = "0";
			assertEquals("chat u8alapp@127.0.0.1 Hero r7 s2 null []", aiHelp());
			// In the chat case the flag is passed as its own extra.
			assertEquals("1", show().getStringExtra(ELvaChatServiceSdk.EXTRA_SHOW_CONVERSATION_FLAG));
		}
	}
}
