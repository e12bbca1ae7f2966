package com.raltevio.union.ads.utils.b.b.f;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Image loading callbacks: started, failed, complete and cancelled.
 */
public interface a {

	void a(String imageUri, View view);

	void a(String imageUri, View view, com.raltevio.union.ads.utils.b.b.a.b failReason);

	void a(String imageUri, View view, Bitmap loadedImage);

	void b(String imageUri, View view);
}
