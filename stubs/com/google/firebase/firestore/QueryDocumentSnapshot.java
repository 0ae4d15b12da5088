// Stand-in for Cloud Firestore's QueryDocumentSnapshot (not served by any registry): in-memory, see README.
package com.google.firebase.firestore;

import java.util.Map;

/** A document snapshot from a query result; always exists. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
