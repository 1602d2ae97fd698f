package com.u8.sdk.ggame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

	/**
	 * Starts the failed connection's resolution for the request code and returns true. When the
	 * resolution cannot be started false is returned; when there is none the error message is shown
	 * and false is returned.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, int errorMessageId) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				return false;
			}
		} else {
			new AlertDialog.Builder(activity)
					.setMessage(activity.getString(errorMessageId))
					.setNeutralButton(android.R.string.ok, null)
					.show();
			return false;
		}
	}
}
