package com.raltevio.union.ads.utils.b.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Why an image failed to load: Universal Image Loader's FailReason under the name that the image
 * listeners use.
 */
public class b extends FailReason {

	public b(FailType type, Throwable cause) {
		super(type, cause);
	}
}
