/*
 * An IAnalytics implementation whose constructor starts AppsFlyerSDK initialization with the SDK
 * params, ignoring the activity argument. Every event method is empty, so none of the events reach
 * AppsFlyerSDK through this class.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class AppsFlyerAnalytics implements IAnalytics {

	/**
	 * Empty list; isSupportMethod checks names against it.
	 */
	private String[] supportedMethods = {};
	
	public AppsFlyerAnalytics(Activity activity) {
		// Returns at once; AppsFlyerSDK does its remote config check on a background thread.
		AppsFlyerSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(this.supportedMethods, methodName);
	}

	@Override
	public void login(String user) {
	}

	@Override
	public void pay(double amount, int virtualCurrencyAmount) {
	}
	
	@Override
	public void levelup(int level) {
	}

	@Override
	public void logout() {
	}

	@Override
	public void buy(String item, int itemAmount, double itemPrice) {
	}

	@Override
	public void use(String item, int itemAmount, double itemPrice) {
	}

	@Override
	public void bonus(String item, int itemAmount, double itemPrice,
			int triggerType) {
	}

	@Override
	public void startLevel(String levelName) {
	}

	@Override
	public void finishLevel(String levelName) {
	}

	@Override
	public void failLevel(String levelName) {
	}

	@Override
	public void startTask(String taskId, String taskName) {
	}

	@Override
	public void finishTask(String taskId) {
	}

	@Override
	public void failTask(String taskId) {
	}

}
