// Stand-in for AdinCube's banner (an ad service, not rebuilt): a plain view that reports each load
// as loaded on the main thread.
package com.adincube.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
  private AdinCubeBannerEventListener listener;

  BannerView(Context context) {
    super(context);
  }

  public void setEventListener(AdinCubeBannerEventListener listener) {
    this.listener = listener;
  }

  public void load() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onAdLoaded(BannerView.this);
      }
    });
  }

  public void destroy() {
    removeAllViews();
  }
}
