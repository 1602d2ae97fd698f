/*
 * Payment option built with the Mol normal and selected images; its showPay hands the payment
 * parameters to the MolSDK singleton's pay method.
 */
package com.u8.sdk.view;

import android.content.Context;

import com.u8.sdk.MolSDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.R;

public class PayMolItem extends PayWayItem {

	public PayMolItem(Context context) {
		super(context, R.drawable.pay_mol_normal, R.drawable.pay_mol_select);
		this.desc = "Mol Pay";
	}

	@Override
	void showPay(PayParams payParams) {
		MolSDK.getInstance().pay(payParams);
	}

}
