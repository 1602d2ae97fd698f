/*
 * Activity events that U8SDK forwards, in registration order, to each callback added by
 * setActivityCallback.
 */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration newConfig);

	void onStart();

	void onResume();

	void onPause();

	void onDestroy();
}
