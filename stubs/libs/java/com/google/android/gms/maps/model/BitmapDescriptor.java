// Stand-in for Google Maps' BitmapDescriptor: names the image of a marker; not the real library.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
