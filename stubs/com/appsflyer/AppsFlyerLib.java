// Stand-in for the AppsFlyer SDK: AppsFlyerLib. Sends nothing; it keeps the tracking state and, once
// startTracking ran, every tracked event in memory for tests to read (an event tracked before
// startTracking is dropped, as an unstarted tracker sends nothing).
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

	/** One tracked event: its name and values. */
	public static class TrackedEvent {
		public final String name;
		public final Map<String, Object> values;

		TrackedEvent(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}
	}

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private boolean tracking;
	private String devKey;
	private final List<TrackedEvent> events = new ArrayList<TrackedEvent>();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void sendDeepLinkData(Activity activity) {
	}

	public void setDebugLog(boolean debugLog) {
	}

	public void startTracking(Application application, String devKey) {
		this.devKey = devKey;
		this.tracking = true;
	}

	public void setImeiData(String imei) {
	}

	public void setAndroidIdData(String androidId) {
	}

	public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		if (tracking) {
			events.add(new TrackedEvent(eventName,
					eventValues == null ? null : new HashMap<String, Object>(eventValues)));
		}
	}

	// Test reads.

	public boolean isTracking() {
		return tracking;
	}

	public String getDevKey() {
		return devKey;
	}

	public synchronized List<TrackedEvent> getTrackedEvents() {
		return new ArrayList<TrackedEvent>(events);
	}
}
