/*
 * Drives NativeAD end to end against the stub. It covers loading ads for a position, each ad's app
 * status, exposure and click tracking, downloads with progress, the installer and shortcut
 * broadcasts, and the response to a package being installed. The listener logs no-ad codes, loads
 * and status changes into events, indexes loaded ads by title in ads, and samples progress on
 * every LOADING update. load fetches ads, waits for them and clears events. click exposes an ad
 * before clicking it. downloadAndShortcut waits for the Notes Pro download and checks the
 * installer starts once. install registers a fake package in the shadow package manager.
 */
package com.raltevio.union.ads.nativ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.raltevio.union.ads.AdTestBase;
import com.raltevio.union.ads.common.managers.ADSManager;
import com.raltevio.union.ads.prefs.AdPreferences;
import com.raltevio.union.ads.receiver.NativeBroadCast;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NativeADTest extends AdTestBase {
  static final String AD_PATH = "/dsp_script/v1/mview.php";
  /**
   * Synchronized so events added from other threads are seen safely by the test thread's checks.
   */
  final List<String> events = Collections.synchronizedList(new ArrayList<>());
  final List<Integer> progress = new ArrayList<>();
  /**
   * Keyed by title, so tests fetch ads by name; load empties it before each fetch.
   */
  final Map<String, NativeADData> ads = new HashMap<>();
  View view;

  final NativeAdListener listener = new NativeAdListener() {
    @Override public void onNoAD(int code) { events.add("noAD " + code); }
    @Override public void onADLoaded(List<NativeADData> infos) {
      events.add("loaded " + infos.size());
      infos.forEach(ad -> ads.put(ad.getTitle(), ad));
    }
    @Override public void onADStatusChanged(NativeADData ad) {
      events.add(ad.getTitle() + " " + ad.getAPPStatus());
      // Only LOADING updates add a sample, so progress holds one entry per LOADING event.
      if (ad.getAPPStatus() == AppStatus.LOADING) {
        progress.add(ad.getProgress());
      }
    }
  };

  @Before
  public void host() {
    // Every test starts with a host view and Wi-Fi; tests switch the network type themselves
    // later.
    view = hostContainer();
    network(ConnectivityManager.TYPE_WIFI);
  }

  @Test
  public void loadsAdsWithTheirAppStatusAndDropsInstalledChessClub() {
    load(3);
    assertEquals("3", server.lastAdRequest().get("adcount"));
    NativeADData notes = ads.get("Notes Pro");
    assertEquals("Notes that sync", notes.getDesc());
    assertEquals(server.base() + "/creative/icon.png", notes.getIconUrl());
    assertEquals(server.base() + "/creative/banner.png", notes.getImgUrl());
    assertTrue(notes.isAPP());
    assertEquals(AppStatus.CLICK_DOWNLOAD, notes.getAPPStatus());
    assertFalse(ads.get("Spring Sale").isAPP());
    assertEquals(AppStatus.DETAIL, ads.get("Spring Sale").getAPPStatus());
    // Chess Club is offered for download while it is not installed.
    assertEquals(AppStatus.CLICK_DOWNLOAD, ads.get("Chess Club").getAPPStatus());

    // With both packages installed without launcher entries, Notes Pro turns CLICK_START and Chess
    // Club leaves the list, leaving two ads.
    install("com.example.notes", false);
    install("com.example.chess", false);
    load(3);
    assertEquals(2, ads.size());
    assertEquals(AppStatus.CLICK_START, ads.get("Notes Pro").getAPPStatus());
    assertEquals(AppStatus.DETAIL, ads.get("Spring Sale").getAPPStatus());
  }

  @Test
  public void loadErrors() {
    // An empty app id and an empty posid end without any event or request. Two loads on one
    // instance reach the server only once.
    new NativeAD(activity, "", "native-feed", listener).loadAD(1);
    new NativeAD(activity, "app-1", "", listener).loadAD(1);
    NativeAD twice = new NativeAD(activity, "app-1", "native-feed", listener);
    twice.loadAD(1);
    twice.loadAD(1);
    idleUntil("the ad", () -> events.contains("loaded 1"));
    // Keeps the looper running, so a late second request or callback would show up in the asserts.
    settle();
    assertEquals(List.of("loaded 1"), events);
    assertEquals(1, server.hits(AD_PATH));

    events.clear();
    // An unknown posid yields 501. Offline, the 400 is reported before loadAD returns, since the
    // assert after it has no wait.
    new NativeAD(activity, "app-1", "no-such-posid", listener).loadAD(1);
    idleUntil("no ad", () -> events.contains("noAD 501"));
    network(-1);
    new NativeAD(activity, "app-1", "native-feed", listener).loadAD(1);
    assertEquals(List.of("noAD 501", "noAD 400"), events);
    network(ConnectivityManager.TYPE_WIFI);
    // With the server stopped, the failed request reports 403.
    server.stop();
    new NativeAD(activity, "app-1", "native-feed", listener).loadAD(1);
    idleUntil("the failure", () -> events.contains("noAD 403"));
  }

  @Test
  public void exposedAdIsTrackedOnceAndItsClickDownloadsInstallsAndAddsShortcut() {
    load(3);
    // A click with no prior exposure changes no status and sends no click report.
    ads.get("Chess Club").onClicked(view);
    NativeADData notes = ads.get("Notes Pro");
    // Exposure and click are each called twice but tracked once, as the single hit on each
    // tracking path shows.
    notes.onExposured(view);
    notes.onExposured(view);
    notes.onClicked(view);
    notes.onClicked(view);
    assertEquals(List.of("Notes Pro CLICK_DOWNLOAD"), events);

    Intent installer = downloadAndShortcut();
    // Events run CLICK_DOWNLOAD, then the LOADING updates, then LOADED, so all but two of them are
    // progress samples.
    assertEquals("Notes Pro LOADING", events.get(1));
    assertEquals("Notes Pro LOADED", events.get(events.size() - 1));
    assertEquals(events.size() - 2, progress.size());
    assertEquals(AppStatus.LOADED, notes.getAPPStatus());
    // Progress starts below 100 and never falls, and the ad ends at 100.
    assertTrue(progress.get(0) < 100);
    for (int i = 1; i < progress.size(); i++) {
      assertTrue("progress " + progress, progress.get(i) >= progress.get(i - 1));
    }
    assertEquals(100, notes.getProgress());
    assertEquals(Intent.ACTION_VIEW, installer.getAction());
    assertEquals("application/vnd.android.package-archive", installer.getType());
    // The installer's data is the path of the 150000-byte APK.
    assertEquals(150000, new File(installer.getData().getPath()).length());
    assertEquals(1, server.hits("/track/notes-show"));
    assertEquals(1, server.hits("/track/notes-click"));
    assertEquals(0, server.hits("/track/chess-click"));
  }

  @Test
  public void clickBranches() {
    load(3);
    NativeADData sale = ads.get("Spring Sale");
    // Spring Sale is a web ad: its click opens ADSManager.ACTIVITY_NAME with the page URL under
    // html_url.
    click(sale);
    Intent page = shadowOf(app).getNextStartedActivity();
    assertEquals(ADSManager.ACTIVITY_NAME, page.getComponent().getClassName());
    assertEquals(server.base() + "/page/spring-sale.html", page.getStringExtra("html_url"));

    // Offline, a download ad's click only shows a toast naming the app.
    network(-1);
    click(ads.get("Chess Club"));
    TextView toast = (TextView) ShadowToast.getLatestToast().getView();
    assertEquals("Chess Club,下载失败,请检查网络连接！", toast.getText().toString());

    // On mobile data the click shows a dialog first, and nothing starts until its positive button
    // is clicked.
    network(ConnectivityManager.TYPE_MOBILE);
    click(ads.get("Notes Pro"));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertNull(shadowOf(app).getNextStartedActivity());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    downloadAndShortcut();

    network(ConnectivityManager.TYPE_WIFI);
    // A reload keeps the finished download: Notes Pro comes back LOADED and its click opens the
    // installer directly.
    load(3);
    NativeADData notes = ads.get("Notes Pro");
    assertEquals(AppStatus.LOADED, notes.getAPPStatus());
    click(notes);
    assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

    // Once Chess Club is installed with a launcher activity, its click reports CLICK_START and
    // launches that package.
    install("com.example.chess", true);
    click(ads.get("Chess Club"));
    assertTrue(events.contains("Chess Club CLICK_START"));
    assertEquals("com.example.chess", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

    // When ACTIVITY_NAME names an undeclared class, the web ad falls back to an ACTION_VIEW intent
    // for the page URL.
    ADSManager.ACTIVITY_NAME = "com.example.NotDeclared";
    click(ads.get("Spring Sale"));
    Intent browser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals(Uri.parse(server.base() + "/page/spring-sale.html"), browser.getData());
  }

  @Test
  public void packageAddedMarksItsAdsStartedReportsInstallAndLaunchesDownloadedApp() {
    // The download service is created before the load; afterwards exactly one NativeBroadCast
    // receiver is registered.
    Robolectric.buildService(com.raltevio.ads.service.DownLoadService.class, null).create();
    load(3);
    assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.broadcastReceiver instanceof NativeBroadCast).count());
    click(ads.get("Notes Pro"));
    downloadAndShortcut();
    AdPreferences prefs = AdPreferences.getInstance(app);
    // The package's key flag is set after its APK is downloaded and cleared by the install below.
    assertTrue(prefs.isKeyFlag("com.example.notes"));
    install("com.example.notes", true);
    install("com.example.other", true);
    // Clears old broadcasts and events, so only effects of the package-added broadcasts are
    // checked.
    shadowOf(app).clearBroadcastIntents();
    events.clear();

    // Installing Notes Pro makes only its ad CLICK_START, launches the app, removes its shortcut
    // and sends the install report.
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(events.contains("Notes Pro CLICK_START"));
    assertEquals(AppStatus.CLICK_START, ads.get("Notes Pro").getAPPStatus());
    assertEquals(AppStatus.CLICK_DOWNLOAD, ads.get("Chess Club").getAPPStatus());
    assertFalse(prefs.isKeyFlag("com.example.notes"));
    assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    Intent remove = shadowOf(app).getBroadcastIntents().stream()
        .filter(i -> "com.android.launcher.action.UNINSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
    assertEquals("Notes Pro", remove.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    idleUntil("the install report", () -> server.hits("/track/notes-install") == 1);

    // A package with no matching ad or download launches nothing.
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  /**
   * Clears old ads so the wait ends only when this load fills the map, then clears events so tests
   * see only later events.
   */
  private void load(int n) {
    ads.clear();
    new NativeAD(activity, "app-1", "native-feed", listener).loadAD(n);
    idleUntil("the ads", () -> !ads.isEmpty());
    events.clear();
  }

  private void click(NativeADData ad) {
    // Exposure comes first because a click without it is ignored, as the Chess Club check shows.
    ad.onExposured(view);
    ad.onClicked(view);
  }

  /** Waits for the Notes Pro download, the installer and the shortcut; returns the installer intent. */
  private Intent downloadAndShortcut() {
    idleUntil("the download", () -> events.contains("Notes Pro LOADED"));
    // The installer must be the next started activity once LOADED arrives; the shortcut broadcast
    // gets its own wait.
    Intent installer = shadowOf(app).getNextStartedActivity();
    idleUntil("the shortcut", () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
        "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
            && "Notes Pro".equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))));
    assertNull("the installer is asked once", shadowOf(app).getNextStartedActivity());
    return installer;
  }

  private void install(String name, boolean launchable) {
    PackageInfo info = new PackageInfo();
    info.packageName = name;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = name;
    shadowOf(app.getPackageManager()).installPackage(info);
    // A launchable package gets a MAIN/LAUNCHER activity named name plus .Main, so a launch intent
    // for it resolves; others are only installed.
    if (launchable) {
      ComponentName main = new ComponentName(name, name + ".Main");
      shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
      IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
      filter.addCategory(Intent.CATEGORY_LAUNCHER);
      shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
  }

  /** Runs the looper for a further 300 ms of real time, for requests that must not come. */
  private static void settle() {
    long end = System.currentTimeMillis() + 300;
    idleUntil("300 ms", () -> System.currentTimeMillis() > end);
  }
}
