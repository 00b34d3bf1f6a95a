// Stand-in for Facebook Audience Network's banner (an ad service, not rebuilt): a plain view that
// reports each load as loaded on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
  private final String placementId;
  private AdListener listener;

  public AdView(Context context, String placementId, AdSize adSize) {
    super(context);
    this.placementId = placementId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    Log.i("AdView", "loadAd " + placementId);
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onAdLoaded(AdView.this);
      }
    });
  }

  public void destroy() {
    removeAllViews();
  }
}
