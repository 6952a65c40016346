package com.renrinix.freeflight.map.google;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.renrinix.freeflight.map.IMarker;

/**
 * IMarker implementation that forwards calls to a Google Maps marker.
 */
public class GoogleMarker implements IMarker {

    @NonNull
    private final Marker mMarker;

    public GoogleMarker(@NonNull Marker marker) {
        mMarker = marker;
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) {
        mMarker.setAnchor(anchorU, anchorV);
    }

    @Override
    public void setPosition(@NonNull LatLng position) {
        mMarker.setPosition(position);
    }

    @NonNull
    @Override
    public LatLng getPosition() {
        return mMarker.getPosition();
    }

    @Override
    public void setRotation(float rotation) {
        mMarker.setRotation(rotation);
    }

    /**
     * This class holds no state of its own. After remove() the marker is gone from the map, and
     * this wrapper should not be used again.
     */
    @Override
    public void remove() {
        mMarker.remove();
    }
}
