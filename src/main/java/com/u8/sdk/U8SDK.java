package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8CustomService;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.UToken;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The framework singleton. The Application hands it its life cycle (onAppAttachBaseContext loads
 * the config and the application proxies), the game calls init(Activity) to create the plug-ins
 * and forwards its Activity's events; the plug-ins report back through the on... methods, which
 * tell every registered listener.
 */
public class U8SDK {

	private static final String TAG = "U8SDK";
	private static U8SDK instance;

	private Application application;
	private Activity context;
	private SDKParams sdkParams;
	private UToken uToken;
	private RoleExtraData roleData;
	private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>();
	private List<IU8SDKListener> listeners = new ArrayList<IU8SDKListener>();
	private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();

	private U8SDK() {
	}

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	/**
	 * Called by the game's Activity. Creates the user, pay, analytics and custom service plug-ins
	 * named in the config, in that order.
	 */
	public void init(Activity context) {
		this.context = context;
		U8User.getInstance().init();
		U8Pay.getInstance().init();
		newPlugin("U8_ANALYTICS_PLUGIN");
		U8CustomService.getInstance().init();
	}

	/**
	 * Creates the plug-in whose class the config names under key, through its (Activity)
	 * constructor. Null when that fails.
	 */
	public Object newPlugin(String key) {
		try {
			return Class.forName(sdkParams.getString(key)).getConstructor(Activity.class)
					.newInstance(context);
		} catch (Exception e) {
			Log.e(TAG, "create plugin " + key + " failed: " + e);
			e.printStackTrace();
			return null;
		}
	}

	public Activity getContext() {
		return context;
	}

	public Application getApplication() {
		return application;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public int getAppID() {
		return sdkParams.getInt("U8_APPID");
	}

	public int getCurrChannel() {
		return sdkParams.getInt("U8_CHANNEL");
	}

	public UToken getUToken() {
		return uToken;
	}

	public RoleExtraData getRoleData() {
		return roleData;
	}

	public void setSDKListener(IU8SDKListener listener) {
		listeners.add(listener);
	}

	public void setActivityCallback(IActivityCallback callback) {
		activityCallbacks.add(callback);
	}

	public void onResult(int code, String msg) {
		Log.d(TAG, "onResult " + code + " " + msg);
		for (IU8SDKListener listener : listeners) {
			listener.onResult(code, msg);
		}
	}

	/**
	 * Tells every listener, then verifies the login with the game server off the main thread:
	 * state 1 keeps the UToken and tells every listener onAuthResult, anything else gives
	 * onResult(5).
	 */
	public void onLoginResult(final String result) {
		for (IU8SDKListener listener : listeners) {
			listener.onLoginResult(result);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("appID", "" + getAppID());
				params.put("channelID", "" + getCurrChannel());
				params.put("extension", result);
				String body = U8HttpUtils.httpPost(sdkParams.getString("loginVerifyUrl"), params);
				Log.d(TAG, "login verify result: " + body);
				UToken token = null;
				try {
					JSONObject json = new JSONObject(body);
					if (json.optInt("state") == 1) {
						JSONObject data = json.getJSONObject("data");
						token = new UToken(data.optInt("userID"), data.optString("sdkUserID"),
								data.optString("sdkUsername"), data.optString("token"), data.optString("extension"));
					}
				} catch (Exception e) {
					Log.e(TAG, "login verify failed: " + e);
				}
				final UToken authResult = token;
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (authResult == null) {
							onResult(5, "login verify failed");
							return;
						}
						uToken = authResult;
						for (IU8SDKListener listener : listeners) {
							listener.onAuthResult(authResult);
						}
					}
				});
			}
		}).start();
	}

	public void onPayResult(PayResult result) {
		for (IU8SDKListener listener : listeners) {
			listener.onPayResult(result);
		}
	}

	public void onAddedToCart(PayParams params) {
		for (IU8SDKListener listener : listeners) {
			listener.onAddedToCart(params);
		}
	}

	/**
	 * The game's role changed (U8User.submitExtraData): kept for getRoleData().
	 */
	public void onUpdateRole(RoleExtraData data) {
		roleData = data;
		for (IU8SDKListener listener : listeners) {
			listener.onUpdateRole(data);
		}
	}

	/**
	 * Runs at once on the main thread, otherwise posts to the main looper.
	 */
	public void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/**
	 * The process starts: loads the config from assets and creates the application proxies it
	 * names (comma separated).
	 */
	public void onAppAttachBaseContext(Application application, Context context) {
		this.application = application;
		Properties props = new Properties();
		try {
			InputStreamReader reader = new InputStreamReader(context.getAssets().open(
					"developer_config.properties"), "UTF-8");
			props.load(reader);
			reader.close();
		} catch (Exception e) {
			Log.e(TAG, "load developer_config.properties failed: " + e);
		}
		sdkParams = new SDKParams(props);
		String proxyNames = sdkParams.getString("U8_APPLICATION_PROXY_NAME");
		if (proxyNames != null) {
			for (String name : proxyNames.split(",")) {
				try {
					applicationListeners.add((IApplicationListener) Class.forName(name.trim())
							.newInstance());
				} catch (Exception e) {
					Log.e(TAG, "create application proxy " + name + " failed: " + e);
				}
			}
		}
		for (IApplicationListener listener : applicationListeners) {
			listener.onProxyAttachBaseContext(context);
		}
	}

	public void onAppCreate(Application application) {
		for (IApplicationListener listener : applicationListeners) {
			listener.onProxyCreate();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (IApplicationListener listener : applicationListeners) {
			listener.onProxyConfigurationChanged(newConfig);
		}
		for (IActivityCallback callback : activityCallbacks) {
			callback.onConfigurationChanged(newConfig);
		}
	}

	public void onTerminate() {
		for (IApplicationListener listener : applicationListeners) {
			listener.onTerminate();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onStart() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onStart();
		}
	}

	public void onResume() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onResume();
		}
	}

	public void onPause() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onPause();
		}
	}

	public void onDestroy() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onDestroy();
		}
	}
}
