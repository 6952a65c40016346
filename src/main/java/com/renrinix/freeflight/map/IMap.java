package com.renrinix.freeflight.map;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * Map abstraction used by the flight screens so callers do not depend on GoogleMap directly.
 */
public interface IMap
{
    /**
     * Mean Earth radius in meters, for distance and offset calculations in implementations.
     */
    int EARTH_RADIUS = 6371000;
    /**
     * Latitude range limit in degrees, valid values being -90 to 90.
     */
    int MAX_BOUND_LATITUDE = 90;
    /**
     * Longitude range limit in degrees, valid values being -180 to 180.
     */
    int MAX_BOUND_LONGITUDE = 180;


    /**
     * Renames {@link GoogleMap#snapshot(SnapshotReadyCallback)}.
     *
     * @param callback the callback to call once the capture is ready to provide the bitmap.
     */
    void snapshot( @NonNull
                   GoogleMap.SnapshotReadyCallback callback );

    /**
     * Returns the current camera position.
     *
     * @return the current position of the camera.
     */
    @NonNull
    CameraPosition getCameraPosition();

    /**
     * Renames {@link GoogleMap#getProjection()}.
     *
     * @return Return the {@link IProjection} object necessary to convert between screen points and geographic co-ordinates.
     */
    @NonNull
    IProjection getProjection();

    /**
     * Moves the current camera to the given position.
     *
     * @param latitude  the new camera latitude.
     * @param longitude the new camera longitude.
     * @param animated  if true, an animation will be applied.
     */
    void moveCamera( double latitude, double longitude, boolean animated );

    /**
     * Moves the current camera according to the information update defined in the {@link CameraPosition}.
     *
     * @param cameraPosition the update which will be applied to the camera.
     * @param animated       if true, an animation will be applied.
     */
    void moveCamera( @NonNull
                     CameraPosition cameraPosition, boolean animated );

    /**
     * Moves the current camera with the specify parameters
     *
     * @param latLng   the center of the current camera.
     * @param zoom     the zoom level of the current camera
     * @param tilt     the tilt of the current camera
     * @param animated if true, an animation will be applied
     */
    void moveCamera( @NonNull
                     LatLng latLng, float zoom, float tilt, boolean animated );

    /**
     * Moves the camera with the specify LatLngBound parameters.
     *
     * @param latLngBounds the LatLngBounds sets new bound for the camera.
     * @param width        the width parameter
     * @param height       the height parameter
     * @param padding      the pagging
     * @param animated     enable or not animation
     */
    void moveCamera( @NonNull
                     LatLngBounds latLngBounds, int width, int height, int padding, boolean animated );

    /**
     * Move the camera with the specify LatLngBounds parameters.
     *
     * @param latLngBounds the LatLngBounds that sets new bound for the camera.
     * @param padding      the padding
     * @param animated     eventually enable animation
     */
    void moveCamera( @NonNull
                     LatLngBounds latLngBounds, int padding, boolean animated );

    /**
     * Renames {@link GoogleMap#setMapType(int)}.
     *
     * @param type type of the map to be
     */
    void setMapType( int type );

    /**
     * Renames {@link GoogleMap#getMapType()}.
     *
     * @return the map type
     */
    int getMapType();

    /**
     * It sets all the gestures possible (zoom, rotate, scroll, tilt up/down) for the map.
     *
     * @param enable the gestures enabled
     */
    void setAllGesturesEnabled( boolean enable );

    /**
     * It sets the scroll gestures for the map.
     *
     * @param enable the gestures enabled
     */
    void setScrollGesturesEnabled( boolean enable );

    /**
     * It sets the tilt up/down gestures for the map.
     *
     * @param enable the gestures enabled
     */
    void setTiltGesturesEnabled( boolean enable );

    /**
     * It sets the rotation gestures for the map.
     *
     * @param enable the gestures enabled
     */
    void setRotateGesturesEnabled( boolean enable );

