package com.valdaren.android.cards.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric is the host. It launches MainActivity through its whole lifecycle and
 * prints what the app and the engine stand-in log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
  @Test
  public void launch() {
    ShadowLog.stream = System.out;
    Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
  }
}
