// Stand-in for Cloud Storage's FirebaseStorage (not served by any registry): in-memory, see README.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

/** One process-wide bucket: the stored bytes and metadata per path. */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    /** Stored objects by path (no leading or trailing "/"). */
    final Map<String, StoredObject> objects = new HashMap<String, StoredObject>();

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The bytes of one stored file and the metadata given with them. */
    static final class StoredObject {
        final byte[] bytes;
        final StorageMetadata metadata;

        StoredObject(byte[] bytes, StorageMetadata metadata) {
            this.bytes = bytes;
            this.metadata = metadata;
        }
    }
}
