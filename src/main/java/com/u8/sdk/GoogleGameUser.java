/*
 * Exposes the Google game channel through U8SDK's user adapter: the Activity constructor
 * initializes the GoogleGameSDK singleton from the SDK params, and each supported method delegates
 * to it.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class GoogleGameUser extends U8UserAdapter {

	/**
	 * These names are what isSupportMethod accepts; each has a delegating method below.
	 */
	private String[] supportedMethods = new String[]{
			"login", 
			"logout", 
			"showShareUI", 
			"showAccountCenter"
	};

	public GoogleGameUser() {}

	public GoogleGameUser(Activity context) {
		GoogleGameSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	public void login() {
		GoogleGameSDK.getInstance().login();
	}

	public void logout() {
		GoogleGameSDK.getInstance().logout();
	}

	@Override
	public boolean showAccountCenter() {
		GoogleGameSDK.getInstance().showAccountCenter();
		// Returns true right after delegating, even when the 3 s window drops the call.
		return true;
	}

	@Override
	public void showShareUI() {
		GoogleGameSDK.getInstance().showShareUI();
	}

}
