// Stand-in for Crashlytics' Java kit (crash reporting SDK, not served here).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
