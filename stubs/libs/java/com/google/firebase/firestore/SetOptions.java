// Stand-in for Cloud Firestore's SetOptions: merge() makes a set() change only the fields it
// names (nested maps merged too) in the in-memory Firestore stand-in; not the real library.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions(true);
    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
