package com.renrinix.freeflight.map;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

/**
 * Handle to a marker already placed on the map; after remove() it should not be used again.
 */
public interface IMarker
{
    /**
     * Renames setAnchor of {@link Marker}.
     *
     * @param anchorU The U coordinate of the anchor, as a ratio of the center.
     * @param anchorV The V coordinate of the anchor, as a ratio of the center.
     */
    void setAnchor( float anchorU, float anchorV );

    /**
     * Renames setPosition of {@link Marker}.
     *
     * @param position the LatLng to set
     */
    void setPosition( @NonNull
                      LatLng position );

    /**
     * Renames getPosition of {@link Marker}.
     *
     * @return a LatLng object which contains the marker position
     */
    @NonNull
    LatLng getPosition();

    /**
     * Renames setRotation of {@link Marker}.
     *
     * @param rotation the angle at which you want to display the marker
     */
    void setRotation( float rotation );

    /**
     * Renames remove of {@link Marker}.
     */
    void remove();
}
