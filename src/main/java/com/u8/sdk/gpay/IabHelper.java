/*
 * Drives Google Play billing for in-app items in a fixed order. startSetup binds the service and
 * stores its binder in service, which every later call reads, so queries, purchases and consumes
 * need a successful setup first. queryInventoryAsync and consumeAsync run on a worker thread and
 * post their result to the main thread. They share the asyncOperation flag, so only one of them
 * runs at a time. launchPurchaseFlow and handleActivityResult work as a pair through the stored
 * request code and listener. dispose unbinds the service and clears the binder and the pending
 * listener.
 */
package com.u8.sdk.gpay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.u8.sdk.log.Log;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing helper over Google Play's in-app billing service (v3): binds to the service,
 * queries the owned purchases and their sku details, runs the purchase flow and consumes purchases.
 * Purchase data is accepted only when its signature verifies (SHA1withRSA) against the app's
 * base64 X.509 public key. Only in-app items are handled (the plug-in sells no subscriptions).
 */
public class IabHelper {

	private static final String TAG = "IabHelper";

	/**
	 * Intent action used to find the billing service; startSetup binds the first service that
	 * resolves for it.
	 */
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	/**
	 * Passed as the API version in every call to the billing service.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * 0 means success. Besides the codes the service itself returns, this class uses 2 when no
	 * service can be reached and 6 for failures it detects, such as a RemoteException or a missing
	 * RESPONSE_CODE.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	/**
	 * Bundle keys for the service's answers and for the sku-details query.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/** Thrown when an asynchronous operation is asked for while another one is still running. */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	private Context context;
	private final String publicKey;
	/**
	 * Worker threads post their results through this handler, so listeners always run on the main
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLog = false;
	/**
	 * Set by dispose; a service connection that arrives afterwards is ignored.
	 */
	private boolean disposed = false;

	/**
	 * Null until the service connects, and again after a disconnect or dispose. The query,
	 * purchase and consume calls all go through it.
	 */
	private IInAppBillingService service;
	private ServiceConnection serviceConn;

	/**
	 * Name of the running async operation, or null. Checked and set only under the object lock.
	 */
	private String asyncOperation = null;

