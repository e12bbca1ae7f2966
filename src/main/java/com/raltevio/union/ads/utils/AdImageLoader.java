package com.raltevio.union.ads.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The SDK's shared image loader (Universal Image Loader), with the call that the SDK's image
 * listeners use.
 */
public class AdImageLoader extends ImageLoader {

	/**
	 * Loads the image and hands started, failed, complete and cancelled on to the listener.
	 */
	public void a(String uri, DisplayImageOptions options, final com.raltevio.union.ads.utils.b.b.f.a listener) {
		loadImage(uri, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				listener.a(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.a(imageUri, view, new com.raltevio.union.ads.utils.b.b.a.b(failReason.getType(), failReason.getCause()));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.a(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				listener.b(imageUri, view);
			}
		});
	}
}
