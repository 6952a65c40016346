package com.renrinix.freeflight.map;

import android.graphics.Point;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

/**
 * Converts between screen pixels and coordinates for the current camera, so results go stale once
 * the camera moves.
 */
public interface IProjection
{
    /**
     * Renames toScreenLocation of {@link Projection}.
     *
     * @param latLng a LatLng which wants to be converted in pixel
     * @return the Point corresponding to the LatLng passed in parameter
     */
    @NonNull
    Point toScreenLocation( @NonNull
                            LatLng latLng );

    /**
     * Renames fromScreenLocation of {@link Projection}.
     *
     * @param point A point on the screen in screen pixels.
     * @return the LatLng corresponding to the Point passed in parameter
     */
    @NonNull
    LatLng fromScreenLocation( @NonNull
                               Point point );
}
