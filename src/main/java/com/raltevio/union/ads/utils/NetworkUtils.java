/*
 * Reads the active network from ConnectivityManager and reports either its kind as a short name or
 * only whether it is connected.
 */
package com.raltevio.union.ads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

	/**
	 * "WIFI" on Wi-Fi, the active network's type name otherwise, null without a connection.
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A network that exists but is not connected counts as none.
		if (info == null || !info.isConnected()) {
			return null;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "WIFI";
		case ConnectivityManager.TYPE_MOBILE:
			return "MOBILE";
		case ConnectivityManager.TYPE_ETHERNET:
			return "ETHERNET";
		default:
			// Any other type, such as Bluetooth or VPN, is reported as OTHER.
			return "OTHER";
		}
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
