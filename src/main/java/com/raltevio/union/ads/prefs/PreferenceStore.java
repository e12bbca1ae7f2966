/*
 * Thin wrapper over one private SharedPreferences file. Getters read with a caller-supplied
 * default, and each put opens an editor, writes a single key and commits synchronously.
 */
package com.raltevio.union.ads.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore<T> {

	protected SharedPreferences prefs;

	public PreferenceStore(Context context, String file) {

		prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public void clear() {
		prefs.edit().clear().commit();
	}

	public String getString(T key, String defValue) {

		// String keys are built with toString(), so the type parameter only bounds the key type,
		// and a null key throws NullPointerException.
		return prefs.getString(key.toString(), defValue);
	}

	public void putString(T key, String value) {

		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key.toString(), value);
		// commit() writes to disk on the calling thread and blocks until the write is done.
		editor.commit();
	}

	public int getInt(String key, int defValue) {

		return prefs.getInt(key, defValue);
	}
	
	public Long getLong(String key, Long defValue) {

		// The boxed default is unboxed for the SharedPreferences call, so a null default throws
		// NullPointerException.
		return prefs.getLong(key, defValue);
	}
	
	public boolean getBoolean(String key, boolean defValue) {

		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {

		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key.toString(), value);
		editor.commit();
	}

	public void putInt(String key, int value) {

		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key.toString(), value);
		editor.commit();
	}

	public void putLong(String key, Long value) {

		final SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key.toString(), value);
		editor.commit();
	}
}
