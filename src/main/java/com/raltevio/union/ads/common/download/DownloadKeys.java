/*
 * Column names of the download_info table, plus the three status strings kept in its
 * download_status column. The names must match the SQL in DownloadDbHelper and DownloadDao,
 * because queryAll looks columns up by these strings.
 */
package com.raltevio.union.ads.common.download;

public class DownloadKeys {
    public static final int FLAG_ON = 1;
    public static final String THREAD_ID = "thread_id";
    public static final String START_POS = "start_pos";
    public static final String END_POS = "end_pos";
    /**
     * Spelled the same as the table column; changing one without the other breaks name lookups.
     */
    public static final String COMPLETE_SIZE = "compelete_size";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String PACKAGE_NAME = "package_name";
    public static final String VERSION_CODE = "version_code";
    public static final String APP_SIZE = "app_size";
    public static final String APP_NAME = "app_name";
    public static final String FILE_NAME = "file_name";

    public static final String IMAGE_URL = "image_url";
    public static final String ICON_URL = "icon_url";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";

    public static final String DOWNLOAD_STATUS = "download_status";
    /**
     * Only loading keeps a DownloadThread reading; any other stored value, or none, stops it after
     * its current buffer.
     */
    public static final String STATUS_FINISH = "finish";
    public static final String STATUS_LOADING = "loading";
    public static final String STATUS_PAUSE = "pause";

}
