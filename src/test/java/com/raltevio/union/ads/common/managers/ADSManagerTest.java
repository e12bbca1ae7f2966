/*
 * Checks that the activity and service class names given to the ADSManager constructor are the
 * ones the SDK starts later, and that setDebug turns SDK logging on and off.
 */
package com.raltevio.union.ads.common.managers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import com.raltevio.union.ads.AdTestBase;
import com.raltevio.union.ads.nativ.NativeAD;
import com.raltevio.union.ads.splash.SplashAD;
import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.shortcut.ShortcutHelper;
import com.raltevio.union.ads.view.ADSRelativeLayout;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ADSManagerTest extends AdTestBase {
  static final String ACTIVITY = "com.host.BrowserActivity", SERVICE = "com.host.DownloadService";

  @Test
  public void sdkStartsTheHostsActivityAndService() {
    // The instance is discarded, so the names must outlive it for the checks below to pass.
    new ADSManager(ACTIVITY, SERVICE);
    assertEquals(ACTIVITY, ShortcutHelper.createShortcutIntent(app, "/a.apk", "t").getComponent().getClassName());
    AdUtils.openUrl(app, server.base() + "/page/spring-sale.html");
    assertEquals(ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

    network(ConnectivityManager.TYPE_WIFI);
    FrameLayout container = hostContainer();
    new SplashAD(activity, container, "app-1", "splash-app", null);
    // The ad image only exists once the splash is shown, so the test waits for its show report
    // before tapping.
    idleUntil("the shown ad", () -> server.hits("/track/splash-show") == 1);
    ((ADSRelativeLayout) container.getChildAt(0)).getImageView().performClick();
    assertEquals(SERVICE, shadowOf(app).getNextStartedService().getComponent().getClassName());
  }

  @Test
  public void setDebugTurnsSdkLoggingOnAndOff() {
    ADSManager manager = new ADSManager(ADSManager.ACTIVITY_NAME, ADSManager.SERVICE_NAME);
    try {
      manager.setDebug(true);
      // An empty app id makes NativeAD log exactly one line under ADLogger.TAG while debug is on.
      new NativeAD(app, "", "native-feed", null);
      assertEquals(1, ShadowLog.getLogsForTag(ADLogger.TAG).size());
      ShadowLog.clear();
      manager.setDebug(false);
      new NativeAD(app, "", "native-feed", null);
      assertTrue(ShadowLog.getLogsForTag(ADLogger.TAG).isEmpty());
    } finally {
      // Leaves debug off so later tests start without SDK logging.
      manager.setDebug(false);
    }
  }
}
