// Stand-in for Cloud Firestore's ListenerRegistration (not served by any registry): in-memory, see README.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
