/*
 * Runs Google Play in-app billing through an IabHelper held by one lazily created instance.
 * initSDK reads the notify URL and public key, starts helper setup, and registers a login listener
 * and activity callbacks. pay first queries the inventory: owned purchases are posted to the
 * notify server on a worker thread, and if the server answers with a nonzero state they are
 * consumed on the UI thread and reported through onPayResult. If the requested product is not
 * already owned, startPay launches the purchase flow, and a successful purchase queries the
 * inventory again so it gets delivered.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.u8.sdk.gpay.IabHelper;
import com.u8.sdk.gpay.IabResult;
import com.u8.sdk.gpay.Inventory;
import com.u8.sdk.gpay.Purchase;
import com.u8.sdk.gpay.SkuDetails;
import com.u8.sdk.log.Log;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePaySDK {
	/**
	 * Created on the first getInstance call; the private constructor leaves getInstance as the
	 * only way to obtain an instance.
	 */
	private static GooglePaySDK googleSDK = null;
	private IabHelper mHelper = null;

	private String notifyServerUrl = null;
	private String publicKey = null;
	private Activity context = null;
	/**
	 * Becomes true only in the setup callback on success, and queryInventoryAsync does nothing
	 * while it is false, so pay calls made before setup finishes are dropped.
	 */
	private boolean isInit = false;

	public static GooglePaySDK getInstance() {
		if(googleSDK == null) {
			googleSDK = new GooglePaySDK();
		}
		return googleSDK;
	}

	private GooglePaySDK() {
	}

	private void initSDK(Activity activity) {
		logDebug("start init");
		context = activity;
		// context and mHelper are assigned before startSetup so that the callbacks and startPay
		// find them; publicKey must already be parsed, which the public initSDK ensures.
		mHelper = new IabHelper(activity, publicKey);
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				logDebug(result.getMessage());
				if (result.isFailure()) {
					logDebug("init failed！");
					U8SDK.getInstance().onResult(22, "there was a problem" + result);
				} else {
					logDebug("init suc！");
					U8SDK.getInstance().onResult(1, "init success" + result);
					isInit = true;
				}
			}
		});

		// After login, queries the inventory with null params so that purchases still owned from
		// earlier sessions are sent to the server and consumed without starting a new purchase.
		U8SDK.getInstance().setSDKListener(new DefaultU8SDKListener(){

			@Override
			public void onAuthResult(UToken token) {
				if(isSDKInit()) {
					queryInventoryAsync(null);
				}
			}
		});

		// Forwards activity results to the helper so that a purchase flow launched by startPay can
		// finish and call its listener.
		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if(mHelper != null) {
					if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
						super.onActivityResult(requestCode, resultCode, data);
					}

					logDebug("onActivityResult(" + requestCode + "," + resultCode + "," + data);
					super.onActivityResult(requestCode, resultCode, data);
				}
			}

			@Override
			public void onStart() {
				logDebug("start called");
				super.onStart();
			}

			@Override
			public void onDestroy() {
				logDebug("destroy called");
				dispose();
			}
		});
	}
	

	/**
	 * Consumes the purchases and then, for each result, looks up that purchase's saved PayParams
	 * to report it; a result is paired with its purchase by its position in the results list.
	 */
	private void consumeAsync(final List<Purchase> purchases,final List<SkuDetails> skuDetails,final PayParams data) {
		if(mHelper != null && purchases!= null) {
			try {
				mHelper.consumeAsync(purchases, new IabHelper.OnConsumeMultiFinishedListener() {
					@Override
					public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
						if(mHelper != null) {
							for (IabResult result : results) {
								if(data != null) {
									// When the consumed SKU is the one being bought, a successful
									// consume re-queries with the same params; if the SKU is no
									// longer among the owned purchases, that query goes on to
									// startPay it.
									if(data.getProductId().equals(purchases.get(results.indexOf(result)).getSku())) {   //当前购买的商品
										if (result.isSuccess()) {
											logDebug("consume suc！");
											queryInventoryAsync(data);
										} else {
											logDebug("consume failed！");
										}
									}
								}
								
								try {
									PayResult payResult = new PayResult();
									Purchase purch = purchases.get(results.indexOf(result));
									// startPay saves the params under the order ID and passes the
									// same order ID as developer payload, so the payload finds
									// them here; if nothing is stored, the null check skips the
									// report.
									String str = (String)SharedPreferencesUtils.getParam(U8SDK.getInstance().getContext(), purch.getDeveloperPayload(), "");
									PayParams reqParams = new Gson().fromJson(str, PayParams.class);
									if(reqParams != null) {
										payResult.setProductID(reqParams.getProductId());
										payResult.setProductName(reqParams.getProductName());
										payResult.setExtension(new Gson().toJson(reqParams));
										U8SDK.getInstance().onPayResult(payResult);
									}
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Called from onDestroy; if an async operation is still running, the exception is caught and
	 * only printed.
	 */
	private void dispose() {
		logDebug("dipose called");
		if(mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses params before the private initSDK runs, because the helper is built with publicKey.
	 */
	public void initSDK(SDKParams params) {
		parseSDKParams(params);
		initSDK(U8SDK.getInstance().getContext());
	}
	
	public boolean isSDKInit() {
		return isInit;
	}
	
	/**
	 * Runs on the worker thread started by queryInventoryAsync. Entry i of skuDetails describes
	 * purchase i, because both lists are filled in the same loop. The posted body carries the
	 * channel ID, the user ID and a JSON array of the purchase and price fields.
	 */
	private void notifyServerPayment(final List<Purchase> purchases,final List<SkuDetails> skuDetails,final PayParams data) {
		JSONArray resultArr = new JSONArray();
		JSONObject result = null;
		try {
			for(int i = 0; i < purchases.size(); i++) {
				result = new JSONObject();
				result.put("title", skuDetails.get(i).getTitle());
				result.put("description", skuDetails.get(i).getDescription());
				result.put("currency_code", skuDetails.get(i).getCurrency_code());
				result.put("amount_micros", skuDetails.get(i).getAmount_micros());
				result.put("price", skuDetails.get(i).getPrice());
				result.put("developerPayload", purchases.get(i).getDeveloperPayload());
				result.put("orderId", purchases.get(i).getOrderId());
				result.put("packageName", purchases.get(i).getPackageName());
				result.put("productId", purchases.get(i).getSku());
				result.put("purchaseState", purchases.get(i).getPurchaseState());
				result.put("purchaseTime", purchases.get(i).getPurchaseTime());
				result.put("purchaseToken", purchases.get(i).getToken());
				resultArr.put(result);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("channelID", U8SDK.getInstance().getCurrChannel() + "");
		params.put("purchaseJsonData", resultArr.toString());
		params.put("userID", U8SDK.getInstance().getUToken().getUserID() + "");
		String response = U8HttpUtils.httpPost(notifyServerUrl, params);
		logDebug(response);
		logDebug("vertify response:" + response);
		
		// If the response cannot be parsed or has no state, state stays 0 and nothing is consumed,
		// so those purchases are sent again on the next inventory query.
		int state = 0;
		try {
			JSONObject obj = new JSONObject(response);
			state = obj.getInt("state");
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(state != 0) {
			// Moves back to the U8SDK context activity's UI thread to start the consume.
			U8SDK.getInstance().getContext().runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					consumeAsync(purchases, skuDetails, data);
				}
				
			});
		}
		
	}

	private void parseSDKParams(SDKParams params) {
		notifyServerUrl = params.getString("notifyServerUrl_google");
		publicKey = params.getString("publicKey");
	}
	
	private void queryInventoryAsync(final PayParams data) {
		if(isSDKInit()) {
			try {
				// Asks for SKU details as well, so that each owned purchase's price data can be
				// sent to the server.
				mHelper.queryInventoryAsync(true, null, null, new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						if(result.isFailure()) {
							return;
						}
						final List<Purchase> purchases = inventory.getAllPurchases();
						logDebug("all products counts:" + purchases.size());
						final List<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();
						boolean hasPurchased = false; 
						for(int i = 0; i < purchases.size(); i++) {
							Purchase p = purchases.get(i);
							SkuDetails skuDetails = inventory.getSkuDetails(p.getSku());
							logDebug(skuDetails.getSku());
							skuDetailsList.add(i, skuDetails);
							// Once a purchase matching the requested product is seen, hasPurchased
							// stays true for the rest of the loop.
							if(data != null && !hasPurchased) {
								hasPurchased = data.getProductId().equals(p.getSku());
							}
						}

						if(purchases.size() > 0) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									notifyServerPayment(purchases, skuDetailsList, data);
								}
							}).start();
						}

						// A product that is already owned is not bought again; it goes through the
						// server notify and consume path, and the re-query after consume starts
						// the purchase.
						if(data != null && !hasPurchased)
							startPay(data);
						
					}
				});
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
	}

	void logDebug(String msg) {
		Log.d("GoogleSDK", msg);
	}

	/**
	 * The activity argument is not used; the purchase flow runs on the context captured at init.
	 */
	public void pay(Activity activity,PayParams data) {
		queryInventoryAsync(data);
	}

	public void startPay(PayParams data) {
		// Saved before the flow starts, so that the params can be recovered in consumeAsync even
		// if delivery happens in a later session.
		SharedPreferencesUtils.setParam(U8SDK.getInstance().getContext(), data.getOrderID(), new Gson().toJson(data));
		try {
			mHelper.launchPurchaseFlow(context, data.getProductId(), 2048, new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info) {
					if (result.isFailure()) {
						//支付失败
						logDebug("pay failed！");
						U8SDK.getInstance().onResult(11, "error purchasing" + result);
					} else {
						//支付成功
						logDebug("pay suc！");
						// Re-queries with null params so that the new purchase is delivered
						// without launching another purchase.
						U8SDK.getInstance().onResult(10, "success purchasing" + result);
						//重新获取商品列表，进行发货
						queryInventoryAsync(null);
					}
				}
			}, data.getOrderID());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
