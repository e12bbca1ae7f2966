/*
 * Static helpers read device, SIM, locale and screen facts from the Android framework and return
 * them as plain strings or ints. No state is kept, so each call queries Build, PackageManager,
 * TelephonyManager or the resources again. Several getters catch failures and return a fixed value
 * instead: 0 for the version code, null for the serial, an empty string for the phone number, and
 * a fifteen-digit default for IMEI and IMSI. getImsiOrFallback builds on getImsi and adds a rule
 * based on time since boot.
 */
package com.raltevio.union.ads.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.raltevio.union.ads.utils.constants.AdConstants;

import java.lang.reflect.Method;

/**
 * 用于获取一些系统信息
 */
public class DeviceInfo {

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * Returns 0 when the package is not installed, because NameNotFoundException is swallowed and
	 * the initial value is kept.
	 */
	public static int getAppVersionCode(String packageName, Context mContext) {
		int versionCode = 0;
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		return versionCode;
	}

	public static String getSerialNumber() {
		String serial = null;
		try {
			// Reads the ro.serialno system property through reflection on SystemProperties; if the
			// class or method is missing or the call fails, null is returned silently.
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method mtd = clz.getMethod("get", new Class<?>[] { String.class });
			// get is static, so the receiver passed to invoke is ignored.
			serial = (String) mtd.invoke(clz, new Object[] { "ro.serialno" });
		} catch (Exception e) {
		}
		return serial;
	}

	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * If there is no TelephonyManager, if getDeviceId throws a RuntimeException such as a
	 * permission failure, or if it returns null or empty, the fixed default is returned.
	 */
	public static String getImei(Context context) {
		String imei = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				try {
					imei = telephonyManager.getDeviceId();
				} catch (RuntimeException e) {
				}
			}
			if (TextUtils.isEmpty(imei)) {
				// 取不到imei时使用默认值
				imei = "000000000000000";
			}

		} catch (Exception e) {
			imei = "000000000000000";
			Log.e(null, e.getMessage());
		}
		return imei;
	}

	/**
	 * Unlike getImei, there is no inner catch, so an exception from getSubscriberId goes to the
	 * outer catch, which also returns the default.
	 */
	public static String getImsi(Context context) {
		String imsi = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				imsi = telephonyManager.getSubscriberId();
			}
			if (TextUtils.isEmpty(imsi)) {
				// 取不到imsi时使用默认值
				imsi = "000000000000000";
			}
		} catch (Exception e) {
			imsi = "000000000000000";
		}
		return imsi;
	}

	/**
	 * 获取imsi值
	 */
	public static String getImsiOrFallback(Context context) {
		String imsi = getImsi(context);

		try {
			if (TextUtils.isEmpty(imsi)) {
				// elapsedRealtime counts milliseconds since boot, including sleep; an empty IMSI
				// gives the fixed fallback after a day of uptime and null before then.
				if (SystemClock.elapsedRealtime() > AdConstants.ONE_DAY_MILLIS) {// 开机后1天也没能获取到imsi, 固定使用123456789012341
					imsi = "123456789012341";
				} else {
					imsi = null;
				}
			}
		} catch (Exception e) {
		}

		return imsi;
	}

	/**
	 * Same reflective read as getSerialNumber, but it prints the stack trace on failure.
	 */
	public static String getSerialNumberFallback() {
		String serial = null;
		try {
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method mtd = clz.getMethod("get", new Class<?>[] { String.class });
			serial = (String) mtd.invoke(clz, new Object[] { "ro.serialno" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serial;
	}

	public static String getPhoneNumber(Context context, Boolean mustBeCorrect) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = "";
		try {
			phone = telephonyManager.getLine1Number();
			if (!TextUtils.isEmpty(phone)) {

				// With mustBeCorrect set, only the last 11 characters are kept, e.g.
				// "+8612345678901" (14 chars) becomes "12345678901". A "+" number shorter than 11
				// chars makes substring throw, and the catch turns that into "". A null
				// mustBeCorrect fails on unboxing and also gives "".
				if (mustBeCorrect && (phone.startsWith("+") || phone.length() > 11)) {
					phone = phone.substring(phone.length() - 11, phone.length());
				}
			} else {
				phone = "";
			}
		} catch (Exception e) {
			phone = "";
		}

		return phone;

	}

	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static String getCountry(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * No null check or catch here, unlike the telephony getters above.
	 */
	public static String getSimCountryIso(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimCountryIso();
	}

	/**
	 * Pixel size in the current orientation, so width and height swap on rotation, e.g.
	 * "1080x1920" in portrait.
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		return (w + "x" + h);
	}

	public static String getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int w = metrics.widthPixels;
		return (w + "");
	}

	public static String getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int h = metrics.heightPixels;
		return (h + "");
	}

	/**
	 * 0 横屏 1 竖屏 若方向异常,则返回竖屏
	 * 
	 * @param context
	 * @return String 0横屏 1竖屏
	 */
	public static String getOrientation(Context context) {
		// Any value other than landscape, including undefined, is reported as portrait "1".
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			return "0";
		else if (orientation == Configuration.ORIENTATION_PORTRAIT)
			return "1";
		else
			return "1";
	}

}
