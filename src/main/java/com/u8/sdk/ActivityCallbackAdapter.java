/*
 * Gives an empty body for every IActivityCallback method, so a callback registered through
 * U8SDK.setActivityCallback overrides only the events it needs.
 */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;

public class ActivityCallbackAdapter implements IActivityCallback {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}
}
