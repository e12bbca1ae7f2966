/*
 * Keeps the single current splash ad as separate keys in shared preferences; SplashAdController
 * and ImageClickListener read them back when the ad is shown or tapped. Each setter commits on its
 * own through PreferenceStore, so a reader between two setter calls can see a mix of old and new
 * ad fields. Getters return a fixed default when a key was never written.
 */
package com.raltevio.union.ads.prefs;

import android.content.Context;

/**
 * Process-wide store for the current splash ad, kept in the single preferences file named by
 * PREFERENCES_NAME. It extends the raw PreferenceStore, so any object works as a string key.
 */
public class AdPreferences extends PreferenceStore {

    /**
     * Every caller shares this one preference file through the singleton.
     */
    public static final String PREFERENCES_NAME = "ads";
    // ad img url
    public static final String KEY_IMAGE_URL = "image_url";
    // ad icon url
    public static final String KEY_ICON_URL = "icon_url";
    public static final String KEY_ICON_SHORTCUT_URL = "icon_shortcut_url";
    public static final String KEY_IMAGE_CLICK_URL = "image_click_url";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_PACKAGE_NAME = "package_name";

    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_URL_IS_APK = "url_is_apk";
    public static final String KEY_IS_USE_DEFAULT_BROWSER = "is_use_default_browser";
    public static final String KEY_TRACK_SHOW_URL = "track_show_url";
    public static final String KEY_TRACK_CLICK_URL = "track_click_url";
    // short cut
    public static final String KEY_STR_SHORT_CUT = "str_short_cut";
    public static final String KEY_COUNT_DOWN = "count_down";

    public static final String KEY_AD_TYPE = "ad_type";

    public static final String KEY_AD_HEIGHT = "ad_height";

    /**
     * Returned by getCountDown when no count-down has been saved.
     */
    public static final long DEFAULT_COUNT_DOWN = 5000;
    /**
     * Created on the first getInstance call.
     */
    public static AdPreferences instance = null;

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore the
     * context they pass.
     */
    public static AdPreferences getInstance(Context context) {
        if (null == instance) {
            synchronized (AdPreferences.class) {
                if (null == instance) {
                    instance = new AdPreferences(context);
                }
            }
        }
        return instance;
    }

    private AdPreferences(Context context) {
        super(context, PREFERENCES_NAME);
    }

    public void setImageUrl(String imgUrl) {
        putString(KEY_IMAGE_URL, imgUrl);
    }

    public String getImageUrl() {
        return getString(KEY_IMAGE_URL, null);
    }

    public void setIconUrl(String iconUrl) {
        putString(KEY_ICON_URL, iconUrl);
    }

    public String getIconUrl() {
        return getString(KEY_ICON_URL, null);
    }


    public void setIconShortcutUrl(String iconShortcutUrl) {
        putString(KEY_ICON_SHORTCUT_URL, iconShortcutUrl);
    }

    public String getIconShortcutUrl() {
        return getString(KEY_ICON_SHORTCUT_URL, null);
    }

    public void setImageClickUrl(String imgClickUrl) {
        putString(KEY_IMAGE_CLICK_URL, imgClickUrl);
    }

    /**
     * Read by ImageClickListener as the click target and by SplashAdController as the download
     * record key.
     */
    public String getImageClickUrl() {
        return getString(AdPreferences.KEY_IMAGE_CLICK_URL, null);
    }

    public void setVersionCode(String versionCode) {
        putString(KEY_VERSION_CODE, versionCode);
    }

    public String getVersionCode() {
        return getString(AdPreferences.KEY_VERSION_CODE, null);
    }

    public void setAppName(String appName) {
        putString(KEY_APP_NAME, appName);
    }

    public String getAppName() {
        return getString(AdPreferences.KEY_APP_NAME, null);
    }

    public void setTitle(String title) {
        putString(KEY_TITLE, title);
    }

    public String getTitle() {
        return getString(AdPreferences.KEY_TITLE, null);
    }

    public void setDescription(String description) {
        putString(KEY_DESCRIPTION, description);
    }

    public String getDescription() {
        return getString(AdPreferences.KEY_DESCRIPTION, null);
    }

    public void setPackageName(String packageName) {
        putString(KEY_PACKAGE_NAME, packageName);
    }

    public String getPackageName() {
        return getString(AdPreferences.KEY_PACKAGE_NAME, null);
    }

    public void setUrlIsApk(boolean urlIsApk) {
        putBoolean(KEY_URL_IS_APK, urlIsApk);
    }

    /**
     * Defaults to true. With nothing saved, ImageClickListener treats the click URL as an APK and
     * sends it to the download service.
     */
    public boolean isUrlIsApk() {
        return getBoolean(AdPreferences.KEY_URL_IS_APK, true);
    }


    public void setUseDefaultBrowser(boolean isUseDefaultBrowser) {
        putBoolean(KEY_IS_USE_DEFAULT_BROWSER, isUseDefaultBrowser);
    }

    /**
     * Defaults to false, so the click URL goes through AdUtils.openUrl unless this option was
     * saved as true and a default browser is available.
     */
    public boolean isUseDefaultBrowser() {
        return getBoolean(AdPreferences.KEY_IS_USE_DEFAULT_BROWSER, false);
    }

    public void setCountDown(long countDown) {
        putLong(KEY_COUNT_DOWN, countDown);
    }

    public long getCountDown() {
        return getLong(AdPreferences.KEY_COUNT_DOWN, DEFAULT_COUNT_DOWN);
    }

    // is show . is click . etc..
    public void setKeyFlag(String key, boolean flag) {
        // Flags are stored under the key plus a trailing underscore, so they never overwrite a
        // string saved under the same key. Example: setKeyFlag("title", true) writes "title_",
        // leaving KEY_TITLE ("title") intact.
        putBoolean(key + "_", flag);
    }

    public boolean isKeyFlag(String key) {
        return getBoolean(key + "_", false);
    }

    public void setTrackShowUrl(String trackShowUrl) {
        putString(KEY_TRACK_SHOW_URL, trackShowUrl);
    }

    public String getTrackShowUrl() {
        // The tracking getters default to an empty string rather than null, unlike the other
        // string getters.
        return getString(AdPreferences.KEY_TRACK_SHOW_URL, "");
    }

    public void setTrackClickUrl(String trackClickUrl) {
        putString(KEY_TRACK_CLICK_URL, trackClickUrl);
    }

    public String getTrackClickUrl() {
        return getString(AdPreferences.KEY_TRACK_CLICK_URL, "");
    }

    /**
     * Writes under any key the caller picks; XLNativeADData uses a package name as the key.
     */
    public void saveString(String key, String value) {
        putString(key, value);
    }

    /**
     * Returns an empty string, not null, for an unknown key.
     */
    public String loadString(String key) {
        return getString(key, "");
    }

    public void setShortCutEnabled(boolean isEnabled) {
        putBoolean(KEY_STR_SHORT_CUT, isEnabled);
    }

    public boolean isShortCutEnabled() {
        return getBoolean(AdPreferences.KEY_STR_SHORT_CUT, false);
    }

    public void setAdType(String adType) {
        putString(KEY_AD_TYPE, adType);
    }

    public String getAdType() {
        return getString(KEY_AD_TYPE, null);
    }

    public void setAdHeight(int height) {
        putInt(KEY_AD_HEIGHT, height);
    }

    public int getAdHeight() {
        // 0 means no height was saved.
        return getInt(KEY_AD_HEIGHT, 0);
    }

    @Override
    public void clear() {
        super.clear();
    }
}