    /**
     * Sets the padding of the map in pixels. You can specify the top, left, bottom, and right padding for map.
     *
     * @param left   pixels of padding from the left
     * @param top    pixels of padding from the top
     * @param right  pixels of padding from the right
     * @param bottom pixels of padding from the bottom
     */
    void setPadding( int left, int top, int right, int bottom );

    /**
     * Renames {@link GoogleMap#setMyLocationEnabled(boolean)}.
     *
     * @param enable true if I want to have my location and see the dot blue here
     */
    void setMyLocationEnabled( boolean enable );

    /**
     * Scales the map to a zoom level specified by zoomLevel.
     *
     * @param zoomLevel coefficient with which the scale is adapted
     */
    void zoomTo( int zoomLevel );

    /**
     * Renames {@link GoogleMap#setBuildingsEnabled(boolean)}.
     *
     * @param enabled true if you want buildings to be visible
     */
    void setBuildingsEnabled( boolean enabled );

    /**
     * Renames {@link GoogleMap#setIndoorEnabled(boolean)}.
     *
     * @param enabled true if you want indoor maps to be visible
     */
    void setIndoorEnabled( boolean enabled );

    /**
     * Renames {@link GoogleMap#setTrafficEnabled(boolean)}.
     *
     * @param enabled true if you want traffic to be visible
     */
    void setTrafficEnabled( boolean enabled );

    /**
     * Renames {@link GoogleMap#clear()}.
     */
    void clear();

    /**
     * Renames setOnMapClickListener of {@link GoogleMap},
     *
     * @param callback the callback used on click
     */
    void setOnMapClickListener( @NonNull
                                GoogleMap.OnMapClickListener callback );

    /**
     * Renames setOnMapLongClickListener of {@link GoogleMap},
     *
     * @param callback the callback used on long click
     */
    void setOnMapLongClickListener( @NonNull
                                    GoogleMap.OnMapLongClickListener callback );

    /**
     * Renames {@link GoogleMap#setCompassEnabled(boolean)}.
     *
     * @param enable true if I want to enable the compass in the map.
     */
    void setCompassEnabled( boolean enable );

    /**
     * Normalize the zoom level, not taking care of tiles numbers.
     *
     * @param zoom the zoom to normalize
     * @return the zoom normalized
     */
    float getNormalizedZoom( float zoom );

    /**
     * It is used to know if there is some issues during the map loading.
     *
     * @return true if the map load is delayed, false otherwise.
     */
    boolean isMapLoadMayBeFailed();

    /**
     * Set the onCameraMoveListener of the map.
     *
     * @param listener the OnCameraMoveListener
     */
    void setOnCameraMoveListener( @NonNull
                                  ICameraChangeListener listener );

    /**
     * Set the onCameraIdleListener of the map.
     *
     * @param listener the cameraIdleListener
     */
    void setOnCameraIdleListener( @Nullable
                                  ICameraChangeListener listener );

    /**
     * Sets a callback that's invoked when the map has finished rendering.
     *
     * @param callback the callback used
     */
    void setOnMapLoadedCallback( @Nullable
                                 GoogleMap.OnMapLoadedCallback callback );

    /**
     * Returns the geographic bounds currently visible on the map; never null.
     */
    @NonNull
    LatLngBounds getBound();

    /**
     * Adds a Polyline (a multi-segment line) to the map. Used to print drawing path
     *
     * @param geodesic whether to draw the geodesic and not the straightforward line
     * @param width    the width of the corresponding path
     * @param color    the color used for each segment
     */
    void addPolyline( boolean geodesic,
                      float width,
                      @NonNull
                      List<LatLng> listLatLng,
                      @NonNull
                      List<Integer> color );

    /**
     * Add the geofence zone.
     *
     * @param latitude  the center latitude
     * @param longitude the center longitude
     * @param radius    the radius
     * @param color     the color of the fence one
     */
    void addPolygonWithHole( double latitude, double longitude, double radius, int color );

    /**
     * Adds a marker to the map with a specified offset.
     */
    @NonNull
    IMarker addMarker( @NonNull
                       LatLng point, @NonNull
                       Bitmap bitmap, float mOffsetY );
}
