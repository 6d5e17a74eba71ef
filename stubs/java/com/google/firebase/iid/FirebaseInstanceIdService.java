// Stand-in for Firebase's FirebaseInstanceIdService. The real service is called by Google Play
// services when Google's server issues a new push token; neither is present here, so the
// system never calls it by itself. A subclass overrides onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
