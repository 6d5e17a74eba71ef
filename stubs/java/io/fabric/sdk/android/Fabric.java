// Stand-in for Fabric (io.fabric.sdk.android), which is not served. Fabric starts the kits it is
// given; the only kit here is Crashlytics, which needs no start-up (it writes to the log), so
// there is nothing to do.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
