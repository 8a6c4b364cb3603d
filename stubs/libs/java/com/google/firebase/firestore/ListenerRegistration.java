// Stand-in for Cloud Firestore's ListenerRegistration: removing it stops a snapshot listener of
// the in-memory Firestore stand-in; not the real library.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
