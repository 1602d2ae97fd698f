/*
 * Receives a broadcast carrying "payparams" JSON in the form APKPaySDK sends, rebuilds PayParams
 * and reports a PayResult to U8SDK.
 */
package com.u8.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

public class ApkPayReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String extension = intent.getStringExtra("payparams");
		PayParams payParams = new Gson().fromJson(extension, PayParams.class);
		// A missing extra makes Gson return null, so nothing is reported.
		if (payParams == null) {
			return;
		}
		PayResult payResult = new PayResult();
		payResult.setProductID(payParams.getProductId());
		payResult.setProductName(payParams.getProductName());
		payResult.setExtension(new Gson().toJson(payParams));
		U8SDK.getInstance().onPayResult(payResult);
	}

}
