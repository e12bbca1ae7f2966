package com.raltevio.union.ads.utils.io;

/**
 * Told of each step of a stream copy; returning false stops the copy.
 */
public interface CopyListener {

	boolean onBytesCopied(int current, int total);
}
