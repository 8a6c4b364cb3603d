// Stand-in for Play services' GoogleApiClient (play-services-base, not on the classpath here):
// only its two callback interfaces, which the app implements; not the real library.
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Play services' ConnectionCallbacks also defines CAUSE_ constants for this code; the stub
         * has none.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
