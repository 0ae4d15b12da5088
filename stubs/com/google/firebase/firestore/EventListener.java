// Stand-in for Cloud Firestore's EventListener (not served by any registry): in-memory, see README.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
