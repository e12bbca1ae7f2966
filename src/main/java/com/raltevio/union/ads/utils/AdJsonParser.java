/*
 * Turns device state into the query map of an ad request, and turns the server's JSON answer into
 * stored splash settings or native ad entities. A missing string key comes back null through
 * optString's null fallback, and a missing flag reads as 0 through optInt, so each boolean is true
 * only for an explicit value of 1. Track URL arrays are stored as one string from joinWithComma,
 * the form that TrackReq.report splits on commas.
 */
package com.raltevio.union.ads.utils;

import android.content.Context;

import com.raltevio.union.ads.SDKStatus;
import com.raltevio.union.ads.common.model.NativeAdEntity;
import com.raltevio.union.ads.prefs.AdPreferences;
import com.raltevio.union.ads.utils.constants.AdConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the ad request's parameters and reads the ad server's answer.
 */
public class AdJsonParser {

	/**
	 * The device parameters of an ad request; the caller adds appid, posid and adcount.
	 */
	public static Map<String, String> buildRequestParams(Context context) {
		// Each value comes from SDKStatus, DeviceInfo or DeviceIdentifier; the UUID call also
		// writes a new id to the SDK's preferences the first time it runs.
		Map<String, String> params = new HashMap<String, String>();
		params.put(AdConstants.OS, SDKStatus.getPhoneSystem());
		params.put(AdConstants.ASVER, SDKStatus.getSDKRelease());
		params.put(AdConstants.AVER, String.valueOf(SDKStatus.getSDKVersionCode()));
		params.put(AdConstants.SVER, DeviceInfo.getOsVersion());
		params.put(AdConstants.BRAND, DeviceInfo.getBrand());
		params.put(AdConstants.MODEL, DeviceInfo.getModel());
		params.put(AdConstants.IMEI, DeviceInfo.getImei(context));
		params.put(AdConstants.IMSI, DeviceInfo.getImsi(context));
		params.put(AdConstants.LANG, DeviceInfo.getLanguage(context));
		params.put(AdConstants.CO, DeviceInfo.getCountry(context));
		params.put(AdConstants.OR, DeviceInfo.getOrientation(context));
		params.put(AdConstants.SW, DeviceInfo.getScreenWidth(context));
		params.put(AdConstants.SH, DeviceInfo.getScreenHeight(context));
		params.put(AdConstants.UUID, DeviceIdentifier.loadOrGenerateId(context));
		// With no connected network, getNetworkType returns null and net is left out of the map
		// entirely.
		String net = NetworkUtils.getNetworkType(context);
		if (net != null) {
			params.put(AdConstants.NET, net);
		}
		return params;
	}

	/**
	 * Stores the first ad of the answer as the splash ad.
	 */
	public static void parseAdItem(JSONArray ads, AdPreferences adPreferences) throws JSONException {
		// Only the first ad is used; an empty array or a first element that is not an object makes
		// getJSONObject throw JSONException before anything is stored.
		JSONObject ad = ads.getJSONObject(0);
		adPreferences.setImageUrl(ad.optString(AdConstants.STR_IMAGE_URL, null));
		adPreferences.setImageClickUrl(ad.optString(AdConstants.STR_LINK_URL, null));
		adPreferences.setIconShortcutUrl(ad.optString(AdConstants.APP_ICON_PARAM, null));
		adPreferences.setAppName(ad.optString(AdConstants.APP_NAME_PARAM, null));
		adPreferences.setPackageName(ad.optString(AdConstants.APP_PACKAGE_NAME_PARAM, null));
		adPreferences.setUrlIsApk(ad.optInt(AdConstants.INT_ACTION_TYPE) == 1);
		adPreferences.setUseDefaultBrowser(ad.optInt(AdConstants.INT_OPEN_URL_CLIENT) == 1);
		adPreferences.setShortCutEnabled(ad.optInt(AdConstants.STR_SHORTCUT) == 1);
		adPreferences.setTrackShowUrl(StringUtils.joinWithComma(ad.optJSONArray(AdConstants.ARR_VIEW_TRACK_URL)));
		adPreferences.setTrackClickUrl(StringUtils.joinWithComma(ad.optJSONArray(AdConstants.ARR_CLICK_TRACK_URL)));
		// The install-track URLs are saved under the package name as their key; without a package
		// name they are not saved at all.
		String packageName = adPreferences.getPackageName();
		if (packageName != null) {
			adPreferences.saveString(packageName, StringUtils.joinWithComma(ad.optJSONArray(AdConstants.ARR_INSTALL_TRACK_URL)));
		}
	}

	/**
	 * One native ad of the answer.
	 */
	public static NativeAdEntity parseAdData(JSONObject ad) {
		// Fills a fresh entity from one ad object and throws nothing, so an absent field leaves
		// that property null or false.
		NativeAdEntity entity = new NativeAdEntity();
		entity.setTitle(ad.optString(AdConstants.STR_TITLE, null));
		entity.setDesc(ad.optString(AdConstants.STR_CONTENT, null));
		entity.setImgUrl(ad.optString(AdConstants.STR_IMAGE_URL, null));
		entity.setIconUrl(ad.optString(AdConstants.STR_ICON_IMAGE_URL, null));
		entity.setDownloadUrl(ad.optString(AdConstants.STR_LINK_URL, null));
		entity.setPackageName(ad.optString(AdConstants.APP_PACKAGE_NAME_PARAM, null));
		entity.setShortcutUrl(ad.optString(AdConstants.APP_ICON_PARAM, null));
		entity.setAppName(ad.optString(AdConstants.APP_NAME_PARAM, null));
		entity.setApp(ad.optInt(AdConstants.INT_ACTION_TYPE) == 1);
		entity.setClickTracked(ad.optInt(AdConstants.STR_SHORTCUT) == 1);
		entity.setEnabled(ad.optInt(AdConstants.INT_OPEN_URL_CLIENT) == 1);
		entity.setTrackShowUrl(StringUtils.joinWithComma(ad.optJSONArray(AdConstants.ARR_VIEW_TRACK_URL)));
		entity.setTrackClickUrl(StringUtils.joinWithComma(ad.optJSONArray(AdConstants.ARR_CLICK_TRACK_URL)));
		entity.setLandingUrl(StringUtils.joinWithComma(ad.optJSONArray(AdConstants.ARR_INSTALL_TRACK_URL)));
		entity.setExtraInfo(ad.optString(AdConstants.STR_EXT, null));
		return entity;
	}
}
