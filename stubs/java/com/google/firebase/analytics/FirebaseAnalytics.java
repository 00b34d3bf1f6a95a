// Stand-in for Firebase Analytics (a service that can't be reached here): it records the screens
// and events it is given through android.util.Log, tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public class FirebaseAnalytics {
  private static final String TAG = "FirebaseAnalytics";
  private static FirebaseAnalytics instance;

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    Log.i(TAG, "setCurrentScreen " + screenName);
  }

  public void logEvent(String name, Bundle params) {
    TreeMap<String, Object> values = new TreeMap<String, Object>();
    for (String key : params.keySet()) {
      values.put(key, params.get(key));
    }
    Log.i(TAG, "logEvent " + name + " " + values);
  }
}
