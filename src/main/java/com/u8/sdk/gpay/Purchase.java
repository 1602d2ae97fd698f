/*
 * Parses the signed purchase JSON once, in the package-private constructor, into fields that are
 * only read afterwards through the getters.
 */
package com.u8.sdk.gpay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase data JSON the billing service signed.
 */
public class Purchase {

	private String orderId;
	private String packageName;
	private String sku;
	private long purchaseTime;
	private int purchaseState;
	private String developerPayload;
	private String token;

	Purchase(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		// Optional fields fall back to the org.json defaults: an empty string from optString, and
		// zero from optLong and optInt.
		orderId = json.optString("orderId");
		packageName = json.optString("packageName");
		// productId and purchaseToken are required. getString throws JSONException when either is
		// missing, so no Purchase is built from that data.
		sku = json.getString("productId");
		purchaseTime = json.optLong("purchaseTime");
		purchaseState = json.optInt("purchaseState");
		developerPayload = json.optString("developerPayload");
		token = json.getString("purchaseToken");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}
}
