package com.u8.sdk.plugin;

import com.u8.sdk.IUser;
import com.u8.sdk.RoleExtraData;
import com.u8.sdk.U8SDK;

/**
 * The game's entry to the user plug-in named in U8_USER_PLUGIN.
 */
public class U8User {

	private static U8User instance;
	private IUser userPlugin;

	private U8User() {
	}

	public static U8User getInstance() {
		if (instance == null) {
			instance = new U8User();
		}
		return instance;
	}

	public void init() {
		userPlugin = (IUser) U8SDK.getInstance().newPlugin("U8_USER_PLUGIN");
	}

	public void login() {
		userPlugin.login();
	}

	public void logout() {
		userPlugin.logout();
	}

	public boolean showAccountCenter() {
		return userPlugin.showAccountCenter();
	}

	public void showShareUI() {
		userPlugin.showShareUI();
	}

	/**
	 * The game's current role: kept by U8SDK (getRoleData) and told to every listener.
	 */
	public void submitExtraData(RoleExtraData data) {
		U8SDK.getInstance().onUpdateRole(data);
	}
}
