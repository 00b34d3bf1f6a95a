// Stand-in for the MoPub SDK (an ad service, not rebuilt): initialisation finishes on the main
// thread.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.privacy.PersonalInfoManager;

/**
 * Passing a null listener throws on the main thread here, unlike MoPub, which accepts one.
 */
public class MoPub {
  private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

  public static void initializeSdk(Context context, SdkConfiguration configuration,
      final SdkInitializationListener listener) {
    Log.i("MoPub", "initializeSdk " + configuration.getAdUnitId());
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onInitializationFinished();
      }
    });
  }

  public static PersonalInfoManager getPersonalInformationManager() {
    return personalInfoManager;
  }
}
