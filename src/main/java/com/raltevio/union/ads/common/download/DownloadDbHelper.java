/*
 * Opens the download.db SQLite file at version 1 and creates the download_info table on first use.
 * getInstance hands out one shared helper, and DownloadDao uses that helper's monitor as its lock.
 */
package com.raltevio.union.ads.common.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built helper to other
     * threads.
     */
    private static volatile DownloadDbHelper instance = null;
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "download.db";

    public DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Only the first call's context is used; later calls get the same helper whatever context they
     * pass.
     */
    public static DownloadDbHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (DownloadDbHelper.class) {
                if (null == instance) {
                    instance = new DownloadDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column is named compelete_size, matching DownloadKeys and every SQL string in
        // DownloadDao. The title, description, app_size, image_url and icon_url columns are
        // created but not read or written by DownloadDao.
        String sql = "create table download_info(" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "thread_id integer, start_pos " +
                "integer, end_pos integer, " +
                "compelete_size integer,title char," +
                "app_name char,description char," +
                "package_name char,app_size integer," +
                "image_url char,icon_url char," +
                "file_name char,version_code char," +
                "download_status char," +
                "download_url char)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
