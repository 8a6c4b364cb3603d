// Stand-in for Google Maps' CameraUpdate: the camera position a GoogleMap stand-in is to take;
// not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
