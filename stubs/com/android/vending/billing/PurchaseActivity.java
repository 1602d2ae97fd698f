// Stand-in for Google Play's in-app billing service: the purchase screen its buy intent (the
// PendingIntent in getBuyIntent's BUY_INTENT) opens. In onCreate it answers from the test-set state
// and finishes: paid (BillingService.setPaid(true)) -> RESULT_OK with RESPONSE_CODE 0,
// INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE, and the item is owned from then on (RESPONSE_CODE
// 4 / 7 instead when the product is not set / already owned); unpaid -> RESULT_CANCELED with
// RESPONSE_CODE 1 (user canceled).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		if (BillingService.isPaid()) {
			setResult(RESULT_OK, BillingService.completePurchase(
					request.getStringExtra(BillingService.EXTRA_PACKAGE_NAME),
					request.getStringExtra(BillingService.EXTRA_SKU),
					request.getStringExtra(BillingService.EXTRA_DEVELOPER_PAYLOAD)));
		} else {
			Intent data = new Intent();
			data.putExtra(BillingService.RESPONSE_CODE, BillingService.RESPONSE_USER_CANCELED);
			setResult(RESULT_CANCELED, data);
		}
		finish();
	}
}
