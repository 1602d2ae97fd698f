/*
 * Empty IU8SDKListener: each callback does nothing, so a listener passed to U8SDK.setSDKListener
 * can extend it and override only the results it handles.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public class DefaultU8SDKListener implements IU8SDKListener {

	@Override
	public void onResult(int code, String msg) {
	}

	@Override
	public void onLoginResult(String result) {
	}

	@Override
	public void onAuthResult(UToken authResult) {
	}

	@Override
	public void onPayResult(PayResult result) {
	}

	@Override
	public void onUpdateRole(RoleExtraData roleData) {
	}

	@Override
	public void onAddedToCart(PayParams params) {
	}
}
