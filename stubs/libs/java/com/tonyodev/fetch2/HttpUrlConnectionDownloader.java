// Stand-in for Fetch2's HttpUrlConnectionDownloader: holds its downloader kind; nothing in this
// app enqueues a download. Not the real library.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Downloader;

public class HttpUrlConnectionDownloader implements Downloader {
    private final FileDownloaderType fileDownloaderType;

    public HttpUrlConnectionDownloader(FileDownloaderType fileDownloaderType) {
        // Only records the type and downloads nothing, unlike Fetch2's class, which runs requests
        // over HttpURLConnection.
        this.fileDownloaderType = fileDownloaderType;
    }
}
