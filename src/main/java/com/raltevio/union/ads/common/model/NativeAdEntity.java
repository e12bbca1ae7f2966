/*
 * Serializable data holder for one native ad: display texts, image and icon URLs, download and
 * landing URLs, tracking URLs and app identity. It also holds the exposure state and download
 * progress, which XLNativeADData changes while the ad is live. Fields are plain get/set pairs with
 * no validation, so any of the strings may be null.
 */
package com.raltevio.union.ads.common.model;

import java.io.Serializable;

public class NativeAdEntity implements Serializable {

    /**
     * A fixed serial version keeps serialized entities loadable across compatible field changes;
     * changing it makes earlier serialized copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3528853485975155335L;

    private String title;
    private String desc;
    private String imgUrl;
    /**
     * Key for the download records in DownloadDao and for the status lookups in XLNativeADData.
     */
    private String downloadUrl;
    private String iconUrl;
    private String shortcutUrl;
    /**
     * Decides whether XLNativeADData treats the ad as an app with install and download states or
     * as DETAIL.
     */
    private boolean isApp;
    private boolean enabled;
    private String trackClickUrl;
    private String trackShowUrl;

    /**
     * XLNativeADData saves this URL in AdPreferences with the package name as the key.
     */
    private String landingUrl;
    private String appName;
    private String packageName;

    /**
     * Null until exposure. XLNativeADData sets it to AdKeys.EXPOSURED and accepts clicks only
     * while it holds that value.
     */
    private String exposureState;
    /**
     * Download progress as set through XLNativeADData.progressValue; starts at 0.
     */
    private int progress = 0;

    private boolean clickTracked = false;

    private String extraInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getShortcutUrl() {
        return shortcutUrl;
    }

    public void setShortcutUrl(String shortcutUrl) {
        this.shortcutUrl = shortcutUrl;
    }

    public boolean isApp() {
        return isApp;
    }

    public void setApp(boolean isApp) {
        this.isApp = isApp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTrackClickUrl() {
        return trackClickUrl;
    }

    public void setTrackClickUrl(String trackClickUrl) {
        this.trackClickUrl = trackClickUrl;
    }

    public String getTrackShowUrl() {
        return trackShowUrl;
    }

    public void setTrackShowUrl(String trackShowUrl) {
        this.trackShowUrl = trackShowUrl;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getExposureState() {
        return exposureState;
    }

    public void setExposureState(String exposureState) {
        this.exposureState = exposureState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isClickTracked() {
        return clickTracked;
    }

    public void setClickTracked(boolean clickTracked) {
        this.clickTracked = clickTracked;
    }
}
