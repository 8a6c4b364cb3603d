// Stand-in for Cloud Firestore's EventListener: receives snapshots from the in-memory Firestore
// stand-in; not the real library.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
