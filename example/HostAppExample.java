// Example host app: shows a splash ad and native ads under Robolectric, against the stand-in
// ad server of stubs/. Run: mvn -B -q -Pexample test
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStub;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import com.raltevio.union.ads.nativ.AppStatus;
import com.raltevio.union.ads.nativ.NativeAD;
import com.raltevio.union.ads.nativ.NativeADData;
import com.raltevio.union.ads.nativ.NativeAdListener;
import com.raltevio.union.ads.splash.SplashAD;
import com.raltevio.union.ads.splash.SplashADListener;
import com.raltevio.union.ads.utils.constants.AdConstants;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HostAppExample {
  /**
   * Set by both end callbacks of the splash listener, dismissed and no ad; it is static so the
   * activity's listener and the test method share it, and run waits on it before asking for native
   * ads.
   */
  static boolean splashDone;

  /** The host app's launch screen: a full-screen container for the splash ad. */
  public static class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FrameLayout container = new FrameLayout(this);
      setContentView(container);
      // Posting defers creating SplashAD until the main looper runs after onCreate, with the
      // container already set as content; the listener only prints, except that its two end
      // callbacks also set splashDone.
      container.post(() -> new SplashAD(this, container, "demo-app", "splash-app", new SplashADListener() {
        public void onADLoaded() { System.out.println("splash: loaded"); }
        public void onADTick(long left) { System.out.println("splash: tick " + left); }
        public void onADClicked() { System.out.println("splash: clicked"); }
        public void onADDismissed() { System.out.println("splash: dismissed"); splashDone = true; }
        public void onNoAD(int code) { System.out.println("splash: no ad " + code); splashDone = true; }
      }));
    }
  }

  @Test
  public void run() throws Exception {
    AdServerStub server = AdServerStub.start();
    // SERVER_URL is a static, so it has to point at AdServerStub before the first ad is created.
    AdConstants.SERVER_URL = server.adUrl();
    System.out.println("ad server stand-in at " + server.base());
    // Robolectric is given a connected Wi-Fi network, so NetworkUtils reports a connection and ad
    // requests carry net=WIFI.
    ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

    // setup takes the activity through create, start and resume, which queues the posted SplashAD
    // creation for waitFor to run.
    Activity host = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    waitFor(() -> splashDone);

    List<NativeADData> ads = new ArrayList<>();
    new NativeAD(host, "demo-app", "native-feed", new NativeAdListener() {
      public void onNoAD(int code) { System.out.println("native: no ad " + code); }
      public void onADLoaded(List<NativeADData> list) { ads.addAll(list); }
      public void onADStatusChanged(NativeADData ad) { }
    }).loadAD(2);
    // waitFor gives up without failing; if no ad came, the findFirst below finds none and get
    // throws NoSuchElementException.
    waitFor(() -> !ads.isEmpty());
    for (NativeADData ad : ads) {
      System.out.println("native: " + ad.getTitle() + " (" + ad.getDesc() + ") app=" + ad.isAPP() + " status=" + ad.getAPPStatus());
    }

    NativeADData app = ads.stream().filter(NativeADData::isAPP).findFirst().get();
    View adView = new View(host);
    // Reports an exposure and then a click for the app ad on a bare view; the end of run waits for
    // a hit on the click-track path.
    app.onExposured(adView);
    app.onClicked(adView);
    // One-element arrays, because a lambda can capture only effectively final locals; last starts
    // at -20 so the first check prints, e.g. progress 0 >= -20 + 20. Later lines print on each
    // status change or each gain of at least 20 points, as 0, 20, 40.
    int[] last = {-20};
    AppStatus[] lastStatus = {null};
    waitFor(() -> {
      if (app.getAPPStatus() != lastStatus[0] || app.getProgress() >= last[0] + 20) {
        lastStatus[0] = app.getAPPStatus();
        last[0] = app.getProgress();
        System.out.println("native: " + app.getTitle() + " " + lastStatus[0] + " " + last[0] + "%");
      }
      return app.getAPPStatus() == AppStatus.LOADED;
    });
    // The next activity intent Robolectric recorded for the application; it is null when nothing
    // was started, and the print below would then throw.
    Intent installer = shadowOf(host.getApplication()).getNextStartedActivity();
    System.out.println("installer: " + installer.getAction() + " " + installer.getType() + " " + installer.getData());
    // File.length gives 0 for a missing file, so the byte count also shows whether the download
    // reached the disk.
    System.out.println("downloaded: " + installer.getData().getPath() + " (" + new java.io.File(installer.getData().getPath()).length() + " bytes)");

    // The counts are read only after the click-track path has been hit at least once.
    waitFor(() -> server.hits("/track/notes-click") > 0);
    for (String path : new String[] {"/track/splash-show", "/track/notes-show", "/track/notes-click"}) {
      System.out.println("tracked " + path + ": " + server.hits(path));
    }
    server.stop();
  }

  /**
   * Each round runs 20 ms of main-looper time, so posted and delayed tasks fire, then sleeps 20 ms
   * of real time so other threads move on; it stops when done holds or after 1000 rounds, about 20
   * s of sleep, without failing.
   */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
  }
}
