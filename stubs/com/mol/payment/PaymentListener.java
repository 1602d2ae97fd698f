// Stand-in for the MOL payment SDK: the listener MOLPayment.pay answers through.
package com.mol.payment;

import android.os.Bundle;

public interface PaymentListener {
	void onBack(int resultCode, Bundle result);
}
