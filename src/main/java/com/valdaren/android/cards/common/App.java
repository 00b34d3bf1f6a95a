package com.valdaren.android.cards.common;

import android.app.Application;
import android.content.Context;

/**
 * The application. The lite build, set by the lite bool resource, shows ads.
 */
public class App extends Application {
  public static App from(Context context) {
    return (App)context.getApplicationContext();
  }

  public boolean isLite() {
    return getResources().getBoolean(R.bool.lite);
  }
}
