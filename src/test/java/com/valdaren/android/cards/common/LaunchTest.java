/*
 * Checks what launching MainActivity does: the ads fragment, the engine's init arguments and
 * fullscreen flag, the engine's shutdown order, and how the manifest's orientation is widened.
 */
package com.valdaren.android.cards.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends Launched {
  @Test
  public void launchesTheEngineAndSavesAndFinishesIt() {
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ads"));
    // nativeInit gets the files directory, then the cache directory, then "en" and "1.0".
    assertTrue(engine().contains("nativeInit " + activity.getFilesDir().getAbsolutePath() + " "
        + activity.getCacheDir().getAbsolutePath() + " en 1.0"));
    assertTrue((activity.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

    // Pause, stop and destroy must end with exactly these four engine calls, in this order.
    controller.pause().stop().destroy();
    List<String> calls = engine();
    assertEquals(Arrays.asList("nativeSuspend", "nativeSave", "nativeGlFinish", "nativeFinish"),
        calls.subList(calls.size() - 4, calls.size()));
  }

  @Test
  public void manifestLandscapeIsWidenedToBothLandscapes() throws Exception {
    // Robolectric does not request the manifest's orientation itself, as Android does.
    ActivityInfo info =
        activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
    ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class);
    // Requesting the manifest value before create mimics Android. create must turn it into
    // SENSOR_LANDSCAPE so both landscape directions are allowed.
    launch.get().setRequestedOrientation(info.screenOrientation);
    launch.create();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
        launch.get().getRequestedOrientation());
  }
}
