// Stand-in for Firebase Storage's OnProgressListener: told how far an upload of the
// FirebaseStorage stand-in has got; not the real library.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
