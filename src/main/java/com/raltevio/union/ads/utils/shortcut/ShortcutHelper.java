/*
 * Sends launcher broadcasts that install or remove home-screen shortcuts, and queries launcher
 * content providers to see whether a shortcut with a given title already exists. addShortcutByUrl
 * and addShortcutForPackage call hasShortcut first and send nothing on a match. hasShortcut tries
 * a fixed list of launcher authorities through queryFavorites, then falls back to searching
 * installed providers for the launcher read-settings permission. Broadcasts are sent without
 * waiting for any result, so nothing here confirms that a shortcut was actually added or removed.
 */
package com.raltevio.union.ads.utils.shortcut;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.raltevio.union.ads.common.managers.ADSManager;
import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.constants.AdConstants;

import java.util.List;

// 创建快捷方式工具类

public class ShortcutHelper {

	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	
	/**
	 * Throwing here also stops reflective instantiation; every member is static.
	 */
	private ShortcutHelper() throws InstantiationException{
		throw new InstantiationException("This class is not for instantiation");
	}

	/**
	 * Add a shortcut on the desktop.
	 * 
	 * @param context
	 * @param intent
	 * @param name
	 * @param bitmap
	 */
	public static void addShortcut(final Context context, Intent intent, final String name, final Bitmap bitmap) {

		final Intent addShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
		addShortcutIntent.putExtra("duplicate", false);// 是否允许重复创建
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);// 名字
		// The icon passes through AdUtils.scaleBitmap with a 200 by 200 target before it is
		// attached.
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, AdUtils.scaleBitmap(bitmap, 200, 200,false));// 图标
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);// 启动组件
		context.sendBroadcast(addShortcutIntent);

	}

	/**
	 * Remove a shortcut from the desktop.
	 * 
	 * @param context
	 * @param intent
	 * @param name
	 */
	@SuppressWarnings("unused")
	public static void removeShortcut(Context context, Intent intent, String name) {

		Intent removeShortcutIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
		// Carries the same name and launch-intent extras that addShortcut sets, which is what the
		// receiving launcher compares against.
		removeShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

		removeShortcutIntent.putExtra("duplicate", false);// 是否允许重复创建
		removeShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);// 启动组件

		context.sendBroadcast(removeShortcutIntent);

	}

	/**
	 * Builds a MAIN intent aimed at ADSManager.ACTIVITY_NAME inside this app's own package,
	 * carrying the url and its type as extras for that activity to read.
	 */
	public static Intent createShortcutIntent(Context context, String url, String urlType) {
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);

		shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
		shortcutIntent.putExtra(AdConstants.URL_TYPE, urlType);
		shortcutIntent.putExtra(AdConstants.URL_SHORT_CUT, url);

		shortcutIntent.setClassName(context.getPackageName(), ADSManager.ACTIVITY_NAME);

		return shortcutIntent;
	}

	public static void addShortcutByUrl(final Context context, final String name, String url, final Bitmap bitmap) {

		// An empty type is passed, and every string contains "", so any row with this title and a
		// non-null intent counts as an existing shortcut.
		if (hasShortcut(context, name, "")) {
			return;
		}

		Intent addShortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		Intent shortcutIntent = AdUtils.getUrlIntent(context, url);
		// When AdUtils.getUrlIntent gives null, no broadcast is sent and the call ends quietly.
		if (null != shortcutIntent) {
			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			addShortcut.putExtra("duplicate", false); // 只创建一次快捷方式
			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);

			context.sendBroadcast(addShortcut);

		}
	}

	/**
	 * 添加应用快捷方式
	 * 
	 * @param name
	 * @param bitmap
	 */
	public static void addShortcutForPackage(final Context context, final String name, String pkg, final Bitmap bitmap) {

		if (hasShortcut(context, name, "")) {
			return;
		}

		Intent addShortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		PackageManager pm = context.getPackageManager();
		// getLaunchIntentForPackage returns null for a package that is not installed or has no
		// launcher activity; the broadcast is still sent with that null extra.
		Intent shortcutIntent = pm.getLaunchIntentForPackage(pkg);
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
		context.sendBroadcast(addShortcut);

	}

	public static void removeAppShortcut(Context context, String name) {

		Intent removeShortcutIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
		String appName = "";
		// The calling app's own label replaces name whenever it can be read; name is used only if
		// this lookup throws.
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			appName = packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (Exception e) {
			appName = name;
		}
		removeShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		PackageManager pm = context.getPackageManager();
		// The shortcut targeted for removal is this app's own launcher entry.
		Intent shortcutIntent = pm.getLaunchIntentForPackage(context.getPackageName());
		removeShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		context.sendBroadcast(removeShortcutIntent);
	}

	public static boolean hasShortcut(Context context, String shortcutName, String shortcutType) {
		boolean result = false;

		ContentResolver cr = context.getContentResolver();

		// Known launcher provider authorities, tried in order; the first one that returns at least
		// one row is used.
		String[] authorities = { "com.android.launcher.settings", "com.android.launcher2.settings",
				"com.android.launcher3.settings", "com.yulong.android.launcher3.settings" };

		Cursor cursor = null;
		for (String authority : authorities) {
			cursor = queryFavorites(cr, shortcutName, authority);
			// Failed or empty results are closed and cleared, so after the loop the cursor is
			// either null or holds rows.
			if (cursor == null || cursor.getCount() <= 0) {
				if (null != cursor) {
					cursor.close();
				}
				cursor = null;
			} else {
				break;
			}
		}
		if (null == cursor) {
			// Fallback for launchers outside the list: the first installed provider guarded by the
			// launcher READ_SETTINGS permission is queried; if none exists the authority is null
			// and the query is still attempted.
			String authority = findLauncherAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
			cursor = queryFavorites(cr, shortcutName, authority);
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Stops at the first row whose intent string contains shortcutType; otherwise result
			// stays false.
			while (!cursor.isAfterLast()) {
				// Column 1 is "intent", following the projection { "title", "intent" }; a folder
				// has none.
				String url = cursor.getString(1);
				if (null != url && url.contains(shortcutType)) {
					result = true;
					break;
				}
				cursor.moveToNext();
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static Cursor queryFavorites(ContentResolver cr, String shortcutName, String authority) {
		Cursor cursor = null;
		try {
			// Matches rows whose title equals shortcutName exactly and fetches only title and
			// intent; any exception, such as a missing provider or denied permission, is printed
			// and turned into a null return.
			cursor = cr.query(Uri.parse("content://" + authority + "/favorites?notify=true"), new String[] { "title", "intent" }, "title=?", new String[] { shortcutName },
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	private static String findLauncherAuthority(Context context, String readWritePermission) {
		// A null or empty permission skips the package scan entirely.
		if (TextUtils.isEmpty(readWritePermission)) {
			return null;
		}

		PackageManager packageManager = context.getPackageManager();
		// GET_PROVIDERS fills item.providers; without it the loop below finds nothing.
		List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packages == null) {
			return null;
		}

		for (PackageInfo item : packages) {
			ProviderInfo[] providers = item.providers;
			if (providers != null) {
				for (ProviderInfo provider : providers) {
					// A provider matches if the permission guards either reading or writing; the
					// first match in package order is returned.
					if (readWritePermission.equals(provider.readPermission)
							|| readWritePermission.equals(provider.writePermission)) {
						return provider.authority;
					}
				}
			}
		}
		return null;
	}
}
