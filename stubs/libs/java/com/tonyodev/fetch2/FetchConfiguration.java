// Stand-in for Fetch2's FetchConfiguration: holds the settings given to its Builder; nothing in
// this app enqueues a download. Not the real library.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {
    private final Context appContext;
    private final int concurrentLimit;
    private final boolean retryOnNetworkGain;
    private final boolean loggingEnabled;
    private final Downloader httpDownloader;

    private FetchConfiguration(Builder builder) {
        this.appContext = builder.appContext;
        this.concurrentLimit = builder.concurrentLimit;
        this.retryOnNetworkGain = builder.retryOnNetworkGain;
        this.loggingEnabled = builder.loggingEnabled;
        this.httpDownloader = builder.httpDownloader;
    }

    public static class Builder {
        private final Context appContext;
        private int concurrentLimit = 1;
        private boolean retryOnNetworkGain;
        private boolean loggingEnabled;
        /**
         * Stays null unless setHttpDownloader is called; Fetch2's builder starts from its own
         * HttpUrlConnectionDownloader.
         */
        private Downloader httpDownloader;

        public Builder(Context context) {
            this.appContext = context.getApplicationContext();
        }

        /**
         * Keeps any value, even a negative one; Fetch2's builder throws on a limit below zero.
         */
        public Builder setDownloadConcurrentLimit(int downloadConcurrentLimit) {
            this.concurrentLimit = downloadConcurrentLimit;
            return this;
        }

        public Builder enableRetryOnNetworkGain(boolean enabled) {
            this.retryOnNetworkGain = enabled;
            return this;
        }

        public Builder enableLogging(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.httpDownloader = downloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
