// Stand-in for FirebaseInstanceId (not served by any registry): in-memory, see README.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

/** This app instance's id: a random string, until it is deleted. */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String id = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Forgets the id; the next one asked for is a new one. */
    public synchronized void deleteInstanceId() throws IOException {
        id = null;
    }
}
