// Stand-in for Google Maps' MapsInitializer: the Maps stand-in needs no set-up; not the real
// library.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        // Always SUCCESS, with nothing set up.
        return ConnectionResult.SUCCESS;
    }
}
