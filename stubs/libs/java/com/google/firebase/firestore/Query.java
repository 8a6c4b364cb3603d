// Stand-in for Cloud Firestore's Query: filters and orders the documents of one collection of the
// in-memory Firestore stand-in; not the real library. As in Firestore, an inequality filter only
// matches values of the same kind (numbers with numbers, strings with strings), orderBy leaves
// out documents without the field, and ties (and unordered results) go by document id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    /** Each filter: {field, value, sign}: the field must compare to value with that sign. */
    private final List<Object[]> filters;
    /** Each order: {field, direction}. */
    private final List<Object[]> orders;

    Query(FirebaseFirestore firestore, String path, List<Object[]> filters, List<Object[]> orders) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, value, 1);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, value, -1);
    }

    private Query where(String field, Object value, int sign) {
        List<Object[]> newFilters = new ArrayList<>(filters);
        newFilters.add(new Object[]{field, CustomClassMapper.serialize(value), sign});
        return new Query(firestore, path, newFilters, orders);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> newOrders = new ArrayList<>(orders);
        newOrders.add(new Object[]{field, direction});
        return new Query(firestore, path, filters, newOrders);
    }

    public Task<QuerySnapshot> get() {
        synchronized (firestore.lock) {
            // This Task is already complete when returned and never fails, whereas the real get()
            // completes later, after reading the local cache or the server.
            return Tasks.forResult(run());
        }
    }

    /** The current result is delivered first, then every changed result, on the main thread. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(this, listener);
        synchronized (firestore.lock) {
            firestore.registrations.add(registration);
            registration.deliverIfChanged();
        }
        return registration;
    }

    /** Runs the query on the stored documents (caller holds the lock). */
    QuerySnapshot run() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        String prefix = path + "/";
        for (Map.Entry<String, Map<String, Object>> entry : firestore.documents.tailMap(prefix).entrySet()) {
            String documentPath = entry.getKey();
            if (!documentPath.startsWith(prefix)) {
                break;
            }
            String id = documentPath.substring(prefix.length());
            if (!id.contains("/") && matches(entry.getValue())) {
                documents.add(new QueryDocumentSnapshot(id, entry.getValue()));
            }
        }
        // The list is in id order already; a stable sort keeps that order for ties.
        documents.sort((a, b) -> {
            for (Object[] order : orders) {
                int result = compareForOrder(value(a.data, (String) order[0]), value(b.data, (String) order[0]));
                if (result != 0) {
                    return order[1] == Direction.DESCENDING ? -result : result;
                }
            }
            // Ties stay in ascending id order even after a DESCENDING orderBy, whereas Firestore
            // breaks ties by id in the direction of the last orderBy.
            return 0;
        });
        return new QuerySnapshot(documents);
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] filter : filters) {
            Integer result = compare(value(data, (String) filter[0]), filter[1]);
            if (result == null || Integer.signum(result) != (Integer) filter[2]) {
                return false;
            }
        }
        for (Object[] order : orders) {
            if (value(data, (String) order[0]) == null) {
                return false;
            }
        }
        return true;
    }

    /** A field value; dots name fields of nested maps. */
    private static Object value(Map<String, Object> data, String field) {
        Object value = data;
        for (String part : field.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    /** Null when the two values are of different kinds. */
    private static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return Long.compare((Long) a, (Long) b);
            }
            // Mixed longs and doubles are compared as doubles, so a long beyond 2^53 can equal a
            // nearby double, and Double.compare puts NaN above every number; Firestore compares
            // mixed numbers exactly and orders NaN below all numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        return null;
    }

    /** Firestore's order of kinds: booleans, numbers, strings, then anything else. */
    private static int compareForOrder(Object a, Object b) {
        Integer result = compare(a, b);
        return result != null ? result : Integer.compare(kind(a), kind(b));
    }

    private static int kind(Object value) {
        return value instanceof Boolean ? 0 : value instanceof Number ? 1 : value instanceof String ? 2 : 3;
    }

    static final class Registration implements ListenerRegistration {
        final Query query;
        private final EventListener<QuerySnapshot> listener;
        private QuerySnapshot last;
        private volatile boolean active = true;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Caller holds the lock. */
        void deliverIfChanged() {
            QuerySnapshot snapshot = query.run();
            if (last != null && last.sameDocuments(snapshot)) {
                return;
            }
            last = snapshot;
            query.firestore.mainHandler.post(() -> {
                if (active) {
                    listener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            synchronized (query.firestore.lock) {
                query.firestore.registrations.remove(this);
            }
        }
    }
}
