/*
 * Loads native ads: the constructor creates and initializes a NativeAdLoader only when both IDs
 * are non-empty and the context is non-null, and loadAD forwards the requested ad count to that
 * loader.
 */
package com.raltevio.union.ads.nativ;

import android.content.Context;

import com.raltevio.union.ads.common.managers.NativeAdLoader;
import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.NetworkUtils;
import com.raltevio.union.ads.utils.StringUtils;

/**
 * 获取原生广告类
 *
 */
public class NativeAD {

	private Context mContext;

	private NativeAdListener nativeAdListener;

	private NativeAdLoader nativeAdLoader;


	public NativeAD(Context context, String appID, String nativeID,
			NativeAdListener nativeAdListener) {
		this.mContext = context;
		this.nativeAdListener = nativeAdListener;

		if (StringUtils.isEmpty(appID) || StringUtils.isEmpty(nativeID)
				|| mContext == null) {
			ADLogger.d(ADLogger.TAG, "appId is null or nativeID is null");
		} else {
			nativeAdLoader = new NativeAdLoader();
			nativeAdLoader.init(context, appID, nativeID, nativeAdListener);
		}


	}

	public void loadAD(int adNum) {
		// A null loader means the constructor rejected its inputs; the call only logs, and the
		// listener is not notified.
		if (nativeAdLoader == null) {// 应用ID或者广告ID不对,无法加载广告
			ADLogger.d(ADLogger.TAG, " 应用ID或广告位ID不正确。");
			return;
		}

		if (NetworkUtils.isNetworkConnected(mContext)) {
			nativeAdLoader.loadAds(adNum);
		} else {
			// When offline the loader is never called, and a listener, if set, receives error code
			// 400.
			if (null != nativeAdListener) {
				ADLogger.d(ADLogger.TAG, " No network available ");
				nativeAdListener.onNoAD(400);
			}
		}
	}



}
