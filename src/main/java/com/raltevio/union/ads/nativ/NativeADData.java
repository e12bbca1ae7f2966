/*
 * Declares an ad's text and image fields, hooks that take the ad's view on exposure and click, and
 * the advertised app's state and progress.
 */
package com.raltevio.union.ads.nativ;

import android.view.View;

/**
 * 原生广告接口
 */
public interface NativeADData {

    /**
     * 广告标题
     */
    String getTitle();

    /**
     * 广告描述
     */
    String getDesc();

    /**
     * 广告icon地址
     */
    String getIconUrl();

    /**
     * 广告图片地址
     */
    String getImgUrl();


    /**
     * app
     */
    boolean isAPP();


    /**
     * 第一次曝光上报
     */
    void onExposured(View view);


    /**
     * 点击曝光上报
     */
    void onClicked(View view);


    /**
     * Returns one of the AppStatus values.
     */
    AppStatus getAPPStatus();


    /**
     * 获取进度
     */
    int getProgress();


    boolean equalsAdData(NativeADData o);
}
