// Stand-in for Crashlytics' native crash kit (crash reporting SDK, not served here).
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
