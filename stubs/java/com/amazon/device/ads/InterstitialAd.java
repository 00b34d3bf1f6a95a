// Stand-in for Amazon's interstitial (an ad service, not rebuilt): a load, refused without an app
// key, reports loaded on the main thread, and a shown ad reports itself dismissed.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private AdListener listener;
  private boolean ready;

  public InterstitialAd(Activity activity) {
  }

  public void setListener(AdListener listener) {
    this.listener = listener;
  }

  public boolean loadAd(AdTargetingOptions options) {
    Log.i("InterstitialAd", "loadAd " + options);
    if (!AdRegistration.hasAppKey()) {
      return false;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        ready = true;
        listener.onAdLoaded(InterstitialAd.this, new AdProperties());
      }
    });
    return true;
  }

  public boolean isReady() {
    return ready;
  }

  public boolean showAd() {
    ready = false;
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener.onAdDismissed(InterstitialAd.this);
      }
    });
    return true;
  }
}
