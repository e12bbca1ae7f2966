package com.raltevio.union.ads.utils.cache;

import android.graphics.Bitmap;

import com.raltevio.union.ads.utils.io.CopyListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for a file cache keyed by image URI. Entries can be stored from a stream or a Bitmap,
 * looked up as a File, removed one at a time, or cleared.
 */
public interface DiskCache {

	File getFile(String imageUri);

	void close();

	boolean putBitmap(String imageUri, Bitmap bitmap);

	boolean put(String imageUri, InputStream imageStream, CopyListener listener) throws IOException;

	boolean remove(String imageUri);

	File getCacheDirectory();

	void clear();
	
}
