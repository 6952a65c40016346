// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): what a polygon is made with (outline, holes, fill, stroke width).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {

    final List<LatLng> mPoints = new ArrayList<>();
    final List<List<LatLng>> mHoles = new ArrayList<>();
    int mFillColor;
    float mStrokeWidth = 10.f;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolygonOptions addHole(Iterable<LatLng> points) {
        final List<LatLng> hole = new ArrayList<>();
        for (LatLng point : points) {
            hole.add(point);
        }
        mHoles.add(hole);
        return this;
    }

    public PolygonOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }
}
