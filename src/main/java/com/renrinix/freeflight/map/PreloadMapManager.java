/*
 * Keeps a map view centred on the controller's position and heading, and adds two user features:
 * preloading map tiles around the current camera target, and turning a place name into
 * coordinates. During a preload the camera is stepped through a fixed series of bounds, and each
 * step waits for the map to finish loading. The camera-idle listener, the map-loaded callback,
 * processPreload and stopPreload take turns on shared fields: mPreloading, the two progress
 * counters and mPreloadCenterLocation. A search runs a geocoder lookup on a background executor.
 * Listeners may attach at any time and are immediately told the current availability, progress or
 * searching state.
 */
package com.renrinix.freeflight.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.location.LocationUtils;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.util.concurrent.ExecutorStore;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Adds controller tracking, preloading and searching on top of MapManager, which supplies the map,
 * the controller fields and the marker updates.
 */
public class PreloadMapManager extends MapManager {

    /**
     * Index of one of the four quarter boxes built around the preload centre at each level after
     * the first step.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TOP_LEFT_ZONE, TOP_RIGHT_ZONE, BOTTOM_LEFT_ZONE, BOTTOM_RIGHT_ZONE})
    public @interface PreloadZone {}

    /**
     * Sets how many camera steps each preload level takes; the zone index and the level are
     * derived from the step with % and /.
     */
    private static final int NUMBER_OF_ZONE_PER_ZOOM = 4;

    // these values are associated to the values above
    private static final int TOP_LEFT_ZONE = 0;
    private static final int TOP_RIGHT_ZONE = 1;
    private static final int BOTTOM_LEFT_ZONE = 2;
    private static final int BOTTOM_RIGHT_ZONE = 3;

    /**
     * Distance in metres from the centre to the corners of the first, widest box; each later level
     * divides it by a power of two.
     */
    private static final int MAX_DISTANCE_METERS = 3000;

    private static final int NUMBER_OF_WANTED_SEARCH_RESULTS = 1;

    /**
     * Compass bearings in degrees clockwise from north, passed to SphericalUtil.computeOffset to
     * reach the diagonal corners of a box.
     */
    private static final int NORTH_WEST_HEADING = 315;
    private static final int SOUTH_WEST_HEADING = 225;
    private static final int SOUTH_EAST_HEADING = 135;
    private static final int NORTH_EAST_HEADING = 45;

    @Nullable
    private SearchListener mSearchListener;
    @Nullable
    private PreloadListener mPreloadListener;
    @NonNull
    private final Context mContext;
    @NonNull
    private final RelativePositionController.Listener mRelativePositionListener =
            new RelativePositionController.Listener() {

                @Override
                public void updatePosition(final float distanceToDrone, final float distanceToHome, final float bearing) {
                    // The position callback carries no coordinates, so the location is read back
                    // from the controller; the camera is not moved, only the marker.
                    if (mRelativePositionController != null) {
                        mControllerLocation = mRelativePositionController.getControllerLocation();
                        updateMap(false);
                    }
                }

                @Override
                public void updateRotation(final float rotation) {
                    mControllerRotation = rotation;
                    updateMap(false);
                }

            };
    @NonNull
    private final GoogleMap.OnMapLoadedCallback mOnMapLoadedListener = new GoogleMap.OnMapLoadedCallback() {

        @Override
        public void onMapLoaded() {
            if (mPreloading) {
                // update progress
                mCurrentProgress++;

                // Example: with zoom 2 the total is 9, so the eighth load after the first step
                // ends the preload instead of moving the camera again.
                if (mCurrentProgress == mCurrentTotalProgress) {
                    // finished, so stop preload and notify listener
                    stopPreload();
                    if (mPreloadListener != null) {
                        mPreloadListener.preloadSuccess();
                    }
                } else {
                    // continue preload
                    if (mPreloadListener != null) {
                        mPreloadListener.preloadProgress(mCurrentProgress, mCurrentTotalProgress);
                    }
                    processPreload();
                }
            }
        }

    };
    @NonNull
    private final ICameraChangeListener mOnCameraChangeListener = new ICameraChangeListener() {

        @Override
        public void onCameraChanged() {
            // camera change
            if (mPreloading && mMap != null) {
                mMap.setOnCameraIdleListener(null);
                mMap.setOnMapLoadedCallback(mOnMapLoadedListener);
            }
        }

    };
    private boolean mSearching;
    private boolean mPreloading;
    private int mCurrentTotalProgress;
    private int mCurrentProgress;
    @Nullable
    private LatLng mPreloadCenterLocation;

    /**
     * The context is kept only to build the Geocoder that SearchTask uses.
     */
    public PreloadMapManager(@NonNull final Context context, @NonNull final IMapView mapView) {
        super(mapView);
        mContext = context;
    }

