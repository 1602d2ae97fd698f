/*
 * Game screen that drives U8SDK the way a real game would. onCreate initialises the SDK with this
 * Activity, adds a listener that prints every callback, and then starts login. Each lifecycle
 * override calls super first and then the matching U8SDK method, which passes the event on to
 * every registered activity callback.
 */
package com.u8.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.RoleExtraData;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;

/**
 * The game's part: inits U8SDK, registers a listener that prints each callback, calls login and
 * forwards its activity events to U8SDK, the way a game does.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before login, because init is what sets up the user plug-in through
		// U8User.init.
		U8SDK.getInstance().init(this);
		// setSDKListener adds to a list rather than replacing, so recreating this Activity
		// registers one more printing listener.
		U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
			@Override
			public void onResult(int code, String msg) {
				System.out.println("[game] onResult " + code + " " + msg);
			}

			@Override
			public void onLoginResult(String result) {
				System.out.println("[game] onLoginResult " + result);
			}

			@Override
			public void onAuthResult(UToken token) {
				System.out.println("[game] onAuthResult userID=" + token.getUserID() + " sdkUserID="
						+ token.getSdkUserID() + " token=" + token.getToken());
			}

			@Override
			public void onPayResult(PayResult result) {
				System.out.println("[game] onPayResult " + result.getProductID());
			}

			@Override
			public void onUpdateRole(RoleExtraData role) {
				System.out.println("[game] onUpdateRole " + role.getRoleID());
			}

			@Override
			public void onAddedToCart(PayParams params) {
				System.out.println("[game] onAddedToCart " + params.getProductId());
			}
		});
		// Called last, so the listener is already in place when login and auth results come in.
		U8User.getInstance().login();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Plug-ins that open screens for result only see the answers through this forwarding.
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		U8SDK.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		U8SDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		U8SDK.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		U8SDK.getInstance().onDestroy();
	}
}
