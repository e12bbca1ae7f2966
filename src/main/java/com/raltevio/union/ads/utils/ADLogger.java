package com.raltevio.union.ads.utils;

import android.util.Log;

/**
 * The SDK's log. Output goes through android.util.Log only while debug mode is on
 * (ADSManager.setDebug).
 */
public class ADLogger {

	public static final String TAG = "RaltevioAds";

	private static boolean debug = false;

	public static void setDebug(boolean debugMode) {
		debug = debugMode;
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (debug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (debug) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
