// Stand-in for Cloud Firestore's FirebaseFirestore (not served by any registry): in-memory, see README.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The process-wide in-memory store: documents by full path, plus the snapshot listeners. */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /**
     * Documents live only in this map, so they are gone when the process ends, unlike Firestore on
     * Android, which keeps a cache on disk by default.
     */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    // ---- reads ----

    synchronized DocumentSnapshot snapshot(String path) {
        return new DocumentSnapshot(idOf(path), documents.get(path));
    }

    /** Snapshots of the documents directly in the collection at {@code path}. */
    synchronized List<QueryDocumentSnapshot> documentsIn(String path) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            if (parentOf(e.getKey()).equals(path)) {
                result.add(new QueryDocumentSnapshot(idOf(e.getKey()), e.getValue()));
            }
        }
        return result;
    }

    // ---- writes ----

    @SuppressWarnings("unchecked")
    synchronized Task<Void> set(String path, Object data, boolean merge) {
        Map<String, Object> values = (Map<String, Object>) Mapper.encode(data);
        Map<String, Object> doc = documents.get(path);
        if (!merge || doc == null) {
            doc = new LinkedHashMap<>();
        }
        // In a set without merge, delete markers are quietly dropped here, whereas Firestore
        // rejects FieldValue.delete() in such a set.
        merge(doc, values);
        documents.put(path, doc);
        return written(path);
    }

    @SuppressWarnings("unchecked")
    synchronized Task<Void> update(String path, Map<String, Object> data) {
        Map<String, Object> doc = documents.get(path);
        if (doc == null) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        for (Map.Entry<String, Object> e : data.entrySet()) {
            String[] keys = e.getKey().split("\\.");
            Map<String, Object> map = doc;
            for (int i = 0; i < keys.length - 1; i++) {
                Object next = map.get(keys[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    map.put(keys[i], next);
                }
                map = (Map<String, Object>) next;
            }
            Object value = Mapper.encode(e.getValue());
            if (value == FieldValue.DELETE) {
                map.remove(keys[keys.length - 1]);
            } else {
                // A delete marker nested inside the value is quietly dropped by strip, whereas
                // Firestore rejects it anywhere but the top level of the update.
                map.put(keys[keys.length - 1], strip(value));
            }
        }
        return written(path);
    }

    synchronized Task<Void> delete(String path) {
        documents.remove(path);
        return written(path);
    }

    /** Merges {@code values} into {@code target}: nested maps merged, delete markers remove keys. */
    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> target, Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object old = target.get(e.getKey());
            if (e.getValue() == FieldValue.DELETE) {
                target.remove(e.getKey());
            } else if (e.getValue() instanceof Map && old instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) e.getValue());
            } else {
                target.put(e.getKey(), strip(e.getValue()));
            }
        }
    }

    /** Drops delete markers left inside a new value. */
    @SuppressWarnings("unchecked")
    private static Object strip(Object value) {
        if (value instanceof Map) {
            Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>) value).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> e = it.next();
                if (e.getValue() == FieldValue.DELETE) {
                    it.remove();
                } else {
                    strip(e.getValue());
                }
            }
        }
        return value;
    }

    /** Tells the listeners of the document at {@code path} and of its collection; answers success. */
    private Task<Void> written(String path) {
        String parent = parentOf(path);
        for (Registration r : registrations) {
            if (r.documentPath != null ? r.documentPath.equals(path) : r.query.path.equals(parent)) {
                fire(r);
            }
        }
        return Tasks.forResult(null);
    }

    // ---- listeners ----

    @SuppressWarnings("unchecked")
    synchronized ListenerRegistration listen(String documentPath, Query query, EventListener<?> listener) {
        Registration r = new Registration(documentPath, query, (EventListener<Object>) listener);
        registrations.add(r);
        fire(r);
        return r;
    }

    /** Takes the snapshot now and delivers it on the main looper unless removed by then. */
    private void fire(final Registration r) {
        final Object snapshot = r.documentPath != null ? snapshot(r.documentPath) : r.query.run();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!r.removed) {
                    // The error is always null here, so listeners never see failures such as
                    // denied permission, which Firestore can report.
                    r.listener.onEvent(snapshot, null);
                }
            }
        });
    }

    private final class Registration implements ListenerRegistration {
        final String documentPath;
        final Query query;
        final EventListener<Object> listener;
        volatile boolean removed;

        Registration(String documentPath, Query query, EventListener<Object> listener) {
            this.documentPath = documentPath;
            this.query = query;
            this.listener = listener;
        }

        @Override
        public void remove() {
            synchronized (FirebaseFirestore.this) {
                removed = true;
                registrations.remove(this);
            }
        }
    }

    static String idOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }
}
