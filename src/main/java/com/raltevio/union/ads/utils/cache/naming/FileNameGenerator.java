package com.raltevio.union.ads.utils.cache.naming;

/**
 * Names the cache file of an image URI.
 */
public interface FileNameGenerator {

	String generate(String imageUri);
}
