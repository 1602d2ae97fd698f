/*
 * Reads AppsFlyer settings from the SDK params, then asks a config URL on a background thread
 * whether tracking is switched on for this app, channel and device. Only when the response's
 * data.appsflyer_open is "1" does it set isOpen and, on the UI thread, call initAppsFlyer. That
 * method registers a purchase listener and starts the AppsFlyerLib tracker. The required order is
 * initSDK, then parseSDKParams, which must succeed, then the fetch, then initAppsFlyer. Purchases
 * become "af_purchase" events and login sends "af_login"; the other event methods do nothing.
 */
package com.u8.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.u8.sdk.log.Log;
import com.u8.sdk.ui.DeviceUtil;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerSDK {

	/**
	 * Filled only by parseSDKParams; all four settings stay null until it runs.
	 */
	private String AppsFlyerATDevKey;
	private Boolean GoogleServiceEnable;
	private Boolean AppsFlyerSendDeepLinkData;
	private Boolean DebugLogEnable;
	private DefaultU8SDKListener listener;
	private String configUrl;
	/**
	 * Set to true only when the remote switch is "1"; nothing here sets it back to false.
	 */
	public static boolean isOpen = false;
	
	private static AppsFlyerSDK instance;
	private AppsFlyerSDK(){}
	public static AppsFlyerSDK getInstance(){
		if(instance == null){
			instance = new AppsFlyerSDK();
		}
		return instance;
	}
	
	/**
	 * Registers an activity callback with empty resume and pause hooks.
	 */
	private void initAppsFlyer(){
		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

			@Override
			public void onResume() {
			}

			@Override
			public void onPause() {
			}
		});
		
		// The guard keeps repeated calls from building and registering a second listener.
		if(listener == null){
			listener = new DefaultU8SDKListener(){
				@Override
				public void onPayResult(PayResult payResult) {
					String productId = payResult.getProductID();
					String productName = payResult.getProductName();
					PayParams params = null;
					// The extension is expected to be Gson JSON of PayParams; if parsing fails,
					// params stays null and no event is sent.
					try{
						params = new Gson().fromJson(payResult.getExtension(), PayParams.class);
					}catch(Exception e){
						
					}
					
					if(null !=  params){
						Map<String, Object> values = new HashMap<String, Object>();
						// The price is divided by 100, so a price of 499 reports 4.99 revenue.
						values.put("af_revenue", (float)(params.getPrice())/100.0);
						values.put("af_content_type", productName);
						values.put("af_content_id", productId);
						values.put("af_currency",params.getCurrencyCode());

						values.put("af_param_1",params.getServerId());
						values.put("af_param_2",params.getRoleId());

						values.put("af_customer_user_id", U8SDK.getInstance().getUToken().getUserID());
						values.put("af_level", params.getRoleLevel());

						AppsFlyerSDK.getInstance().trackEvent("af_purchase", values);
					}
					
				}

			};
			U8SDK.getInstance().setSDKListener(listener);
		}
		

		
		//进行初始化
		try{
			// Any exception from the unboxed flags or the tracker calls is caught below, and
			// tracking stays unstarted.
			if(AppsFlyerSendDeepLinkData){
				AppsFlyerLib.getInstance().sendDeepLinkData(U8SDK.getInstance().getContext());//开启Deep Link相关数据收集功能
			}
			AppsFlyerLib.getInstance().setDebugLog(DebugLogEnable);

	    	AppsFlyerLib.getInstance().startTracking(U8SDK.getInstance().getContext().getApplication(), AppsFlyerATDevKey);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logDebug("初始化异常");
		}
		
	}
	
	/**
	 * Logs only when DebugLogEnable is true.
	 */
	private void logDebug(String error) {
		if (DebugLogEnable) {
			Log.d("AppsFlyer", error);
		}
	}
	
	/**
	 * Returns true only when every read succeeds and a dev key is present. Device identifiers are
	 * passed on only on API 19 and up, and only when GoogleServiceEnable is set.
	 */
	private boolean parseSDKParams(SDKParams sdkParams){
		try{
			DebugLogEnable = sdkParams.getBoolean("DebugLogEnable");
			AppsFlyerATDevKey = sdkParams.getString("AppsFlyerATDevKey");
			AppsFlyerSendDeepLinkData = sdkParams.getBoolean("AppsFlyerSendDeepLinkData");
			GoogleServiceEnable = sdkParams.getBoolean("GoogleServiceEnable");
			configUrl = sdkParams.getString("allInOneConfigUrl");

			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
				if(GoogleServiceEnable){
					TelephonyManager telephonyManager = (TelephonyManager) U8SDK.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
					String imei = null;
					try {
						imei = telephonyManager.getDeviceId();
					} catch (SecurityException e) {
						// No phone-state permission: the IMEI is left out.
						e.printStackTrace();
					}
					String android_id= Settings.System.getString(U8SDK.getInstance().getContext().getContentResolver(),
				             Settings.Secure.ANDROID_ID);
					// The IMEI may be null here when the permission was missing.
					AppsFlyerLib.getInstance().setImeiData(imei);
					AppsFlyerLib.getInstance().setAndroidIdData(android_id);
				}
	    	}
			
			if(AppsFlyerATDevKey != null){
				return true;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	private void trackEvent(String event, Map<String, Object> values) {
        AppsFlyerLib.getInstance().trackEvent(U8SDK.getInstance().getContext(), event, values);
    }
	
	public void initSDK(SDKParams sdkParams) {
		if(!parseSDKParams(sdkParams)){
			logDebug("初始化参数异常，请检查config配置！");
			return;
		}

		// The HTTP call runs off the main thread, because Android forbids network access on it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("appID", U8SDK.getInstance().getAppID() + "");
				params.put("channelID", U8SDK.getInstance().getCurrChannel() + "");
				params.put("platform", "Android");
				params.put("deviceID", DeviceUtil.getMD5UniqueId(U8SDK.getInstance().getContext()));
				try {
					String str = U8HttpUtils.httpGet(configUrl, params);
					JSONObject json = new JSONObject(str);
					// A response without "data" makes optJSONObject return null, and the resulting
					// exception is caught below, leaving tracking off.
					String status = json.optJSONObject("data").optString("appsflyer_open");
					if (status.equals("1")) {
						isOpen = true;
						// initAppsFlyer is posted back to the UI thread.
						U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								initAppsFlyer();
							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * This hook and the ones below, up to logout, do nothing; only login sends an event.
	 */
	public void buy(String item, int itemAmount, double itemPrice) {
		
	}

	public void use(String item, int itemAmount, double itemPrice) {
		
	}

	public void bonus(String item, int itemAmount, double itemPrice,
			int triggerType) {
		
	}

	public void startLevel(String levelName) {
		
	}

	public void failLevel(String levelName) {
		
	}

	public void finishLevel(String levelName) {
		
	}

	public void pay(double amount, int virtualCurrencyAmount) {
		
	}

	public void levelup(int level) {
		
	}

	public void login(String user) {
		try{
			// A null user sends nothing; exceptions are only logged.
			if(user != null){
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("af_customer_user_id",user);
				AppsFlyerSDK.getInstance().trackEvent("af_login", data);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logDebug("登录统计失败！");
		}
	}

	public void logout() {

	}

}
