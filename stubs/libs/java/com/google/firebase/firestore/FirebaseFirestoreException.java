// Stand-in for Cloud Firestore's FirebaseFirestoreException (the error a snapshot listener may
// get); the in-memory Firestore stand-in never fails, so it never makes one. Not the real library.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    /**
     * Takes only a message; the real exception is built with a message and a Code, which getCode()
     * returns.
     */
    public FirebaseFirestoreException(String detailMessage) {
        super(detailMessage);
    }
}
