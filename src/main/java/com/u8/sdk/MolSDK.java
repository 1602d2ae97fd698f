/*
 * Wraps the MOL payment library as a lazily created singleton. initSDK reads the mol_ settings and
 * builds the MOLPayment client. pay turns a PayParams into the Bundle that client takes and starts
 * a payment, and the shared listener maps the returned code to U8SDK results. initSDK must run
 * before pay, because pay uses the client that initSDK creates. The PayParams from the last pay
 * call that did not throw is kept so the listener can build the PayResult.
 */
package com.u8.sdk;

import android.os.Bundle;

import com.google.gson.Gson;
import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;
import com.u8.sdk.log.Log;

public class MolSDK {

	private static MolSDK instance;

	private MolSDK() {

	}

	public static MolSDK getInstance() {
		if (instance == null) {
			instance = new MolSDK();
		}
		return instance;
	}

	private void logDebug(String msg) {
		Log.d("MolSDK", msg);
	}

	private boolean TestMode;
	private String Secret_Key;
	private String Application_Code;
	private String currencyCode;

	private void parseParams(SDKParams sdkParams) {
		this.TestMode = sdkParams.getBoolean("mol_testMode");
		this.Secret_Key = sdkParams.getString("mol_secretKey");
		this.Application_Code = sdkParams.getString("mol_applicationCode");
		this.currencyCode = sdkParams.getString("mol_currencyCode");
	}

	public void initSDK(SDKParams sdkParams) {
		parseParams(sdkParams);
		try {
			// The test flag is set on the MOLPayment class before the client is constructed. A
			// failure anywhere in this block is only logged, and molPayment then stays unset.
			MOLPayment.setTestMode(TestMode);
			molPayment = new MOLPayment(U8SDK.getInstance().getContext(),
					Secret_Key, Application_Code);
		} catch (Exception e) {
			e.printStackTrace();
			logDebug("mol sdk init failed with exception :" + e.getMessage());
		}
	}

	private MOLPayment molPayment;

	public void pay(PayParams data) {
		final Bundle parameters = new Bundle();

		logDebug(data.getOrderID());
		logDebug(data.getPrice() + "");
		logDebug(currencyCode);
		logDebug(data.getRoleId());
		logDebug(data.getProductDesc());

		parameters.putString("referenceId", data.getOrderID());
		// The price is passed unchanged as a long, in whatever unit PayParams holds it.
		parameters.putLong("amount", data.getPrice());
		parameters.putString("currencyCode", currencyCode);
		parameters.putString("customerId", data.getRoleId());
		parameters.putString("description", data.getProductDesc());

		try {
			molPayment.pay(U8SDK.getInstance().getContext(), parameters,
					paymentListener);
			// This is stored only after pay returns without throwing, so a start that fails leaves
			// the previous order in place for the listener.
			this.payParams = data;
		} catch (Exception e) {
			e.printStackTrace();
			logDebug("exception in mol pay :" + e.getMessage());
			U8SDK.getInstance().onResult(11, "mol pay failed");
		}
	}
	
	private PayParams payParams;
	private PaymentListener paymentListener = new PaymentListener() {
		
		@Override
		public void onBack(int resultCode, Bundle result) {
			String transacRef = null;
			try {
				// A null result Bundle is caught here and leaves transacRef null. A null
				// transacRef can only lead to a failure report below.
				transacRef = result.getString("result");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			switch (resultCode) {
			case 1:

				// Success needs both result code 1 and the result string "A10000". Every other
				// combination reports code 11 with the failure message. The PayResult is sent only
				// when an order was stored.
				if ("A10000".equals(transacRef)) {
					if (MolSDK.this.payParams != null) {
						PayResult payResult = new PayResult();
						payResult.setProductID(payParams.getProductId());
						payResult.setProductName(payParams.getProductName());
						payResult.setExtension(new Gson().toJson(payParams));
						U8SDK.getInstance().onPayResult(payResult);
					}
					U8SDK.getInstance().onResult(10,
							"mol pay success");
				} else {
					U8SDK.getInstance().onResult(11,
							"mol pay failed");
				}
				break;
			default:
				U8SDK.getInstance().onResult(11, "mol pay failed");
				break;
			}
		}
	};
}
