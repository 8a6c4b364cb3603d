// Stand-in for Google Maps' MarkerOptions; not the real library.
package com.google.android.gms.maps.model;

/**
 * Only position, flat and icon can be set here.
 */
public final class MarkerOptions {
    LatLng position;
    boolean flat;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latlng) {
        this.position = latlng;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
        return this;
    }
}
