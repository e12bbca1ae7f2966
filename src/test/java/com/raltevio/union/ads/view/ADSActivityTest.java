/*
 * Drives com.raltevio.ads.ADSActivity under Robolectric. open builds the launch intent from
 * key/value extras and runs the activity through setup, and bar takes the ToolsBarWebView placed
 * first in the content view. The first two tests act on its shadowed WebView, toolbar and close
 * button to check page loading, title updates, reload, closing and back handling. The third checks
 * that the url_type and url_short_cut extras make the activity start an installer or an app and
 * then finish.
 */
package com.raltevio.union.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.raltevio.union.ads.AdTestBase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class ADSActivityTest extends AdTestBase {
  final String url = "http://127.0.0.1/page/sale";

  /**
   * Extras are read as key, value pairs, so callers pass an even number of strings.
   */
  Activity open(String... extras) {
    Intent intent = new Intent(app, com.raltevio.ads.ADSActivity.class);
    for (int i = 0; i < extras.length; i += 2) {
      intent.putExtra(extras[i], extras[i + 1]);
    }
    return Robolectric.buildActivity(com.raltevio.ads.ADSActivity.class, intent).setup().get();
  }

  static ToolsBarWebView bar(Activity a) {
    return (ToolsBarWebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
  }

  /**
   * Fixing getTitle lets a callback hand the activity a known title without loading any page.
   */
  static WebView titled(Activity a, String title) {
    return new WebView(a) {
      @Override public String getTitle() { return title; }
    };
  }

  @Test
  public void showsThePageWithItsTitleReloadsAndCloses() {
    Activity a = open(ADSActivity.HTML_URL, url);
    ToolBarRelativeLayout tools = (ToolBarRelativeLayout) bar(a).getChildAt(0);
    ShadowWebView web = shadowOf(bar(a).getProgressWebView());
    assertEquals(url, web.getLastLoadedUrl());
    web.getWebChromeClient().onReceivedTitle(titled(a, "Spring Sale"), "Spring Sale");
    assertEquals("Spring Sale", tools.getTitleTextView().getText().toString());
    // The passed title differs from the earlier one, so the toolbar text after onPageFinished must
    // come from the WebView it is given.
    web.getWebViewClient().onPageFinished(titled(a, "Summer Sale"), url);
    assertEquals("Summer Sale", tools.getTitleTextView().getText().toString());
    tools.getRefreshImageView().performClick();
    assertEquals(1, web.getReloadInvocations());
    assertFalse(a.isFinishing());
    bar(a).getCloseImage().performClick();
    assertTrue(a.isFinishing());
  }

  @Test
  public void backGoesBackInHistoryElseFinishes() {
    Activity a = open(ADSActivity.HTML_URL, url);
    ShadowWebView web = shadowOf(bar(a).getProgressWebView());
    // With history, back calls goBack and keeps the activity; without it, the same key finishes
    // it, and both cases report the key as handled.
    web.setCanGoBack(true);
    KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    assertEquals(1, web.getGoBackInvocations());
    assertFalse(a.isFinishing());
    web.setCanGoBack(false);
    assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    assertTrue(a.isFinishing());
  }

  @Test
  public void shortcutInstallsTheApkOrLaunchesTheAppThenFinishes() throws Exception {
    // An install shortcut is expected to open the file path with an ACTION_VIEW intent of the
    // package-archive MIME type rather than show a page.
    Activity a = open("url_type", "url_type_install", "url_short_cut", "/data/notes.apk");
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals("application/vnd.android.package-archive", started.getType());
    assertEquals("/data/notes.apk", started.getData().getPath());
    assertTrue(a.isFinishing());

    ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
    // The start-app case resolves the package through its MAIN/LAUNCHER activity, so one must be
    // registered before opening.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    a = open("url_type", "url_type_start_app", "url_short_cut", "com.example.notes");
    assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    assertTrue(a.isFinishing());
  }
}
