/*
 * A disk cache whose entries expire a fixed time after they were last written. Write times are
 * kept in a synchronized map keyed by File and also stored as the file's last-modified time, so
 * they survive close and restart. getFile checks the age, deletes stale files and drops their
 * entry from the map.
 */
package com.raltevio.union.ads.utils.cache.impl;

import android.graphics.Bitmap;

import com.raltevio.union.ads.utils.cache.naming.FileNameGenerator;
import com.raltevio.union.ads.utils.config.CacheDefaults;
import com.raltevio.union.ads.utils.io.CopyListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TimedDiskCache extends BaseDiskCache {
	/**
	 * Converted from the seconds given to the constructor, e.g. 3600 s becomes 3,600,000 ms.
	 */
	private final long expiryMillis;

	/**
	 * Synchronized because the cache may be read and written from several threads.
	 */
	private final Map<File, Long> accessTimes = Collections.synchronizedMap(new HashMap<File, Long>());

	public TimedDiskCache(File cacheDir, long expiryS) {
		this(cacheDir, null, CacheDefaults.createFileNameGenerator(), expiryS);
	}

	public TimedDiskCache(File cacheDir, File reserveCacheDir, long expiryS) {
		this(cacheDir, reserveCacheDir, CacheDefaults.createFileNameGenerator(), expiryS);
	}

	public TimedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator, long expiryS) {
		super(cacheDir, reserveCacheDir, fileNameGenerator);
		this.expiryMillis = expiryS * 1000L;
	}

	@Override
	public File getFile(String imagePath) {
		File file = super.getFile(imagePath);
		if ((file != null) && file.exists()) {
			boolean readFromFile = false;
			Long accessTime = this.accessTimes.get(file);
			// A file not yet seen since the map was built, or since close, uses its lastModified
			// time and is then remembered in the map.
			if (accessTime == null) {
				readFromFile = true;
				accessTime = Long.valueOf(file.lastModified());
			}
			if (System.currentTimeMillis() - accessTime.longValue() > this.expiryMillis) {
				// The File is still returned after deletion, so callers must check exists().
				file.delete();
				this.accessTimes.remove(file);
			} else if (readFromFile) {
				this.accessTimes.put(file, accessTime);
			}
		}
		return file;
	}

	@Override
	public boolean put(String imagePath, InputStream imageStream, CopyListener listener) throws IOException {
		boolean saved = super.put(imagePath, imageStream, listener);
		// The time is refreshed even when the save returned false.
		updateAccessTime(imagePath);
		return saved;
	}

	@Override
	public boolean putBitmap(String imagePath, Bitmap bitmap) {
		boolean saved = super.putBitmap(imagePath, bitmap);
		updateAccessTime(imagePath);
		return saved;
	}

	@Override
	public boolean remove(String imagePath) {
		this.accessTimes.remove(resolveFile(imagePath));
		return super.remove(imagePath);
	}

	@Override
	public void close() {
		super.close();
		this.accessTimes.clear();
	}

	private void updateAccessTime(String imagePath) {
		File file = resolveFile(imagePath);
		long now = System.currentTimeMillis();
		// Persists the time so that getFile's lastModified fallback gives the same age after a
		// restart.
		file.setLastModified(now);
		this.accessTimes.put(file, Long.valueOf(now));
	}
}
