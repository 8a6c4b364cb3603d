// Stand-in for Cloud Firestore's QuerySnapshot: the documents of a query of the in-memory
// Firestore stand-in, in query order; not the real library.
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = Collections.unmodifiableList(documents);
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }

    boolean sameDocuments(QuerySnapshot other) {
        if (documents.size() != other.documents.size()) {
            return false;
        }
        for (int i = 0; i < documents.size(); i++) {
            DocumentSnapshot a = documents.get(i);
            DocumentSnapshot b = other.documents.get(i);
            if (!a.getId().equals(b.getId()) || !a.data.equals(b.data)) {
                return false;
            }
        }
        return true;
    }
}
