/*
 * Disk cache whose entries are files named by the generator for each image URI. resolveFile picks
 * the directory on every call, so put, putBitmap, getFile and remove agree on one path as long as
 * the directory's writability does not change between calls. Both writers fill a .tmp sibling and
 * rename it only when the write succeeded, deleting it otherwise.
 */
package com.raltevio.union.ads.utils.cache.impl;

import android.graphics.Bitmap;

import com.raltevio.union.ads.utils.cache.DiskCache;
import com.raltevio.union.ads.utils.cache.naming.FileNameGenerator;
import com.raltevio.union.ads.utils.config.CacheDefaults;
import com.raltevio.union.ads.utils.io.CopyListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps one file per image URI, named by the generator, in cacheDir, or in reserveCacheDir when
 * cacheDir can't be written. Files are written to a temporary file first and renamed when
 * complete.
 */
public abstract class BaseDiskCache implements DiskCache {
	private static final int BUFFER_SIZE = 32 * 1024;
	private static final String TEMP_SUFFIX = ".tmp";

	protected final File cacheDir;
	protected final File reserveCacheDir;
	protected final FileNameGenerator fileNameGenerator;

	public BaseDiskCache(File cacheDir) {
		this(cacheDir, null);
	}

	public BaseDiskCache(File cacheDir, File reserveCacheDir) {
		this(cacheDir, reserveCacheDir, CacheDefaults.createFileNameGenerator());
	}

	public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		this.cacheDir = cacheDir;
		this.reserveCacheDir = reserveCacheDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	@Override
	public File getCacheDirectory() {
		return cacheDir;
	}

	@Override
	public File getFile(String imageUri) {
		return resolveFile(imageUri);
	}

	@Override
	public boolean put(String imageUri, InputStream imageStream, CopyListener listener) throws IOException {
		File file = resolveFile(imageUri);
		// The temporary file sits beside the final one, e.g. 12345 and 12345.tmp.
		File tmpFile = new File(file.getAbsolutePath() + TEMP_SUFFIX);
		boolean saved = false;
		OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), BUFFER_SIZE);
		try {
			// total is read once before copying and passed unchanged to every listener call.
			int total = imageStream.available();
			int current = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			int count;
			// The listener is asked before the first read as well, so it can refuse the copy
			// outright; without a listener the copy runs to the end of the stream.
			saved = listener == null || listener.onBytesCopied(current, total);
			while (saved && (count = imageStream.read(buffer)) != -1) {
				os.write(buffer, 0, count);
				current += count;
				saved = listener == null || listener.onBytesCopied(current, total);
			}
		} finally {
			os.close();
			// A failed rename turns the result false, so the temporary file is removed as well.
			if (saved && !tmpFile.renameTo(file)) {
				saved = false;
			}
			if (!saved) {
				tmpFile.delete();
			}
		}
		return saved;
	}

	@Override
	public boolean putBitmap(String imageUri, Bitmap bitmap) {
		File file = resolveFile(imageUri);
		File tmpFile = new File(file.getAbsolutePath() + TEMP_SUFFIX);
		boolean saved = false;
		try {
			OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), BUFFER_SIZE);
			try {
				// compress returns false when encoding fails; the stream is closed in either case
				// before the rename.
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			} finally {
				os.close();
			}
			saved = saved && tmpFile.renameTo(file);
		} catch (IOException e) {
			saved = false;
		}
		if (!saved) {
			tmpFile.delete();
		}
		return saved;
	}

	@Override
	public boolean remove(String imageUri) {
		// False when there was no file to delete.
		return resolveFile(imageUri).delete();
	}

	@Override
	public void close() {
	}

	@Override
	public void clear() {
		// listFiles returns null when cacheDir is missing or unreadable, and then nothing is
		// deleted.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	protected File resolveFile(String imageUri) {
		String fileName = fileNameGenerator.generate(imageUri);
		File dir = cacheDir;
		// Reads as (missing and cannot be created) or not writable; e.g. a read-only existing
		// cacheDir switches to reserveCacheDir if that exists or can be made, and otherwise the
		// path stays in cacheDir.
		if (!cacheDir.exists() && !cacheDir.mkdirs() || !cacheDir.canWrite()) {
			if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
				dir = reserveCacheDir;
			}
		}
		return new File(dir, fileName);
	}
}
