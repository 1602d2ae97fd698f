/*
 * Payment option built with the PayPal normal and selected images and its label text; showPay
 * forwards the parameters unchanged to the PayPalSDK singleton.
 */
package com.u8.sdk.view;

import android.content.Context;

import com.u8.sdk.PayPalSDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.R;

public class PayPayPalItem extends PayWayItem {

	public PayPayPalItem(Context context) {
		super(context, R.drawable.pay_paypal_normal, R.drawable.pay_paypal_select);
		this.desc = "PayPal for Android Client";
	}

	@Override
	void showPay(PayParams payParams) {
		PayPalSDK.getInstance().pay(payParams);
	}

}
