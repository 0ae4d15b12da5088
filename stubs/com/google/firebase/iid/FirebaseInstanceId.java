// Stand-in for FirebaseInstanceId (not served by any registry): in-memory, see README.
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

/** This app instance's id; deleting it drops the device's topic subscriptions, as the service does. */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public void deleteInstanceId() throws IOException {
        FirebaseMessaging.getInstance().forgetSubscriptions();
    }
}
