/*
 * Posts a native-ad request carrying the app id, position id and ad count, and hands the reply to
 * NativeAdResponseHandler. That handler clears the requesting flag and delivers the ads to the
 * listener. init must run before loadAds, since it sets the context reference, the ids and the
 * listener.
 */
package com.raltevio.union.ads.common.managers;

import android.content.Context;

import com.raltevio.union.ads.http.ThreadedHttpConnector;
import com.raltevio.union.ads.nativ.NativeAdListener;
import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.AdJsonParser;
import com.raltevio.union.ads.utils.DeviceIdentifier;
import com.raltevio.union.ads.utils.constants.AdConstants;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NativeAdLoader {
	public static NativeAdLoader instance = null;

	/*
	 * 应用id
	 */
	private String appId;
	/*
	 * 广告id
	 */
	private String posId;

	/**
	 * Held weakly so the loader does not keep an Activity alive; loadAds returns silently once the
	 * context is collected.
	 */
	WeakReference<Context> contextRef;

	NativeAdListener listener;

	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * 请求状态标识
	 */
	Boolean requesting = false;

	public void init(Context context, String appId, String posId, NativeAdListener listener) {
		contextRef = new WeakReference<Context>(context);
		this.appId = appId;
		this.posId = posId;
		this.listener = listener;

		DeviceIdentifier.loadOrGenerateId(context.getApplicationContext());
	}

	public void loadAds(int num) {
		Context context = contextRef.get();
		if (context == null) {
			return;
		}
		// While a request is outstanding, further calls log an error and return; the response
		// handler resets requesting on both success and failure.
		synchronized (requesting) {
			if (requesting) {
				ADLogger.e(ADLogger.TAG,"您的请求太频繁了，请稍后再试。");
				return;
			}
			requesting = true;

			ThreadedHttpConnector connector = new ThreadedHttpConnector();
			Map<String, String> data = AdJsonParser.buildRequestParams(context);
			data.put("appid", appId);
			data.put("posid", posId);
			data.put("adcount", num+"");
			connector.setLongTimeouts();
			connector.post(AdConstants.SERVER_URL, data, new NativeAdResponseHandler(this));
		}
	}

}
