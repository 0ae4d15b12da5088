// Stand-in for Cloud Firestore's Query (not served by any registry): in-memory, see README.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Equality filters and orderings over one collection; each call gives a new Query keeping the earlier ones. */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String path;
    private final List<String> filterFields;
    private final List<Object> filterValues;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;

    Query(String path) {
        this(path, new ArrayList<String>(), new ArrayList<Object>(),
                new ArrayList<String>(), new ArrayList<Direction>());
    }

    private Query(String path, List<String> filterFields, List<Object> filterValues,
                  List<String> orderFields, List<Direction> orderDirections) {
        this.path = path;
        this.filterFields = filterFields;
        this.filterValues = filterValues;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
    }

    private Query copy() {
        return new Query(path, new ArrayList<>(filterFields), new ArrayList<>(filterValues),
                new ArrayList<>(orderFields), new ArrayList<>(orderDirections));
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.filterFields.add(field);
        q.filterValues.add(Mapper.encode(value));
        return q;
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderFields.add(field);
        q.orderDirections.add(direction);
        return q;
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return FirebaseFirestore.getInstance().listen(null, this, listener);
    }

    /** The matching documents, ordered by the orderings, then by id. */
    QuerySnapshot run() {
        List<QueryDocumentSnapshot> docs = FirebaseFirestore.getInstance().documentsIn(path);
        Iterator<QueryDocumentSnapshot> it = docs.iterator();
        while (it.hasNext()) {
            QueryDocumentSnapshot doc = it.next();
            for (int i = 0; i < filterFields.size(); i++) {
                Object v = valueAt(doc.data, filterFields.get(i));
                // A missing field reads as null, so whereEqualTo(field, null) also keeps documents
                // that lack the field. Firestore leaves those documents out.
                if (!matches(v, filterValues.get(i))) {
                    it.remove();
                    break;
                }
            }
        }
        Collections.sort(docs, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                boolean descending = false;
                for (int i = 0; i < orderFields.size(); i++) {
                    Object va = valueAt(a.data, orderFields.get(i));
                    Object vb = valueAt(b.data, orderFields.get(i));
                    descending = orderDirections.get(i) == Direction.DESCENDING;
                    // Null or missing values sort after all others in either direction, and
                    // documents lacking an ordered field stay in the result. Firestore drops such
                    // documents and sorts stored nulls first.
                    int c = va == null || vb == null ? Query.compare(va, vb)
                            : descending ? Query.compare(vb, va) : Query.compare(va, vb);
                    if (c != 0) {
                        return c;
                    }
                }
                return descending ? b.getId().compareTo(a.getId()) : a.getId().compareTo(b.getId());
            }
        });
        return new QuerySnapshot(docs);
    }

    @SuppressWarnings("unchecked")
    private static Object valueAt(Map<String, Object> data, String field) {
        Object value = data;
        for (String key : field.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<String, Object>) value).get(key);
        }
        return value;
    }

    private static boolean matches(Object a, Object b) {
        return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : Objects.equals(a, b);
    }

    /** Orders Timestamps, Numbers, Strings and Booleans; nulls last; anything else counts as equal. */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Timestamp && b instanceof Timestamp
                || a instanceof String && b instanceof String
                || a instanceof Boolean && b instanceof Boolean) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        // Values of different types tie here. Firestore orders them by type, with booleans before
        // numbers, numbers before timestamps and timestamps before strings.
        return 0;
    }
}
