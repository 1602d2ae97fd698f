/*
 * Runs PayPal payments and keeps retrying until each confirmed payment reaches the game server,
 * across app sessions. initSDK loads the paypal_ settings, builds the shared PayPalConfiguration,
 * starts PayPalService and registers an activity callback. pay first resends every payment still
 * stored in SharedPreferences and then opens PayPal's PaymentActivity. A confirmed payment goes to
 * NotifyServer, which posts it to callBackUrl. On a verified reply it reports the purchase to
 * U8SDK and drops the stored copy; otherwise it stores the payment for the next pay call. pay must
 * run before any NotifyServer, because pay is what assigns preferences.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.u8.sdk.log.Log;
import com.u8.sdk.utils.U8HttpUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPalSDK {
	private String clientID;
	private String callBackUrl;
	private String currencyCode;
	/**
	 * This is the order id of the payment that pay last opened. The activity callback pairs the
	 * PayPal confirmation with it.
	 */
	private String currentOrderID;
	private JSONObject currentPayment;
	private Boolean isTest;
	private SharedPreferences preferences; // 用于存储中间件支付数据
	private static PayPalSDK instance;
	private PayPalSDK() {

	}

	public static PayPalSDK getInstance() {
		if (instance == null)
			instance = new PayPalSDK();
		return instance;
	}

	/**
	 * Static, and built only by the first initSDK call. Later calls reuse it even if their
	 * settings differ.
	 */
	private static PayPalConfiguration config;

	/**
	 * 把支付数据、订单号和该订单的支付参数包装成一个json对象
	 */
	private JSONObject toJSON(JSONObject payment, String orderID, String params)
			throws JSONException {
		// NotifyServer writes entries of this shape into the stored array, and pay reads the
		// orderID, payment and params keys back from it.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("payment", payment);
		jsonObject.put("orderID", orderID);
		jsonObject.put("params", params);
		return jsonObject;
	}
	
	public void initSDK(SDKParams params) {
		this.isTest = params.getBoolean("paypal_sandBoxModel");
		this.clientID = params.getString("paypal_clientID");
		this.callBackUrl = params.getString("paypal_callBackUrl");
		this.currencyCode = params.getString("paypal_currencyCode");
		if (config == null) {
			config = new PayPalConfiguration()
					.environment(this.isTest ? PayPalConfiguration.ENVIRONMENT_SANDBOX : PayPalConfiguration.ENVIRONMENT_PRODUCTION).clientId(
							this.clientID);
		}

		Intent intent = new Intent(U8SDK.getInstance().getContext(), PayPalService.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		U8SDK.getInstance().getContext().startService(intent);
		
		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				// The request code is not checked. An OK result without data or without a
				// confirmation does nothing, and cancelled or invalid-extras results are only
				// logged.
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						PaymentConfirmation confirm = data
								.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
						if (confirm != null) {
							try {
								Log.d("paymentExample",
										confirm.toJSONObject().toString(4));

								currentPayment = confirm.toJSONObject();
								// The three task arguments are the order id, the payment JSON and
								// the PayParams as JSON, in that order. doInBackground reads them
								// by position.
								new NotifyServer().execute(currentOrderID,
										currentPayment.toString(), new Gson().toJson(payParams));
							} catch (JSONException e) {
								Log.e("paymentExample",
										"an extremely unlikely failure occurred: ",
										e);
							}
						}
					}
				} else if (resultCode == Activity.RESULT_CANCELED) {
					Log.i("paymentExample", "The user canceled.");
				} else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
					Log.i("paymentExample",
							"An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
				}
			}
			@Override
			public void onDestroy() {
				// Stops the service that initSDK started when the host activity is destroyed.
				U8SDK.getInstance().getContext().stopService(new Intent(U8SDK.getInstance().getContext(), PayPalService.class));
			}
		});

	}

	public void pay(PayParams params) {
		this.payParams = params;
		try {
			Log.d("PayPal", "Paypal start");
			this.preferences = U8SDK.getInstance().getContext()
					.getSharedPreferences("CoolWin", Context.MODE_PRIVATE);
			// The pending list is kept under the key payment as a JSON array of objects built by
			// toJSON.
			String paymentjson = this.preferences.getString("payment", null);
			Log.d("sharedData", paymentjson);
			if (paymentjson != null) {
				JSONArray jsonArray = new JSONArray(paymentjson);
				if (jsonArray.length() > 0) {
					Log.d("PayPal", "have nocomplete datas");
					// Each stored payment gets its own NotifyServer task, and a verified one
					// removes its own entry. A parse failure here skips the rest of the resend,
					// but the new payment still starts below.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String orderID = jsonObject.optString("orderID");
						String payment = jsonObject.optJSONObject("payment")
								.toString();
						new NotifyServer().execute(orderID, payment, jsonObject.optString("params"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentOrderID = params.getOrderID();
		// The price is read as minor units with scale 2, so 1999 becomes 19.99. The order's own
		// currency is used over the configured default when it is set.
		PayPalPayment payment = new PayPalPayment(
				BigDecimal.valueOf(params.getPrice(), 2),
				params.getCurrencyCode() == null ? currencyCode : params
						.getCurrencyCode(), params.getProductName(),
				PayPalPayment.PAYMENT_INTENT_SALE);

		Intent intent = new Intent(U8SDK.getInstance().getContext(),
				PaymentActivity.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
		// getContext is used as an Activity here, and the result comes back with request code 0.
		U8SDK.getInstance().getContext().startActivityForResult(intent, 0);

	}

	private PayParams payParams;

	/**
	 * 通知服务端；flow开头的变量保存本次请求的数据，网络请求失败时用于回存本地支付数据
	 */
	private class NotifyServer extends AsyncTask<String, Void, String> {
		private String flow_orderID;
		private String flow_payment;
		private String flow_params;

		/**
		 * 如果网络失败，保存支付数据
		 */
		private void save() {
			// Adds this request's payment to the stored list unless an entry with the same orderID
			// already exists. Repeated failures of one order therefore keep a single entry.
			try {
				Log.d("PayPal", "verify failed network");
				String paymentjson = preferences.getString("payment", null);
				JSONArray jsonarray = null;
				if (paymentjson == null)
					jsonarray = new JSONArray();
				else
					jsonarray = new JSONArray(paymentjson);

				boolean have = false;
				for (int j = 0; j < jsonarray.length(); j++) {
					JSONObject jsonobj_have = jsonarray.getJSONObject(j);
					String orderID = jsonobj_have.optString("orderID");
					if (orderID.equals(flow_orderID)) {
						have = true;
						break;
					}
				}

				if (!have) {
					Log.d("PayPal", "verify failed,first");
					jsonarray.put(toJSON(new JSONObject(flow_payment),
							flow_orderID, flow_params));
					Editor editor = preferences.edit();
					editor.putString("payment", jsonarray.toString());
					editor.apply();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			String answerJson = null;

			// These values are kept in fields so that save and onPostExecute, which receive no
			// arguments, can still use this request's data.
			flow_orderID = params[0];
			flow_payment = params[1];
			flow_params = params[2];

			try {
				
				Map<String, String> requstParams = new HashMap<String, String>();
				requstParams.put("orderID", flow_orderID);
				// Only the order id and the payment are posted. The params JSON stays on the
				// device for the PayResult and for storage.
				requstParams.put("payment", flow_payment);
				
				answerJson = U8HttpUtils.httpPost(callBackUrl, requstParams);
				
			} catch (Exception e) {
				e.printStackTrace();
				// A post that throws stores the payment here. answerJson stays null, so
				// onPostExecute calls save again, and the orderID check stops a second entry from
				// being added.
				save();
			}
			return answerJson;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				int state = 0;
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					// A reply without a state counts as 0, so it is handled like a refused
					// verification and the payment is kept.
					state = jsonObject.optInt("state", 0);
					String paymentjson = preferences.getString("payment", null);
					JSONArray jsonarray = null;
					if (paymentjson == null) {
						jsonarray = new JSONArray();
					} else
						jsonarray = new JSONArray(paymentjson);

					boolean have = false;
					int refIndex = 0;
					for (int j = 0; j < jsonarray.length(); j++) {
						JSONObject jsonobj_have = jsonarray.getJSONObject(j);
						String orderID = jsonobj_have.optString("orderID");
						if (orderID.equals(flow_orderID)) {
							have = true;
							refIndex = j;
							break;
						}
					}

					// State 0 stores the payment if it is not stored yet. State 1 reports the
					// payment and deletes its stored copy. Any other state leaves the list
					// unchanged and reports nothing.
					if (state == 0) {
						Log.d("PayPal", "verify failed");
						if (!have) {
							Log.d("PayPal", "first,save data");
							jsonarray.put(toJSON(new JSONObject(flow_payment),
									flow_orderID, flow_params));

							Editor editor = preferences.edit();
							editor.putString("payment", jsonarray.toString());
							editor.apply();
						}
					} else if (state == 1) {
						Log.d("PayPal", "verify suc");
						// The result is the notified order's own, which may be an earlier one.
						PayParams orderParams = new Gson().fromJson(flow_params, PayParams.class);
						PayResult payResult = new PayResult();
						payResult.setProductID(orderParams.getProductId());
						payResult.setProductName(orderParams.getProductName());
						payResult.setExtension(flow_params);
						U8SDK.getInstance().onPayResult(payResult);
						if (have) {
							// Rebuilds the array without the entry at refIndex, which is the first
							// entry with this orderID. For example, entries A, B, C with B
							// verified leave A, C.
							JSONArray newJSONArray = new JSONArray();
							for (int i = 0; i < jsonarray.length(); i++) {
								if (refIndex != i) {
									newJSONArray.put(jsonarray.get(i));
								}
							}
							Editor editor = preferences.edit();
							editor.putString("payment", newJSONArray.toString());
							editor.apply();
						}

					}
				} else {
					save();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
