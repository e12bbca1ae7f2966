/*
 * Receives a request's outcome: the response body on success, or an error string on failure.
 */
package com.raltevio.union.ads.http;

public interface ResponseListener {
	
	public void onSuccess(String response);
	
	public void onFailure(String error);

}
