// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt). Its ads play no sound, so
// the sound settings change nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
  public static void initialize(Context context) {
    Log.i("MobileAds", "initialize");
  }

  public static void setAppMuted(boolean muted) {
  }

  public static void setAppVolume(float volume) {
  }
}
