/*
 * Purchases and product details are collected in two maps keyed by sku as a query adds them. The
 * getters hand out copies of the purchase keys and values, in the order they were added.
 */
package com.u8.sdk.gpay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: the owned purchases (signature checked) and sku details.
 */
public class Inventory {

	private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();
	private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<String, SkuDetails>();

	/**
	 * A second purchase with the same sku replaces the first but keeps the first one's place in
	 * the order.
	 */
	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}

	void addSkuDetails(SkuDetails d) {
		skuDetails.put(d.getSku(), d);
	}

	List<String> getAllOwnedSkus() {
		return new ArrayList<String>(purchases.keySet());
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases.values());
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
