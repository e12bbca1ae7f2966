/*
 * Writes entries to the disk caches in a JUnit temporary folder and checks the files that getFile
 * returns for each URL. The tests cover removal and clearing, expiry of stale files, use of a
 * reserve directory, a copy stopped by its listener, and decoding of a stored bitmap.
 */
package com.raltevio.union.ads.utils.cache.impl;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {
  /**
   * Two distinct URLs act only as cache keys; nothing is fetched, since content comes from
   * in-memory streams.
   */
  static final String A = "http://cdn.test/a.png", B = "http://cdn.test/b.png";
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static InputStream in(String s) {
    return new ByteArrayInputStream(s.getBytes());
  }

  static String read(File f) throws Exception {
    return Files.readString(f.toPath());
  }

  @Test
  public void simpleCacheKeepsEachImageUntilRemovedOrCleared() throws Exception {
    SimpleDiskCache cache = new SimpleDiskCache(tmp.newFolder());
    assertTrue(cache.put(A, in("aaa"), null));
    assertTrue(cache.put(B, in("bbb"), null));
    assertEquals("aaa", read(cache.getFile(A)));
    assertTrue(cache.remove(A));
    assertFalse(cache.getFile(A).exists());
    assertEquals("bbb", read(cache.getFile(B)));
    cache.clear();
    assertFalse(cache.getFile(B).exists());
  }

  @Test
  public void timedCacheDropsEntryWrittenLongerAgoThanExpiry() throws Exception {
    File dir = tmp.newFolder();
    TimedDiskCache cache = new TimedDiskCache(dir, 60);
    cache.put(A, in("aaa"), null);
    cache.put(B, in("bbb"), null);
    assertEquals("bbb", read(cache.getFile(B)));
    // Backdating B by 61 000 ms puts it one second past a 60 expiry if that is read as seconds,
    // while A keeps its fresh time and must survive.
    cache.getFile(B).setLastModified(System.currentTimeMillis() - 61_000);
    TimedDiskCache later = new TimedDiskCache(dir, 60);
    assertFalse(later.getFile(B).exists());
    assertEquals("aaa", read(later.getFile(A)));
  }

  @Test
  public void reserveDirectoryIsUsedWhenCacheDirCannotBeMade() throws Exception {
    File reserve = new File(tmp.getRoot(), "reserve");
    // tmp.newFile() is a plain file, so no cache directory can be made beneath it; the entry has
    // to land in the reserve folder, which does not exist yet.
    SimpleDiskCache cache = new SimpleDiskCache(new File(tmp.newFile(), "cache"), reserve);
    assertTrue(cache.put(A, in("aaa"), null));
    assertEquals(reserve, cache.getFile(A).getParentFile());
    assertEquals("aaa", read(cache.getFile(A)));
  }

  @Test
  public void stoppedCopyStoresNothingAndBitmapIsStoredAsPng() throws Exception {
    File dir = tmp.newFolder();
    SimpleDiskCache cache = new SimpleDiskCache(dir);
    // The listener returns true only on its first progress call (current == 0), and the test
    // expects put to return false then with no file left in the directory.
    assertFalse(cache.put(A, in("aaa"), (current, total) -> current == 0));
    assertEquals(0, dir.list().length);
    Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
    // One coloured pixel lets the decoded copy prove the pixels survived, not just the size.
    bitmap.setPixel(1, 2, 0xFF00FF00);
    assertTrue(cache.putBitmap(B, bitmap));
    Bitmap stored = BitmapFactory.decodeFile(cache.getFile(B).getPath());
    assertEquals(4, stored.getWidth());
    assertEquals(0xFF00FF00, stored.getPixel(1, 2));
  }
}
