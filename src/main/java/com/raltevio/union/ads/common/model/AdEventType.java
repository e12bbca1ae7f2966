/*
 * Kinds of ad events sent to AdEventListener.onADEvent.
 */
package com.raltevio.union.ads.common.model;

public enum AdEventType {
	AD_DISMISS, 
	AD_LOADED, 
	AD_ERROR, 
	AD_CLICK, 
	AD_TICK
}
