/*
 * Exercises MainActivity as a GL renderer and input host: surface callbacks, touch, back and menu
 * keys, timers, the soft keyboard editor, visible-frame changes and system UI flags. Most tests
 * record the engine log's size first, act, then compare only the calls made after that index.
 */
package com.valdaren.android.cards.common;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScreenTest extends Launched {
  /** The engine's calls since the launch. */
  private List<String> calls(int since) {
    // since is an index into the full log taken earlier. The sublist therefore holds only the
    // calls made after it.
    List<String> calls = engine();
    return calls.subList(since, calls.size());
  }

  @Test
  public void surfaceCreationGivesTheLandscapeSizeWhateverTheOrientation() {
    // In both orientations nativeGlInit gets the larger side first. For an 800 by 480 display that
    // is "800 480", and each dpi is truncated to an int.
    for (String orientation : new String[] {"+port", "+land"}) {
      RuntimeEnvironment.setQualifiers(orientation);
      int since = engine().size();
      activity.onSurfaceCreated(null, null);
      DisplayMetrics met = activity.getResources().getDisplayMetrics();
      assertEquals(Arrays.asList("nativeGlInit " + Math.max(met.widthPixels, met.heightPixels)
          + " " + Math.min(met.widthPixels, met.heightPixels) + " " + (int)met.xdpi + " "
          + (int)met.ydpi), calls(since));
    }
  }

  @Test
  public void onlyTheFirstReshapeAfterAPauseResumes() {
    int since = engine().size();
    activity.onSurfaceChanged(null, 800, 480);
    activity.onSurfaceChanged(null, 480, 800);
    activity.onDrawFrame(null);
    controller.pause();
    activity.onSurfaceChanged(null, 800, 480);
    // The first reshape resumes the engine and the second does not. After a pause (suspend, then
    // save) the next reshape resumes again.
    assertEquals(Arrays.asList("nativeReshape 800 480", "nativeResume", "nativeReshape 480 800",
        "nativeDraw", "nativeSuspend", "nativeSave", "nativeReshape 800 480", "nativeResume"),
        calls(since));
  }

  @Test
  public void touchReachesTheEngineAndARepeatedMoveIsDropped() throws Exception {
    int since = engine().size();
    // The down at (120, 80) is sent as action 0. The move to the same point is dropped, and the
    // move to 130 is sent as action 2.
    surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 80, 0));
    surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, 80, 0));
    surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 80, 0));
    settle();
    assertEquals(Arrays.asList("nativeMotion 0 120 80", "nativeMotion 2 130 80"), calls(since));
  }

  @Test
  public void backNotTakenByTheEngineFinishes() throws Exception {
    // The engine does not take the back press here, so after nativeGoBack the activity finishes.
    activity.onBackPressed();
    settle();
    assertTrue(engine().contains("nativeGoBack"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void menuKeyIsTakenAndOtherKeysAreNot() throws Exception {
    // onKeyUp claims only the menu key. The toggle reaches the engine only after settle.
    assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU,
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
    assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A,
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
    settle();
    assertTrue(engine().contains("nativeToggleMenu"));
  }

  @Test
  public void timerFiresAfterItsDelayUnlessUnscheduled() throws Exception {
    // Both timers take 100 ms. The second is cancelled through its returned handle, and
    // nativeUnschedule reports 1.
    activity.nativeSchedule(100, 7, 2);
    Object cancelled = activity.nativeSchedule(100, 8, 3);
    assertEquals(1, activity.nativeUnschedule(8, cancelled));
    // At 99 ms nothing has fired. The final 1 ms must deliver only "7 2", never the cancelled "8
    // 3".
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(99));
    settle();
    assertFalse(engine().toString().contains("nativeHandleTimer"));
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
    settle();
    assertEquals("[nativeHandleTimer 7 2]", engine().subList(engine().size() - 1,
        engine().size()).toString());
    assertFalse(engine().contains("nativeHandleTimer 8 3"));
  }

  @Test
  public void keyboardSendsSingleCharacterEditsAndDoneUntilClosed() throws Exception {
    EditText editor = (EditText)activity.findViewById(R.id.editor);
    InputMethodManager imm =
        (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    activity.nativeOpenKeyboard();
    settle();
    assertEquals(View.VISIBLE, editor.getVisibility());
    assertTrue(shadowOf(imm).isSoftInputVisible());

    int since = engine().size();
    activity.nativeSetKeyboard("ab");
    settle();
    assertEquals("ab", editor.getText().toString());
    // "ab" becomes "abc", an insert of one 'c' sent as 99. Deleting the first character sends 8,
    // the six-character append is dropped, and Done sends 27.
    editor.getText().replace(1, 2, "bc");
    editor.getText().delete(0, 1);
    editor.getText().append("pasted");
    editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
    settle();
    assertEquals(Arrays.asList("nativeKeyboardKey 99", "nativeKeyboardKey 8",
        "nativeKeyboardKey 27"), calls(since));

    // After closing, the editor is hidden and further edits send nothing, so the count stays at 3.
    activity.nativeCloseKeyboard();
    settle();
    editor.getText().append("x");
    settle();
    assertEquals(View.GONE, editor.getVisibility());
    assertFalse(shadowOf(imm).isSoftInputVisible());
    assertEquals(3, calls(since).size());
  }

  @Test
  public void visibleFrameChangeReachesTheEngineOnce() throws Exception {
    activity.nativeOpenKeyboard();
    settle();
    View content = activity.findViewById(android.R.id.content);
    int since = engine().size();
    // The first layout pass, with an unchanged frame, sends nothing. The change to 300dp sends one
    // event, and the repeated pass with the same frame sends no duplicate.
    content.getViewTreeObserver().dispatchOnGlobalLayout();
    RuntimeEnvironment.setQualifiers("h300dp");
    content.getViewTreeObserver().dispatchOnGlobalLayout();
    content.getViewTreeObserver().dispatchOnGlobalLayout();
    settle();
    assertEquals(Arrays.asList("nativeKeyboardDisplay 300 0"), calls(since));
  }

  /**
   * Fullscreen sets exactly the hide-navigation and sticky-immersive flags; leaving it clears all
   * flags to 0.
   */
  @Test
  public void fullscreenHidesTheNavigationBarAndShowsItAgain() throws Exception {
    View decor = activity.getWindow().getDecorView();
    activity.nativeSetFullscreen(true);
    settle();
    assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
        decor.getSystemUiVisibility());
    activity.nativeSetFullscreen(false);
    settle();
    assertEquals(0, decor.getSystemUiVisibility());
  }
}
