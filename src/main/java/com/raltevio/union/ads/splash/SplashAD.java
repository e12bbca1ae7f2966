/*
 * Shows a splash ad inside a caller's container. The constructor checks its inputs and, when both
 * IDs are present and a network type exists, starts a SplashAdLoader with the main-thread
 * SplashHandler and an event adapter. SplashHandler records the container height and reports error
 * 500 if the stored height is below the minimum; otherwise it adds the image layout and a skip
 * view and passes a countdown of 6 to the controller. ADListenerAdapter turns controller events
 * into SplashADListener calls.
 */
package com.raltevio.union.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltevio.union.ads.common.model.AdEventData;
import com.raltevio.union.ads.common.model.AdEventListener;
import com.raltevio.union.ads.common.model.AdEventType;
import com.raltevio.union.ads.common.api.SplashAdController;
import com.raltevio.union.ads.common.managers.SplashAdLoader;
import com.raltevio.union.ads.prefs.AdPreferences;
import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.DeviceIdentifier;
import com.raltevio.union.ads.utils.NetworkUtils;
import com.raltevio.union.ads.utils.StringUtils;
import com.raltevio.union.ads.utils.constants.ErrorCodes;
import com.raltevio.union.ads.view.ADSRelativeLayout;
import com.raltevio.union.ads.view.SkipTextView;

import java.lang.ref.WeakReference;

/**
 * Provide SplashAD Interface.
 */
public class SplashAD {

    /**
     * Converted to pixels into minHeight; for example, at a display density of 3.0, 400 dp gives
     * 1200 px.
     */
    private static final int MIN_HEIGHT_VAL = 400; //the minimum container height in dp.
    /**
     * Stays 0 when an ID is empty, since only the valid-ID branch computes it.
     */
    int minHeight = 0;//min height of screen , ad can be displayed .
    private static final String SKIP_TEXT = "点击跳过 %d";
    ADSRelativeLayout adsRelativeLayout;
    WeakReference<ViewGroup> viewGroup = null;
    WeakReference<View> skipView;
    /**
     * Set only when the caller supplied no skip view; tick events rewrite its text.
     */
    View defaultSkipView;
    WeakReference<Activity> activityRef;
    SplashAdController splashAdController;
    ADListenerAdapter adListenerAdapter;
    SplashADListener splashADListener;
    /**
     * Bound to the main looper, so handleMessage works on views on the UI thread whichever thread
     * posts the message.
     */
    private SplashHandler splashHandler = new SplashHandler(this, Looper.getMainLooper());
    AdPreferences adPreferences;

    static class ADListenerAdapter implements AdEventListener {
        final SplashAD splashAD;

        ADListenerAdapter(SplashAD splashAD) {
            this.splashAD = splashAD;
        }

