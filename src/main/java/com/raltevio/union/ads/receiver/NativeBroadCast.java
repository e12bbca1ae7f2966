/*
 * Single shared receiver that holds weak references to native ad objects. On each package install
 * it clears that package's AdPreferences flag and moves every still-referenced ad for the package
 * to CLICK_START. Ads join through registerAd, and references whose ad has been garbage-collected
 * are dropped during the next install broadcast.
 */
package com.raltevio.union.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltevio.union.ads.common.api.XLNativeADData;
import com.raltevio.union.ads.nativ.AppStatus;
import com.raltevio.union.ads.prefs.AdPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * listen the app install Status .
 */
public class NativeBroadCast extends BroadcastReceiver {

    private static NativeBroadCast instance = null;
    private String packageName;
    /**
     * Weak references keep this list from holding ads in memory; every read and write synchronizes
     * on the list itself.
     */
    private List<WeakReference<XLNativeADData>> adRefs = new ArrayList<WeakReference<XLNativeADData>>();
    private AdPreferences adPreferences;


    /**
     * Lazy double-checked creation; the lock is the BroadcastReceiver class object.
     */
    public static NativeBroadCast getInstance() {
        if (null == instance) {
            synchronized (BroadcastReceiver.class) {
                if (null == instance) {
                    instance = new NativeBroadCast();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        adPreferences = AdPreferences.getInstance(context.getApplicationContext());
        packageName = intent.getDataString();

        /**
         * 安装/替换包之后返回的事件
         */
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

            if (null != packageName) {
                packageName = packageName.substring(8, packageName.length());//remove "package:" before packageName.
                adPreferences.setKeyFlag(packageName, false);
            }

            synchronized (adRefs) {
                for (int i = 0; i < adRefs.size(); i++) {
                    XLNativeADData ad = adRefs.get(i).get();
                    if (null == ad) {
                        // Removing at i shifts later entries left by one, so i is decremented to
                        // recheck the same index.
                        adRefs.remove(i);
                        i--;
                    } else {
                        if (null != ad.getPackageName()) {
                            // Only the ads of the installed package are marked CLICK_START.
                            if (packageName.equals(ad.getPackageName())) {
                                ad.statusChange(AppStatus.CLICK_START);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * May be called from any thread; the list lock keeps additions consistent with the pruning
     * loop in onReceive.
     */
    public void registerAd(WeakReference<XLNativeADData> adRef) {
        synchronized (adRefs) {
            adRefs.add(adRef);
        }
    }


}
