/*
 * Base for Robolectric tests of the SDK: before each test it clears the SDK's singletons, sets the
 * host's activity and service names and points the SDK at a freshly started AdServerStub, which is
 * stopped after the test. Helpers set the emulated network, run the main looper until a condition
 * holds, and build a host container.
 */
package com.raltevio.union.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStub;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import com.raltevio.union.ads.common.download.DownloadDbHelper;
import com.raltevio.union.ads.common.managers.ADSManager;
import com.raltevio.union.ads.prefs.AdPreferences;
import com.raltevio.union.ads.receiver.NativeBroadCast;
import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.constants.AdConstants;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Each test gets the stand-in ad server and an SDK without the process-wide state of an earlier
 * test (Robolectric keeps static fields between tests, the app does not).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
  protected AdServerStub server;
  protected Application app;
  protected Activity activity;

  @Before
  public void startServerAndResetSdk() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Each nulled singleton is rebuilt on next use against this test's application; the private
    // ones are reached by reflection.
    AdPreferences.instance = null;
    setStatic(DownloadDbHelper.class, "instance");
    setStatic(AdUtils.class, "imageLoader");
    setStatic(NativeBroadCast.class, "instance");
    // AdUtils builds its in-app browser intents from ACTIVITY_NAME, so these name the host-side
    // wrapper classes under com.raltevio.ads.
    ADSManager.ACTIVITY_NAME = "com.raltevio.ads.ADSActivity";
    ADSManager.SERVICE_NAME = "com.raltevio.ads.service.DownLoadService";
    server = AdServerStub.start();
    // Set again in every test, since each test starts its own server.
    AdConstants.SERVER_URL = server.adUrl();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * setAccessible lets this null private static fields; a wrong name throws NoSuchFieldException
   * and fails the setup.
   */
  private static void setStatic(Class<?> type, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, null);
  }

  /**
   * A negative type means no active network; any other value is a connected network of that
   * ConnectivityManager type, e.g. TYPE_WIFI.
   */
  protected void network(int type) {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
        : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
  }

  /**
   * Runs the main looper, its clock moving on with real time, while background work goes on, until
   * the condition holds.
   */
  protected static void idleUntil(String what, BooleanSupplier condition) {
    // A real-time deadline of 15 s; each round runs 20 ms of looper time, checks the condition,
    // then sleeps 20 ms so background threads can move on.
    long end = System.currentTimeMillis() + 15_000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      if (condition.getAsBoolean()) {
        return;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // An interruption fails the test instead of being swallowed.
        throw new AssertionError(e);
      }
    }
    // On timeout the test fails with the name of what it was waiting for.
    fail("timed out waiting for " + what);
  }

  /** A host activity whose content is one laid-out container for the splash ad. */
  protected FrameLayout hostContainer() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout container = new FrameLayout(activity);
    activity.setContentView(container);
    // Runs the main-looper work queued by setContentView before the container is handed out.
    shadowOf(Looper.getMainLooper()).idle();
    return container;
  }
}
