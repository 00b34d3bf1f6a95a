// Stand-in for AddApptr's AATKit (an ad service, not rebuilt). Placements are numbered in the
// order they are made; a banner placement is a plain view. A reload reports an ad on the main
// thread, and a fullscreen ad shows only while an activity is resumed, then reports the app
// resumed after it.
package com.intentsoftware.addapptr;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AATKit {
  public interface Delegate {
    void aatkitHaveAd(int placementId);
    void aatkitNoAd(int placementId);
    void aatkitResumeAfterAd(int placementId);
  }

  private static class Placement {
    View view;
    boolean loaded;
  }

  private static Context appContext;
  private static Delegate delegate;
  private static Activity resumed;
  private static final List<Placement> placements = new ArrayList<Placement>();

  public static void init(Context context, Delegate delegate) {
    appContext = context.getApplicationContext();
    AATKit.delegate = delegate;
  }

  public static void onActivityResume(Activity activity) {
    resumed = activity;
  }

  public static void onActivityPause(Activity activity) {
    if (resumed == activity) {
      resumed = null;
    }
  }

  public static int createPlacement(String name, PlacementSize size) {
    Log.i("AATKit", "createPlacement " + name + " " + size);
    Placement placement = new Placement();
    if (size != PlacementSize.Fullscreen) {
      placement.view = new FrameLayout(appContext);
    }
    placements.add(placement);
    return placements.size() - 1;
  }

  public static View getPlacementView(int placementId) {
    return placements.get(placementId).view;
  }

  public static boolean reloadPlacement(final int placementId) {
    post(new Runnable() {
      @Override
      public void run() {
        placements.get(placementId).loaded = true;
        delegate.aatkitHaveAd(placementId);
      }
    });
    return true;
  }

  public static boolean showPlacement(final int placementId) {
    Placement placement = placements.get(placementId);
    if (resumed == null || placement.view != null || !placement.loaded) {
      return false;
    }
    placement.loaded = false;
    post(new Runnable() {
      @Override
      public void run() {
        delegate.aatkitResumeAfterAd(placementId);
      }
    });
    return true;
  }

  private static void post(Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }
}
