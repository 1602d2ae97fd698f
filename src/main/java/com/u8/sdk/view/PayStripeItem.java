package com.u8.sdk.view;

import android.content.Context;

import com.u8.sdk.PayParams;
import com.u8.sdk.R;
import com.u8.sdk.StripePaySDK;

public class PayStripeItem extends PayWayItem {

	public PayStripeItem(Context context) {
		// No desc is set, so getDesc() returns null for this option.
		super(context, R.drawable.pay_creditcard_normal, R.drawable.pay_creditcard_select);
	}

	@Override
	void showPay(PayParams payParams) {
		StripePaySDK.getInstance().pay(payParams);
	}

}
