// Stand-in for the AIHelp (ELva) customer-service SDK: ELvaChatServiceSdk. Keeps what init and the
// user setters give it (the language is ignored); showFAQList and showElvaChatService start the
// stand-in AIHelp screen (ElvaChatActivity) from the Activity given to init, with EXTRA_SCREEN "faq"
// or "chat" and the call's arguments but npcName and parseId as extras.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ELvaChatServiceSdk {

	public static final String EXTRA_SCREEN = "com.ljoy.chatbot.screen";
	public static final String SCREEN_FAQ = "faq";
	public static final String SCREEN_CHAT = "chat";
	public static final String EXTRA_APP_ID = "com.ljoy.chatbot.appId";
	public static final String EXTRA_DOMAIN = "com.ljoy.chatbot.domain";
	public static final String EXTRA_USER_NAME = "com.ljoy.chatbot.userName";
	public static final String EXTRA_USER_ID = "com.ljoy.chatbot.userId";
	public static final String EXTRA_SERVER_ID = "com.ljoy.chatbot.serverId";
	public static final String EXTRA_SHOW_CONVERSATION_FLAG = "com.ljoy.chatbot.showConversationFlag";
	public static final String EXTRA_CONFIG = "com.ljoy.chatbot.config";

	private static Activity activity;
	private static String appId;
	private static String domain;
	private static String userName;
	private static String userId;
	private static String serverId;

	/**
	 * appSecret is not kept in this stub, unlike the AIHelp SDK, which uses it when initialising.
	 */
	public static void init(Activity a, String appSecret, String appDomain, String appID) {
		activity = a;
		domain = appDomain;
		appId = appID;
	}

	public static void setSDKLanguage(String lang) {
	}

	public static void setUserName(String name) {
		userName = name;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void setServerId(String id) {
		serverId = id;
	}

	public static void showFAQList(Map<String, Object> config) {
		Intent intent = screen(SCREEN_FAQ, config);
		intent.putExtra(EXTRA_USER_NAME, userName);
		intent.putExtra(EXTRA_USER_ID, userId);
		intent.putExtra(EXTRA_SERVER_ID, serverId);
		// Opens an Activity with this stub's own extras rather than running the AIHelp SDK's FAQ
		// screen.
		activity.startActivity(intent);
	}

	public static void showElvaChatService(String npcName, String name, String id, String parseId,
			String server, String showConversationFlag, Map<String, Object> config) {
		Intent intent = screen(SCREEN_CHAT, config);
		intent.putExtra(EXTRA_USER_NAME, name);
		intent.putExtra(EXTRA_USER_ID, id);
		intent.putExtra(EXTRA_SERVER_ID, server);
		intent.putExtra(EXTRA_SHOW_CONVERSATION_FLAG, showConversationFlag);
		activity.startActivity(intent);
	}

	private static Intent screen(String screen, Map<String, Object> config) {
		Intent intent = new Intent(activity, ElvaChatActivity.class);
		intent.putExtra(EXTRA_SCREEN, screen);
		intent.putExtra(EXTRA_APP_ID, appId);
		intent.putExtra(EXTRA_DOMAIN, domain);
		if (config != null) {
			intent.putExtra(EXTRA_CONFIG, new HashMap<String, Object>(config));
		}
		return intent;
	}
}
