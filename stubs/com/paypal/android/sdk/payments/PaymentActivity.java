// Stand-in for the PayPal Android SDK: PaymentActivity, the PayPal pay screen. In onCreate it answers
// RESULT_OK with a PaymentConfirmation (EXTRA_RESULT_CONFIRMATION) for the payment it was given only
// when a test set PayPal paid; RESULT_CANCELED otherwise; 2 when the payment or the configuration
// extra is missing or the amount has more than two decimal places. Then it finishes.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class PaymentActivity extends Activity {

	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";

	public static final int RESULT_EXTRAS_INVALID = 2;

	private static boolean testPaid;

	/** Test control: true makes the PayPal pay screen confirm the payment, false cancel it. */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayPalPayment payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
		PayPalConfiguration config = getIntent().getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION);
		if (payment == null || config == null || payment.amount.scale() > 2) {
			setResult(RESULT_EXTRAS_INVALID);
		} else if (testPaid) {
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			String id = "PAY-" + UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.US);
			Intent data = new Intent();
			data.putExtra(EXTRA_RESULT_CONFIRMATION,
					new PaymentConfirmation(config.environment, payment, id, iso.format(new Date())));
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
