// Stand-in for Amazon's ad registration (an ad service, not rebuilt): it keeps the app key, and
// ads load only once one is set.
package com.amazon.device.ads;

public class AdRegistration {
  private static String appKey;

  public static void setAppKey(String appKey) {
    AdRegistration.appKey = appKey;
  }

  static boolean hasAppKey() {
    return appKey != null;
  }
}
