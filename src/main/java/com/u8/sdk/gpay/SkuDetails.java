/*
 * Parses one product-details JSON object in the constructor and exposes its fields through
 * getters.
 */
package com.u8.sdk.gpay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details, read from one DETAILS_LIST entry of the billing service's getSkuDetails.
 */
public class SkuDetails {

	private String sku;
	private String title;
	private String description;
	private String price;
	private String currencyCode;
	private long amountMicros;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// productId is required. Without it, getString throws JSONException and the entry yields
		// no SkuDetails.
		sku = o.getString("productId");
		title = o.optString("title");
		description = o.optString("description");
		price = o.optString("price");
		currencyCode = o.optString("price_currency_code");
		// The price is in micros, millionths of the currency unit, so 1990000 means 1.99. When the
		// key is absent the value is 0.
		amountMicros = o.optLong("price_amount_micros");
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrency_code() {
		return currencyCode;
	}

	public long getAmount_micros() {
		return amountMicros;
	}
}
