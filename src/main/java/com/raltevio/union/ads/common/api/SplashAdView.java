/*
 * Operations a splash screen calls on its ad controller: set the event listener, show the image,
 * start the count-down and attach the close view.
 */
package com.raltevio.union.ads.common.api;

import android.view.View;
import android.widget.ImageView;

import com.raltevio.union.ads.common.model.AdEventListener;

public interface SplashAdView {

    public void setEventListener(AdEventListener eventlistener);

    public void showImage(ImageView imageView);

    public void setCountDown(int countdown);

    public void setClickView(View clickView);
}
