// Stand-in for the AdinCube SDK (an ad service, not rebuilt): its banners are plain views, and its
// one interstitial caches on the main thread and, once shown, reports itself hidden.
package com.adincube.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdinCube {
  public static void setAppKey(String appKey) {
    Log.i("AdinCube", "setAppKey " + appKey);
  }

  public static class Banner {
    public static BannerView createView(Context context) {
      return new BannerView(context);
    }
  }

  public static class Interstitial {
    private static AdinCubeInterstitialEventListener listener;
    private static boolean ready;

    public static void setEventListener(AdinCubeInterstitialEventListener listener) {
      Interstitial.listener = listener;
    }

    public static void init(Activity activity) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          ready = true;
          listener.onAdCached();
        }
      });
    }

    public static boolean isReady(Activity activity) {
      return ready;
    }

    public static void show(Activity activity) {
      ready = false;
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          listener.onAdHidden();
        }
      });
    }
  }
}
