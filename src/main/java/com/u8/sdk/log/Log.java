package com.u8.sdk.log;

import android.content.Context;

/**
 * Log front of the plug-in. Every call is handed on to android.util.Log.
 */
public class Log {

	public static void init(Context context) {
		// Nothing to set up: android.util.Log needs no context.
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg, Throwable e) {
		android.util.Log.w(tag, msg, e);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable e) {
		android.util.Log.e(tag, msg, e);
	}
}
