// Stand-in for the MOL payment SDK: the MOL pay screen. In onCreate it answers the pay call's
// listener with onBack(1, {"result": "A10000"}) when a test set MOL paid, else "A99999" (not paid),
// echoing the request's referenceId, amount and currencyCode, and finishes.
package com.mol.payment;

import android.app.Activity;
import android.os.Bundle;

public class MOLPaymentActivity extends Activity {

	static final String RESULT_PAID = "A10000";
	static final String RESULT_NOT_PAID = "A99999";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PaymentListener listener = MOLPayment.takeListener(getIntent().getIntExtra(MOLPayment.EXTRA_LISTENER_ID, 0));
		Bundle request = getIntent().getBundleExtra(MOLPayment.EXTRA_PARAMETERS);
		Bundle result = new Bundle();
		result.putString("result", MOLPayment.isTestPaid() ? RESULT_PAID : RESULT_NOT_PAID);
		if (request != null) {
			result.putString("referenceId", request.getString("referenceId"));
			result.putLong("amount", request.getLong("amount"));
			result.putString("currencyCode", request.getString("currencyCode"));
		}
		if (listener != null) {
			listener.onBack(1, result);
		}
		finish();
	}
}
