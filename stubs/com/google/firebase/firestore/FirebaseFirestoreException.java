// Stand-in for Cloud Firestore's FirebaseFirestoreException (not served by any registry): in-memory, see README.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
