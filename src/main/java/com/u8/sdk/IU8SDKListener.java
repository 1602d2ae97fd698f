/*
 * Callbacks that U8SDK fans out to every listener added with setSDKListener, in the order they
 * were added.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public interface IU8SDKListener {

	void onResult(int code, String msg);

	void onLoginResult(String result);

	void onAuthResult(UToken authResult);

	void onPayResult(PayResult result);

	void onUpdateRole(RoleExtraData roleData);

	void onAddedToCart(PayParams params);
}
