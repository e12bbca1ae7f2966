package com.raltevio.union.ads.utils;

import android.content.Context;

import com.raltevio.union.ads.prefs.PreferenceStore;

import java.util.UUID;

/**
 * The device id sent with each ad request: a random UUID, made once and kept in the SDK's
 * preferences.
 */
public class DeviceIdentifier {

	private static final String PREFS_FILE = "ads_device";
	private static final String KEY_UUID = "uuid";

	public static String loadOrGenerateId(Context context) {
		PreferenceStore<String> store = new PreferenceStore<String>(context, PREFS_FILE);
		String id = store.getString(KEY_UUID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			store.putString(KEY_UUID, id);
		}
		return id;
	}
}