        @Override
        public void onADEvent(AdEventData data, AdEventType type) {
            // With no listener, every event is dropped, including ticks, so the default skip text
            // is not updated either.
            if (null != splashAD.splashADListener) {
                switch (type) {
                    case AD_DISMISS:
                        // Dismissal is forwarded only while the activity is still referenced and
                        // not finishing.
                        Activity activity = splashAD.activityRef.get();
                        if (activity != null && !activity.isFinishing()) {
                            splashAD.splashADListener.onADDismissed();
                        } else {
                            return;
                        }
                        break;
                    //广告加载出错
                    case AD_ERROR:
                        // Error events must carry an Integer payload; the cast and unboxing fail
                        // on anything else, including null.
                        int errorCode = (Integer) data.getData();
                        splashAD.splashADListener.onNoAD(errorCode);
                        break;
                    //广告图片加载完成
                    case AD_LOADED:
                        splashAD.splashADListener.onADLoaded();
                        break;
                    //点击事件
                    case AD_CLICK:
                        splashAD.splashADListener.onADClicked();
                        break;
                    case AD_TICK:
                        splashAD.splashADListener.onADTick(data.getValue());
                        // Only the default skip view is updated, and only when it is a
                        // SkipTextView; for a tick value of 3 the %d in SKIP_TEXT becomes 3.
                        if (splashAD.skipView.get() == null && splashAD.defaultSkipView != null && splashAD.defaultSkipView instanceof SkipTextView) {
                            TextView textView = (TextView) splashAD.defaultSkipView;
                            textView.setText(String.format(SKIP_TEXT, data.getValue()));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    static class SplashHandler extends Handler {

        final SplashAD splashAD;

        public SplashHandler(SplashAD splashAD, Looper looper) {
            super(looper);
            this.splashAD = splashAD;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 shows the ad and message 1 reports error 403; other values are ignored.
            switch (msg.what) {
                case 0:
                    ViewGroup newViewGroup = splashAD.viewGroup.get();
                    if (newViewGroup == null) {
                        return;
                    }
                    splashAD.adsRelativeLayout.removeAllViews();
                    // A height of 0 means the container is not laid out yet, so the previously
                    // stored height is kept and used for the check below.
                    if (newViewGroup.getHeight() > 0) {
                        splashAD.adPreferences.setAdHeight(newViewGroup.getHeight());
                    }
                    // With minHeight at 1200 px, a stored height of 1000 reports error 500 and
                    // shows nothing, while 1500 goes on to show the ad.
                    if (splashAD.adPreferences.getAdHeight() < splashAD.minHeight) {
                        if (splashAD.splashADListener != null)
                            splashAD.splashADListener.onNoAD(ErrorCodes.ERROR_CODE_500);
                    } else {
                        splashAD.adsRelativeLayout.initImageView();
                        View skippedView = splashAD.skipView.get();
                        if (null == skippedView) {//添加一个小手可以点击的样式
                            splashAD.defaultSkipView = splashAD.adsRelativeLayout.getTextView();
                            skippedView = splashAD.defaultSkipView;
                            skippedView.setVisibility(View.VISIBLE);
                            splashAD.adsRelativeLayout.addChildView(skippedView);
                        }
                        try {
                            // Removing first stops a repeated show from adding the same layout to
                            // this container twice; a failure here is only logged.
                            newViewGroup.removeView(splashAD.adsRelativeLayout);
                        } catch (Exception e) {
                            ADLogger.e(ADLogger.TAG, e.getMessage());
                        }
                        newViewGroup.addView(splashAD.adsRelativeLayout);
                        splashAD.splashAdController.setEventListener(splashAD.adListenerAdapter);
                        splashAD.splashAdController.showImage(splashAD.adsRelativeLayout.getImageView());
                        splashAD.splashAdController.setCountDown(6);
                        // The skip view, whether supplied or default, becomes the controller's
                        // click view.
                        splashAD.splashAdController.setClickView(skippedView);
                        break;
                    }
                    break;
                case 1://no network
                    if (null != splashAD.splashADListener) {
                        splashAD.splashADListener.onNoAD(403);
                    }
                    break;
            }
        }
    }


    /**
     * 开屏广告初始化函数
     *
     * @param activity         activity
     * @param container        容纳开屏广告的容器
     * @param appID            应用ID
     * @param posID            广告ID
     * @param adListener       回调接口
     */
    public SplashAD(Activity activity, ViewGroup container, String appID, String posID, SplashADListener adListener) {
        // Passes a null skip view, so the default text view from ADSRelativeLayout is used.
        this(activity, container, null, appID, posID, adListener);
    }

    /**
     * 开屏广告初始化函数（skipView方式）
     */
    public SplashAD(Activity activity, ViewGroup container, View skipView, String appID, String posID, SplashADListener adListener) {
        activityRef = new WeakReference<>(activity);
        // A null activity or container throws NullPointerException rather than calling the
        // listener.
        if (null == activity) {
            ADLogger.d(ADLogger.TAG, "Activity is a null object reference");
            throw new NullPointerException("Activity is a null object reference");
        }
        if (null == container) {
            ADLogger.d(ADLogger.TAG, "ViewGroup is a null object reference");
            throw new NullPointerException("ViewGroup is a null object reference");
        }


        DeviceIdentifier.loadOrGenerateId(activity.getApplicationContext());
        adPreferences = AdPreferences.getInstance(activity.getApplicationContext());

        splashADListener = adListener;
        viewGroup = new WeakReference<>(container);
        splashAdController = new SplashAdController(activity);

        this.skipView = new WeakReference<>(skipView);

        adListenerAdapter = new ADListenerAdapter(this);

        adsRelativeLayout = new ADSRelativeLayout(activity);

        // Empty IDs report error 501 and start no loader; the listener is called synchronously
        // inside the constructor.
        if (StringUtils.isEmpty(appID) || StringUtils.isEmpty(posID) || activity == null) {
            if (null != adListener) {
                ADLogger.d(ADLogger.TAG, "appId is null or nativeID is null");
                adListener.onNoAD(ErrorCodes.ERROR_CODE_501);
            }
        } else {
            minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_HEIGHT_VAL, activity.getResources().getDisplayMetrics());
            // A null network type is treated as offline and reported as error 403 without loading.
            if (null != NetworkUtils.getNetworkType(activity.getApplicationContext())) {
                SplashAdLoader splashAdLoader = new SplashAdLoader();
                // The loader receives splashHandler and the adapter, which connects it to the show
                // logic in handleMessage and the event translation in ADListenerAdapter.
                splashAdLoader.init(activity, splashHandler, appID, posID, adListenerAdapter);
            } else if (null != adListener) {
                ADLogger.d(ADLogger.TAG, " No network available ");
                adListener.onNoAD(403);
            }
        }
    }


}
