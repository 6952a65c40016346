/*
 * Base for map screens. It owns the map view, obtains the map asynchronously and keeps a
 * controller marker that is driven by a relative position controller. The first init registers the
 * position listener, loads icons, resumes the view and waits for the map. It then configures the
 * map (hybrid type, buildings, padding for the top and bottom bars) before calling initMap and
 * mapReady. Later calls, with a map already held, only resume and call initMap. stop unregisters
 * the listener and pauses the view, and subclasses supply the three abstract hooks.
 */
package com.renrinix.freeflight.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.RelativePositionController;

public abstract class MapManager
{
    protected static final int FIXED_ZOOM_LEVEL = 17;

    @NonNull
    protected final IMapView mMapView;

    @Nullable
    protected IMap mMap;

    @Nullable
    protected Location mControllerLocation;
    @Nullable
    protected RelativePositionController mRelativePositionController;
    @Nullable
    RelativePositionController.Listener mRelativePositionListener;
    @Nullable
    protected Bitmap mControllerBitmap;
    @Nullable
    protected IMarker mControllerMarker;
    protected float mControllerRotation;

    protected float mMapAngle;
    /**
     * Map height in pixels between the top and bottom bars. It is computed when the map becomes
     * ready and stays 0 until then.
     */
    protected int mVisibleHeight;

    public MapManager( @NonNull IMapView mapView )
    {
        mMapView = mapView;
    }

    protected void init( @NonNull RelativePositionController relativePositionController, @NonNull RelativePositionController.Listener relativePositionListener, boolean enableGestures )
    {
        mRelativePositionController = relativePositionController;
        mRelativePositionListener = relativePositionListener;
        mRelativePositionController.registerListener( mRelativePositionListener );
        // With a map already held, icons and map settings are in place from the first init, so
        // only initMap runs again and mapReady is not repeated.
        if ( mMap != null )
        {
            mMapView.onResume();

            initMap();
        }
        else
        {
            // Icons are initialized before the map is requested, so they exist before the ready
            // callback runs initMap and mapReady.
            initMapIcons();

            mMapView.onResume();
            mMapView.getMapAsync( new IOnMapReadyCallback()
            {
                @Override
                public void onMapReady( @NonNull IMap map )
                {
                    mMap = map;
                    mMap.setMapType( GoogleMap.MAP_TYPE_HYBRID );
                    mMap.setBuildingsEnabled( true );
                    mMap.setIndoorEnabled( false );
                    mMap.setTrafficEnabled( false );
                    mMap.setAllGesturesEnabled( enableGestures );
                    mMap.setMyLocationEnabled( false );

                    final View view = mMapView.getView();
                    final Resources resources = view.getResources();
                    // Top padding is one piloting button plus its margin; for example, 48 px plus
                    // 8 px gives 56 px. Map padding shifts the map's center and controls away from
                    // the bars.
                    final int topBarHeight = resources.getDimensionPixelSize( R.dimen.piloting_button_size ) + resources.getDimensionPixelSize( R.dimen.piloting_buttons_margin );
                    final int bottomBarHeight = resources.getDimensionPixelSize( R.dimen.bottom_bar_height );
                    mMap.setPadding( 0, topBarHeight, 0, bottomBarHeight );

                    // Uses the view height at the moment the callback runs. For example, 1080 − 56
                    // − 120 gives 904 px visible.
                    mVisibleHeight = view.getHeight() - topBarHeight - bottomBarHeight;

                    initMap();
                    mapReady();
                }
            } );
        }
    }

    /**
     * Unregisters only when both the controller and the listener are set, then drops the
     * controller so a later init must supply it again. mMap is kept, so the next init takes the
     * short path.
     */
    public void stop()
    {
        if ( mRelativePositionController != null )
        {
            if ( mRelativePositionListener != null )
            {
                mRelativePositionController.unregisterListener( mRelativePositionListener );
            }
            mRelativePositionController = null;
        }
        mMapView.onPause();
    }

    public void setVisibility( int visibility )
    {
        mMapView.getView().setVisibility( visibility );
    }

    @NonNull
    public IMapView getMapView()
    {
        return mMapView;
    }

    /**
     * With a position and a map, an existing marker is moved and rotated, or one is created from
     * the controller bitmap if it is loaded. A new marker gets no rotation until the next update.
     * With no position or no map, the marker is removed and forgotten, so a later position creates
     * it again.
     */
    protected void updateControllerMarker( @Nullable LatLng latLng, float rotation )
    {
        if ( latLng != null && mMap != null )
        {
            if ( mControllerMarker != null )
            {
                mControllerMarker.setPosition( latLng );
                mControllerMarker.setRotation( rotation );
            }
            else if (mControllerBitmap != null)
            {
                mControllerMarker = mMap.addMarker( latLng, mControllerBitmap, 0 );
            }
        }
        else if (mControllerMarker != null)
        {
            mControllerMarker.remove();
            mControllerMarker = null;
        }
    }

    /**
     * Subclass hooks: initMap runs on every init once a map exists, mapReady only after the first
     * map load, and initMapIcons before that load.
     */
    protected abstract void initMap();
    protected abstract void mapReady();
    protected abstract void initMapIcons();
}
