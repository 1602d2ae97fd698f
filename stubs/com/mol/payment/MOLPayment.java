// Stand-in for the MOL payment SDK: MOLPayment. pay() opens the stand-in MOL pay screen
// (MOLPaymentActivity), which answers the listener. Unpaid until a test calls setTestPaid(true).
package com.mol.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MOLPayment {

	static final String EXTRA_LISTENER_ID = "com.mol.payment.listenerId";
	static final String EXTRA_PARAMETERS = "com.mol.payment.parameters";

	private static boolean testPaid;
	private static int lastListenerId;
	private static final Map<Integer, PaymentListener> listeners = new HashMap<Integer, PaymentListener>();

	/** Test control: true makes the MOL pay screen answer paid ("A10000"), false unpaid. */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	static boolean isTestPaid() {
		return testPaid;
	}

	public static void setTestMode(boolean mode) {
	}

	public MOLPayment(Context context, String secretKey, String applicationCode) {
	}

	public void pay(Context context, Bundle parameters, PaymentListener listener) {
		int id;
		synchronized (listeners) {
			id = ++lastListenerId;
			listeners.put(id, listener);
		}
		Intent intent = new Intent(context, MOLPaymentActivity.class);
		intent.putExtra(EXTRA_LISTENER_ID, id);
		intent.putExtra(EXTRA_PARAMETERS, parameters);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	static PaymentListener takeListener(int id) {
		synchronized (listeners) {
			return listeners.remove(id);
		}
	}
}
