/*
 * Tests DownLoadService as the splash ad starts it. The service is built through Robolectric with
 * a splash_download intent whose splash_adentity map describes the Weather APK. recordLoading
 * seeds a DownloadDao row in loading state, so the service's handling of running downloads can be
 * observed. receivers lists the class names of registered broadcast receivers, to check
 * registration on create and teardown on destroy.
 */
package com.raltevio.union.ads.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import com.raltevio.union.ads.AdTestBase;
import com.raltevio.union.ads.common.download.DownloadDao;
import com.raltevio.union.ads.common.download.DownloadInfo;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DownLoadServiceTest extends AdTestBase {
  String url;
  DownloadDao dao;

  /**
   * Rebuilds the controller and resets url and dao. The map's strImageUrl holds the APK URL, which
   * is also the DAO key kept in url.
   */
  ServiceController<com.raltevio.ads.service.DownLoadService> service() {
    url = server.base() + "/apk/weather.apk";
    dao = new DownloadDao(app);
    HashMap<String, String> ad = new HashMap<>();
    ad.put("apppackagename", "com.example.weather");
    ad.put("appicon", server.base() + "/creative/icon.png");
    ad.put("strImageUrl", url);
    ad.put("appname", "Weather");
    ad.put("intActionType", "1");
    ad.put("strShortcut", "0");
    ad.put("intOpenUrlClient", "0");
    Intent intent = new Intent("splash_download").putExtra("splash_adentity", ad);
    return Robolectric.buildService(com.raltevio.ads.service.DownLoadService.class, intent);
  }

  void recordLoading(String url) {
    // One row covering 0 to 149999 with 10 bytes complete, keyed by the given URL, then marked
    // loading.
    dao.insertDownloadInfos(List.of(new DownloadInfo(0, 0, 149999, 10, "p", null, "f", "n", url)));
    dao.updateStatus("loading", url);
  }

  List<String> receivers() {
    return shadowOf(app).getRegisteredReceivers().stream().map(w -> w.broadcastReceiver.getClass().getSimpleName()).toList();
  }

  @Test
  public void pausesRunningDownloadsThenDownloadsAndInstallsOnWifi() {
    network(ConnectivityManager.TYPE_WIFI);
    ServiceController<com.raltevio.ads.service.DownLoadService> service = service();
    recordLoading(server.base() + "/apk/old.apk");
    // Creating the service turns the existing loading row to pause and registers both receivers.
    service.create();
    assertEquals("pause", dao.getStatus(server.base() + "/apk/old.apk"));
    assertTrue(receivers().containsAll(List.of("DownLoadBoradCast", "NetworkChangeReceiver")));

    // On Wi-Fi the start command downloads the APK and opens the installer, and the row ends as
    // finish.
    service.startCommand(0, 1);
    idleUntil("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(150000, new File(install.getData().getPath()).length());
    assertEquals("finish", dao.getStatus(url));

    // Destroy unregisters every receiver the service had registered.
    service.destroy();
    assertTrue(receivers().isEmpty());
  }

  @Test
  public void asksOnMobileSaysWhenLoadingAndPausesWhenOffline() {
    network(ConnectivityManager.TYPE_MOBILE);
    // On mobile data the first start shows a confirmation dialog instead of downloading.
    ServiceController<com.raltevio.ads.service.DownLoadService> service = service().create().startCommand(0, 1);
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    ShadowAlertDialog.reset();

    // While the URL's row says loading, another start only shows a toast naming the app and no
    // dialog.
    recordLoading(url);
    service.startCommand(0, 2);
    assertEquals("Weather,正在下载中...", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    // Going offline and broadcasting the connectivity change pauses the loading row; the APK was
    // never requested.
    network(-1);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("pause", dao.getStatus(url));
    assertEquals(0, server.hits("/apk/weather.apk"));
  }
}
