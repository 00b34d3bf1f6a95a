// Stand-in for the Google Mobile Ads SDK's banner (an ad service, not rebuilt): a plain view that
// reports each load as loaded on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  private AdSize adSize;
  private String adUnitId;
  private AdListener listener = new AdListener() {};

  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    Log.i("AdView", "loadAd " + adUnitId + " " + adSize.getWidth() + "x" + adSize.getHeight());
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onAdLoaded();
      }
    });
  }

  public void destroy() {
    removeAllViews();
  }
}
