package com.raltevio.union.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltevio.union.ads.common.download.DownloadDao;
import com.raltevio.union.ads.common.managers.ADSManager;
import com.raltevio.union.ads.utils.rom.RomDetector;
import com.raltevio.union.ads.view.ADSActivity;

import java.io.File;

/**
 * 公共工具类: images, browsers, app packages and the SDK's activity.
 */
public class AdUtils {

	private static AdImageLoader imageLoader;

	/**
	 * One loader for the whole process, set up once for the application context.
	 */
	public static synchronized AdImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = new AdImageLoader();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}

	/**
	 * Cached in memory and on disk, so a cached ad's image shows again at the next launch.
	 */
	public static DisplayImageOptions getDisplayOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isDefaultBrowserAvailable(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	public static void openInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the URL in the SDK's in-app browser activity.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = activityIntent(context, url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The in-app browser intent for a URL, null when the host lacks that activity.
	 */
	public static Intent getUrlIntent(Context context, String url) {
		return hasActivity(context, null) ? activityIntent(context, url) : null;
	}

	private static Intent activityIntent(Context context, String url) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), ADSManager.ACTIVITY_NAME);
		intent.putExtra(ADSActivity.HTML_URL, url);
		return intent;
	}

	/**
	 * Whether this app declares the activity; null names the SDK's activity.
	 */
	public static boolean hasActivity(Context context, String activityName) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), null == activityName ? ADSManager.ACTIVITY_NAME : activityName);
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	/**
	 * Shortcuts point at the activity, so it must resolve, and the ROM must take shortcuts.
	 */
	public static boolean canCreateShortcut(Context context, String activityName) {
		return hasActivity(context, activityName) && RomDetector.isStockAndroid();
	}

	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void installApk(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens a newly added app when one of the SDK's download records names its package.
	 */
	public static void onPackageAdded(Context context, String packageName) {
		if (packageName.equals(new DownloadDao(context).queryByPackageName(packageName).getPackageName())) {
			launchApp(context, packageName);
		}
	}
}
