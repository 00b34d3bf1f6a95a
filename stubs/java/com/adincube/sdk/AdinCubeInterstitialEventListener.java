// Stand-in for AdinCube's interstitial listener.
package com.adincube.sdk;

public interface AdinCubeInterstitialEventListener {
  void onAdCached();
  void onError(String errorCode);
  void onAdHidden();
}
