// Stand-in for Amazon's banner (an ad service, not rebuilt): a plain view whose load, refused
// without an app key, reports loaded on the main thread.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
  private AdListener listener;

  public AdLayout(Activity activity, AdSize size) {
    super(activity);
  }

  public void setListener(AdListener listener) {
    this.listener = listener;
  }

  public boolean loadAd(AdTargetingOptions options) {
    Log.i("AdLayout", "loadAd " + options);
    if (!AdRegistration.hasAppKey()) {
      return false;
    }
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onAdLoaded(AdLayout.this, new AdProperties());
      }
    });
    return true;
  }

  public void destroy() {
    removeAllViews();
  }
}
