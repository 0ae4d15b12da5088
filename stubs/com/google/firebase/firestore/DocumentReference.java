// Stand-in for Cloud Firestore's DocumentReference (not served by any registry): in-memory, see README.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return FirebaseFirestore.idOf(path);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    public Task<Void> set(Object data) {
        return FirebaseFirestore.getInstance().set(path, data, false);
    }

    /**
     * The options are ignored and the whole data is merged, whereas Firestore's mergeFields
     * options write only the named fields.
     */
    public Task<Void> set(Object data, SetOptions options) {
        return FirebaseFirestore.getInstance().set(path, data, true);
    }

    public Task<Void> update(Map<String, Object> data) {
        return FirebaseFirestore.getInstance().update(path, data);
    }

    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    public Task<Void> delete() {
        return FirebaseFirestore.getInstance().delete(path);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(FirebaseFirestore.getInstance().snapshot(path));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.getInstance().listen(path, null, listener);
    }
}