    public void init(@NonNull final RelativePositionController relativePositionController) {
        super.init(relativePositionController, mRelativePositionListener, true);
    }

    public void setPreloadListener(@NonNull final PreloadMapManager.PreloadListener listener) {
        mPreloadListener = listener;
        // Reports availability at once, so a listener that attaches after the map is ready still
        // learns of it; a running preload's progress is replayed as well.
        listener.preloadAvailable(mMap != null);
        if (mPreloading) {
            listener.preloadProgress(mCurrentProgress, mCurrentTotalProgress);
        }
    }

    public void removePreloadListener() {
        mPreloadListener = null;
    }

    public void setSearchListener(@NonNull final PreloadMapManager.SearchListener listener) {
        mSearchListener = listener;
        if (mSearching) {
            listener.isSearching();
        }
    }

    public void removeSearchListener() {
        mSearchListener = null;
    }

    @Override
    protected void initMapIcons() {
        mControllerBitmap = BitmapFactory.decodeResource(mMapView.getView().getResources(), R.drawable.icn_map_user);
    }

    @Override
    protected void initMap() {
        if (mRelativePositionController != null) {
            mControllerLocation = mRelativePositionController.getControllerLocation();
            updateMap(true);
        }
    }

    @Override
    protected void mapReady() {
        if (mPreloadListener != null) {
            mPreloadListener.preloadAvailable(true);
        }
    }

    public void centerOnHome() {
        initMap();
    }

    public void centerOnLocation(@NonNull final LatLng location, @Nullable final Bitmap icon) {
        if (mMap != null) {
            if (icon != null) {
                mMap.addMarker(location, icon, 0f);
            }
            mMap.moveCamera(new CameraPosition(location, 17f, 0f, 0f), false);
        }
    }

    /**
     * Always refreshes the controller marker. Only when recomputeMapBounds is true, and a location
     * is known, does it recentre the camera at zoom 17 with a north-up bearing. The position and
     * rotation callbacks pass false, so the user's own panning is not overridden.
     */
    private void updateMap(final boolean recomputeMapBounds) {
        if (mMap != null) {
            // Get controller coordinates
            final LatLng ctrlLatLng = LocationUtils.locationToLatLng(mControllerLocation);

            if (recomputeMapBounds) {
                LatLng mapCenter = null;
                float mapZoom = 17f;
                if (ctrlLatLng != null) {
                    mapCenter = ctrlLatLng;
                    mMapAngle = 0.0f;
                }
                if (mapCenter != null) {
                    mMap.moveCamera(new CameraPosition(mapCenter, mapZoom, 0f, mMapAngle), false);
                }
            }

            // Position controller
            updateControllerMarker(ctrlLatLng, mControllerRotation);
        }
    }

    /**
     * Total steps are one wide box plus four quarter zones per level, e.g. zoom 3 gives 1 + 4 × 3
     * = 13. Gestures are turned off so the user cannot move the camera while it is driven. The
     * centre is fixed at the current camera target for the whole run.
     */
    public void startPreload(final int zoom) {
        if (!mPreloading && mMap != null) {
            mPreloading = true;
            mCurrentProgress = 0;
            mCurrentTotalProgress = 1 + NUMBER_OF_ZONE_PER_ZOOM * zoom;
            mMap.setAllGesturesEnabled(false);
            mPreloadCenterLocation = mMap.getCameraPosition().target;
            if (mPreloadListener != null) {
                mPreloadListener.preloadProgress(mCurrentProgress, mCurrentTotalProgress);
            }
            processPreload();
        }
    }

    public void cancelPreload() {
        if (mPreloading) {
            stopPreload();
            if (mPreloadListener != null) {
                mPreloadListener.preloadCancelled();
            }
        }
    }

    /**
     * Clears both map callbacks, so a load or idle event that arrives late cannot advance a
     * preload that has ended. It also turns gestures back on after startPreload turned them off.
     */
    private void stopPreload() {
        mPreloading = false;
        mPreloadCenterLocation = null;
        if (mMap != null) {
            mMap.setAllGesturesEnabled(true);
            mMap.setOnCameraIdleListener(null);
            mMap.setOnMapLoadedCallback(null);
        }
    }

