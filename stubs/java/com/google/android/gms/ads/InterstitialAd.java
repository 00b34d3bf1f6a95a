// Stand-in for the Google Mobile Ads SDK's interstitial (an ad service, not rebuilt): each load
// reports loaded on the main thread, and a shown ad reports itself closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private String adUnitId;
  private AdListener listener = new AdListener() {};
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    Log.i("InterstitialAd", "loadAd " + adUnitId);
    handler.post(new Runnable() {
      @Override
      public void run() {
        loaded = true;
        listener.onAdLoaded();
      }
    });
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    loaded = false;
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener.onAdClosed();
      }
    });
  }
}
