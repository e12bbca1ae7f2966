package com.raltevio.union.ads.nativ;

import java.util.List;

/**
 * 原生广告回调
 *
 */
public interface NativeAdListener {

    /**
     * NoAD
     */
    public void onNoAD(int errorCode);

    /**
     * 广告加载
     *
     * @param infos
     */
    public void onADLoaded(List<NativeADData> infos);


    /**
     * App状态回调
     */
    void onADStatusChanged(NativeADData adData);
}
