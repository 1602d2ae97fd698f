// Stand-in for Google Play's in-app billing service: the service the billing helper binds to with
// action "com.android.vending.billing.InAppBillingService.BIND" (in-app billing v3). It keeps an
// in-memory store: the products a test set (sku details), the purchases owned and the consumed ones.
// Purchase data is JSON signed SHA1withRSA with the store key (billing_key.txt beside this file);
// the public half of that key is publicKey= in developer_config.properties.
// UNPAID until a test calls setPaid(true): until then getBuyIntent answers
// BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE (3) and the purchase screen (PurchaseActivity) answers
// RESULT_CANCELED. Only in-app items ("inapp") are sold; other types answer 3.
// Test controls: setPaid, setProduct, addOwnedPurchase, getOwnedSkus, getConsumedSkus.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BillingService extends Service {

	static final int RESPONSE_OK = 0;
	static final int RESPONSE_USER_CANCELED = 1;
	static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	static final int RESPONSE_ITEM_UNAVAILABLE = 4;
	static final int RESPONSE_DEVELOPER_ERROR = 5;
	static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
	static final int RESPONSE_ITEM_NOT_OWNED = 8;

	static final String ITEM_TYPE_INAPP = "inapp";

	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	static final String EXTRA_PACKAGE_NAME = "packageName";
	static final String EXTRA_SKU = "sku";
	static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

	private static class Product {
		String title;
		String description;
		long priceAmountMicros;
		String currencyCode;
	}

	private static class OwnedPurchase {
		String packageName;
		String data;
		String signature;
		String token;
	}

	private static boolean paid = false;
	private static final Map<String, Product> products = new LinkedHashMap<String, Product>();
	private static final Map<String, OwnedPurchase> owned = new LinkedHashMap<String, OwnedPurchase>();
	private static final List<String> consumed = new ArrayList<String>();
	private static int orderCount = 0;
	private static PrivateKey signingKey = null;

	// ---- test controls ----

	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	// Adds (or replaces) an in-app product; price is derived from the micros and the currency.
	public static synchronized void setProduct(String sku, String title, String description,
			long priceAmountMicros, String currencyCode) {
		Product p = new Product();
		p.title = title;
		p.description = description;
		p.priceAmountMicros = priceAmountMicros;
		p.currencyCode = currencyCode;
		products.put(sku, p);
	}

	// Records a purchase of a set product as owned and not yet consumed, as a completed purchase
	// screen does. Returns its signed purchase data JSON, or null when the product is not set or is
	// already owned.
	public static synchronized String addOwnedPurchase(String packageName, String sku, String developerPayload) {
		return completePurchase(packageName, sku, developerPayload).getStringExtra(INAPP_PURCHASE_DATA);
	}

	public static synchronized List<String> getOwnedSkus() {
		return new ArrayList<String>(owned.keySet());
	}

	// Skus in the order they were consumed.
	public static synchronized List<String> getConsumedSkus() {
		return new ArrayList<String>(consumed);
	}

	// ---- store ----

	static synchronized boolean isPaid() {
		return paid;
	}

	// The purchase screen's answer when paid: RESPONSE_CODE 0 with the signed purchase data, which is
	// now owned; RESPONSE_CODE 4 / 7 when the product is not set / already owned.
	static synchronized Intent completePurchase(String packageName, String sku, String developerPayload) {
		Intent data = new Intent();
		int response = buyResponse(sku, false);
		data.putExtra(RESPONSE_CODE, response);
		if (response != RESPONSE_OK) {
			return data;
		}
		long purchaseTime = System.currentTimeMillis();
		orderCount++;
		OwnedPurchase purchase = new OwnedPurchase();
		purchase.packageName = packageName;
		purchase.token = UUID.randomUUID().toString();
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", "GPA." + purchaseTime + "-" + orderCount);
			json.put("packageName", packageName);
			json.put("productId", sku);
			json.put("purchaseTime", purchaseTime);
			json.put("purchaseState", 0);
			json.put("developerPayload", developerPayload);
			json.put("purchaseToken", purchase.token);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		purchase.data = json.toString();
		purchase.signature = sign(purchase.data);
		owned.put(sku, purchase);
		data.putExtra(INAPP_PURCHASE_DATA, purchase.data);
		data.putExtra(INAPP_DATA_SIGNATURE, purchase.signature);
		return data;
	}

	private static synchronized int buyResponse(String sku, boolean checkPaid) {
		if (!products.containsKey(sku)) {
			return RESPONSE_ITEM_UNAVAILABLE;
		}
		if (owned.containsKey(sku)) {
			return RESPONSE_ITEM_ALREADY_OWNED;
		}
		return paid || !checkPaid ? RESPONSE_OK : RESPONSE_BILLING_UNAVAILABLE;
	}

	private static synchronized ArrayList<String> skuDetails(List<String> skus) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus) {
			Product p = products.get(sku);
			if (p == null) {
				continue;
			}
			JSONObject json = new JSONObject();
			try {
				json.put("productId", sku);
				json.put("type", ITEM_TYPE_INAPP);
				json.put("price", formatPrice(p.priceAmountMicros, p.currencyCode));
				json.put("price_amount_micros", p.priceAmountMicros);
				json.put("price_currency_code", p.currencyCode);
				json.put("title", p.title);
				json.put("description", p.description);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			details.add(json.toString());
		}
		return details;
	}

	private static synchronized Bundle ownedPurchases(String packageName) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, OwnedPurchase> e : owned.entrySet()) {
			if (!e.getValue().packageName.equals(packageName)) {
				continue;
			}
			data.add(e.getValue().data);
			signatures.add(e.getValue().signature);
		}
		// This answers every owned purchase of the package in one bundle, with no
		// INAPP_PURCHASE_ITEM_LIST and no INAPP_CONTINUATION_TOKEN, so the continuationToken
		// argument is never read; Google Play's v3 service also lists the owned skus and may split
		// a long list across calls through that token.
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, RESPONSE_OK);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	private static synchronized int consume(String token) {
		for (Map.Entry<String, OwnedPurchase> e : owned.entrySet()) {
			if (e.getValue().token.equals(token)) {
				owned.remove(e.getKey());
				consumed.add(e.getKey());
				return RESPONSE_OK;
			}
		}
		return RESPONSE_ITEM_NOT_OWNED;
	}

	private static String formatPrice(long micros, String currencyCode) {
		Currency currency = Currency.getInstance(currencyCode);
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
		format.setCurrency(currency);
		format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
		format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
		return format.format(micros / 1000000.0);
	}

	private static String sign(String data) {
		try {
			if (signingKey == null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						BillingService.class.getResourceAsStream("billing_key.txt"), "UTF-8"));
				StringBuilder key = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.startsWith("#")) {
						key.append(line.trim());
					}
				}
				reader.close();
				signingKey = KeyFactory.getInstance("RSA").generatePrivate(
						new PKCS8EncodedKeySpec(Base64.decode(key.toString(), Base64.DEFAULT)));
			}
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(signingKey);
			signature.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---- the service ----

	// apiVersion 3+, in-app items, and the package of this app (the only one this service serves).
	private int check(int apiVersion, String packageName, String type) {
		if (apiVersion < 3 || !ITEM_TYPE_INAPP.equals(type)) {
			return RESPONSE_BILLING_UNAVAILABLE;
		}
		if (!getPackageName().equals(packageName)) {
			return RESPONSE_DEVELOPER_ERROR;
		}
		return RESPONSE_OK;
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return check(apiVersion, packageName, type);
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			int response = check(apiVersion, packageName, type);
			ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
			if (response == RESPONSE_OK && skus == null) {
				response = RESPONSE_DEVELOPER_ERROR;
			}
			Bundle answer = new Bundle();
			answer.putInt(RESPONSE_CODE, response);
			if (response == RESPONSE_OK) {
				answer.putStringArrayList("DETAILS_LIST", skuDetails(skus));
			}
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			int response = check(apiVersion, packageName, type);
			if (response == RESPONSE_OK) {
				response = buyResponse(sku, true);
			}
			Bundle answer = new Bundle();
			answer.putInt(RESPONSE_CODE, response);
			if (response == RESPONSE_OK) {
				Intent intent = new Intent(BillingService.this, PurchaseActivity.class);
				intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
				intent.putExtra(EXTRA_SKU, sku);
				intent.putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload);
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			}
			return answer;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			int response = check(apiVersion, packageName, type);
			if (response != RESPONSE_OK) {
				Bundle answer = new Bundle();
				answer.putInt(RESPONSE_CODE, response);
				return answer;
			}
			return ownedPurchases(packageName);
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			int response = check(apiVersion, packageName, ITEM_TYPE_INAPP);
			if (response != RESPONSE_OK) {
				return response;
			}
			return consume(purchaseToken);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
