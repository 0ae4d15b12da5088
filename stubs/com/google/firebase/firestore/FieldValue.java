// Stand-in for Cloud Firestore's FieldValue (not served by any registry): in-memory, see README.
package com.google.firebase.firestore;

/** Markers resolved by the store at write time. */
public final class FieldValue {
    static final FieldValue SERVER_TIMESTAMP = new FieldValue();
    static final FieldValue DELETE = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }

    public static FieldValue delete() {
        return DELETE;
    }
}
