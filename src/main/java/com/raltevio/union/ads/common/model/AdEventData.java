/*
 * Event payload, reused across events: value carries the AD_TICK count and data carries the click
 * URL.
 */
package com.raltevio.union.ads.common.model;

public class AdEventData {

	private long value;
	private Object data;

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
