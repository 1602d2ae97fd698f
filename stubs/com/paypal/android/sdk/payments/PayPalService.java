// Stand-in for the PayPal Android SDK: PayPalService, the background service the app starts with the
// configuration. It does no work here (the stand-in pay screen reads the configuration itself).
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {

	public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
