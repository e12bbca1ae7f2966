/*
 * Keeps per-thread byte ranges and a status string for each download URL in the download_info
 * table. Every method locks on the shared DownloadDbHelper, reopens the database if an earlier
 * call closed it, does its work inside a transaction and closes the helper in finally, so no
 * connection stays open between calls. Errors are printed and swallowed: a failed write rolls back
 * and leaves the table as it was, and a failed read returns what it had gathered, such as an empty
 * list or a null status. DownloadTask and DownloadThread use these rows as the shared record of
 * progress and of whether a download should keep running.
 */
package com.raltevio.union.ads.common.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {

    /**
     * getInstance returns one helper object, so its monitor is the single lock for database access
     * from every DownloadDao instance.
     */
    private DownloadDbHelper dbHelper;
    /**
     * Cached handle. Each method closes the helper at the end, so the next call usually finds this
     * closed and reopens it.
     */
    private SQLiteDatabase database;

    public DownloadDao(Context context) {
        dbHelper = DownloadDbHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped
     * and endTransaction rolls every row back. An empty list commits nothing.
     */
    public void insertDownloadInfos(List<DownloadInfo> infos) {
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                for (DownloadInfo info : infos) {
                    String sql = "insert into download_info(" +
                            "thread_id, start_pos, end_pos, compelete_size, app_name, package_name, version_code, file_name, app_name, download_url" +
                            ") values (?,?,?,?,?,?,?,?,?,?)";
                    Object[] bindArgs = {info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompleteSize(), info.getAppName(), info.getPackageName(), info.getVersionCode(), info.getFileName(), info.getAppName(), info.getUrl()};
                    database.execSQL(sql, bindArgs);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                dbHelper.close();
            }
        }
    }

    /**
     * Returns the rows for a URL in cursor order, mapped by column position into the nine-argument
     * DownloadInfo constructor. The status column is not read. An empty list means either no
     * record or a failed query.
     */
    public List<DownloadInfo> queryByUrl(String download_url) {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getReadableDatabase();
            }
            database.beginTransaction();
            String sql = "select thread_id, start_pos, end_pos, compelete_size, package_name, version_code, file_name, app_name, download_url from download_info where download_url = ? ";
            DownloadInfo info;
            try {
                Cursor cursor = database.rawQuery(sql, new String[]{download_url});
                while (cursor.moveToNext()) {
                    // Positions follow the select list: package_name, version_code, file_name,
                    // app_name and download_url fill the constructor's last five parameters in the
                    // same order.
                    info = new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
                    list.add(info);
                }
                cursor.close();
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * Overwrites the completed byte count of one range, matched by thread id and URL.
     * DownloadThread calls this after each buffer it writes.
     */
    public void updateCompleteSize(int threadId, int completeSize, String url) {
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            database.beginTransaction();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "update download_info set compelete_size = ? where thread_id =? and download_url =?";
            Object[] bindArgs = {completeSize, threadId, url};
            try {
                db.execSQL(sql, bindArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                dbHelper.close();
            }
        }
    }

    /**
     * Sets the same status on every row of the URL, so all ranges of one download share a single
     * status. A URL with no rows is left without any status.
     */
    public void updateStatus(String status, String url) {
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            database.beginTransaction();
            String sql = "update download_info set download_status = ? where download_url = ?";
            try {
                database.execSQL(sql, new String[]{status, url});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                dbHelper.close();
            }
        }
    }

    /**
     * One statement marks every download that is not finished as paused, across all URLs.
     */
    public void pauseAll() {
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                database.execSQL("update download_info set download_status = ? where download_status <> ?", new String[]{DownloadKeys.STATUS_PAUSE, DownloadKeys.STATUS_FINISH});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                dbHelper.close();
            }
        }
    }

    /**
     * Reads the status of every matching row and keeps the last one read. It returns null when no
     * row matches or the query fails, and DownloadTask treats null as a download that has never
     * started.
     */
    public String getStatus(String url) {
        String status = null;
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getReadableDatabase();
            }
            database.beginTransaction();
            String sql = "select download_status from download_info where download_url = ? ";
            try {
                Cursor cursor = database.rawQuery(sql, new String[]{url});
                while (cursor.moveToNext()) {
                    status = cursor.getString(0);
                }
                cursor.close();
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                dbHelper.close();
            }
        }

        return status;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Removes all range rows for the URL. Afterwards getStatus returns null and queryByUrl returns
     * an empty list, which is how DownloadThread's status check and DownloadTask.prepare notice a
     * cancel.
     */
    public void deleteByUrl(String url) {
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                database.delete("download_info", "download_url =?", new String[]{url});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                dbHelper.close();
            }
        }
    }

    /**
     * Looks each column up by name, so it does not depend on column order. getColumnIndexOrThrow
     * throws for an unknown name, which the catch turns into a partial list. version_code is not
     * read here.
     */
    public List<DownloadInfo> queryAll() {
        List<DownloadInfo> list = new ArrayList<>();
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getReadableDatabase();
            }
            database.beginTransaction();
            String sql = " select * from download_info";
            try {
                Cursor cursor = database.rawQuery(sql, new String[]{});
                DownloadInfo info;
                while (cursor.moveToNext()) {
                    info = new DownloadInfo();
                    info.setThreadId(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadKeys.THREAD_ID)));
                    info.setStartPos(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadKeys.START_POS)));
                    info.setEndPos(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadKeys.END_POS)));
                    info.setCompleteSize(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadKeys.COMPLETE_SIZE)));
                    info.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow(DownloadKeys.PACKAGE_NAME)));
                    info.setAppName(cursor.getString(cursor.getColumnIndexOrThrow(DownloadKeys.APP_NAME)));
                    info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(DownloadKeys.FILE_NAME)));
                    info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(DownloadKeys.DOWNLOAD_URL)));
                    info.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(DownloadKeys.DOWNLOAD_STATUS)));

                    list.add(info);
                }
                cursor.close();
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * Each matching row is copied into the same object in turn, so the result holds the last row's
     * values. With no match it returns an empty DownloadInfo (zero ints, null strings), never
     * null. Column 6 is app_name and column 7 is file_name here, matching the setters that read
     * them.
     */
    public DownloadInfo queryByPackageName(String packageName) {
        DownloadInfo info = new DownloadInfo();
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getReadableDatabase();
            }
            database.beginTransaction();
            String sql = "select thread_id, start_pos, end_pos, compelete_size, package_name, version_code, app_name, file_name, download_url from download_info where package_name = ?";
            try {
                Cursor cursor = database.rawQuery(sql, new String[]{packageName});
                while (cursor.moveToNext()) {
                    info.setThreadId(cursor.getInt(0));
                    info.setStartPos(cursor.getInt(1));
                    info.setEndPos(cursor.getInt(2));
                    info.setCompleteSize(cursor.getInt(3));
                    info.setPackageName(cursor.getString(4));
                    info.setVersionCode(cursor.getString(5));
                    info.setAppName(cursor.getString(6));
                    info.setFileName(cursor.getString(7));
                    info.setUrl(cursor.getString(8));
                }
                cursor.close();
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                dbHelper.close();
            }
        }

        return info;
    }
}
