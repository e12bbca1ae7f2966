package com.raltevio.union.ads.utils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The SDK's own Universal Image Loader instance, apart from any that the host app sets up
 * (ImageLoader's constructor is protected).
 */
public class AdImageLoader extends ImageLoader {
}
