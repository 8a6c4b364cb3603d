// Stand-in for Google Maps' Projection: the visible region worked out from the GoogleMap
// stand-in's camera (target and zoom, Web Mercator) and the size of the map's view; not the real
// library.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final View view;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
        this.view = view;
    }

    /** Without a laid-out view the region is only the camera target. */
    public VisibleRegion getVisibleRegion() {
        // Tilt, bearing and padding are ignored, unlike Google Maps, whose region follows them;
        // here the bounds are a flat rectangle around the target.
        double worldSize = 256 * Math.pow(2, camera.zoom);
        float density = view == null ? 1 : view.getResources().getDisplayMetrics().density;
        double halfWidth = view == null ? 0 : view.getWidth() / density / 2;
        double halfHeight = view == null ? 0 : view.getHeight() / density / 2;
        double x = (camera.target.longitude + 180) / 360 * worldSize;
        double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        LatLng southwest = point(x - halfWidth, y + halfHeight, worldSize);
        LatLng northeast = point(x + halfWidth, y - halfHeight, worldSize);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private static LatLng point(double x, double y, double worldSize) {
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }
}
