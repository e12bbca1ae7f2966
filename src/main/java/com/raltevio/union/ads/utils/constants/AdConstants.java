package com.raltevio.union.ads.utils.constants;

/**
 * Parameter and field names are compared as exact strings, so edit a value only together with the
 * side that reads it.
 */
public class AdConstants {


    // dsp 请求地址
    public static  String SERVER_URL ="http://api.example/dsp_script/v1/mview.php";

    /**
     * Computed in int before widening: 86,400,000 fits. A 30-day product (2,592,000,000) would
     * overflow int unless one factor is a long literal.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
	/**
	 * System
	 */
	public static final String ACTION_PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";
    /**
     * These values must equal the platform's intent action strings exactly, or a filter built from
     * them never matches.
     */
    public static final String ACTION_PACKAGE_REMOVED = "android.intent.action.PACKAGE_REMOVED";
    public static final String ACTION_PACKAGE_REPLACED = "android.intent.action.PACKAGE_REPLACED";
    public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String URL_TYPE = "url_type";
    /** 请求URL SHORT CUT */
    public static final String URL_SHORT_CUT = "url_short_cut";
    /** 请求URL INSTALL */
    public static final String URL_TYPE_INSTALL = "url_type_install";
    /** 请求URL START APP */
    public static final String URL_TYPE_START_APP = "url_type_start_app";

	// invoke params for dsp
	public static final String APN = "apn";
	/** app version name */
	public static final String ASVER = "asver";
	/** app version code */
	public static final String AVER = "aver";
	/** request id */
	public static final String BID = "bid";
	/** device manufacturer */
	public static final String BRAND = "brand";
	/** company code */
	public static final String CKEY = "ckey";
	public static final String CO = "co";
	/** device id */
	public static final String IMEI = "imei";
	/** sim card id */
	public static final String IMSI = "imsi";
	/** internet provider */
	public static final String ISP = "isp";
	/** system language */
	public static final String LANG = "lang";
	/** 当前网络连接方式 */
	public static final String NET = "net";
	/** mac address */
	public static final String MAC = "mac";
	/** device model */
	public static final String MODEL = "model";
	public static final String OR = "or";
	/** if device rooted */
	public static final String ROOT = "root";
	public static final String SVER = "sver";
	/** device unique id */
	public static final String UUID = "uuid";
	public static final String APPID = "appid";
	public static final String POSID = "posid";
	public static final String OS = "os";
	/** The max supported banner's width（pixels） */
	public static final String SW = "sw";
	/** The max supported banner's height（pixels） */
	public static final String SH = "sh";

	/** returned from server side */
	public static final String ADCOUNT = "adcount";
	/**
	 * Response field names. Values must match the JSON keys character for character, including
	 * spellings such as "arrIntallTrackUrl".
	 */
	public static final String ARR_VIEW_TRACK_URL = "arrViewTrackUrl";
	public static final String ARR_CLICK_TRACK_URL = "arrClickTrackUrl";
	/** the url used for install stuff */
	public static final String ARR_INSTALL_TRACK_URL = "arrIntallTrackUrl";
	/** the type of stuff */
	public static final String INT_STUFF_TYPE = "intStuffType";
	public static final String INT_OPEN_URL_CLIENT = "intOpenUrlClient";
	/** the url of stuff image */
	public static final String STR_IMAGE_URL = "strImageUrl";
	/** the link url */
	public static final String STR_LINK_URL = "strLinkUrl";
	/** app's title */
	public static final String STR_TITLE = "strTitle";
	/** app's body */
	public static final String STR_CONTENT = "strContent";
	/** app's icon url */
	public static final String STR_ICON_IMAGE_URL = "strIconImageUrl";
	/** the click type */
	public static final String STR_CLICK_TYPE = "strClickType";
	public static final String STR_STUFF_WIDTH = "strStuffWidth";
	public static final String STR_STUFF_HEIGHT = "strStuffHeight";


	public static final String INT_FULL_SCREEN = "intFullScreen";

	public static final String INT_ACTION_TYPE = "intActionType";

	public static final String STR_EXT = "strExt";

	public static final String APP_ICON_PARAM = "appicon";

	public static final String APP_NAME_PARAM = "appname";

	public static final String APP_PACKAGE_NAME_PARAM = "apppackagename";

	public static final String STR_SHORTCUT="strShortcut";
	public static final String  STR_PAY_TYPE_ID="strPayTypeId";


	/**
	 * Begins with "/" so it can be appended straight to a directory path without adding a
	 * separator.
	 */
	public static final String DOWNLOAD_PATH_SUFFIX = "/FDownload";
	

}
