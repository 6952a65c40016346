// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): the bounds around the corners of the map's area on screen (inside its padding).
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    /**
     * Only the bounds here; the real class also has the four corner points.
     */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
