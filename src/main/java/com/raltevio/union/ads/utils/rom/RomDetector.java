/*
 * Guesses which vendor build the device runs, using keys in build.prop, a reflective lookup on
 * Build, or the manufacturer string. isStockAndroid runs these checks in a fixed order, and the
 * first one that matches decides its answer. Each build.prop check reads the file afresh, and a
 * read failure counts as not being that ROM.
 */
package com.raltevio.union.ads.utils.rom;

import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Method;

// 判断可能需要适配的ROM

public class RomDetector {

    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

    private static final String EMUI_API_LEVEL_PROP = "ro.build.hw_emui_api_level";

    public static boolean isMiui() {
        try {
            final BuildProperties prop = BuildProperties.create();
            // Any one of the three MIUI keys being present is enough; their values are never
            // inspected.
            return prop.getPropertyOrDefault(MIUI_VERSION_CODE_PROP, null) != null
                    || prop.getPropertyOrDefault(MIUI_VERSION_NAME_PROP, null) != null
                    || prop.getPropertyOrDefault(MIUI_STORAGE_PROP, null) != null;
        } catch (final IOException e) {
            // An unreadable build.prop is reported as not MIUI instead of being passed on.
            return false;
        }
    }

    public static boolean isSmartBarDevice() {
        try {
            // getMethod throws when Build has no public hasSmartBar method, so reaching the return
            // means the method exists; it is only looked up, never invoked.
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    public static boolean isEmui() {
        try {
            final BuildProperties prop = BuildProperties.create();
            return prop.getPropertyOrDefault(EMUI_API_LEVEL_PROP, null) != null;
        } catch (final IOException e) {
            return false;
        }
    }

    public static boolean isSamsung() {
        // Case is ignored by upper-casing first, so a manufacturer of "samsung" or "Samsung" both
        // match.
        return Build.MANUFACTURER.toUpperCase().contains("SAMSUNG");
    }

    public static boolean isGionee() {
        return Build.MANUFACTURER.toUpperCase().contains("GIONEE");
    }

    /**
     * Order decides overlapping cases: a Samsung device with MIUI keys returns false because MIUI
     * is checked first. isEmui is not consulted, so an EMUI device with no other match falls
     * through to true.
     */
    public static boolean isStockAndroid() {
        if (isMiui()) {
            return false;
        }

        if (isSamsung()) {
            return true;
        }

        if (isSmartBarDevice()) {
            return false;
        }
        if (isGionee()) {
            return false;
        }
        return true;
    }
}
