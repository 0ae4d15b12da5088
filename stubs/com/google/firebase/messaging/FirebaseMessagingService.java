// Stand-in for Cloud Messaging's FirebaseMessagingService (not served by any registry): see README.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that receives messages; nothing arrives here, there is no server. */
public class FirebaseMessagingService extends Service {

    /** Called for each received message. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
