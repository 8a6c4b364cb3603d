// Stand-in for Fetch2's Downloader (fetch2core): only the downloader kind; nothing in this app
// enqueues a download. Not the real library.
package com.tonyodev.fetch2core;

public interface Downloader {
    enum FileDownloaderType { SEQUENTIAL, PARALLEL }
}