    private void processPreload() {
        if (mMap != null && mPreloadCenterLocation != null) {
            LatLng sw = null;
            LatLng ne = null;
            // first tile spans 3km diagonally from the center in each direction;
            // each following zoom level covers four quarter zones around the center,
            // with the distance halved at every level
            if (mCurrentProgress == 0) {
                sw = SphericalUtil.computeOffset(mPreloadCenterLocation, MAX_DISTANCE_METERS, SOUTH_WEST_HEADING);
                ne = SphericalUtil.computeOffset(mPreloadCenterLocation, MAX_DISTANCE_METERS, NORTH_EAST_HEADING);
            } else {
                // Step 0 is the wide box, so later steps count from zero. With the 3000 m
                // distance, steps 1–4 use offset 3000 / 2 = 1500 and steps 5–8 use 3000 / 4 = 750.
                // Zones follow the order top-left, top-right, bottom-left, bottom-right within
                // each level.
                final int currentProgress = mCurrentProgress - 1;
                int offset = MAX_DISTANCE_METERS / (int) (Math.pow(2, currentProgress / NUMBER_OF_ZONE_PER_ZOOM + 1));
                @PreloadZone
                final int preloadZone = currentProgress % NUMBER_OF_ZONE_PER_ZOOM;
                switch (preloadZone) {
                    case TOP_LEFT_ZONE:
                        // we compute the north-west corner of the lat long bounds
                        final LatLng northWestCorner = SphericalUtil.computeOffset(mPreloadCenterLocation, offset, NORTH_WEST_HEADING);
                        sw = new LatLng(mPreloadCenterLocation.latitude, northWestCorner.longitude);
                        ne = new LatLng(northWestCorner.latitude, mPreloadCenterLocation.longitude);
                        break;
                    case TOP_RIGHT_ZONE:
                        sw = mPreloadCenterLocation;
                        ne = SphericalUtil.computeOffset(mPreloadCenterLocation, offset, NORTH_EAST_HEADING);
                        break;
                    case BOTTOM_RIGHT_ZONE:
                        // The centre is the north-west corner of this box, and the offset point
                        // gives the south and east edges.
                        final LatLng southEastCorner = SphericalUtil.computeOffset(mPreloadCenterLocation, offset, SOUTH_EAST_HEADING);
                        sw = new LatLng(southEastCorner.latitude, mPreloadCenterLocation.longitude);
                        ne = new LatLng(mPreloadCenterLocation.latitude, southEastCorner.longitude);
                        break;
                    case BOTTOM_LEFT_ZONE:
                        sw = SphericalUtil.computeOffset(mPreloadCenterLocation, offset, SOUTH_WEST_HEADING);
                        ne = mPreloadCenterLocation;
                        break;
                }
            }
            if (sw != null && ne != null) {
                // Arms the idle listener and disarms the load callback before the camera moves, so
                // a load event from the previous position is not counted for this step.
                mMap.setOnCameraIdleListener(mOnCameraChangeListener);
                mMap.setOnMapLoadedCallback(null);
                mMap.moveCamera(new LatLngBounds(sw, ne), 0, true);
            }
        }
    }

    public void search(String search) {
        // Only one lookup runs at a time. onPreExecute sets mSearching on the calling thread
        // before the background work starts, and later calls are ignored until the task stops.
        if (!mSearching) {
            SearchTask searchTask = new SearchTask();

            searchTask.executeOnExecutor(ExecutorStore.getDefaultExecutor(), search);
        }
    }

    private class SearchTask extends AsyncTask<String, Void, LatLng> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSearching = true;
            if (mSearchListener != null) {
                mSearchListener.isSearching();
            }
        }

        @Override
        protected LatLng doInBackground(String ... searches) {
            LatLng result = null;
            final String search = searches[0];
            if (mMap != null && !TextUtils.isEmpty(search)) {
                final Geocoder geocoder = new Geocoder(mContext);
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocationName(search, NUMBER_OF_WANTED_SEARCH_RESULTS);
                } catch (final IOException ioe) {
                    ioe.printStackTrace();
                    return result;
                }
                if (!addresses.isEmpty()) {
                    final Address address = addresses.get(0);
                    result = new LatLng(address.getLatitude(), address.getLongitude());
                }
            }
            return result;
        }

        /**
         * A cancelled task reports null through the same path as a finished one, so the listener
         * is always told when searching ends.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            stop(null);
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            super.onPostExecute(latLng);
            stop(latLng);
        }

        /**
         * Clears the searching flag before notifying, so a listener may start a new search from
         * within searchFinished.
         */
        private void stop(@Nullable final LatLng latLng) {
            mSearching = false;
            if (mSearchListener != null) {
                mSearchListener.searchFinished(latLng);
            }
        }

    }

    public interface PreloadListener {

        void preloadAvailable(boolean available);

        void preloadProgress(int progress, int total);

        void preloadSuccess();

        void preloadCancelled();

    }

    public interface SearchListener {

        void searchFinished(@Nullable final LatLng latLng);

        void isSearching();

    }

}
