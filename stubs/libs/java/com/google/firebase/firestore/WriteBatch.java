// Stand-in for Cloud Firestore's WriteBatch: writes kept until commit(), then applied together
// to the in-memory Firestore stand-in; not the real library.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<String> paths = new ArrayList<>();
    private final List<Map<String, Object>> data = new ArrayList<>();
    private final List<Boolean> merges = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        return set(documentRef, data, null);
    }

    /** The object is converted now, so later changes to it are not written. */
    @SuppressWarnings("unchecked")
    public WriteBatch set(DocumentReference documentRef, Object data, SetOptions options) {
        paths.add(documentRef.path);
        this.data.add((Map<String, Object>) CustomClassMapper.serialize(data));
        merges.add(options != null && options.merge);
        return this;
    }

    /**
     * Completes at once, and a second commit() replays every write; the real batch completes when
     * the server accepts the writes and rejects any use after commit().
     */
    public Task<Void> commit() {
        synchronized (firestore.lock) {
            Set<String> changed = new HashSet<>();
            for (int i = 0; i < paths.size(); i++) {
                changed.add(firestore.write(paths.get(i), data.get(i), merges.get(i)));
            }
            firestore.notifyListeners(changed);
        }
        return Tasks.forResult(null);
    }
}
