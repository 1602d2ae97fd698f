/*
 * Drives a MyCard purchase through two server posts placed around the MyCard payment screen. pay
 * posts the order to authCodeUrl in a background GetAuthCode task, and a valid auth code from that
 * reply opens the MyCard payment screen. The activity callback that init registers reads that
 * screen's result. It posts a one-trade report to verifyUrl through TradeResult and reports the
 * purchase to U8SDK using the PayParams that pay stored. init must run before pay, so that the
 * settings are loaded and the callback is in place.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.u8.sdk.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;
import tw.com.mycard.paymentsdk.https.CustomHttpURLConnection;

public class MyCardSDK_U8 {
	private static MyCardSDK_U8 instance;
	private String facServiceId;
	private String authCodeUrl;
	private String verifyUrl;
	private String currency;
	private boolean isTest;

	private MyCardSDK_U8() {
	}

	private void ShowAlertDialog(String mMsg) {
		new AlertDialog.Builder(U8SDK.getInstance().getContext()).setTitle("MyCard S2S API")
				.setMessage(mMsg).setPositiveButton(R.string.apk_pay_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
							}
						}).show();
	}

	public static MyCardSDK_U8 getInstance() {
		if (instance == null) {
			instance = new MyCardSDK_U8();
		}
		return instance;
	}

	/**
	 * Reads the mycard_ settings. The value under the callback URL key becomes verifyUrl, the
	 * address TradeResult posts to.
	 */
	private void paseParams(SDKParams sdkParams) {
		this.isTest = sdkParams.getBoolean("mycard_isTest");
		this.facServiceId = sdkParams.getString("mycard_facServiceId");
		this.authCodeUrl = sdkParams.getString("mycard_authCodeUrl");
		this.verifyUrl = sdkParams.getString("mycard_callBackUrl");
		this.currency = sdkParams.getString("mycard_currency");
	}

	public void init() {
		SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
		paseParams(sdkParams);
		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				if (requestCode == 9999)
					if (Activity.RESULT_OK == resultCode) {
						try {
							JSONObject json = new JSONObject(
									data.getStringExtra(Config.PaySDK_Result));
							// Success needs returnCode 1 and payResult 3 in the returned JSON. A
							// JSONException while parsing is only printed, and in that case
							// neither success nor failure is reported.
							if ((json.optInt("returnCode") == 1) && (json.optInt("payResult") == 3)) {
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("ReturnCode", json.optString("returnCode"));
								jsonObj.put("ReturnMsg", json.optString("returnMsg"));
								jsonObj.put("FacServiceId", facServiceId);
								// The report always lists exactly one trade: TotalNum 1 and a
								// one-element FacTradeSeq array that holds the returned trade
								// sequence.
								jsonObj.put("TotalNum", 1);
								JSONArray jsonArr = new JSONArray();
								jsonArr.put(json.optString("facTradeSeq"));
								jsonObj.put("FacTradeSeq", jsonArr);
								ContentValues contentvalue = new ContentValues();
								contentvalue.put("DATA", jsonObj.toString());
								// The report is posted in the background and is not awaited. The
								// pay result below is sent however that post ends.
								new TradeResult(contentvalue).execute();
								
								// payParams is the order from the most recent pay call. If no pay
								// call was made, no PayResult goes out and no other result is
								// reported either.
								if (MyCardSDK_U8.this.payParams != null) {
									PayResult payResult = new PayResult();
									payResult.setProductID(payParams.getProductId());
									payResult.setProductName(payParams.getProductName());
									payResult.setExtension(new Gson().toJson(payParams));
									U8SDK.getInstance().onPayResult(payResult);
								}
							} else {
								Log.e("MyCard", "purchase failed!");
								U8SDK.getInstance().onResult(11, "mycard pay failed");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						U8SDK.getInstance().onResult(11, "mycard pay failed");
					}
			}
		});
	}

	public void pay(PayParams data) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("Code_FacServiceId", facServiceId);
		contentValues.put("Code_FacTradeSeq", data.getOrderID());
		// The customer id comes from the U8 token's user id, not from the order's role id.
		contentValues.put("Code_CustomerId", String.valueOf(U8SDK.getInstance().getUToken().getUserID()));
		contentValues.put("Code_ProductName", data.getProductName());
		// The price is divided by 100 and sent as a decimal string. For example, 1999 becomes
		// "19.99" and 600 becomes "6.0".
		contentValues.put("Code_Amount", String.valueOf(data.getPrice() / 100.0));
		contentValues.put("Code_ServerId", data.getServerId());
		// When no currency was configured, TWD is sent.
		contentValues.put("Code_Currency", currency==null?"TWD":currency);
		contentValues.put("Code_TradeType", "1");
		contentValues.put("Code_SandBoxMode", String.valueOf(isTest));
		contentValues.put("Code_PaymentType", "");
		contentValues.put("Code_ItemCode", "");
		new GetAuthCode(contentValues, authCodeUrl).execute();
		// The task only starts here, so this order is stored before the payment screen that the
		// task leads to can return a result.
		this.payParams = data;
	}
	private PayParams payParams;

	class GetAuthCode extends AsyncTask<String, Integer, String> {
		ContentValues contentValues;
		String url;

		public GetAuthCode(ContentValues contentValues, String url) {
			this.contentValues = contentValues;
			this.url = url;
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonString = null;
			try {
				jsonString = CustomHttpURLConnection.postByHttpURLConnection(
						url, this.contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject contentObject = new JSONObject(result);
					Log.d("MyCard_result", result);

					// Two levels must succeed: the outer state must be 1, and the nested data
					// object's ReturnCode must be 1. Each level that fails shows its own alert
					// with the state or the ReturnMsg.
					if (contentObject.optInt("state") == 1) {
						JSONObject obj = contentObject.optJSONObject("data");
						 Log.d("MyCard_data", obj.toString());
						if (obj.optInt("ReturnCode") == 1) {
							String authCode = obj.optString("AuthCode");
							 Log.d("MyCard_AuthCode", authCode);

							MyCardSDK sdk = new MyCardSDK(U8SDK.getInstance().getContext());
							Log.d("MyCardSDK newInstance", sdk.toString());
							// The MyCard screen is opened with the same test flag that was sent to
							// the server as sandbox mode.
							sdk.StartPayActivityForResult(isTest, authCode);
							Log.d("MyCardSDK startPay", isTest + "");
						} else {
							MyCardSDK_U8.this.ShowAlertDialog("get AuthCode failed：" + obj.optString("ReturnMsg"));
						}
					} else {
						MyCardSDK_U8.this.ShowAlertDialog("get AuthCode failed：state:" + contentObject.optInt("state"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				MyCardSDK_U8.this.ShowAlertDialog("get AuthCode failed：network:"+authCodeUrl);
			}
		}
	}

	class TradeResult extends AsyncTask<String, Integer, String> {
		ContentValues contentValues;

		public TradeResult(ContentValues contentValues) {
			this.contentValues = contentValues;
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonString = null;
			try {
				jsonString = CustomHttpURLConnection.postByHttpURLConnection(
						verifyUrl, this.contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a failed post is shown to the user. A reply body is ignored, whatever it says.
			if (result == null) {
				MyCardSDK_U8.this.ShowAlertDialog("TradeResult API error：network："
						+ verifyUrl);
			}
		}
	}
}
