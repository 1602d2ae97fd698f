/*
 * Forwards payments to MainSDK, which is initialized with the SDK params at construction, and
 * claims support for every method.
 */
package com.u8.sdk;

import android.app.Activity;

public class CoolWinPay implements IPay {

	public CoolWinPay(Activity context) {
		MainSDK.getInstance().init(U8SDK.getInstance().getSDKParams());
	}

	@Override
	public void pay(PayParams payParams) {
		MainSDK.getInstance().pay(payParams);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}
}
