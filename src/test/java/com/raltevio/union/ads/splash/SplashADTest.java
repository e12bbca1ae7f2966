/*
 * Tests SplashAD: requesting an ad, showing it in the host container, the countdown, skip and tap
 * handling, the cached ad and its refresh, and the no-ad codes. Listener events go through on,
 * which tags anything delivered off the main thread. await waits until the joined event text
 * contains a string. requestsAtLoad records how many ad requests the server had seen when
 * onADLoaded fired, which is how the cache test shows a cached ad needs no request. cacheAd stores
 * an ad through AdJsonParser into AdPreferences, and show creates an ad, waits for it to load and
 * returns the newest child of the container.
 */
package com.raltevio.union.ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.raltevio.union.ads.AdTestBase;
import com.raltevio.union.ads.common.managers.ADSManager;
import com.raltevio.union.ads.prefs.AdPreferences;
import com.raltevio.union.ads.utils.AdJsonParser;
import com.raltevio.union.ads.utils.constants.AdConstants;
import com.raltevio.union.ads.view.ADSActivity;
import com.raltevio.union.ads.view.ADSRelativeLayout;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.junit.Test;

public class SplashADTest extends AdTestBase {
  final List<String> events = Collections.synchronizedList(new ArrayList<>());
  /**
   * Stays -1 unless onADLoaded stores a count, so an ad that never loads fails the check for 0.
   */
  int requestsAtLoad = -1;

