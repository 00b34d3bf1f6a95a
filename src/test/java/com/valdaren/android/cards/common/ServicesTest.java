/*
 * Checks the service bridges of MainActivity. These are option and stat reads from shared
 * preferences, opening web addresses and installed apps, and analytics events sent both mapped and
 * raw. They also cover the Flurry session lifecycle, the Wi-Fi multicast lock count and the
 * external cache directory. A custom shadow makes shared storage look unavailable.
 */
package com.valdaren.android.cards.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPackageManager;

public class ServicesTest extends Launched {
  @Test
  public void optionsAreReadFromTheOptionsPreferences() {
    activity.getSharedPreferences("options", Context.MODE_PRIVATE).edit().putInt("level", 3)
        .putBoolean("sound", false).putString("name", "Ann").commit();
    // Options are read from the file named "options". A false boolean reads as 0.
    assertEquals(3, activity.importOption("level"));
    assertEquals(0, activity.importBooleanOption("sound"));
    assertEquals("Ann", activity.importStringOption("name"));

    // A missing int or boolean option reads as -1, and a missing string as null.
    assertEquals(-1, activity.importOption("missing"));
    assertEquals(-1, activity.importBooleanOption("missing"));
    assertNull(activity.importStringOption("missing"));
  }

  @Test
  public void statsAreReadOnceTheFileHoldsValues() {
    // startImportStat is false while the "games" file is empty. Once it holds a value, a missing
    // stat reads as 0, not -1.
    assertFalse(activity.startImportStat("games"));
    activity.getSharedPreferences("games", Context.MODE_PRIVATE).edit().putLong("won", 12L)
        .commit();
    assertTrue(activity.startImportStat("games"));
    assertEquals(12L, activity.importStat("won"));
    assertEquals(0L, activity.importStat("lost"));
  }

  @Test
  public void linksOpenWebAddressesAndInstalledApps() {
    // A web address opens through an ACTION_VIEW intent carrying the same URI.
    activity.nativeOpenUrl("https://example.com/rules");
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(Uri.parse("https://example.com/rules"), view.getData());

    ShadowPackageManager pm = shadowOf(activity.getPackageManager());
    PackageInfo info = new PackageInfo();
    info.packageName = "org.example.chess";
    pm.installPackage(info);
    ComponentName launcher = new ComponentName("org.example.chess", "org.example.chess.Main");
    pm.addActivityIfNotPresent(launcher);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    pm.addIntentFilterForActivity(launcher, filter);
    activity.nativeOpenUrl("app://org.example.chess");
    assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

    // An app with no launcher starts nothing and is logged under the MainActivity tag.
    // nativeCheckApp answers 1 or 0 for installed or not.
    activity.nativeOpenUrl("app://org.example.missing");
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertTrue(logs("MainActivity").contains("No activity found for URL 'app://org.example.missing'"));
    assertEquals(1, activity.nativeCheckApp("org.example.chess"));
    assertEquals(0, activity.nativeCheckApp("org.example.missing"));
  }

  @Test
  public void eventsReachFirebaseMappedAndFlurryRaw() throws Exception {
    HashMap<String, String> params = new HashMap<>();
    params.put("ad-unit", "top");
    // Firebase gets the mapped name "banner_show", with the hyphen in the key turned into an
    // underscore. Flurry gets the event and its parameters unchanged.
    activity.nativeLogEvent("ad-banner", params);
    settle();
    assertEquals("[logEvent banner_show {ad_unit=top}]", logs("FirebaseAnalytics").toString());
    assertTrue(logs("FlurryAgent").contains("logEvent ad-banner {ad-unit=top}"));
  }

  @Test
  public void eventAndScreenNamesAreMappedForFirebase() throws Exception {
    HashMap<String, String> none = new HashMap<>();
    // "game-end" maps to "game_end", and "catalog" sends no Firebase event at all. screen_view
    // sets the screen "game" for id 5 and "other" for id 42.
    activity.nativeLogEvent("game-end", none);
    activity.nativeLogEvent("catalog", none);
    for (String id : new String[] {"5", "42"}) {
      HashMap<String, String> screen = new HashMap<>();
      screen.put("id", id);
      activity.nativeLogEvent("screen_view", screen);
    }
    settle();
    assertEquals(Arrays.asList("logEvent game_end {}", "setCurrentScreen game",
        "setCurrentScreen other"), logs("FirebaseAnalytics"));
    // Flurry logs every event raw; one with no parameters is logged without braces.
    assertTrue(logs("FlurryAgent").containsAll(Arrays.asList("logEvent game-end",
        "logEvent catalog", "logEvent screen_view {id=5}")));
  }

  @Test
  public void flurrySessionFollowsStartAndStop() {
    // The session starts during launch and ends once the activity is paused and stopped.
    assertTrue(logs("FlurryAgent").contains("onStartSession"));
    controller.pause().stop();
    assertTrue(logs("FlurryAgent").contains("onEndSession"));
  }

  @Test
  public void multicastHoldsOneLockUntilLeftOrDestroyed() throws Exception {
    WifiManager wifi =
        (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // Entering twice still holds a single lock, and one leave releases it.
    activity.nativeEnterMulticasting();
    activity.nativeEnterMulticasting();
    settle();
    assertEquals(1, shadowOf(wifi).getActiveLockCount());
    activity.nativeLeaveMulticasting();
    settle();
    assertEquals(0, shadowOf(wifi).getActiveLockCount());

    activity.nativeEnterMulticasting();
    settle();
    // Destroying the activity also releases a lock that was never left.
    controller.pause().stop().destroy();
    assertEquals(0, shadowOf(wifi).getActiveLockCount());
  }

  @Test
  public void extCacheDirIsTheExternalCacheDirectory() {
    assertEquals(activity.getExternalCacheDir().getAbsolutePath(),
        activity.nativeGetExtCacheDir());
  }

  /** The platform's answer while shared storage is unmounted or unavailable. */
  @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
  public static class ShadowUnmountedStorage extends ShadowContextImpl {
    @Implementation
    protected File getExternalCacheDir() {
      // Returning null makes getExternalCacheDir answer as it does while shared storage is not
      // mounted.
      return null;
    }
  }

  @Test
  @Config(shadows = ShadowUnmountedStorage.class)
  public void extCacheDirIsNullWhileSharedStorageIsUnavailable() {
    // With storage unavailable, nativeGetExtCacheDir must return null rather than a path or an
    // exception.
    assertNull(activity.nativeGetExtCacheDir());
  }
}
