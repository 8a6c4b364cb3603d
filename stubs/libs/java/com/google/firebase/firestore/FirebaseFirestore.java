// Stand-in for Cloud Firestore's FirebaseFirestore: an in-memory document store shared by the
// whole process, for this app's tests and start; not the real library. Documents are kept as maps
// under their paths ("collection/doc/sub/doc"); writes apply at once (like Firestore's local
// cache) and their tasks complete successfully; snapshot listeners get the current result first
// and then each changed result, on the main thread. It starts holding what the school's backend
// keeps there: "test_users", one record per teacher and student of the seed school (see seedUsers).
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        // Unlike Firestore, which starts empty, the store is filled here on the first
        // getInstance(), and a seed file that cannot be opened or read makes that call throw
        // IllegalStateException.
        seedUsers(new File("stubs/server/seed/school.json"));
    }

    /**
     * The school's records of its people, which its backend (not the app) writes: test_users/{id}
     * with uniqueId, name, userType and the device tokens of their apps (the seed's chat_tokens:
     * groupIds, friendIds). Teachers are keyed by employee_id, students by admission_no, as the chat
     * knows them. Read from the school server stand-in's seed, found as that stand-in finds it:
     * relative to the working directory, which is the project's under the tests and the start.
     */
    private void seedUsers(File seed) {
        try (Reader reader = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            JsonObject school = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement e : school.getAsJsonArray("teachers")) {
                JsonObject t = e.getAsJsonObject();
                seedUser(t, t.get("employee_id").getAsString(), t.get("teacher_first_name").getAsString() + " " + t.get("teacher_last_name").getAsString(), "teacher");
            }
            for (JsonElement e : school.getAsJsonArray("students")) {
                JsonObject s = e.getAsJsonObject();
                seedUser(s, s.get("admission_no").getAsString(), s.get("first_name").getAsString() + " " + s.get("last_name").getAsString(), "student");
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + seed, e);
        }
    }

    private void seedUser(JsonObject person, String id, String name, String userType) {
        Map<String, Object> user = new TreeMap<>();
        user.put("uniqueId", id);
        user.put("name", name);
        user.put("userType", userType);
        JsonObject tokens = person.getAsJsonObject("chat_tokens");
        if (tokens != null) {
            for (String field : tokens.keySet()) {
                List<Object> list = new ArrayList<>();
                tokens.getAsJsonArray(field).forEach(token -> list.add(token.getAsString()));
                user.put(field, list);
            }
        }
        documents.put("test_users/" + id, user);
    }

    public static synchronized FirebaseFirestore getInstance() {
        // Needs no FirebaseApp, unlike Firestore, whose getInstance() throws IllegalStateException
        // when the default app was not initialized.
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // Kept but never read, and accepted at any time, unlike Firestore, which throws
        // IllegalStateException once the instance has been used.
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        // No check of the path, unlike Firestore, which throws IllegalArgumentException for a path
        // that does not name a collection.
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
