// Stand-in for Firebase Storage's StorageReference: an object path in the local-file store of
// the FirebaseStorage stand-in; not the real library.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final FirebaseStorage storage;
    /** Without leading or trailing slash; "" for the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** For example "/group1/photo.jpg". */
    public String getPath() {
        return "/" + path;
    }

    /** Copies the content at uri (a file:// or content:// Uri) into the store. */
    public UploadTask putFile(Uri uri) {
        return putFile(uri, null);
    }

    /** The metadata is not kept. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        return new UploadTask(storage, uri, file());
    }

    /** A file:// Uri of the stored object; fails when nothing is stored at this path. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            // Fails with a FileNotFoundException, where the real library fails with a
            // StorageException whose code is ERROR_OBJECT_NOT_FOUND.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location."));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File file() {
        return new File(storage.root, path);
    }
}
