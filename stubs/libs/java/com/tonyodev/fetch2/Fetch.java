// Stand-in for Fetch2's Fetch: only Fetch.Impl (the Kotlin companion object), which holds the
// default configuration; nothing in this app enqueues a download. Not the real library.
package com.tonyodev.fetch2;

public interface Fetch {
    final class Impl {
        private static FetchConfiguration defaultFetchConfiguration;

        private Impl() {
        }

        /**
         * Only stores the configuration; Fetch2 also builds its default Fetch from it in
         * getDefaultInstance, which this stub lacks.
         */
        public static synchronized void setDefaultInstanceConfiguration(FetchConfiguration fetchConfiguration) {
            defaultFetchConfiguration = fetchConfiguration;
        }
    }
}
