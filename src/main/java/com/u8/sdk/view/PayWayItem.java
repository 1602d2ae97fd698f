/*
 * Base view for one payment method. Each subclass supplies a normal and a selected drawable id,
 * may set desc, and implements showPay to start its provider's flow. getInstance maps a numeric
 * pay-way code to the matching subclass.
 */
package com.u8.sdk.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.u8.sdk.PayParams;

public abstract class PayWayItem extends RelativeLayout {
	
	private int payBacResNormal;
	private int payBacResPress;
	protected String desc;
	
	private PayWayItem(Context context){
		super(context);
	}
	
	public PayWayItem(Context context, int payBacResNormal, int payBacResPress) {
		
		this(context);
		
		this.payBacResNormal = payBacResNormal;
		this.payBacResPress = payBacResPress;

	}
	
	abstract void showPay(PayParams payParams);
	
	public int getPayBacResNormal() {
		return payBacResNormal;
	}

	public int getPayBacResPress() {
		return payBacResPress;
	}

	public String getDesc() {
		return desc;
	}
	
	/**
	 * Codes 1, 3, 4, 5, 6 and 8 map to subclasses; any other code returns null, so callers must
	 * check the result.
	 */
	public static PayWayItem getInstance(int payWay, Context context){
		PayWayItem payWayItem = null;
		switch(payWay){
		case 4:
			payWayItem = new PayMyCardItem(context);
			break;
		case 1:
			payWayItem = new PayGoogleItem(context);
			break;
		case 5:
			payWayItem = new PayPayPalItem(context);
			break;
		case 6:
			payWayItem = new PayStripeItem(context);
			break;
		case 3:
			payWayItem = new PayMolItem(context);
			break;
		case 8:
			payWayItem = new PayApkItem(context);
			break;
		default:
			break;
		}

		return payWayItem;
	}

}
