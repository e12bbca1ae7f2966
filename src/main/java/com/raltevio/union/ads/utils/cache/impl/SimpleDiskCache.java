/*
 * A disk cache that adds no behaviour of its own: each constructor passes its directories and
 * optional name generator straight to BaseDiskCache.
 */
package com.raltevio.union.ads.utils.cache.impl;

import com.raltevio.union.ads.utils.cache.naming.FileNameGenerator;

import java.io.File;

public class SimpleDiskCache extends BaseDiskCache {

	public SimpleDiskCache(File cacheDir) {
		super(cacheDir);
	}

	public SimpleDiskCache(File cacheDir, File reserveCacheDir) {
		super(cacheDir, reserveCacheDir);
	}

	public SimpleDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		super(cacheDir, reserveCacheDir, fileNameGenerator);
	}

}
