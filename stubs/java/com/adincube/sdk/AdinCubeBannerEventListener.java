// Stand-in for AdinCube's banner listener.
package com.adincube.sdk;

public interface AdinCubeBannerEventListener {
  void onAdLoaded(BannerView view);
  void onLoadError(BannerView view, String errorCode);
}
