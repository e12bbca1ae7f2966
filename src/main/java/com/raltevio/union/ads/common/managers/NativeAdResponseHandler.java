/*
 * Turns the native-ad server reply into XLNativeADData objects for the loader's listener. Both
 * callbacks first clear the loader's requesting flag so loadAds works again. A reply with error 0
 * and a positive intADCount yields a list; other replies report ERROR_CODE_501, and a request
 * failure reports 403.
 */
package com.raltevio.union.ads.common.managers;

import android.content.Context;

import com.raltevio.union.ads.common.api.XLNativeADData;
import com.raltevio.union.ads.common.model.NativeAdEntity;
import com.raltevio.union.ads.http.JsonResponseHandler;
import com.raltevio.union.ads.nativ.NativeADData;
import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.AdJsonParser;
import com.raltevio.union.ads.utils.PackageUtils;
import com.raltevio.union.ads.utils.constants.ErrorCodes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NativeAdResponseHandler extends JsonResponseHandler {
    final NativeAdLoader owner;

    NativeAdResponseHandler(NativeAdLoader owner) {
        this.owner = owner;
    }

    @Override
	public void onJsonSuccess(JSONObject response) throws JSONException {
    	synchronized(owner.requesting) {
			owner.requesting = false;
		}

		Context context = owner.contextRef.get();
		// If the context was collected, no listener callback is made at all.
		if (context == null) {
			return;
		}
		if (response != null && 0 == response.getInt("error") && response.getInt("intADCount") > 0) {
			JSONArray ads = response.getJSONArray("objAds");
			// An empty objAds array with a positive count triggers neither onADLoaded nor onNoAD.
			if(ads.length() > 0) {
			    List<NativeADData> list = new ArrayList<NativeADData>();
			    for(int i = 0;i < ads.length();i++) {
			        if(null == ads.getJSONObject(i)) continue;
                    NativeAdEntity ad = AdJsonParser.parseAdData(ads.getJSONObject(i));
                    // Ads whose extra info is "2" and whose app is already installed are dropped,
                    // so the delivered list can be shorter than objAds, or even empty.
                    if ("2".equals(ad.getExtraInfo()) && ad.isApp() && PackageUtils.isInstalled(context, ad.getPackageName())) {
                        continue;
                    }
                    list.add(new XLNativeADData(context,owner.listener,ad));
			    }
				owner.listener.onADLoaded(list);
				ADLogger.d(ADLogger.TAG, "NativeAd load success : AD Num "+list.size());
			}
		} else {
			// no ad fill
			ADLogger.d(ADLogger.TAG, "no nativeAD fill  :: " + response);

			owner.listener.onNoAD(ErrorCodes.ERROR_CODE_501);
		}
	}

	@Override
	public void onJsonFailure(JSONObject error) {
		ADLogger.d(ADLogger.TAG, "NativeAD Request onFaile " + error);
		synchronized(owner.requesting) {
			owner.requesting = false;
		}

		// Unlike the success path, this path checks for a null listener.
		if (null != owner.listener) {
			owner.listener.onNoAD(403);
		}
	} 
}
