package com.raltevio.union.ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.raltevio.union.ads.AdTestBase;
import com.raltevio.union.ads.prefs.AdPreferences;
import com.raltevio.union.ads.view.ADSRelativeLayout;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class SplashADTest extends AdTestBase {
  final List<String> events = new ArrayList<>();

  final SplashADListener listener = new SplashADListener() {
    @Override public void onADDismissed() { events.add("dismissed"); }
    @Override public void onNoAD(int eCode) { events.add("noAD " + eCode); }
    @Override public void onADLoaded() { events.add("loaded"); }
    @Override public void onADClicked() { events.add("clicked"); }
    @Override public void onADTick(long left) { events.add("tick " + left); }
  };

  @Test
  public void freshAdIsRequestedShownCountedDownAndDismissed() {
    network(ConnectivityManager.TYPE_WIFI);
    FrameLayout container = hostContainer();
    new SplashAD(activity, container, "app-1", "splash-app", listener);
    idleUntil("the ad", () -> events.contains("loaded"));

    Map<String, String> request = server.lastAdRequest();
    assertEquals("app-1", request.get("appid"));
    assertEquals("splash-app", request.get("posid"));
    assertEquals("1", request.get("adcount"));
    assertEquals("WIFI", request.get("net"));
    assertEquals("android", request.get("os"));
    assertNotNull(request.get("uuid"));
    assertEquals(server.base() + "/creative/splash.png", AdPreferences.getInstance(app).getImageUrl());

    ADSRelativeLayout layout = (ADSRelativeLayout) container.getChildAt(0);
    assertNotNull(layout.getImageView());
    TextView skip = layout.getTextView();
    idleUntil("the show report", () -> server.hits("/track/splash-show") == 1);

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    assertEquals(List.of("loaded", "tick 5", "tick 4", "tick 3", "tick 2", "tick 1", "tick 0", "dismissed"), events);
    assertEquals("点击跳过 0", skip.getText().toString());
    assertEquals(1, server.hits("/track/splash-show"));
  }
}
