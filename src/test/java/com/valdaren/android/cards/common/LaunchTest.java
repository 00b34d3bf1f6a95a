package com.valdaren.android.cards.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LaunchTest extends Launched {
  @Test
  public void launchesTheEngineAndSavesAndFinishesIt() {
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ads"));
    assertTrue(engine().contains("nativeInit " + activity.getFilesDir().getAbsolutePath() + " "
        + activity.getCacheDir().getAbsolutePath() + " en 1.0"));

    controller.pause().stop().destroy();
    List<String> calls = engine();
    assertEquals(Arrays.asList("nativeSuspend", "nativeSave", "nativeGlFinish", "nativeFinish"),
        calls.subList(calls.size() - 4, calls.size()));
  }
}
