// Stand-in for Firebase Storage's StorageMetadata: holds the content type given for an upload;
// not the real library.
package com.google.firebase.storage;

public class StorageMetadata {
    /**
     * Never read here; the real class returns the type from getContentType().
     */
    private final String contentType;

    private StorageMetadata(String contentType) {
        this.contentType = contentType;
    }

    public static class Builder {
        private String contentType;

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(contentType);
        }
    }
}
