/*
 * Tests ShortcutHelper through the broadcasts it sends and the launcher favorites it queries.
 * Robolectric records every broadcast on the application's shadow, and sent checks one by index,
 * so the order of calls in a test fixes the indices asserted later. The nested Launcher provider,
 * registered under the launcher3 settings authority, answers favorites queries. Changing its title
 * and intent fields drives hasShortcut and the check that keeps the URL and package methods from
 * adding a shortcut the launcher already has.
 */
package com.raltevio.union.ads.utils.shortcut;

import static com.raltevio.union.ads.utils.shortcut.ShortcutHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import com.raltevio.union.ads.AdTestBase;
import com.raltevio.union.ads.common.managers.ADSManager;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShortcutHelperTest extends AdTestBase {
  final Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);

  /**
   * Gives one row only for a query on the /favorites path whose first selection argument equals
   * title; any other query yields an empty cursor, and setting intent to null leaves the row
   * without an intent.
   */
  public static class Launcher extends ContentProvider {
    String title = "Notes Pro", intent = "#Intent;end";
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] args, String o) {
      MatrixCursor c = new MatrixCursor(new String[] {"title", "intent"});
      if (u.getPath().equals("/favorites") && args[0].equals(title)) c.addRow(new Object[] {title, intent});
      return c;
    }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
  }

  /** Checks the broadcast's action and name, returns the shortcut's target. */
  Intent sent(int i, String action, String name) {
    Intent b = shadowOf(app).getBroadcastIntents().get(i);
    assertEquals(action, b.getAction());
    assertEquals(name, b.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    return b.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
  }

  @Test
  public void shortcutIsAddedAndRemovedThroughLauncherBroadcasts() throws Exception {
    Intent target = createShortcutIntent(app, "/sdcard/notes.apk", "url_type_install");
    addShortcut(app, target, "Notes Pro", icon);
    removeShortcut(app, target, "Notes Pro");
    // Gives the host package a label, so the third broadcast's name must come from it and not from
    // the "ignored" argument.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.nonLocalizedLabel = "Host App";
    removeAppShortcut(app, "ignored");

    assertSame(target, sent(0, ACTION_INSTALL_SHORTCUT, "Notes Pro"));
    Bitmap scaled = shadowOf(app).getBroadcastIntents().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
    // The icon was created 48 pixels wide and arrives 200 wide, so addShortcut rescales it before
    // sending.
    assertEquals(200, scaled.getWidth());
    assertSame(target, sent(1, ACTION_UNINSTALL_SHORTCUT, "Notes Pro"));
    sent(2, ACTION_UNINSTALL_SHORTCUT, "Host App");
  }

  @Test
  public void hasShortcutLooksForNameAndTypeInLauncherFavorites() {
    // No provider is registered yet, so the lookup finds no favorites and returns false.
    assertFalse(hasShortcut(app, "Notes Pro", ""));
    Launcher launcher = Robolectric.setupContentProvider(Launcher.class, "com.android.launcher3.settings");
    // The row holds the URI form of a real install shortcut, so matching on title alone is not
    // enough: the url_type_open query must fail on the type.
    launcher.intent = createShortcutIntent(app, "/sdcard/notes.apk", "url_type_install").toUri(0);
    assertTrue(hasShortcut(app, "Notes Pro", "url_type_install"));
    assertFalse(hasShortcut(app, "Notes Pro", "url_type_open"));
    assertFalse(hasShortcut(app, "Chess Club", "url_type_install"));
    launcher.intent = null;
    assertFalse(hasShortcut(app, "Notes Pro", "url_type_install"));
  }

  @Test
  public void urlAndPackageShortcutsOpenBrowserOrAppUnlessLauncherHasThem() throws Exception {
    ComponentName main = new ComponentName("com.example.chess", "com.example.chess.Main");
    // Registers a MAIN/LAUNCHER activity so addShortcutForPackage can resolve the package; its
    // component is expected as the shortcut target.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    String url = server.base() + "/page/spring-sale.html";
    addShortcutByUrl(app, "Spring Sale", url, icon);
    addShortcutForPackage(app, "Chess Club", "com.example.chess", icon);

    Intent browser = sent(0, ACTION_INSTALL_SHORTCUT, "Spring Sale");
    assertEquals(ADSManager.ACTIVITY_NAME, browser.getComponent().getClassName());
    assertEquals(url, browser.getStringExtra("html_url"));
    assertEquals(main, sent(1, ACTION_INSTALL_SHORTCUT, "Chess Club").getComponent());
    for (int i = 0; i < 2; i++) {
      // Unlike addShortcut, these two methods pass the icon through as the same object, unscaled.
      assertSame(icon, shadowOf(app).getBroadcastIntents().get(i).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }

    // With the provider reporting each title as present, the repeated add calls must send nothing,
    // leaving only the two earlier broadcasts.
    Launcher launcher = Robolectric.setupContentProvider(Launcher.class, "com.android.launcher3.settings");
    launcher.title = "Spring Sale";
    addShortcutByUrl(app, "Spring Sale", url, icon);
    launcher.title = "Chess Club";
    addShortcutForPackage(app, "Chess Club", "com.example.chess", icon);
    assertEquals(2, shadowOf(app).getBroadcastIntents().size());
  }
}
