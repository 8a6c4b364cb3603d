// Stand-in for Firebase Storage's FirebaseStorage: a local-file store for this app's tests and
// start; not the real library. Objects are files under the folder named by the system property
// "firebase.storage.dir", or else "firebase-storage" in the system temp dir. Needs the Context
// kept by FirebaseApp.initializeApp.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Context context;
    final File root;
    /** Uploads run here, one after another, off the main thread. */
    final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

    private FirebaseStorage(Context context, File root) {
        this.context = context;
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            String dir = System.getProperty("firebase.storage.dir");
            File root = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
            instance = new FirebaseStorage(FirebaseApp.getInstance().getApplicationContext(), root);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
