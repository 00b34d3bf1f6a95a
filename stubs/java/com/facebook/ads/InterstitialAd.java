// Stand-in for Facebook Audience Network's interstitial (an ad service, not rebuilt): each load
// reports loaded on the main thread, and a shown ad reports itself displayed and dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final String placementId;
  private InterstitialAdListener listener;
  private boolean loaded;

  public InterstitialAd(Context context, String placementId) {
    this.placementId = placementId;
  }

  public void setAdListener(InterstitialAdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    Log.i("InterstitialAd", "loadAd " + placementId);
    handler.post(new Runnable() {
      @Override
      public void run() {
        loaded = true;
        listener.onAdLoaded(InterstitialAd.this);
      }
    });
  }

  public boolean isAdLoaded() {
    return loaded;
  }

  public boolean show() {
    loaded = false;
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener.onInterstitialDisplayed(InterstitialAd.this);
        listener.onInterstitialDismissed(InterstitialAd.this);
      }
    });
    return true;
  }

  /** A destroyed ad reports nothing more, not even a load still on its way. */
  public void destroy() {
    handler.removeCallbacksAndMessages(null);
    loaded = false;
  }
}