	/**
	 * State of the pending purchase. handleActivityResult matches the request code and then clears
	 * the listener, so each flow reports at most once.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context, so binding and unbinding are not tied to the Activity
		// that created the helper.
		context = ctx.getApplicationContext();
		publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	/**
	 * The listener is called synchronously when no service resolves or binding fails; otherwise it
	 * is called later from onServiceConnected.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		Intent intent = new Intent(BIND_ACTION);
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
		// With no matching service there is nothing to bind, so the result is SERVICE_UNAVAILABLE
		// (2).
		if (found == null || found.isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		// Makes the intent explicit with the first match's package and class, because Android
		// requires explicit intents for binding services.
		intent.setComponent(new ComponentName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name));
		serviceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A connection that arrives after dispose is dropped without telling the listener.
				if (disposed) {
					return;
				}
				service = IInAppBillingService.Stub.asInterface(binder);
				if (service == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE,
							"Billing service connected without a billing binder."));
					return;
				}
				logDebug("Billing service connected.");
				int response;
				try {
					// Asks whether in-app items at version 3 are supported for this package. A
					// RemoteException is treated as ERROR (6), and any non-zero answer ends setup
					// with that code.
					response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					Log.e(TAG, "isBillingSupported failed", e);
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				if (response != BILLING_RESPONSE_RESULT_OK) {
					listener.onIabSetupFinished(new IabResult(response, "In-app billing v3 not supported."));
					return;
				}
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// Drops the binder reference when the service goes away; this does not rebind.
				service = null;
			}
		};
		// A false return means no connection callback will come, so the failure is reported here.
		if (!context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE,
					"Billing service could not be bound."));
		}
	}

	public void dispose() throws IabAsyncInProgressException {
		// Refuses to dispose while a query or consume is running, because that worker thread still
		// uses service.
		synchronized (this) {
			if (asyncOperation != null) {
				throw new IabAsyncInProgressException("Can't dispose while " + asyncOperation + " is in progress.");
			}
		}
		logDebug("Disposing.");
		// Unbinds only when startSetup created a connection. A second dispose finds it null and
		// skips unbinding.
		if (serviceConn != null) {
			context.unbindService(serviceConn);
		}
		disposed = true;
		serviceConn = null;
		service = null;
		purchaseListener = null;
	}

	/**
	 * On a worker thread: the owned in-app purchases (only those whose signature verifies) and, when
	 * querySkuDetails, the sku details of the owned items and of moreItemSkus. The listener is called
	 * on the main thread. moreSubsSkus is not used: no subscriptions are sold.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
			final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		// The flag is set before the thread starts, so a second call throws at once on the
		// caller's thread.
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				// Purchases are queried first because the sku-details query adds the owned skus
				// taken from the inventory.
				IabResult failure = queryPurchases(inventory);
				if (failure == null && querySkuDetails) {
					failure = querySkuDetails(inventory, moreItemSkus);
				}
				// The first failure wins. For example, if getPurchases answers 2, the result code
				// is 2 and the sku details are never asked for.
				final IabResult result = failure != null ? failure
						: new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				// flagEndAsync runs on the main thread just before the listener, so the listener
				// may start another async operation.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						flagEndAsync();
						listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
					}
				});
			}
		}).start();
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String developerPayload) {
		logDebug("Launching purchase flow for " + sku);
		try {
			// developerPayload goes to the service together with the buy request.
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
					ITEM_TYPE_INAPP, developerPayload);
			// An answer without RESPONSE_CODE is treated as ERROR (6).
			int response = buyIntentBundle.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				Log.e(TAG, "getBuyIntent answered " + response);
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku + "."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the purchase screen starts, so that handleActivityResult can recognise
			// its answer.
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			// The purchase screen answers through the Activity's onActivityResult, which has to
			// pass it to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG, "Buy intent could not be sent", e);
			// Cleared so that a later activity result with the same code is not taken for this
			// purchase.
			purchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
					"Failed to send the buy intent."), null);
		} catch (RemoteException e) {
			Log.e(TAG, "getBuyIntent failed", e);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
					"Remote exception while starting the purchase flow."), null);
		}
	}

	/**
	 * The purchase screen's answer. Returns false when the request is not the pending purchase flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or arriving after the flow has already reported, return
		// false so the caller can handle them.
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before any callback, so each purchase flow reports exactly once.
		purchaseListener = null;

		// No data counts as USER_CANCELED (1). Data without RESPONSE_CODE counts as ERROR (6).
		int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
		// A non-OK result that still claims response 0 is reported as canceled (1); a response of,
		// say, 7 is passed through as 7.
		if (resultCode != Activity.RESULT_OK) {
			logDebug("Purchase screen answered " + resultCode + ", response " + response);
			listener.onIabPurchaseFinished(new IabResult(
					response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED : response,
					"Purchase canceled."), null);
			return true;
		}
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			return true;
		}
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		// Verification needs both extras, so a missing one fails the purchase before any check.
		if (purchaseData == null || signature == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
					"Purchase data or signature missing."), null);
			return true;
		}
		// Verification runs before parsing, so data that does not verify is never turned into a
		// Purchase.
		if (!verify(purchaseData, signature)) {
			Log.e(TAG, "Purchase signature verification failed: " + purchaseData);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
					"Signature verification failed."), null);
			return true;
		}
		Purchase purchase;
		try {
			purchase = new Purchase(purchaseData);
		} catch (JSONException e) {
			Log.e(TAG, "Bad purchase data: " + purchaseData, e);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
					"Bad purchase data."), null);
			return true;
		}
		logDebug("Purchase successful: " + purchase.getSku());
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	/**
	 * Consumes the purchases one by one on a worker thread; the listener gets one result per
	 * purchase, in the same order, on the main thread.
	 */
	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
			throws IabAsyncInProgressException {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				// One failed consume does not stop the rest, and results line up index by index
				// with purchases.
				for (Purchase p : purchases) {
					results.add(consume(p));
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						flagEndAsync();
						listener.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		}).start();
	}

	private IabResult consume(Purchase p) {
		try {
			// The purchase is identified to the service by its purchase token.
			int response = service.consumePurchase(API_VERSION, context.getPackageName(), p.getToken());
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error consuming sku " + p.getSku() + ".");
			}
			logDebug("Consumed sku " + p.getSku());
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + p.getSku() + ".");
		} catch (RemoteException e) {
			Log.e(TAG, "consumePurchase failed", e);
			return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while consuming " + p.getSku() + ".");
		}
	}

	// Owned in-app purchases into the inventory; null when done, else the failure.
	private IabResult queryPurchases(Inventory inventory) {
		try {
			// Passes a null continuation token, and only this one getPurchases call is made.
			Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = owned.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			if (dataList == null || signatureList == null) {
				return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Owned items answer without purchase data.");
			}
			// Data and signature lists are paired by index. A bad signature drops only that
			// purchase, while unparsable JSON fails the whole query.
			for (int i = 0; i < dataList.size(); i++) {
				if (verify(dataList.get(i), signatureList.get(i))) {
					inventory.addPurchase(new Purchase(dataList.get(i)));
				} else {
					Log.e(TAG, "Owned purchase with a bad signature left out: " + dataList.get(i));
				}
			}
			return null;
		} catch (RemoteException e) {
			Log.e(TAG, "getPurchases failed", e);
			return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			Log.e(TAG, "Bad owned purchase data", e);
			return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad owned purchase data.");
		}
	}

	// Sku details of the owned items and moreSkus into the inventory; null when done, else the failure.
	private IabResult querySkuDetails(Inventory inventory, List<String> moreSkus) {
		// Owned skus come first, then any extra skus not already present. For example, owned [a]
		// with more [a, b] gives [a, b].
		ArrayList<String> skus = new ArrayList<String>(inventory.getAllOwnedSkus());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		// With nothing to ask about, this is a success and the service is not called.
		if (skus.isEmpty()) {
			return null;
		}
		Bundle query = new Bundle();
		query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
		try {
			Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
			int response = details.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
			ArrayList<String> detailsList = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
			// The response code is checked before the list, so a failing answer reports its own
			// code rather than a missing list.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying prices of items).");
			}
			if (detailsList == null) {
				return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Sku details answer without a details list.");
			}
			// Every details JSON goes into the inventory; one that cannot be parsed aborts the
			// query with ERROR (6).
			for (String json : detailsList) {
				inventory.addSkuDetails(new SkuDetails(json));
			}
			return null;
		} catch (RemoteException e) {
			Log.e(TAG, "getSkuDetails failed", e);
			return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while querying sku details.");
		} catch (JSONException e) {
			Log.e(TAG, "Bad sku details", e);
			return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad sku details.");
		}
	}

	// SHA1withRSA signature of the purchase data, checked against the base64 X.509 public key.
	private boolean verify(String signedData, String signature) {
		try {
			// The key is decoded on every call. Any exception, such as a bad key, bad base64 or a
			// wrong algorithm, makes the check return false, so no purchase verifies.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The purchase data string is checked as UTF-8 bytes.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature check failed", e);
			return false;
		}
	}

	/**
	 * Synchronised together with flagEndAsync and dispose's check, so two threads cannot both
	 * start an operation.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (asyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + asyncOperation + ") is in progress.");
		}
		asyncOperation = operation;
		logDebug("Starting async operation: " + operation);
	}

	private synchronized void flagEndAsync() {
		logDebug("Ending async operation: " + asyncOperation);
		asyncOperation = null;
	}

	private void logDebug(String msg) {
		// Debug messages appear only after enableDebugLogging(true); errors are logged through
		// Log.e regardless.
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}
}
