// Stand-in for Cloud Firestore's FirebaseFirestore: an in-memory document store shared by the
// whole process, for this app's tests and start; not the real library. Documents are kept as maps
// under their paths ("collection/doc/sub/doc"); writes apply at once (like Firestore's local
// cache) and their tasks complete successfully; snapshot listeners get the current result first
// and then each changed result, on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final Object lock = new Object();
    /** Document path -> stored data. Stored maps are never changed, only replaced. */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /**
     * Applies one write (caller holds the lock). data holds serialized values and may hold
     * FieldValue sentinels. Returns the path of the document's collection.
     */
    @SuppressWarnings("unchecked")
    String write(String path, Map<String, Object> data, boolean merge) {
        documents.put(path, (Map<String, Object>) apply(documents.get(path), data, merge));
        return path.substring(0, path.lastIndexOf('/'));
    }

    /** Tells the listeners of the changed collections (caller holds the lock). */
    void notifyListeners(Set<String> collectionPaths) {
        for (Query.Registration registration : registrations) {
            if (collectionPaths.contains(registration.query.path)) {
                registration.deliverIfChanged();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object apply(Object current, Object value, boolean merge) {
        if (value instanceof FieldValue) {
            return ((FieldValue) value).apply(current);
        }
        if (value instanceof Map) {
            Map<String, Object> result = new TreeMap<>();
            if (merge && current instanceof Map) {
                result.putAll((Map<String, Object>) current);
            }
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                result.put(entry.getKey(), apply(result.get(entry.getKey()), entry.getValue(), merge));
            }
            return result;
        }
        return value;
    }
}
