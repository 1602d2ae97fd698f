/*
 * Application subclass that publishes itself as a global instance and forwards lifecycle events to
 * U8SDK. It also starts the Kakao SDK and Facebook app-event logging. The instance is set at the
 * top of attachBaseContext, so getGlobalApplicationContext works from then on until onTerminate
 * clears it. The Kakao adapter reads its context through that accessor, so it depends on this
 * order.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.facebook.appevents.AppEventsLogger;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.kakao.util.helper.log.Logger;
import com.savegame.SavesRestoringPortable;
import com.u8.sdk.log.Log;

public class MyCardProxyApplication extends Application {
	private static volatile MyCardProxyApplication instance = null;

	public static MyCardProxyApplication getGlobalApplicationContext() {
        if (instance == null) {
            throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
        }

        return instance;
    }

	@Override
	protected void attachBaseContext(Context base) {
		// This is assigned before anything else, so code that runs during attach can already reach
		// the instance through getGlobalApplicationContext.
		instance = this;
		super.attachBaseContext(base);
		try {
			MultiDex.install(base);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.init(base);
		U8SDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		U8SDK.getInstance().onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate() {
		SavesRestoringPortable.DoSmth(this);
		synchronized (this) {
			super.onCreate();
			try {
				// If Kakao init fails, the error is logged and startup still goes on to the U8SDK
				// and Facebook calls.
				KakaoSDK.init(adapter);
			} catch (Exception e) {
				Logger.e(e);
			}
			U8SDK.getInstance().onAppCreate(this);
			// This uses the application as U8SDK returns it, and it is read only after onAppCreate
			// has run.
			AppEventsLogger.activateApp(U8SDK.getInstance().getApplication());
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		U8SDK.getInstance().onTerminate();
		// After this, getGlobalApplicationContext throws IllegalStateException again.
		instance = null;
	}

	private final KakaoAdapter adapter = new KakaoAdapter() {

		/**
		 * Get Configuration
		 *
		 * @return the Configuration instance
		 */
		@Override
		public IApplicationConfig getApplicationConfig() {

			return new IApplicationConfig() {
				@Override
				public Context getApplicationContext() {
					return MyCardProxyApplication.getGlobalApplicationContext();
				}
			};
		}
	};
}
