package com.raltevio.union.ads.common.model;

/**
 * A splash image click sends AD_DISMISS first, then AD_CLICK, with the same data.
 */
public interface AdEventListener {
	/**
	 * 回调值和事件类型
	 * AD_DISMISS: 广告关闭
	 * AD_LOADED：加载成功
	 * AD_CLICK: 点击广告, AdEventData.data = 点击地址
	 * AD_TICK：倒计时回调, AdEventData.value = 值
	 */
	public void onADEvent(AdEventData data, AdEventType type);
}
