// Stand-in for Google Maps' VisibleRegion: the part of the map the GoogleMap stand-in's view
// would show; not the real library.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
