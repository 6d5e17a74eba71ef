// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. Real push messages arrive
// from Google's server through Google Play services, neither of which is present here; a message
// is handed in by calling onMessageReceived with a RemoteMessage. A subclass overrides it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
