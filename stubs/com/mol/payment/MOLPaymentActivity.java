// Stand-in for the MOL payment SDK: the MOL pay screen. In onCreate it answers the pay call's
// listener with onBack(1, {"result": "A10000"}) when a test set MOL paid, else "A99999" (not paid),
// and finishes.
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
		Bundle result = new Bundle();
		result.putString("result", MOLPayment.isTestPaid() ? RESULT_PAID : RESULT_NOT_PAID);
		if (listener != null) {
			listener.onBack(1, result);
		}
		finish();
	}
}
