/*
 * Exercises DownloadController against the local ad server stub. Each test checks the bytes
 * written, the listener callbacks, the rows DownloadDao keeps for the URL and the server's hit
 * counts. Each controller is built through controller(url), which also resets url, dao and file,
 * so later asserts read the matching record and path. Callbacks append to the shared sizes and
 * progress lists and count completes. awaitDownload lets every DownloadThread finish before
 * draining the main looper, so callbacks posted there arrive only afterwards. The tests cover a
 * full run, a repeat start, cancel and restart, pause and resume from saved ranges, and failed
 * ranges and probes.
 */
package com.raltevio.union.ads.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStub;
import android.os.Looper;
import com.raltevio.union.ads.AdTestBase;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadControllerTest extends AdTestBase {
  /**
   * Every total size reported, in order; a resumed download reports again, so the pause test
   * expects two entries.
   */
  final List<Long> sizes = new ArrayList<>();
  final List<Long> progress = new ArrayList<>();
  /**
   * Counts onComplete calls across start, restart and a second controller within one test.
   */
  int completes;
  String url;
  File file;
  DownloadDao dao;

  /**
   * Uses id 1 and the cache dir's dl folder. Calling it again replaces url, dao and file but keeps
   * sizes, progress and completes.
   */
  DownloadController controller(String url) {
    this.url = url;
    dao = new DownloadDao(app);
    DownloadController c = new DownloadController(1, app.getCacheDir() + "/dl", "com.example.notes", null, url, "Notes", app);
    file = new File(c.getFilePath());
    c.setListener(new DownloadListener() {
      @Override public void onTotalSize(long size) { sizes.add(size); }
      @Override public void onProgress(long done) { progress.add(done); }
      @Override public void onComplete() { completes++; }
    });
    return c;
  }

  /**
   * Scans every live thread in the JVM, so any DownloadThread anywhere keeps this false.
   */
  static boolean threadsDone() {
    return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownloadThread);
  }

  // The main looper stays paused while the thread runs, as when the host's main thread is busy.
  void awaitDownload(int n) throws Exception {
    // Waits until a DownloadThread exists; otherwise the join loop could run before one starts and
    // return without waiting.
    idleUntil("the download thread", () -> !threadsDone());
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t instanceof DownloadThread) {
        // Each join gives up after 15 seconds, so an unfinished file fails the byte checks rather
        // than hanging the test.
        t.join(15_000);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(n, completes);
    byte[] bytes = Files.readAllBytes(file.toPath());
    assertEquals(150000, bytes.length);
    // Byte i must be (byte)(i*31+7): index 0 is 7, index 1 is 38, and index 9 wraps from 286 to
    // 30.
    for (int i = 0; i < bytes.length; i++) {
      assertEquals((byte) (i * 31 + 7), bytes[i]);
    }
  }

  @Test
  public void downloadsKeepingRangesThenCompletesAgainCancelsAndRestarts() throws Exception {
    DownloadController c = controller(server.base() + "/apk/notes.apk");
    c.start();
    awaitDownload(1);
    // The 150000-byte file is kept as one range from 0 to 149999, so its end position is
    // inclusive.
    assertEquals(List.of(150000L), sizes);
    assertEquals(150000L, (long) progress.get(progress.size() - 1));
    List<DownloadInfo> rows = dao.queryByUrl(url);
    assertEquals(1, rows.size());
    assertEquals(0, rows.get(0).getStartPos());
    assertEquals(149999, rows.get(0).getEndPos());
    assertEquals(150000, rows.get(0).getCompleteSize());
    assertEquals("finish", dao.getStatus(url));
    // One download costs two hits on the path; the repeat start below must add none.
    assertEquals(2, server.hits("/apk/notes.apk"));
    assertEquals(PosixFilePermissions.fromString("rw-r--r--"), Files.getPosixFilePermissions(file.toPath()));

    // Starting a finished download reports completion again without any new request.
    c.start();
    idleUntil("onComplete again", () -> completes == 2);
    assertEquals(2, server.hits("/apk/notes.apk"));

    // Cancel removes the rows and the file, so restart fetches from scratch, and the two extra
    // hits bring the total to four.
    c.cancel();
    assertTrue(dao.queryByUrl(url).isEmpty());
    assertFalse(file.exists());
    c.restart();
    awaitDownload(3);
    assertEquals(4, server.hits("/apk/notes.apk"));
  }

  @Test
  public void pauseStopsAndStartResumesFromSavedRanges() throws Exception {
    DownloadController c = controller(server.base() + "/apk/notes.apk");
    // The pauser synchronizes on this DownloadDbHelper instance.
    Object db = DownloadDbHelper.getInstance(app);
    // Holding the DAO lock keeps the download thread from passing its next status check.
    Thread pauser = new Thread(() -> {
      // Polls about once a millisecond and pauses only once at least 75000 bytes are on disk, so
      // the saved count lands between 75000 and 150000.
      for (;; LockSupport.parkNanos(1_000_000)) {
        synchronized (db) {
          if (file.length() >= 75000) {
            c.pause();
            return;
          }
        }
      }
    });
    pauser.start();
    c.start();
    idleUntil("the pause", () -> !pauser.isAlive() && threadsDone());
    shadowOf(Looper.getMainLooper()).idle();
    // The completeSize of the single row shows how far the paused thread got.
    int saved = dao.queryByUrl(url).get(0).getCompleteSize();
    assertTrue(saved + " saved", saved >= 75000 && saved < 150000);
    assertEquals("pause", dao.getStatus(url));
    assertEquals(0, completes);

    progress.clear();
    // A new controller for the same URL resumes from the stored row: its first progress is at
    // least the saved count, and both runs together cost three hits.
    controller(url).start();
    awaitDownload(1);
    assertEquals(List.of(150000L, 150000L), sizes);
    assertTrue(progress.get(0) >= saved);
    assertEquals(3, server.hits("/apk/notes.apk"));
  }

  @Test
  public void failedRangeClearsRecordsAndFileAndRetriesOnceAndFailedProbeStoresNothing() throws Exception {
    DownloadController c = controller(server.base() + "/apk/notes.apk");
    file.getParentFile().mkdirs();
    // A stale file one byte longer than the served 150000 already sits at the target path.
    Files.write(file.toPath(), new byte[150001]);
    c.start();
    // Two toasts with no thread left mean one retry after the first failure; afterwards no rows,
    // no file and no completion remain.
    idleUntil("two tries", () -> ShadowToast.shownToastCount() == 2 && threadsDone());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, ShadowToast.shownToastCount());
    assertTrue(dao.queryByUrl(url).isEmpty());
    assertFalse(file.exists());
    assertEquals(0, completes);

    // Reserves a free port and closes it, so nothing listens there when the probe runs.
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    // The URL has a space and a query; hits are counted by the path alone.
    c = controller("http://127.0.0.1:" + port + "/apk/Notes Pro.apk?v=2");
    // Running only the probe against the closed port must leave no DAO row.
    c.task.prepare();
    assertTrue(dao.queryByUrl(url).isEmpty());
    server.stop();
    // The stub restarts on that same port, so the stored URL now answers with the usual two-hit
    // download.
    server = AdServerStub.start(port);
    c.start();
    awaitDownload(1);
    assertEquals(2, server.hits("/apk/Notes Pro.apk"));
  }
}
