/*
 * Adapts ResponseListener to JSON by parsing the body into a JSONObject. Parse errors,
 * JSONExceptions thrown by onJsonSuccess and request failures all reach onJsonFailure with null.
 */
package com.raltevio.union.ads.http;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseHandler implements ResponseListener {

	@Override
	public final void onSuccess(String json) {
		try {
			onJsonSuccess(new JSONObject(json));
		} catch (JSONException e) {
			onJsonFailure(null);
		}
	}

	@Override
	public final void onFailure(String error) {
		onJsonFailure(null);
	}

	public abstract void onJsonSuccess(JSONObject jsonObject) throws JSONException;

	public abstract void onJsonFailure(JSONObject jsonObject);
}
