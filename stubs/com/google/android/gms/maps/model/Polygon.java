// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): a polygon the map keeps (GoogleMap.addPolygon makes it); it isn't drawn.
package com.google.android.gms.maps.model;

public final class Polygon {

    private final PolygonOptions mOptions;

    public Polygon(PolygonOptions options) {
        mOptions = options;
    }
}
