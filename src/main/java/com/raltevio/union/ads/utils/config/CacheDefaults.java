package com.raltevio.union.ads.utils.config;

import com.raltevio.union.ads.utils.cache.naming.FileNameGenerator;

/**
 * Defaults of the disk caches.
 */
public class CacheDefaults {

	/**
	 * Names each file by the URI's hash code.
	 */
	public static FileNameGenerator createFileNameGenerator() {
		return new FileNameGenerator() {
			@Override
			public String generate(String imageUri) {
				return String.valueOf(imageUri.hashCode());
			}
		};
	}
}
