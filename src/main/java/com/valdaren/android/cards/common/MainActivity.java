/*
 * Runs a game whose logic and drawing live in a native library, and connects that library to the
 * Android activity lifecycle, OpenGL ES 2 rendering, touch and key input, a hidden text field for
 * the soft keyboard, timers, ads, preferences and Bluetooth RFCOMM sockets. Input and system
 * events reach native code on the GL thread through surface.queueEvent. The public native-prefixed
 * methods are called back from native code, and any of them that touch views or start activities
 * post that work to the UI thread with surface.post. The surface renders only on request: a native
 * call that returns 1 means another frame is needed. nativeInit runs in onCreate before the
 * surface exists, and the first onSurfaceChanged after each pause calls nativeResume.
 */
package com.valdaren.android.cards.common;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.valdaren.android.cards.common.ads.AdFragment;
import com.valdaren.android.cards.common.events.Analytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the surface renderer, the text watcher and editor-action listener of the hidden editor,
 * the layout listener that tracks the soft keyboard, and the listener for ad events.
 */
public class MainActivity extends FragmentActivity implements GLSurfaceView.Renderer, TextWatcher,
    ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener, AdFragment.Listener {
  private static final String TAG = "MainActivity";
  /**
   * Request codes that let onActivityResult tell the discoverable request apart from the
   * enable-before-scan request.
   */
  private static final int BT_DISCOVERABLE_REQUEST = 42;
  private static final int BT_ENABLE_FOR_SCAN_REQUEST = 43;
  /**
   * Opened lazily by initOptions on the first option import, so every import method checks it for
   * null first.
   */
  private SharedPreferences options;
  private SpecificGLSurfaceView surface;
  private EditText editor;
  /**
   * Set by startImportStat, which must run before importStat reads from it.
   */
  private SharedPreferences stats;
  private static native void staticNativeInit(String deviceManufacturer, String deviceModel);
  private native boolean nativeGetFullscreen();
  private native void nativeInit(AssetManager assets, String inStoragePath, String cachePath,
      String locale, String appVersion);
  private native void nativeReshape(int width, int height);
  private native int nativeResume();
  private native int nativeDraw();
  private native int nativeSuspend();
  private native int nativeSave();
  private native int nativeMotion(int action, int x, int y);
  private native void nativeFinish();
  private native void nativeGlInit(int w, int h, float xdpi, float ydpi);
  private native void nativeGlFinish();
  private native int nativeGoBack();
  private native void nativeHandleTimer(int id, int slot);
  private native void nativeOnAdEvent(int type, int network, int event);
  private native void nativeOnAdLayout(int type, float x, float y, float w, float h);
  private native void nativeKeyboardKey(int key);
  private native void nativeKeyboardDisplay(int bottom, int top);
  private native void nativeBtUncovered(int status);
  private native void nativeBtDiscovery(BluetoothDevice device);
  private native int nativeToggleMenu();
  static {
    System.loadLibrary("native");
    staticNativeInit(Build.MANUFACTURER, Build.MODEL);
  }
  /**
   * Counts surface reshapes since the last pause; only the first one resumes native code, and
   * onPause sets it back to zero.
   */
  private int reshapeCount = 0;

  private AssetManager assetManager;
  private String inStoragePath;
  private String cachePath;
  /**
   * Non-null exactly while the multicast lock is held, which makes entering and leaving
   * idempotent.
   */
  private WifiManager.MulticastLock multicastLock = null;
  /**
   * Ensures the global layout listener is added only once, even if the keyboard is opened many
   * times.
   */
  private boolean globalLayoutBound = false;
  private final Rect lastVisibleFrame = new Rect();
  /**
   * True while nativeSetKeyboard replaces the editor text, so the resulting change is not sent
   * back to native code as typed keys.
   */
  private boolean muteTextListener = false;
  /**
   * Stays null outside lite builds, and every ad method returns early in that case.
   */
  private AdFragment adFragment;
  /**
   * Registered in onResume and unregistered in onPause. It runs on the UI thread and hands each
   * Bluetooth event to the GL thread so native code always sees it there.
   */
  private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context ctx, Intent i) {
      String action = i.getAction();
      if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
        int mode =
            i.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, Integer.MIN_VALUE);
        if (mode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
          surface.queueEvent(new Runnable() {
            @Override
            public void run() {
              nativeBtUncovered(0);
            }
          });
        }
      } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        final BluetoothDevice dev =
            (BluetoothDevice) i.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        surface.queueEvent(new Runnable() {
          @Override
          public void run() {
            nativeBtDiscovery(dev);
          }
        });
      }
    }
  };
  
  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate");
    Fabric.with(new Fabric.Builder(this).kits(new Crashlytics(), new CrashlyticsNdk()).build());
    Analytics.init(this);
    assetManager = getResources().getAssets();
    inStoragePath = getFilesDir().getAbsolutePath();
    cachePath = getCacheDir().getAbsolutePath();
    String locale = Locale.getDefault().getLanguage();
    
    PackageManager pkg = getPackageManager();
    String appVersion;
    try {
      appVersion = pkg.getPackageInfo(getPackageName(), 0).versionName;
    } catch (NameNotFoundException e) {
      appVersion = "";
    }
    
    // Native code is initialised before the layout is inflated, so it is ready before the surface
    // can call the renderer callbacks.
    nativeInit(assetManager, inStoragePath, cachePath, locale, appVersion);
    setContentView(R.layout.main);
    goFullScreen();
    editor = (EditText)findViewById(R.id.editor);
    // A fullscreen IME would cover the game, so it is disabled. The editor stays hidden until
    // nativeOpenKeyboard shows it.
    editor.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
    editor.setVisibility(View.GONE);
    surface = (SpecificGLSurfaceView)findViewById(R.id.surface);
    surface.setActivity(this);
    // The context version and config chooser must be set before setRenderer, which starts the GL
    // thread.
    surface.setEGLContextClientVersion(2);
    surface.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
    surface.setRenderer(MainActivity.this);
    // Called after setRenderer because the render mode is applied to the thread that setRenderer
    // creates. From here on, frames are drawn only on requestRender.
    surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    if (App.from(this).isLite()) {
      setupAdFragment();
    }
  }

  /**
   * GL surface that forwards touches to native code and keeps a reference to its activity;
   * setActivity must run before the first touch.
   */
  public static class SpecificGLSurfaceView extends GLSurfaceView {
    private MainActivity activity;
    private int lastx, lasty;
    public SpecificGLSurfaceView(Context context, AttributeSet set) {
      super(context, set);
    }

    public void setActivity(MainActivity act) {
      activity = act;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      final int action = event.getAction();
      final int x = (int)event.getX();
      final int y = (int)event.getY();
      // A move that lands on the same whole-pixel spot as the previous event is consumed without
      // reaching native code. For example, moves at 100.2,50.7 and then 100.8,50.1 both truncate
      // to 100,50, so the second is dropped.
      if (action == MotionEvent.ACTION_MOVE && x == lastx && y == lasty) {
        return true;
      }
      lastx = x;
      lasty = y;
      // Action and coordinates are captured as finals so the GL thread sees the values from this
      // event, and a result of 1 from native code asks for a redraw.
      queueEvent(new Runnable() {
        @Override
        public void run() {
          if (activity.nativeMotion(action, x, y) == 1) {
            requestRender();
          }
        }
      });
      return true;
    }

  }

  private final void setupAdFragment() {
    Log.d(TAG, "setupAdFragment");
    FragmentManager fm = getSupportFragmentManager();
    // After recreation the fragment manager may already hold the tagged fragment, and reusing it
    // keeps a second ad fragment from being added.
    adFragment = (AdFragment)fm.findFragmentByTag("ads");
    if (adFragment == null) {
      adFragment = new AdFragment();
      fm.beginTransaction().add(adFragment, "ads").commit();
    }
  }

  @Override
  protected void onStart() {
    Log.d(TAG, "onStart");
    super.onStart();
    Analytics.onStartSession(this);
  }
  
  @Override
  protected void onResume() {
    Log.d(TAG, "onResume");
    super.onResume();
    // The system bar state asked for by native code is applied again on every resume.
    setFullscreen(nativeGetFullscreen());
    if (surface != null) {
      surface.onResume();
    }
    registerBtReceiver();
  }
  
  @Override
  public void onPause() {
    Log.d(TAG, "onPause");
    // Pairs with registerBtReceiver in onResume, so the receiver is registered only while the
    // activity is resumed.
    unregisterReceiver(btReceiver);
    if (surface != null) {
      // The GL thread is paused before native suspend and save run here on the UI thread.
      surface.onPause();
    }
    // Resetting the count makes the first reshape after the next resume call nativeResume again.
    reshapeCount = 0;
    nativeSuspend();
    nativeSave();
    super.onPause();
  }
  
  @Override
  protected void onStop() {
    Log.d(TAG, "onStop");
    super.onStop();
    nativeGlFinish();
    Analytics.onEndSession(this);
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    Log.d(TAG, "onSaveInstanceState");
    super.onSaveInstanceState(outState);
  }
  
  @Override
  public void onDestroy() {
    Log.d(TAG, "onDestroy");
    // Releases any multicast lock still held before native teardown.
    leaveMulticasting();
    nativeFinish();
    super.onDestroy();
  }

  private final void handleDiscoverableResult(int resultCode) {
    // For a discoverable request the result code is the granted duration rather than RESULT_OK, so
    // any result other than cancel counts as success.
    if (resultCode != RESULT_CANCELED) {
      surface.queueEvent(new Runnable() {
        @Override
        public void run() {
          nativeBtUncovered(1);
        }
      });
    }
  }

  private final void handleEnableForScanResult(int resultCode) {
    if (resultCode == RESULT_OK) {
      // Finishes the scan that nativeBtScan could not start while Bluetooth was off. Devices found
      // later arrive through btReceiver.
      BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results for other request codes are ignored.
    switch (requestCode) {
    case BT_DISCOVERABLE_REQUEST:
      handleDiscoverableResult(resultCode);
      break;
    case BT_ENABLE_FOR_SCAN_REQUEST:
      handleEnableForScanResult(resultCode);
      break;
    }
  }

  @Override
  public void onBackPressed() {
    surface.queueEvent(new Runnable() {
      
      @Override
      public void run() {
        // A return of 0 means native code did not handle back, so the activity falls back to the
        // default behaviour. Any other value means it handled back and only needs a redraw.
        if (nativeGoBack() == 0) {
          // Default back handling has to run on the UI thread, so it is posted from the GL thread.
          surface.post(new Runnable() {
            @Override
            public void run() {
              MainActivity.super.onBackPressed();
            }
          });
        } else {
          surface.requestRender();
        }
      }
    });
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The menu key is always consumed and toggles the native menu. A result of 1 asks for a
    // redraw.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      surface.queueEvent(new Runnable() {
        @Override
        public void run() {
          if (nativeToggleMenu() == 1) {
            surface.requestRender();
          }
        }
      });
      return true;
    } else {
      return super.onKeyUp(keyCode, event);
    }
  }

  @SuppressLint("NewApi")
  private final void goFullScreen() {
    // A fixed landscape request is widened to sensor landscape, so either landscape rotation works
    // on API 9 and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
        && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
  }

  @SuppressLint("NewApi")
  private final void toggleSystemBar(boolean show) {
    // Before KitKat this does nothing. Otherwise, hiding uses sticky immersive mode and showing
    // clears every flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().getDecorView().setSystemUiVisibility(
          show ? 0 : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }
  @SuppressWarnings("deprecation")
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    Log.d(TAG, "onSurfaceCreated");
    DisplayMetrics met = getResources().getDisplayMetrics();
    int w, h;
    // In portrait the height and width are swapped. For example, a 1080x1920 portrait display is
    // passed as w=1920, h=1080, so native code gets landscape-ordered sizes.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      w = met.heightPixels;
      h = met.widthPixels;
    } else {
      w = met.widthPixels;
      h = met.heightPixels;
    }
    nativeGlInit(w, h, met.xdpi, met.ydpi);
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    Log.d(TAG, "onSurfaceChanged " + width + "x" + height + "px");
    nativeReshape(width, height);
    // Only the first reshape since the last pause resumes native code and asks for the first
    // frame. Later size changes only reshape.
    if (++reshapeCount == 1) {
      nativeResume();
      surface.requestRender();
    }
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    // Native code returns 1 while it needs more frames, for example during an animation. Any other
    // value lets rendering stop until the next request.
    if (nativeDraw() == 1) {
      surface.requestRender();
    }
  }

  /**
   * Runs on the UI thread when the delay expires, then hands the timer to the GL thread and always
   * asks for a redraw.
   */
  private void triggerTimer(final int id, final int slot) {
    Log.d(TAG, "Trigger timer " + id + " at " + slot);
    surface.queueEvent(new Runnable() {
      @Override
      public void run() {
        nativeHandleTimer(id, slot);
        surface.requestRender();
      }
    });
  }

  /**
   * The Runnable is returned to native code as the handle for nativeUnschedule; the delay is
   * counted on the UI thread's message queue.
   */
  public Object nativeSchedule(int delayMilli, final int id, final int slot) {
    Log.d(TAG, "Schedule timer " + id + " at " + slot);
    Runnable r = new Runnable() {

      @Override
      public void run() {
        triggerTimer(id, slot);
      }
    };
    surface.postDelayed(r, delayMilli);
    return r;
  }

  /**
   * Expects the handle that nativeSchedule returned, and always reports 1 whether or not the timer
   * was still pending.
   */
  public int nativeUnschedule(int id, Object ev) {
    Log.d(TAG, "Unschedule timer " + id);
    surface.removeCallbacks((Runnable)ev);
    return 1;
  }

  /**
   * The ad calls below return quietly when there is no ad fragment, and otherwise run on the UI
   * thread where the fragment lives.
   */
  public void nativePreloadAd(final int network, final int type) {
    if (adFragment == null) return;
    surface.post(new Runnable() {
      @Override
      public void run() {
        adFragment.preloadAd(network, type);
      }
    });
  }

  public void nativeReqAdCheck(final int network, final int type) {
    if (adFragment == null) return;
    surface.post(new Runnable() {
      @Override
      public void run() {
        adFragment.reqAdCheck(network, type);
      }
    });
  }

  public void nativeShowAd(final int network, final int type) {
    if (adFragment == null) return;
    surface.post(new Runnable() {
      @Override
      public void run() {
        adFragment.showAd(network, type);
      }
    });
  }

  public void nativeHideAd(final int network, final int type) {
    if (adFragment == null) return;
    surface.post(new Runnable() {
      @Override
      public void run() {
        adFragment.hideAd(network, type);
      }
    });
  }

  /**
   * Same pattern, passing the native layout rectangle and mode to the fragment unchanged.
   */
  public void nativeLayoutAd(final int network, final float x, final float y, final float w,
      final float h, final int mode) {
    if (adFragment == null) return;
    surface.post(new Runnable() {
      @Override
      public void run() {
        adFragment.layoutAd(network, x, y, w, h, mode);
      }
    });
  }

  @Override
  public void onAdEvent(final int network, final int type, final int event) {
    surface.queueEvent(new Runnable() {
      @Override
      public void run() {
        nativeOnAdEvent(network, type, event);
      }
    });
  }

  /**
   * Check if an app is installed on the device.
   * 
   * @param packageName
   *            The package name of the app being checked.
   * @return 1 if the package is found, 0 if not found and -1 on error.
   */
  public int nativeCheckApp(String packageName) {
    Log.i(TAG, "Checking app " + packageName);
    PackageManager pm = getPackageManager();
    try {
      PackageInfo info = pm.getPackageInfo(packageName, 0);
      // A null package info counts as not installed.
      if (info == null) {
        Log.w(TAG, "App " + packageName + " found but no package information returned");
        return 0;
      }
      Log.i(TAG, "App " + packageName + " found");
      return 1;
    } catch (NameNotFoundException e) {
      Log.i(TAG, "App " + packageName + " not found");
      return 0;
    } catch (Throwable err) {
      Log.w(TAG, "Error while getting package informations for " + packageName);
      return -1;
    }
  }

  /**
   * Open an URL.
   * 
   * If url starts with app:// then we assume it represents an app and package. In that case, use
   * package manager to get the launch intent and run it. Else, open the url using the default
   * android intent.
   * 
   * @param url
   *            The url to open.
   */
  public void nativeOpenUrl(String url) {
    Log.i(TAG, "Opening URL '" + url + "'");
    Intent intent;
    if (url.startsWith("app://")) {
      String packageName = url.substring("app://".length());
      PackageManager pm = getPackageManager();
      intent = pm.getLaunchIntentForPackage(packageName);
    } else {
      Uri uri = Uri.parse(url);
      intent = new Intent(Intent.ACTION_VIEW, uri);
    }
    // getLaunchIntentForPackage gives null when the package is not installed or has no launcher
    // activity, and then nothing is opened.
    if (intent == null) {
      Log.e(TAG, "No activity found for URL '" + url + "'");
      return;
    }
    // NEW_TASK lets the target open as its own task, whatever the calling context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException err) {
      Log.e(TAG, "No activity found for URL '" + url + "'");
    }
  }

  /**
   * Analytics logging is posted to the UI thread, and the map is passed on as it is.
   */
  public void nativeLogEvent(final String name, final HashMap<String, String> params) {
    surface.post(new Runnable() {
      @Override
      public void run() {
        Analytics.logEvent(MainActivity.this, name, params);
      }
    });
  }

  /**
   * Fullscreen on means the system bar is hidden.
   */
  private void setFullscreen(boolean on) {
    toggleSystemBar(!on);
  }

  /**
   * Native code may call this from its own thread, so the change is posted to the UI thread.
   */
  public void nativeSetFullscreen(final boolean on) {
    Log.i(TAG, "Setting fullscreen " + on);
    surface.post(new Runnable() {
      @Override
      public void run() {
        setFullscreen(on);
      }
    });
  }

  @Override
  public void onGlobalLayout() {
    View root = getWindow().getDecorView();
    // A fresh Rect is used on each call because the queued runnable reads it later on the GL
    // thread, while lastVisibleFrame keeps the last reported edges on the UI thread.
    final Rect rc = new Rect();
    root.getWindowVisibleDisplayFrame(rc);
    Log.i(TAG, "Global layout change " + rc.bottom + " " + rc.top);
    // Only the top and bottom edges matter. For example, if a keyboard moves the bottom from 1920
    // to 1100, native code gets 1100 and the unchanged top once, and later layouts with the same
    // edges send nothing.
    if (rc.bottom != lastVisibleFrame.bottom || rc.top != lastVisibleFrame.top) {
      lastVisibleFrame.bottom = rc.bottom;
      lastVisibleFrame.top = rc.top;
      surface.queueEvent(new Runnable() {
        @Override
        public void run() {
          nativeKeyboardDisplay(rc.bottom, rc.top);
          surface.requestRender();
        }
      });
    }
  }
  
  private final void setupKeyboardDisplayListener() {
  }

  private final void bindGlobalLayoutListener() {
    if (globalLayoutBound) {
      return;
    }
    globalLayoutBound = true;
    // Seeding lastVisibleFrame with the current frame means the first layout callback reports only
    // a real change. The flag keeps the listener from being added twice.
    getWindow().getDecorView().getWindowVisibleDisplayFrame(lastVisibleFrame);
    getWindow().getDecorView().findViewById(android.R.id.content)
        .getViewTreeObserver().addOnGlobalLayoutListener(MainActivity.this);
  }
  
  /**
   * Shows and focuses the hidden editor, attaches the key listeners that nativeCloseKeyboard
   * removes, and starts tracking the visible frame so native code learns where the keyboard lies.
   */
  public void nativeOpenKeyboard() {
    surface.post(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "Will open keyboard");
        editor.setVisibility(View.VISIBLE);
        editor.setOnEditorActionListener(MainActivity.this);
        editor.addTextChangedListener(MainActivity.this);
        editor.requestFocus();
        bindGlobalLayoutListener();
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editor, 0);
      }
    });
  }

  public void nativeSetKeyboard(final String txt) {
    surface.post(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "Set keyboard input to " + txt);
        // The mute flag covers only setText, which calls onTextChanged synchronously on this same
        // thread.
        muteTextListener = true;
        editor.setText(txt);
        // Keeps the caret at the end, so later typing appends and onTextChanged sees
        // single-character changes.
        editor.setSelection(txt.length());
        muteTextListener = false;
      }
    });
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  /**
   * Sends one key code to native code on the GL thread and always asks for a redraw.
   */
  private final void emitKey(final int key) {
    surface.queueEvent(new Runnable() {
      @Override
      public void run() {
        nativeKeyboardKey(key);
        surface.requestRender();
      }
    });
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (muteTextListener) return;
    // Only one-character changes are forwarded: a removal emits 8, and an insertion emits the new
    // character. For example, typing c after ab gives start=2, before=0, count=1, so charAt(2) is
    // c. Replacements of equal length, such as an autocorrection, give delta 0 and emit nothing.
    int delta = count - before;
    if (delta == -1) {
      emitKey(8);
    } else if (delta == 1) {
      emitKey(s.charAt(start + before));
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Every editor action, not just Done, emits 27 and is consumed.
    emitKey(27);
    return true;
  }

  /**
   * Undoes nativeOpenKeyboard: detaches the listeners so hidden-editor changes no longer reach
   * native code, hides the IME and hides the editor. The layout listener stays bound.
   */
  public void nativeCloseKeyboard() {
    surface.post(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "Will close keyboard");
        editor.setOnEditorActionListener(null);
        editor.removeTextChangedListener(MainActivity.this);
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        editor.setVisibility(View.GONE);
      }
    });
  }

  private void initOptions() {
    options = getSharedPreferences("options", MODE_PRIVATE);
  }

  /**
   * Returns -1 when the key is missing, so a stored -1 looks the same as a missing key.
   */
  public int importOption(String name) {
    Log.i(TAG, "Import option " + name);
    if (options == null) {
      initOptions();
    }
    return options.getInt(name, -1);
  }

  /**
   * Returns -1 for a missing key, or 1 or 0 for a stored true or false.
   */
  public int importBooleanOption(String name) {
    Log.i(TAG, "Import option " + name);
    if (options == null) {
      initOptions();
    }
    if (!options.contains(name)) {
      return -1;
    }
    return options.getBoolean(name, false) ? 1 : 0;
  }

  /**
   * Returns null when the key is missing.
   */
  public String importStringOption(String name) {
    Log.i(TAG, "Import string option " + name);
    if (options == null) {
      initOptions();
    }
    return options.getString(name, null);
  }

  /**
   * Switches stats to the named preferences file and reports whether it holds any entries, which
   * lets the caller skip reading a file that is empty or does not exist.
   */
  public boolean startImportStat(String name) {
    Log.i(TAG, "Start import stat file: " + name);
    stats = getSharedPreferences(name, MODE_PRIVATE);
    return stats.getAll().size() > 0;
  }

  /**
   * Reads from the file chosen by the last startImportStat, and a missing key gives 0.
   */
  public long importStat(String name) {
    Log.i(TAG, "Import stat " + name);
    return stats.getLong(name, 0);
  }
  
  private void enterMulticasting()
  {
    // Returns early while a lock is held, so repeated calls acquire it only once.
    if (multicastLock != null) return;
    WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
    multicastLock = wm.createMulticastLock("eryod-multicast-lock");
    multicastLock.setReferenceCounted(true);
    multicastLock.acquire();
  }
  
  private void leaveMulticasting() {
    if (multicastLock == null) return;
    // One release matches the single acquire, and clearing the field lets a later enter take a new
    // lock.
    multicastLock.release();
    multicastLock = null;
  }
  
  /**
   * Both multicast entry points run the lock change on the UI thread, so the field is only touched
   * there.
   */
  public void nativeEnterMulticasting() {
    surface.post(new Runnable(){
      @Override
      public void run() {
        enterMulticasting();
      }
    });
  }
  
  public void nativeLeaveMulticasting() {
    surface.post(new Runnable() {
      @Override
      public void run() {
        leaveMulticasting();
      }
    });
  }

  /**
   * True when the device has a Bluetooth adapter.
   */
  public boolean nativeHasBt() {
    return BluetoothAdapter.getDefaultAdapter() == null ? false : true;
  }

  /**
   * Requests discoverability for the given number of seconds. The outcome comes back through
   * onActivityResult, and the later end of discoverability comes through btReceiver.
   */
  public void nativeBtUncover(int time) {
    final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
    intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, time);
    surface.post(new Runnable() {
      @Override
      public void run() {
        startActivityForResult(intent, BT_DISCOVERABLE_REQUEST);
      }
    });
  }

  /**
   * Returns null when the UUID text is malformed or the listening socket cannot be created.
   */
  public BluetoothServerSocket nativeBtListen(String name, String uuid) {
    UUID id;
    try {
      id = UUID.fromString(uuid);
    }
    catch (IllegalArgumentException e) {
      return null;
    }
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    BluetoothServerSocket serverSocket;
    try {
      serverSocket = adapter.listenUsingRfcommWithServiceRecord(name, id);
    } catch (Throwable err) {
      serverSocket = null;
    }
    return serverSocket;
  }

  /**
   * Blocks until a client connects. Any failure, including the server socket being closed, gives
   * null.
   */
  public BluetoothSocket nativeBtAccept(BluetoothServerSocket serverSocket) {
    BluetoothSocket socket;
    try {
      socket = serverSocket.accept();
    } catch (Throwable err) {
      socket = null;
    }
    return socket;
  }

  private final void registerBtReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
    filter.addAction(BluetoothDevice.ACTION_FOUND);
    registerReceiver(btReceiver, filter);
  }

  /**
   * If Bluetooth is off, the user is asked to enable it and discovery starts from
   * onActivityResult. Otherwise discovery starts at once, and found devices reach native code
   * through btReceiver.
   */
  public void nativeBtScan() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (!adapter.isEnabled()) {
      final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      surface.post(new Runnable() {
        @Override
        public void run() {
          startActivityForResult(intent, BT_ENABLE_FOR_SCAN_REQUEST);
        }
      });
    } else {
      adapter.startDiscovery();
    }
  }

  /**
   * Stops any device discovery that nativeBtScan started.
   */
  public void nativeBtStop() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    adapter.cancelDiscovery();
  }

  public String nativeBtName(BluetoothDevice dev) {
    return dev.getName();
  }

  public String nativeBtMac(BluetoothDevice dev) {
    return dev.getAddress();
  }

  /**
   * Returns null on a malformed UUID, a malformed address, a socket that cannot be created, or a
   * connection failure. On success the caller owns the connected socket.
   */
  public BluetoothSocket nativeBtConnect(String mac, String uuid) {
    UUID id;
    try {
      id = UUID.fromString(uuid);
    } catch (IllegalArgumentException e) {
      return null;
    }
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    BluetoothDevice dev;
    try {
      dev = adapter.getRemoteDevice(mac);
    } catch (IllegalArgumentException e) {
      return null;
    }
    BluetoothSocket socket;
    try {
      socket = dev.createRfcommSocketToServiceRecord(id);
    } catch (IOException e) {
      return null;
    }
    // Discovery is cancelled first because an ongoing discovery slows the connection.
    adapter.cancelDiscovery();
    try {
      socket.connect();
    } catch (Throwable err) {
      // The socket that failed to connect is closed before null is returned, and errors while
      // closing are ignored.
      try {
        socket.close();
      } catch (IOException e1) {
      }
      return null;
    }
    return socket;
  }

  public void nativeBtClose(BluetoothSocket socket) {
    try {
      socket.close();
    } catch (IOException e) {
    }
  }

  /**
   * The whole buffer is written, so success returns its length and any I/O error returns 0.
   */
  public int nativeBtSend(BluetoothSocket socket, byte[] buf) {
    OutputStream os;
    try {
      os = socket.getOutputStream();
    } catch (IOException e) {
      return 0;
    }
    try {
      os.write(buf);
    } catch (IOException e) {
      return 0;
    }
    return buf.length;
  }

  public int nativeBtRecv(BluetoothSocket socket, byte[] buf) {
    InputStream is;
    try {
      is = socket.getInputStream();
    } catch (IOException e) {
      return 0;
    }
    try {
      // Returns the number of bytes read, which blocks until data arrives, or -1 at end of stream.
      // An I/O error returns 0.
      return is.read(buf);
    } catch (IOException e) {
      return 0;
    }
  }

  public String nativeGetExtCacheDir() {
    File dir = getExternalCacheDir();
    // Null while shared storage is unmounted or unavailable.
    return dir == null ? null : dir.getAbsolutePath();
  }

}