  void on(String e) {
    events.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? e : "off main thread: " + e);
  }

  final SplashADListener listener = new SplashADListener() {
    @Override public void onADDismissed() { on("dismissed"); }
    @Override public void onNoAD(int eCode) { on("noAD " + eCode); }
    @Override public void onADLoaded() { requestsAtLoad = adRequests(); on("loaded"); }
    @Override public void onADClicked() { on("clicked"); }
    @Override public void onADTick(long left) { on("tick " + left); }
  };

  void await(String e) {
    // Matches against the list's string form, so a prefix such as noAD also matches noAD 403.
    idleUntil(e, () -> events.toString().contains(e));
  }

  void idle(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  int adRequests() {
    // Ad requests are counted by the path of the stub's ad URL, without its query.
    return server.hits(URI.create(server.adUrl()).getPath());
  }

  AdPreferences cache() {
    return AdPreferences.getInstance(app);
  }

  void cacheAd() throws Exception {
    String base = server.base();
    // A cached ad whose link is an old web page with action type 0; the later refresh replaces its
    // click URL with the weather APK.
    AdJsonParser.parseAdItem(new JSONArray("[{\"strImageUrl\":\"" + base + "/creative/splash.png\",\"strLinkUrl\":\""
        + base + "/page/old.html\",\"intActionType\":0}]"), cache());
  }

  ADSRelativeLayout show(ViewGroup container, View skip, String posId) {
    new SplashAD(activity, container, skip, "app-1", posId, listener);
    await("loaded");
    events.clear();
    return (ADSRelativeLayout) container.getChildAt(container.getChildCount() - 1);
  }

  @Test
  public void freshAdIsRequestedShownCountedDownAndDismissed() {
    network(ConnectivityManager.TYPE_WIFI);
    FrameLayout container = hostContainer();
    new SplashAD(activity, container, "app-1", "splash-app", listener);
    idleUntil("the ad", () -> events.contains("loaded"));

    Map<String, String> request = server.lastAdRequest();
    assertEquals("app-1", request.get("appid"));
    assertEquals("splash-app", request.get("posid"));
    // A splash asks for one ad and sends the network type, platform and a device uuid.
    assertEquals("1", request.get("adcount"));
    assertEquals("WIFI", request.get("net"));
    assertEquals("android", request.get("os"));
    assertNotNull(request.get("uuid"));
    // The served ad is cached for the next launch.
    assertEquals(server.base() + "/creative/splash.png", AdPreferences.getInstance(app).getImageUrl());

    ADSRelativeLayout layout = (ADSRelativeLayout) container.getChildAt(0);
    assertNotNull(layout.getImageView());
    TextView skip = layout.getTextView();
    idleUntil("the show report", () -> server.hits("/track/splash-show") == 1);

    // Seven seconds of looper time: ticks run from 5 down to 0, one per second, then dismiss, and
    // the skip text ends at the last count.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    assertEquals(List.of("loaded", "tick 5", "tick 4", "tick 3", "tick 2", "tick 1", "tick 0", "dismissed"), events);
    assertEquals("点击跳过 0", skip.getText().toString());
    assertEquals(1, server.hits("/track/splash-show"));
  }

  @Test
  public void cachedAdIsShownWithoutRequestAndRefreshedForNextLaunch() throws Exception {
    network(ConnectivityManager.TYPE_WIFI);
    cacheAd();
    FrameLayout container = hostContainer();
    new SplashAD(activity, container, "app-1", "splash-app", listener);
    await("loaded");
    // No ad request had reached the server when the cached ad loaded.
    assertEquals(0, requestsAtLoad);

    // After ten seconds a background request refreshes the cache, and its click URL becomes the
    // weather APK.
    idle(10);
    idleUntil("the refreshed cache", () -> (server.base() + "/apk/weather.apk").equals(cache().getImageClickUrl()));
    assertEquals(1, adRequests());
    assertEquals("splash-app", server.lastAdRequest().get("posid"));
  }

  @Test
  public void skipViewStopsCountdownAndDismissesOnce() {
    network(ConnectivityManager.TYPE_WIFI);
    // Tapping the built-in skip text dismisses once, and no ticks follow.
    show(hostContainer(), null, "splash-app").getTextView().performClick();
    idle(7);
    assertEquals(List.of("dismissed"), events);

    // A skip view passed to the constructor does the same when tapped.
    View skip = new View(activity);
    show(hostContainer(), skip, "splash-app");
    skip.performClick();
    idle(7);
    assertEquals(List.of("dismissed"), events);
  }

  @Test
  public void apkAdTapStartsDownloadAndReportsClickOnce() throws Exception {
    network(ConnectivityManager.TYPE_WIFI);
    View image = show(hostContainer(), null, "splash-app").getImageView();
    // The first tap on an APK ad dismisses and then reports clicked; the second tap sends no
    // second click report.
    image.performClick();
    assertEquals(List.of("dismissed", "clicked"), events);
    image.performClick();
    idleUntil("the click report", () -> server.hits("/track/splash-click") > 0);
    // A real-time wait, so a late duplicate report would still be counted.
    Thread.sleep(500);
    assertEquals(1, server.hits("/track/splash-click"));

    // The download is handed to ADSManager.SERVICE_NAME as a splash_download intent carrying the
    // ad map.
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(ADSManager.SERVICE_NAME, service.getComponent().getClassName());
    assertEquals("splash_download", service.getAction());
    Map<?, ?> ad = (Map<?, ?>) service.getSerializableExtra("splash_adentity");
    assertEquals(server.base() + "/apk/weather.apk", ad.get("strImageUrl"));
    assertEquals("com.example.weather", ad.get("apppackagename"));
  }

  @Test
  public void webAdTapOpensSystemBrowserElseInAppBrowser() {
    network(ConnectivityManager.TYPE_WIFI);
    String link = server.base() + "/page/spring-sale.html";
    View image = show(hostContainer(), null, "splash-web").getImageView();
    // With no browser resolvable, the tap opens the in-app activity with the link under HTML_URL.
    image.performClick();
    Intent inApp = shadowOf(app).getNextStartedActivity();
    assertEquals(ADSManager.ACTIVITY_NAME, inApp.getComponent().getClassName());
    assertEquals(link, inApp.getStringExtra(ADSActivity.HTML_URL));

    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "com.example.browser";
    browser.activityInfo.name = "com.example.browser.Main";
    // Once a browser resolves http view intents, the next tap sends the link through ACTION_VIEW
    // instead.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
    image.performClick();
    Intent view = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(Uri.parse(link), view.getData());
  }

  @Test
  public void missingIdsNoNetworkFailedRequestOrImageGiveNoAd() throws Exception {
    FrameLayout container = hostContainer();
    // An empty app id and a null posid give 501, and no network gives 403, all reported before the
    // constructors return.
    new SplashAD(activity, container, "", "splash-app", listener);
    new SplashAD(activity, container, "app-1", null, listener);
    network(-1);
    new SplashAD(activity, container, "app-1", "splash-app", listener);
    assertEquals(List.of("noAD 501", "noAD 501", "noAD 403"), events);

    events.clear();
    network(ConnectivityManager.TYPE_MOBILE);
    // A closed loopback port as SERVER_URL makes the request fail, which is reported as 403.
    try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      AdConstants.SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/ads";
    }
    new SplashAD(activity, container, "app-1", "splash-app", listener);
    idleUntil("the failure", () -> !events.isEmpty());
    assertEquals(List.of("noAD 403"), events);

    events.clear();
    AdConstants.SERVER_URL = server.adUrl();
    // The splash-broken position also ends in 403 once the request goes through.
    new SplashAD(activity, container, "app-1", "splash-broken", listener);
    await("noAD");
    assertEquals(List.of("noAD 403"), events);
  }

  @Test
  public void withdrawnAdIsClearedFromCacheAndShortContainerGetsNoAd() throws Exception {
    network(ConnectivityManager.TYPE_WIFI);
    cacheAd();
    FrameLayout host = hostContainer();
    FrameLayout shortContainer = new FrameLayout(activity);
    // The 200-pixel-high container gets noAD 500 even though an ad is cached.
    host.addView(shortContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
    shadowOf(Looper.getMainLooper()).idle();
    new SplashAD(activity, shortContainer, "app-1", "splash-gone", listener);
    await("noAD");
    assertEquals(List.of("noAD 500"), events);

    events.clear();
    // The background request for splash-gone clears the cached image URL without firing any
    // listener event.
    idle(10);
    idleUntil("the cleared cache", () -> cache().getImageUrl() == null);
    assertEquals(List.of(), events);
    // With the cache empty and the position withdrawn, the full-size host gets 501 from the second
    // ad request.
    new SplashAD(activity, host, "app-1", "splash-gone", listener);
    await("noAD");
    assertEquals(List.of("noAD 501"), events);
    assertEquals(2, adRequests());
  }
}
