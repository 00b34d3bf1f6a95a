package com.valdaren.android.cards.common;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches MainActivity as the host does, and reads what reached the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Launched {
  protected ActivityController<MainActivity> controller;
  protected MainActivity activity;
  protected GLSurfaceView surface;

  @Before
  public void launch() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    surface = (GLSurfaceView)activity.findViewById(R.id.surface);
  }

  /** Runs the main thread's work, then waits for the GL thread to run what was queued before. */
  protected void settle() throws InterruptedException {
    shadowOf(getMainLooper()).idle();
    CountDownLatch latch = new CountDownLatch(1);
    surface.queueEvent(latch::countDown);
    assertTrue(latch.await(5, TimeUnit.SECONDS));
    shadowOf(getMainLooper()).idle();
  }

  /** The calls that reached the engine, e.g. "nativeMotion 0 120 80". */
  protected static List<String> engine() {
    return logs("native");
  }

  /** The engine's calls to one method, e.g. engine("nativeOnAdEvent"). */
  protected static List<String> engine(String method) {
    List<String> calls = engine();
    calls.removeIf(call -> !call.startsWith(method));
    return calls;
  }

  protected static List<String> logs(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }
}
