// Stand-in for Fetch2's Download: what the app reads from a download's update; not the real
// library.
package com.tonyodev.fetch2;

/**
 * Declares only id, tag and status; Fetch2's Download also reports url, file, progress, error and
 * more.
 */
public interface Download {
    int getId();

    String getTag();

    Status getStatus();
}
