/*
 * Sets up every payment channel SDK from the same parameters and shows the pay-way selection
 * dialog. pay accepts at most one call every two seconds. When getOrderIdType is 3, it reads a
 * JSON config stored in the product ID field. Otherwise GetOrderIdTask posts a signed order
 * request and reads the same config from the server's extension field. Both paths turn the payWay
 * entries into PayWayItems and show a PayDialog. The params, items and dialog are kept in fields
 * so that the configuration-change callback can rebuild the dialog.
 */
package com.u8.sdk;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.u8.sdk.log.Log;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.RSAUtils;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.view.PayDialog;
import com.u8.sdk.view.PayWayItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSDK  {
	private static MainSDK instance;
	/**
	 * Written by pay and by GetOrderIdTask, and read when the dialog is rebuilt after a
	 * configuration change.
	 */
	public PayParams reqParams;
	public PayWayItem[] items;
	public PayDialog payDialog;
	
	private String getOrderIdUrl;
	/**
	 * The value 3 selects the local path in pay; any other value requests an order ID from
	 * getOrderIdUrl.
	 */
	private int getOrderIdType;
	
	public static MainSDK getInstance() {
		if(instance == null) {
			instance = new MainSDK();
		}
		return instance;
	}
	private MainSDK() {
		
	}
	
	public void init(SDKParams params) {
		GooglePaySDK.getInstance().initSDK(params);
		MolSDK.getInstance().initSDK(params);
		MyCardSDK_U8.getInstance().init();
		PayPalSDK.getInstance().initSDK(params);
		APKPaySDK.getInstance().init(params);
		StripePaySDK.getInstance().init(params);

		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);

				// When the configuration changes while the dialog is showing, the dialog is
				// dismissed and rebuilt from the stored items and reqParams.
				if (payDialog != null && payDialog.isShowing()) {
					payDialog.dismiss();
					payDialog = PayDialog.create(U8SDK.getInstance().getContext(), items,reqParams);
					payDialog.show();
				}
			}
		});
		getOrderIdType = params.getInt("getOrderIdType");
		getOrderIdUrl = params.getString("getOrderIdUrl");
	}
	
	void logDebug(String msg) {
		Log.d("GoogleSDK", msg);
	}
	
	private long lastPayTime = 0;
	public void pay(PayParams data) {
		// lastPayTime is updated before any work, so a call that fails still counts; for example,
		// calls at 0 ms and 2100 ms run, and a call at 1500 ms is ignored without a result.
		if(System.currentTimeMillis() - lastPayTime >= 2000) {
			lastPayTime = System.currentTimeMillis();
			
			try {
				if(getOrderIdType == 3) {
					Log.d("CWSDK", new Gson().toJson(data));
					
					String extensionStr = data.getProductId();
					JSONObject obj = new JSONObject(extensionStr);
					
					String productId = obj.optString("productId");
					int level = obj.optInt("level");
					boolean show = obj.optBoolean("show");
					String payWayStr = obj.optString("payWay");
					boolean newPay = obj.optBoolean("newPay");
					String packageName = obj.optString("packageName");
					String payClassName = obj.optString("payClassName");
					
					// The whole config becomes the extension only when newPay is set and both
					// packageName and payClassName are non-empty.
					if(newPay) {
						if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(payClassName)) {
							data.setExtension(extensionStr);
						}
					}
					
					List<Integer> list = new ArrayList<Integer>();
					
					// The listed pay ways are used only when show is true and the role level
					// reaches the config level. For example, "1&x&3" gives [1, 3]. A digits-only
					// entry too large for an int makes parseInt throw, which is caught below and
					// reported as a failed payment.
					if(show && data.getRoleLevel() >= level) {
						if(!TextUtils.isEmpty(payWayStr)) {
							String[] payWayArr = payWayStr.split("&");
							for(int i = 0; i < payWayArr.length; i++) {
								boolean isNumber = Pattern.compile("[0-9]+").matcher(payWayArr[i]).matches();
								if(isNumber) {
									int value = Integer.parseInt(payWayArr[i]);
									list.add(value);
								}	
							}
						}
					} else {
						list.add(1);
					}
					
					data.setProductId(productId);
					reqParams = data;
					
					// The list is empty only when the listed pay ways apply but payWay is empty or
					// has no numeric entries; in that case [3, 1] is used.
					if(list.size() == 0) {
						list.add(3);
						list.add(1);
					}
					
					items = new PayWayItem[list.size()];
					for (int i = 0; i < list.size(); i++) {
						items[i] = PayWayItem.getInstance(list.get(i), U8SDK.getInstance().getContext());
					}
					payDialog = PayDialog.create(U8SDK.getInstance().getContext(), items, data);
					try {
						payDialog.show();
					}catch (Throwable e){
						// If showing the dialog throws, a dialog with one item is shown instead:
						// way 1 if the list contains it, otherwise way 8.
						if(list.contains(1)) {
							payDialog = PayDialog.create(U8SDK.getInstance().getContext(), new PayWayItem[]{PayWayItem.getInstance(1, U8SDK.getInstance().getContext())}, data);
						} else {
							payDialog = PayDialog.create(U8SDK.getInstance().getContext(), new PayWayItem[]{PayWayItem.getInstance(8, U8SDK.getInstance().getContext())}, data);
						}
						payDialog.show();
					}
				} else {
					new GetOrderIdTask().execute(data);
				}
			} catch(Exception e) {
				e.printStackTrace();
				U8SDK.getInstance().onResult(11, "pay failed");
			}
		}
	}
	
	/**
	 * Joins the fields in a fixed order as key=value pairs separated by "&". userID comes from the
	 * token, not from the map, and notifyUrl is added only when non-empty. The app secret is
	 * appended and the whole string is URL-encoded as UTF-8. It is then either MD5-hashed and
	 * lower-cased, or signed with RSA when signType is anything other than md5.
	 */
	private static String generateSign(String signType, Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		sb.append("userID=").append(U8SDK.getInstance().getUToken().getUserID() ).append("&")
		.append("productID=").append(params.get("productID")).append("&")
		.append("productName=").append(params.get("productName")).append("&")
		.append("productDesc=").append(params.get("productDesc")).append("&")
		.append("money=").append(params.get("money")).append("&")
		.append("roleID=").append(params.get("roleID")).append("&")
		.append("roleName=").append(params.get("roleName")).append("&")
		.append("serverID=").append(params.get("serverID")).append("&")
		.append("serverName=").append(params.get("serverName")).append("&")
		.append("extension=").append(params.get("extension"));

		if(params.get("notifyUrl") != null && !params.get("notifyUrl").equals(""))
			sb.append("&notifyUrl=").append(params.get("notifyUrl"));

		sb.append("&").append("YOUR_APP_SECRET");

		String encryptStr = URLEncoder.encode(sb.toString(), "UTF-8");

		String sign = null;
		if("md5".equalsIgnoreCase(signType)) {
			sign = EncryptUtils.md5(encryptStr).toLowerCase(Locale.getDefault());
		} else {
			sign = RSAUtils.sign(encryptStr, "YOUR_RSA_PRIVATE_KEY", "UTF-8");
		}
		return sign;
	}
	
	/**
	 * 异步获取 orderID 
	 *
	 */
	class GetOrderIdTask extends AsyncTask<PayParams, Void, Map<String, Object> >{

		@Override
		protected Map<String, Object> doInBackground(PayParams... params) {
			// Runs on the AsyncTask background thread and stores the params for the dialog
			// rebuild.
			reqParams = params[0];
			
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("userID", String.valueOf(U8SDK.getInstance().getUToken().getUserID()));
				map.put("productID", reqParams.getProductId());
				map.put("productName", reqParams.getProductName());
				map.put("productDesc", reqParams.getProductDesc());
				// The price is multiplied by 100 before it is formatted as the money field.
				map.put("money", String.valueOf(reqParams.getPrice() * 100));
				map.put("roleID", reqParams.getRoleId());
				map.put("roleName", reqParams.getRoleName());
				map.put("serverID", reqParams.getServerId());
				map.put("serverName", reqParams.getServerName());
				map.put("extension", reqParams.getExtension());
				// Null values become "0" before signing, so the signature and the posted body
				// carry the same text. notifyUrl is set to "0" afterwards, so generateSign appends
				// it.
				for(Map.Entry<String, String> item : map.entrySet()) {
					logDebug(item.getKey() + "=" + item.getValue());
					if(item.getValue() == null)
						item.setValue("0");
				}
				map.put("notifyUrl", "0");
				map.put("signType", "md5");
				map.put("sign", generateSign("md5", map));
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// The post is sent even if building the map failed partway through, using whatever
			// fields were set.
			String result = U8HttpUtils.httpPost(getOrderIdUrl, map);
			logDebug("get order result:" + result);
			
			Map<String,Object> taskResult = new HashMap<String,Object>();
			taskResult.put("params", reqParams);
			taskResult.put("result", result);
			
			return taskResult;
		}

		@Override
		protected void onPostExecute(Map<String, Object> taskResult) {
			try {
				String result = (String) taskResult.get("result");
				PayParams payParams = (PayParams)taskResult.get("params");
				
				// onPostExecute runs on the UI thread. Only state 1 shows the dialog; any other
				// state is just logged.
				JSONObject response = new JSONObject(result);
				int state = response.getInt("state");
				if(state == 1) {
					JSONObject data = response.getJSONObject("data");
					String extensionStr = data.optString("extension");
					
					String orderID = data.optString("orderID");
					JSONObject obj = new JSONObject(extensionStr);
					
					String productId = obj.optString("productId");
					int level = obj.optInt("level");
					boolean show = obj.optBoolean("show");
					String payWayStr = obj.optString("payWay");
					boolean newPay = obj.optBoolean("newPay");
					String packageName = obj.optString("packageName");
					String payClassName = obj.optString("payClassName");
					
					if(newPay) {
						if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(payClassName)) {
							payParams.setExtension(extensionStr);
						}
					}
					
					final List<Integer> list = new ArrayList<Integer>();
					
					if(show && payParams.getRoleLevel() >= level) {
						if(!TextUtils.isEmpty(payWayStr)) {
							String[] payWayArr = payWayStr.split("&");
							Log.d("MainSDK", "payWayStr:" + payWayStr);
							Log.d("MainSDK", "payWayCount:" + payWayArr.length);
							for(int i = 0; i < payWayArr.length; i++) {
								Log.d("MainSDK", "payway:" + payWayArr[i]);
								// As in mode 3, entries that are not digits are skipped.
								if(Pattern.compile("[0-9]+").matcher(payWayArr[i]).matches()) {
									int value = Integer.parseInt(payWayArr[i]);
									list.add(value);
									Log.d("MainSDK", list.size() + "");
								}
							}
						} else {
							list.add(1);
							list.add(3);
						}
					} else {
						list.add(1);
					}
					
					payParams.setProductId(productId);
					// The order ID comes from the server response and is set on the params before
					// they go to the dialog.
					payParams.setOrderID(orderID);
					logDebug("orderid3:" + orderID);
					
					//display confirm dialog
					items = new PayWayItem[list.size()];
					for (int i = 0; i < list.size(); i++) {
						items[i] = PayWayItem.getInstance(list.get(i), U8SDK.getInstance().getContext());
					}
					payDialog = PayDialog.create(U8SDK.getInstance().getContext(), items, payParams);
					payDialog.show();
				}else {
					logDebug("get orderID failed!!error response from game-server");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
