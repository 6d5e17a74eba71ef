// Stand-in for Crashlytics (com.crashlytics.android), which is not served and whose
// crash-reporting service is not reachable here. A logged exception goes to the device log
// under the tag "Crashlytics" instead of to the service.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
