// Stand-in for Cloud Firestore's DocumentReference: a document path in the in-memory Firestore
// stand-in; not the real library.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    /** A missing document gives a snapshot without data (toObject returns null). */
    public Task<DocumentSnapshot> get() {
        // The task is already complete with the stored data, unlike Firestore, whose get()
        // completes later from the server or the local cache.
        synchronized (firestore.lock) {
            return Tasks.forResult(new DocumentSnapshot(getId(), firestore.documents.get(path)));
        }
    }

    public Task<Void> set(Object data) {
        return new WriteBatch(firestore).set(this, data).commit();
    }

    public Task<Void> set(Object data, SetOptions options) {
        return new WriteBatch(firestore).set(this, data, options).commit();
    }
}
