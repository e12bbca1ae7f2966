/*
 * String constants used as keys for ad fields such as tracking URLs, title, images and app package
 * data.
 */
package com.raltevio.union.ads.utils.constants;

public class AdKeys {

	public static final String TRACK_CLICK_URL = "track_click_url";
	public static final String TRACK_SHOW_URL = "track_show_url";
	public static final String TITLE = "title";
	/** app name */
	public static final String APP_NAME = "app_name";
	/** desc */
	public static final String DESC = "desc";
	public static final String ICON_URL = "icon_url";
	public static final String APP_ICON_URL = "app_icon_url";
	public static final String IMG_CLICK_URL = "img_click_url";
	public static final String IMG_URL = "img_url";
	public static final String IS_APP = "is_app";
	public static final String IS_USE_SYSTEM_BROWSER = "is_use_system_browser";
	public static final String APP_STATUS = "app_status";
	public static final String PROGRESS = "progress";
	/**
	 * Unlike the other lower-case snake_case values, this one is capitalised, so lookups must
	 * match its case exactly.
	 */
	public static final String EXPOSURED = "Exposured";


	public static final String APP_PACKAGE_NAME = "app_package_name";

	public static final String APP_VERSION_CODE = "app_version_code";
	

}
