// Stand-in for Cloud Firestore's QueryDocumentSnapshot: a document of a query result of the
// in-memory Firestore stand-in (it always exists); not the real library.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
