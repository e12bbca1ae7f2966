/*
 * Tests FileDownloader's asynchronous start with a listener and its blocking download call against
 * the ad server stub. Every callback except onProgress goes through on, which tags events not
 * delivered on the main looper. The last check of pauseResumeCancelAndError therefore proves each
 * event arrived there. progress keeps only the latest value. Files go into per-test folders under
 * the cache dir and are named after the last URL segment, spaces included.
 */
package com.raltevio.union.ads.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.raltevio.union.ads.AdTestBase;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;

public class FileDownloaderTest extends AdTestBase {
  /**
   * CopyOnWriteArrayList so the test thread can read the list while callbacks append to it.
   */
  final List<String> events = new CopyOnWriteArrayList<>();
  /**
   * Volatile so a value written by whichever thread calls onProgress is visible to the assertion.
   */
  volatile long progress;

  void on(String e) {
    events.add(Looper.myLooper() == Looper.getMainLooper() ? e : "off main: " + e);
  }

  final DownloadListener listener = new DownloadListener() {
    @Override public void onLength(int id, long length) { on(id + " length " + length); }
    @Override public void onProgress(int id, long p) { progress = p; }
    @Override public void onComplete(int id, String path) { on(id + " complete " + path); }
    @Override public void onPause(int id) { on(id + " pause"); }
    @Override public void onError(int id) { on(id + " error"); }
    @Override public void onCancel(int id) { on(id + " cancel"); }
    @Override public void onResume(int id, long position) { on(id + " resume " + position); }
  };

  String dir(String name) {
    return app.getCacheDir() + "/" + name;
  }

  static void assertApk(File file) throws Exception {
    byte[] bytes = Files.readAllBytes(file.toPath());
    assertEquals(150000, bytes.length);
    for (int i = 0; i < bytes.length; i++) {
      assertEquals((byte) (i * 31 + 7), bytes[i]);
    }
  }

  /**
   * Binds an ephemeral port and closes it, leaving a URL where no server listens, so any request
   * to it fails to connect.
   */
  static String closedPort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return "http://127.0.0.1:" + s.getLocalPort() + "/apk/x.apk";
    }
  }

  @Test
  public void startDownloadsIntoTheFolder() throws Exception {
    String path = dir("a") + "/notes.apk";
    new FileDownloader(1, server.base() + "/apk/notes.apk", dir("a")).setListener(listener).start(false);
    // Exactly two events, length and then complete; progress ends at the full 150000 bytes.
    idleUntil("onComplete", () -> events.size() == 2);
    assertEquals(List.of("1 length 150000", "1 complete " + path), events);
    assertEquals(150000, progress);
    assertApk(new File(path));
    assertEquals(PosixFilePermissions.fromString("rw-r--r--"), Files.getPosixFilePermissions(Path.of(path)));
  }

  @Test
  public void pauseResumeCancelAndError() throws Exception {
    FileDownloader d = new FileDownloader(2, server.base() + "/apk/notes.apk", dir("p")).setListener(listener);
    // Paused before start, the download stops partway: bytes so far sit in the path plus .tmp and
    // the final file is absent.
    d.setPaused(true);
    d.start(false);
    idleUntil("onPause", () -> events.contains("2 pause"));
    assertFalse(new File(d.getFilePath()).exists());
    long part = new File(d.getFilePath() + ".tmp").length();
    assertTrue(part + " bytes", part > 0 && part < 150000);
    // Unpausing resumes from the partial file, and the resume event reports its length as the
    // position.
    d.setPaused(false);
    idleUntil("onComplete", () -> events.contains("2 complete " + d.getFilePath()));
    assertTrue(events.contains("2 resume " + part));
    assertApk(new File(d.getFilePath()));

    FileDownloader c = new FileDownloader(3, server.base() + "/apk/notes.apk", dir("c")).setListener(listener);
    // Cancelling before start ends in onCancel with no file written.
    c.cancel();
    c.start(false);
    idleUntil("onCancel", () -> events.contains("3 cancel"));
    assertFalse(new File(c.getFilePath()).exists());

    new FileDownloader(4, closedPort(), dir("e")).setListener(listener).start(false);
    idleUntil("onError", () -> events.contains("4 error"));
    assertFalse(events.stream().anyMatch(e -> e.startsWith("off main")));
  }

  @Test
  public void downloadIsSynchronous() throws Exception {
    // download() blocks and returns a MSG_ code instead of calling a listener; one file costs two
    // hits on its path.
    FileDownloader d = new FileDownloader(5, server.base() + "/apk/My App.apk", dir("s"));
    assertEquals(FileDownloader.MSG_COMPLETE, d.download());
    assertApk(new File(dir("s") + "/My App.apk"));
    assertEquals(2, server.hits("/apk/My App.apk"));
    assertEquals(FileDownloader.MSG_ERROR, new FileDownloader(6, closedPort(), dir("s")).download());
  }
}
