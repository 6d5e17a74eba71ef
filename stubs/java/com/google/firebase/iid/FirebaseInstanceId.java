// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId). The real token
// is issued by Google's server through Google Play services, neither of which these machines
// have. Here each process makes one random token on first request and keeps it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
