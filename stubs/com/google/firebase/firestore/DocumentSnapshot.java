// Stand-in for Cloud Firestore's DocumentSnapshot (not served by any registry): in-memory, see README.
package com.google.firebase.firestore;

import java.util.Map;

/** A document's id and a private copy of its data (null when the document is missing). */
public class DocumentSnapshot {
    /** Server times are filled at write, so every behaviour reads the same. */
    public enum ServerTimestampBehavior { NONE, ESTIMATE, PREVIOUS }

    private final String id;
    final Map<String, Object> data;

    @SuppressWarnings("unchecked")
    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data == null ? null : (Map<String, Object>) Mapper.encode(data);
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) Mapper.encode(data);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Mapper.toObject(getData(), valueType);
    }

    public <T> T toObject(Class<T> valueType, ServerTimestampBehavior behavior) {
        return toObject(valueType);
    }
}
