/*
 * Draws a drone-flight map by coordinating one map widget and an OpenGL overlay that stacks three
 * scenes: drone and user and home markers, the flight plan, and tap-mode targets. The overlay
 * renders only when dirty, so each public change to markers, points or the drone ends with a
 * render request. After setMap and initMapParams, the map's load event (or a delayed fallback)
 * frames the plan's waypoints if they were supplied early. Drone updates refresh markers, move the
 * camera according to the centering mode and minified flag, and feed a shared geofence alert list
 * that also holds waypoint alerts.
 */
package com.renrinix.freeflight.flightplan;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.annotation.DimenRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.ui.FlightPlanGlScene;
import com.renrinix.freeflight.flightplan.ui.MapUIController;
import com.renrinix.freeflight.location.LocationUtils;
import com.renrinix.freeflight.map.GLMapLayout;
import com.renrinix.freeflight.map.Geofence;
import com.renrinix.freeflight.map.IMap;
import com.renrinix.freeflight.map.IMapView;
import com.renrinix.freeflight.map.MapGLRenderingView;
import com.renrinix.freeflight.map.gl.DronesInfosGlScene;
import com.renrinix.freeflight.tapmode.TapModeGlScene;
import com.renrinix.freeflight.tapmode.TapModePoint;
import com.renrinix.freeflight.util.Screen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MapController {

    private static final String TAG = "MapController";
    /**
     * Marker bounds that getAutoZoomBounds returns when no user, home or drone location is known;
     * callers compare against it with equals before moving the camera.
     */
    private static final LatLngBounds INVALID_LNG_BOUNDS = new LatLngBounds(new LatLng(0, 0), new LatLng(0, 0));

    /**
     * Delay in milliseconds, as taken by Handler.postDelayed, before the fallback declares the map
     * loaded when the map reports that its load may fail.
     */
    private static final int MAP_DELAYED_LOAD = 5000;
    /**
     * Fixed zoom used while the minified map follows the drone or the user; the full-size map
     * frames its points with bounds instead.
     */
    private static final float MAP_MINIFIED_ZOOM = 16f;

    // loaders and callbacks
    @Nullable
    private OnCameraLoadedListener mCameraLoadedListener;
    @Nullable
    private Handler mMapLoadHandler;

    /**
     * Starts as STATE_UNKNOWN, so the first drone update whose state differs from it re-adds the
     * drone to the scenes.
     */
    @NonNull // a fixed value and not null when the controller is used.
    private ConnectionManager.ConnectionState mDroneConnectionState = ConnectionManager.ConnectionState.STATE_UNKNOWN;
    /**
     * Last GPS-fix state seen; while it is false every drone update counts as needing a refresh.
     */
    private boolean mDroneGpsFixed = false;

    // Context
    @NonNull
    private final Context mContext;
    @NonNull
    private final Resources mResources;

    // Core components (passed in the constructor)
    @Nullable
    private final MapUIController.UiLayerUpdater mUiLayerUpdater;
    @NonNull
    private final GLMapLayout mGLMapLayout;
    @NonNull
    private final MapGLRenderingView mGlRenderingView;

    // Drawable components
    @NonNull
    private final DronesInfosGlScene mDronesInfosGlScene;
    @NonNull
    private final FlightPlanGlScene mFlightPlanGlScene;
    @NonNull
    private final TapModeGlScene mTapModeGlScene;

    @NonNull
    private final Geofence mGeofence;

    // map, camera and position
    @Nullable
    private IMap mMap;

    // used when mMap will be ready
    @Nullable
    IMapView mIMapView;
    @Nullable
    private Location mUserLocation;
    @Nullable
    private Location mDroneLocation;
    @Nullable
    private Location mHomeLocation;

    /**
     * Compass heading in degrees, kept so later user position and scope checks can use it.
     */
    private float mUserRotation;
    /**
     * One of the CenterOn values; it picks which camera behaviour updateDronePosition uses.
     */
    private int mCenterOn;
    private boolean mIsMinified;
    // Geofence
    private double mGeofenceRadius;
    /**
     * Indices currently on alert, both waypoint indices and GEOFENCE_DRONE_ALERT; the geofence
     * shows the alert state while the list is not empty.
     */
    @NonNull
    private final List<Integer> mGeofenceAlertList;
    /**
     * Last geofence result for the drone itself, registered in the alert list under
     * GEOFENCE_DRONE_ALERT.
     */
    private boolean mDroneTooFar = false;
    // data
    @Nullable
    private List<FlightPlanWayPoint> mWayPoints;
    @Nullable
    private DroneModel mDroneModel;
    // parameter flags
    private int mFlightPlanBoundsPadding;
    /**
     * Pixel padding read from dimension resources; the cast to int truncates any fraction.
     */
    private int mMapAutoZoomPadding;
    // flags
    private boolean mIsMapLoaded;
    /**
     * Set when waypoints arrive before the map has loaded, so doActionsOnMapLoaded frames them
     * later; while it is set, forceRefreshMap does nothing.
     */
    private boolean mShouldLoadWayPoints = false;

    /**
     * Callback run once, on the first map-loaded event after it is set, and cleared after running.
     */
    public interface OnCameraLoadedListener {
        void onLoad();
    }

    /**
     * Source-only int set that restricts the centering values accepted by setCenterOn.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CENTER_ON_NOTHING, CENTER_ON_DRONE, CENTER_ON_USER})
    public @interface CenterOn {}
    /**
     * No automatic follow: drone updates only request a redraw.
     */
    public static final int CENTER_ON_NOTHING = 0;
    public static final int CENTER_ON_DRONE = 1;
    public static final int CENTER_ON_USER = 2;

    // -1 is reserved for drone geofence
    public static final int GEOFENCE_DRONE_ALERT = -1;

    /**
     * The scenes are built here and handed to the rendering view, so the view must already report
     * its GL extension support; the padding values are read once and not refreshed.
     */
    public MapController(@NonNull Context context, @NonNull GLMapLayout glMapLayout,
                         @NonNull MapGLRenderingView glRenderingView,
                         @Nullable MapUIController.UiLayerUpdater uiLayerUpdater,
                         boolean isMinified) {

        mContext = context;
        mResources = context.getResources();

        mUiLayerUpdater = uiLayerUpdater;

        mGLMapLayout = glMapLayout;

        mGlRenderingView = glRenderingView;
        mGlRenderingView.setVisibility(View.VISIBLE);
        // With RENDERMODE_WHEN_DIRTY the GL view draws only when asked, which is why every change
        // path below calls requestRender.
        mGlRenderingView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // All three scenes get the same view, density factor and GL extension support so their
        // drawings share one scale.
        mDronesInfosGlScene = new DronesInfosGlScene(mContext, mGlRenderingView,
                Screen.getDensityFactor(mResources), mGlRenderingView.getGLExtensionsSupport(), false);
        mFlightPlanGlScene = new FlightPlanGlScene(mContext, mGlRenderingView,
                Screen.getDensityFactor(mResources), mGlRenderingView.getGLExtensionsSupport(), false);
        mTapModeGlScene = new TapModeGlScene(mContext, mGlRenderingView,
                Screen.getDensityFactor(mResources), mGlRenderingView.getGLExtensionsSupport(), false);
        mGlRenderingView.setScene(mDronesInfosGlScene, mFlightPlanGlScene, mTapModeGlScene);

        mGeofence = new Geofence(context);
        mGeofenceAlertList = new ArrayList<>();

        // Applied after the scenes exist, because setMinified forwards the flag to each of them.
        setMinified(isMinified);

        mMapAutoZoomPadding = (int) mResources.getDimension(R.dimen.map_autozoom_padding);
        mFlightPlanBoundsPadding = (int) mResources.getDimension(R.dimen.flightplan_latlngbounds_padding);
    }

    // ------------- Life Cycle ------------

    public int getCurrentCentering() {
        // Returns the raw CenterOn value last given to setCenterOn, or CENTER_ON_NOTHING (0) if it
        // was never called.
        return mCenterOn;
    }

    /**
     * This method should be called when the fragment calling MapController is paused
     */
    public void pause() {
        // Cancels the pending load fallback; after a pause only the map's own load callback can
        // still run doActionsOnMapLoaded.
        if (mMapLoadHandler != null) {
            mMapLoadHandler.removeCallbacksAndMessages(null);
            mMapLoadHandler = null;
        }
    }

    public void destroy() {
        // Detaches the load callback so a late load event cannot reach this controller after
        // destroy.
        if (mMap != null) {
            mMap.setOnMapLoadedCallback(null);
        }
    }

    // --------- Param modifier ------------

    public void setMinified(boolean minified) {
        // Stored here as well because updateDronePosition reads it to choose between following at
        // a fixed zoom and fitting bounds.
        mIsMinified = minified;
        mDronesInfosGlScene.setMinified(minified);
        mFlightPlanGlScene.setMinified(minified);
        mTapModeGlScene.setMinified(minified);
    }

    public void setMustRenderFlightPlan(boolean mustRenderFlightPlan) {
        mGlRenderingView.setMustRenderFlightPlan(mustRenderFlightPlan);
    }

    public void setMustRenderTapMode(boolean mustRenderTapMode) {
        mGlRenderingView.setMustRenderTapMode(mustRenderTapMode);
    }

    /**
     * Determine how the flight plan will be displayed in this view.
     *
     * @param planProduct                 the type of the current drone planProduct flown during this fp.
     * @param planProductCharacteristics characteristics of the above planProduct.
     */
    public void setPlanProductInfos(
            @NonNull ARDISCOVERY_PRODUCT_ENUM planProduct,
            @NonNull ProductCharacteristics planProductCharacteristics) {
        mFlightPlanGlScene.setPlanProductInfos(planProduct, planProductCharacteristics);
    }

    public void setCenterOn(@CenterOn int centerOn) {
        mCenterOn = centerOn;
        mDronesInfosGlScene.setCenterOn(centerOn);
    }

    /**
     * @param userLocation : might be null if not allowed by the user
     */
    public void setUserLocation(@Nullable Location userLocation) {
        // The first non-null location adds the user marker with its scope flag, later ones only
        // move it, and null removes it; the last rotation is applied to the new position's yaw.
        mUserLocation = userLocation;

        if (userLocation != null) {
            DroneModel.Position position = new DroneModel.Position(
                    userLocation.getLatitude(),
                    userLocation.getLongitude(),
                    0);

            position.updateYaw(mUserRotation);

            if (!mDronesInfosGlScene.hasUser()) {
                boolean isDroneInScope = false;
                // The drone location is set only by drone updates, so before the first one the
                // scope flag stays false.
                if (mDroneLocation != null && mUserLocation != null) {
                    isDroneInScope = isDroneInScopeOfUser();
                }
                mDronesInfosGlScene.addUser(position, isDroneInScope);

            } else {
                mDronesInfosGlScene.updateUserPosition(position);
            }

        } else {
            mDronesInfosGlScene.removeUser();
        }
        mGlRenderingView.requestRender();
    }

    /**
     * @param userRotation : rotation in north point of view (compass bias)
     */
    public void setUserRotation(float userRotation) {
        // The rotation is stored before the scope check, which reads mUserRotation, and a redraw
        // is requested only when the scene reports that the rotation changed.
        mUserRotation = userRotation;

        boolean isDronInScope = false;
        if (mDroneLocation != null && mUserLocation != null) {
            isDronInScope = isDroneInScopeOfUser();
        }

        if (mDronesInfosGlScene.updateUserRotation(userRotation, isDronInScope)) {
            mGlRenderingView.requestRender();
        }
    }

    /**
     * Uses a 90 degree field of view, so the drone counts as in scope when its direction lies
     * within 45 degrees of the user's heading.
     */
    private boolean isDroneInScopeOfUser() {
        return isInScopeOfLocation(mDroneLocation, mUserLocation, mUserRotation, 90);
    }

    /**
     * Compares the heading, turned into a yaw, with the yaw from the origin to the location, in
     * radians. With deltaAngle 90 the limit is 0.785 rad; a heading of 0 against a target due
     * north gives yaws 2π and 2π, difference 0, so it is in scope.
     */
    private boolean isInScopeOfLocation(Location location, Location originLocation, float heading, float deltaAngle) {
        float idealYaw = yawForLocation(originLocation, location);
        double currentDeltaYaw = Math.abs(MapController.degreesToYaw(heading) - idealYaw);
        return currentDeltaYaw < (float) MapController.toRadians(deltaAngle) / 2.0;
    }

    /**
     * The second atan2 argument comes from the latitude difference and the first from the
     * longitude difference scaled by cos(latitude); the shared radius factor cancels inside atan2.
     * Result lies in (0, 2π]: due north gives 2π, due east gives 3π/2, matching degreesToYaw of 0
     * and 90 degrees.
     */
    private float yawForLocation(Location origine, Location destination) {
        final float R = 6371000;
        double longDiff = wrapToPi(destination.getLatitude() - origine.getLatitude()) * R;
        double latDiff = wrapToPi(destination.getLongitude() - origine.getLongitude()) * R * Math.cos(MapController.toRadians(origine.getLatitude()));

        float yaw = (float) Math.atan2(latDiff, longDiff);
        // be sure we have 0 <= angle <= 2pi
        if (yaw < 0) {
            yaw += Math.PI * 2;
        }
        // Reversing the angle makes a clockwise compass direction match degreesToYaw, which is
        // built from 360 minus the heading.
        return (float) (Math.PI * 2.0f - yaw);
    }

    /**
     * Converts a degree difference to radians and shifts values above π down by 2π, for example
     * 350 degrees gives 6.11 rad and then about -0.17 rad; values below -π are kept as they are.
     */
    private float wrapToPi(double angle) {
        double res = toRadians(angle);
        if (res > Math.PI) {
            res -= Math.PI * 2;
        }
        return (float) res;
    }

    /**
     * Multiplies by π/180 rounded to float precision, so results differ slightly from
     * Math.toRadians.
     */
    private static double toRadians(double degrees) {
        return ((float) (Math.PI / 180)) * degrees;
    }

    /**
     * Turns a compass heading into the yaw used by yawForLocation, for example 90 degrees gives
     * toRadians(270), about 4.71 rad, equal to 3π/2.
     */
    private static double degreesToYaw(float degrees) {
        return (float) toRadians(360.0f - degrees);
    }

    /**
     * Home is drawn at altitude 0: the first non-null location adds the marker, later ones move
     * it, and null removes it.
     */
    public void setHomeLocation(Location homeLocation) {
        mHomeLocation = homeLocation;

        if (mHomeLocation != null) {
            DroneModel.Position position = new DroneModel.Position(
                    homeLocation.getLatitude(),
                    homeLocation.getLongitude(),
                    0);

            if (!mDronesInfosGlScene.hasHome()) {
                mDronesInfosGlScene.addHome(position);
            } else {
                mDronesInfosGlScene.updateHomePosition(position);
            }
        } else {
            mDronesInfosGlScene.removeHome();
        }
        mGlRenderingView.requestRender();
    }

    /**
     * Set a circle Geofence on the map with the specified radius, and center on home point.
     * This method should be called after calling setMap.
     *
     * @param radius          the radius limit
     * @param geofenceEnabled is true if geofence is enabled
     */
    public void setGeofence(double radius, boolean geofenceEnabled) {
        // Needs setMap and a home location; when either is missing or the geofence is disabled,
        // the circle is reset instead.
        if (geofenceEnabled && mMap != null && mHomeLocation != null) {
            // send signal that waypoint is too far if it was and we change the radius
            if (mGeofenceRadius != radius && mWayPoints != null) {
                mGeofenceRadius = radius;
                for (FlightPlanWayPoint wayPoint : mWayPoints) {
                    if (mUiLayerUpdater != null) {
                        boolean onAlert = mUiLayerUpdater.checkGeofenceAlert(wayPoint.getIndex(), wayPoint.getLatLng());
                        mUiLayerUpdater.updateGeofenceAlert(wayPoint.getIndex(), onAlert);
                    }
                }
            }
            mGeofence.setGeofence(mHomeLocation.getLatitude(), mHomeLocation.getLongitude(), radius);
        } else {
            mGeofence.reset();
        }
    }

    /**
     * Index must be a boxed Integer so that remove takes the remove(Object) overload and drops the
     * value, not the element at that position. The geofence alert state is pushed only when the
     * list really changed; with indices 2 and -1 on alert, clearing 2 leaves the alert on.
     */
    public void updateGeofenceAlert(@NonNull Integer index, boolean onAlert) {
        boolean updated = false;
        if (onAlert) {
            if (!mGeofenceAlertList.contains(index)) {
                updated = mGeofenceAlertList.add(index);
            }
        } else {
            if (mGeofenceAlertList.contains(index)) {
                updated = mGeofenceAlertList.remove(index);
            }
        }
        if (updated) {
            mGeofence.setAlertState(!mGeofenceAlertList.isEmpty());
        }
    }

    public void clearGeofenceAlerts() {
        // Clears both the drone entry and the waypoint entries; the next drone update adds the
        // drone alert again if it is still outside.
        mGeofenceAlertList.clear();
        mGeofence.setAlertState(false);
    }


    // -------------- Map functions ------------------

    /**
     * This method should be called before any other operation involving the map.
     *
     * @param map the map.
     */
    public void setMap(@NonNull IMap map, @NonNull IMapView iMapView) {
        // The geofence gets the same map so it can draw its circle; the view is kept for size
        // checks and the logo offset.
        mMap = map;
        mIMapView = iMapView;
        mGeofence.setMap(map);
    }

    @Nullable
    public IMap getMap() {
        return mMap;
    }

    // ------------------ Sub Scene Getters ----------------------

    @NonNull
    public FlightPlanGlScene getFlightPlanGlScene() {
        return mFlightPlanGlScene;
    }

    @NonNull
    public TapModeGlScene getTapModeGlScene() {
        return mTapModeGlScene;
    }

    @NonNull
    public DronesInfosGlScene getDronesInfosGlScene() {
        return mDronesInfosGlScene;
    }

    // -------------- Waypoint interaction functions ------------------

    public void addMoveToWayPoint(DroneModel.Position position) {
        LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());
        TapModePoint tapModePoint = new TapModePoint(latLng, (float) position.getAltitude());
        mTapModeGlScene.addWayPoint(tapModePoint);
        mGlRenderingView.requestRender();
    }

    public void removeMoveToWayPoint() {
        mTapModeGlScene.removeWayPoint();
        mGlRenderingView.requestRender();
    }

    public void addPilotedPOI(DroneModel.Position position) {
        LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());
        TapModePoint poi = new TapModePoint(latLng, (float) position.getAltitude());
        if (mTapModeGlScene.hasPoi() && !mTapModeGlScene.isPoiDragging()) {
            mTapModeGlScene.removePoi();
        }
        mTapModeGlScene.addPoi(poi);
        mGlRenderingView.requestRender();
    }

    public void removePilotedPOI() {
        mTapModeGlScene.removePoi();
        mGlRenderingView.requestRender();
    }

    // -------------- Map Appearance Methods ------------------

    public void initMapParams() {

        // Does nothing until setMap has been called; each call adds another camera listener to the
        // layout.
        if (mMap != null) {

            mMap.setMyLocationEnabled(false);
            mMap.setIndoorEnabled(false);

            // Each camera move re-projects all three scenes with the current projection and camera
            // before one redraw, keeping overlay objects on their map positions.
            mGLMapLayout.addCameraChangedListener(new GLMapLayout.CameraChangedListener() {
                @Override
                public void onCameraChanged() {
                    mDronesInfosGlScene.onMapCameraChanged(mMap.getProjection(), mMap.getCameraPosition());
                    mFlightPlanGlScene.onMapCameraChanged(mMap.getProjection(), mMap.getCameraPosition());
                    mTapModeGlScene.onMapCameraChanged(mMap.getProjection(), mMap.getCameraPosition());
                    mGlRenderingView.requestRender();
                }
            });

            // Whichever comes first, this load event or the delayed fallback, cancels the other,
            // so doActionsOnMapLoaded runs once per initMapParams call.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    if (mMapLoadHandler != null) {
                        mMapLoadHandler.removeCallbacksAndMessages(null);
                        mMapLoadHandler = null;
                    }
                    doActionsOnMapLoaded();
                }
            });

            // The fallback is armed only when the map reports a possible load failure; otherwise
            // the controller waits for the real load event.
            if (mMap.isMapLoadMayBeFailed()) {
                mMapLoadHandler = new Handler();
                mMapLoadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onMapLoadHandler");

                        // Detaching the callback stops a late real load event from running the
                        // load actions a second time.
                        mMap.setOnMapLoadedCallback(null);
                        mMapLoadHandler = null;
                        doActionsOnMapLoaded();
                    }
                }, MAP_DELAYED_LOAD);
            }
        }
    }

    /**
     * Reached only from the load paths set up in initMapParams, which exist only when mMap is set,
     * so mMap is not checked here.
     */
    private void doActionsOnMapLoaded() {
        mIsMapLoaded = true;

        // Frames the waypoints that initCameraFromMapInfo deferred; the flag is cleared afterwards
        // so forceRefreshMap can move the camera again.
        if (mShouldLoadWayPoints){
            centerMapOnWayPoints();
            mShouldLoadWayPoints = false;
        }

        // Force compute of trajectories
        mFlightPlanGlScene.onMapCameraChanged(mMap.getProjection(), mMap.getCameraPosition());
        mTapModeGlScene.onMapCameraChanged(mMap.getProjection(), mMap.getCameraPosition());

        // A waiting listener runs instead of the redraw request and is dropped after this single
        // use.
        if (mCameraLoadedListener != null) {
            mCameraLoadedListener.onLoad();
            mCameraLoadedListener = null;
        } else {
            mGlRenderingView.requestRender();
        }
    }

    public void enableGestures(boolean enable) {
        if (mMap != null) {
            mMap.setAllGesturesEnabled(enable);
        }
    }

    /**
     * The same total, the resource dimension plus the map view's logo offset, is applied as top
     * and bottom padding; nothing happens before setMap.
     */
    public void setMapLogoPaddingVertical(@DimenRes int mapPaddingVerticalRes) {
        if (mMap != null && mIMapView != null) {
            int mapPaddingVertical = (int) (mResources.getDimension(mapPaddingVerticalRes) + mResources.getDimension(mIMapView.getLogoVerticalOffset()));
            mMap.setPadding(0, mapPaddingVertical, 0, mapPaddingVertical);
        }
    }

    // -------------  Camera methods --------------

    public void initCameraFromMapInfo(@NonNull List<FlightPlanWayPoint> wayPoints) {
        // An empty list is ignored and keeps any earlier waypoints; before the map loads, framing
        // is postponed to doActionsOnMapLoaded.
        if (!wayPoints.isEmpty()) {
            mWayPoints = wayPoints;
            if (mIsMapLoaded) {
                centerMapOnWayPoints();
            } else {
                mShouldLoadWayPoints = true;
            }
        }
    }

    private void centerMapOnWayPoints() {
        // Skipped without a map, waypoints, or a laid-out view with non-zero size; the bounds
        // cover every waypoint plus the flight plan padding.
        if (mMap != null && isMapSizeNotZero() && mWayPoints != null && !mWayPoints.isEmpty()) {
            LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
            for (FlightPlanWayPoint wayPoint : mWayPoints) {
                latLngBoundsBuilder.include(wayPoint.getLatLng());
            }
            mGLMapLayout.animateCameraBounds(latLngBoundsBuilder.build(), mFlightPlanBoundsPadding);
        }
    }

    public void moveCamera(double latitude, double longitude, float newZoom, float newBearing, boolean animate) {
        // Skipped when the camera already matches, so repeated drone updates do not restart the
        // animation; the bearing is truncated to whole degrees before comparing and moving.
        if (mMap != null && isMapSizeNotZero() && hasCameraChanged(latitude, longitude, newZoom, (int) newBearing)) {
            if (animate) {
                mGLMapLayout.animateCamera(new LatLng(latitude, longitude), newZoom, (int) newBearing);
            } else {
                mGLMapLayout.moveCamera(new LatLng(latitude, longitude), newZoom, (int) newBearing);
            }
        }
    }

    /**
     * Bounds moves skip the unchanged-camera check and only need a map and a view with non-zero
     * size.
     */
    public void moveCamera(@NonNull LatLngBounds bounds, int padding, boolean animate) {
        if (mMap != null && isMapSizeNotZero()) {
            if (animate) {
                mGLMapLayout.animateCameraBounds(bounds, padding);
            } else {
                mGLMapLayout.moveCameraBounds(bounds, padding);
            }
        }
    }

    /**
     * Reads the live camera position, so it may only be called after the mMap null check that both
     * callers do first.
     */
    private boolean hasCameraChanged(double latitude, double longitude, float newZoom, int newBearing) {
        CameraPosition cameraPosition = mMap.getCameraPosition();
        LatLng currentLatLng = cameraPosition.target;
        LatLng newLatLng = LocationUtils.latLngFromValues(latitude, longitude);
        // it is better to compare full int value of bearing
        return !LocationUtils.isSamePosition(currentLatLng, newLatLng)
                || newZoom != cameraPosition.zoom
                || LocationUtils.getAbsRotation(newBearing) != (int) cameraPosition.bearing;
    }

    /**
     * Width and height are zero until the map view has been laid out, so camera moves made before
     * then are skipped.
     */
    private boolean isMapSizeNotZero() {
        return (mIMapView != null
                && mIMapView.getView().getWidth() > 0
                && mIMapView.getView().getHeight() > 0);
    }

    // ----------------- Map Layers ---------------------
    @Retention(RetentionPolicy.SOURCE)
    public @interface MapType {
    }

    /**
     * Forwards the value to the map without checking it; it does nothing before setMap.
     */
    public void setMapType(@MapType int mapType) {
        if (mMap != null) {
            mMap.setMapType(mapType);
        }
    }

    // ----------------- Sub components content ---------------------

    public void displayFlightPlan(
            @NonNull List<FlightPlanWayPoint> wayPoints,
            @NonNull List<FlightPlanPoi> pois,
            boolean planBuckled) {

        // Drone-info and flight-plan content is cleared first, so this call replaces the previous
        // plan; tap-mode points are kept.
        mDronesInfosGlScene.clear();
        mFlightPlanGlScene.clear();

        int nbWayPoints = wayPoints.size();
        // A buckled plan has at least one waypoint, and its last waypoint is the buckling one:
        // with 5 waypoints the count drops to 4 and wayPoints.get(4) returns the last entry.
        if (planBuckled) {
            nbWayPoints--;
        }

        for (FlightPlanWayPoint wayPoint : wayPoints) {
            mFlightPlanGlScene.addWayPoint(wayPoint, false);
            if (mUiLayerUpdater != null) {
                // Each waypoint's geofence state is checked again, so alerts follow the newly
                // displayed plan.
                boolean onAlert = mUiLayerUpdater.checkGeofenceAlert(wayPoint.getIndex(), wayPoint.getLatLng());
                mUiLayerUpdater.updateGeofenceAlert(wayPoint.getIndex(), onAlert);
            }
        }

        final int nbPois = pois.size();
        for (int it = 0; it < nbPois; it++) {
            mFlightPlanGlScene.addPoi(pois.get(it), false);
        }

        if (planBuckled) {
            final FlightPlanWayPoint bucklingWp = wayPoints.get(nbWayPoints);
            mFlightPlanGlScene.buckle(bucklingWp);
        }

        // We won't notify the changes of the map until the end
        mDronesInfosGlScene.computeObjectsPosition();
        mFlightPlanGlScene.computeObjectsPosition();
        mTapModeGlScene.computeObjectsPosition();

        mGlRenderingView.requestRender();
    }

    public void clear() {
        // Empties the tap-mode scene as well, unlike displayFlightPlan.
        mDronesInfosGlScene.clear();
        mFlightPlanGlScene.clear();
        mTapModeGlScene.clear();
        mGlRenderingView.requestRender();
    }

    public void addDrone(@NonNull DroneModel droneModel) {
        // Only the drone-info scene is checked for an existing drone, so that scene holds at most
        // one drone after this call.
        if (mDronesInfosGlScene.hasDrone()) {
            mDronesInfosGlScene.removeDrone();
        }

        mDronesInfosGlScene.addDrone(droneModel);
        mFlightPlanGlScene.addDrone(droneModel);
        mTapModeGlScene.addDrone(droneModel);
        mGlRenderingView.requestRender();
    }

    public void removeDrone() {
        mDronesInfosGlScene.removeDrone();
        mFlightPlanGlScene.removeDrone();
        mTapModeGlScene.removeDrone();
        mGlRenderingView.requestRender();
    }

    // ---------------- Update for products drone ----------

    /**
     * Updates the connection state and the position of the drone on the map.
     *
     * @param droneModel the drone model, or null if there is no drone.
     */
    public void updateView(@Nullable DroneModel droneModel) {
        // Connection state is handled first, so a changed state re-adds the drone before its
        // position is updated.
        updateConnectionState(droneModel);
        updateDronePosition(droneModel);
    }

    private void updateConnectionState(@Nullable DroneModel droneModel) {
        // The model is stored whether or not the state changed; a null model counts as
        // STATE_UNKNOWN.
        mDroneModel = droneModel;
        ConnectionManager.ConnectionState connectionState;
        if (droneModel != null) {
            connectionState = droneModel.getConnectionState();
        } else {
            connectionState = ConnectionManager.ConnectionState.STATE_UNKNOWN;
        }

        // The drone is re-added to all scenes only when the state changes, for example from
        // STATE_UNKNOWN to a connected state.
        if (mDroneConnectionState != connectionState) {
            mDroneConnectionState = connectionState;
            addDrone(droneModel);
        }
    }

    /**
     * Positions are pushed to the scenes only with a GPS fix. Any scene change, or a missing fix,
     * triggers a camera update and a drone geofence check.
     */
    private void updateDronePosition(@Nullable DroneModel droneModel) {
        boolean needRefresh = false;
        boolean gpsFixed = droneModel != null && droneModel.isGpsFixed();
        // While there is no fix this is true on every call, so the refresh path runs each time
        // even with the same data.
        if (!mDroneGpsFixed || gpsFixed != mDroneGpsFixed) {
            mDroneGpsFixed = gpsFixed;
            needRefresh = true;
        }

        // The |= keeps needRefresh true once any scene reports a change; all three scenes are
        // still updated.
        if (mDroneGpsFixed && droneModel != null) {
            needRefresh |= mDronesInfosGlScene.updateDronePosition(droneModel.getPosition(), droneModel.getRelativeAltitude());
            needRefresh |= mFlightPlanGlScene.updateDronePosition(droneModel.getPosition(), droneModel.getRelativeAltitude());
            needRefresh |= mTapModeGlScene.updateDronePosition(droneModel.getPosition(), droneModel.getRelativeAltitude());
        }

        if (needRefresh) {
            // mDroneLocation is refreshed on every refresh with a drone, whatever the centering.
            if (droneModel != null) {
                // This is the only place, besides forceRefreshMap, that sets mDroneLocation, which
                // the scope checks and auto-zoom bounds use.
                mDroneLocation = droneModel.getPosition().getLocation();
            }
            if (mMap != null && mCenterOn != CENTER_ON_NOTHING && droneModel != null) {
                // A minified map centred on the user cannot follow without the user's location, so
                // it only redraws.
                if (mIsMinified && mCenterOn != CENTER_ON_DRONE && mUserLocation == null) {
                    mGlRenderingView.requestRender();
                } else if (mIsMinified) {
                    // The minified map follows a single point at MAP_MINIFIED_ZOOM instead of
                    // fitting bounds.
                    double latitude;
                    double longitude;
                    float bearing;
                    if (mCenterOn == CENTER_ON_DRONE) {
                        latitude = mDroneLocation.getLatitude();
                        longitude = mDroneLocation.getLongitude();
                        bearing = (float) droneModel.getPosition().getYaw();
                    } else {
                        // The user location is known here; the case without it is handled
                        // above.
                        latitude = mUserLocation.getLatitude();
                        longitude = mUserLocation.getLongitude();
                        // With the negation below the camera bearing equals the user heading, for
                        // example a rotation of 30 gives a bearing of 30, while the drone case
                        // passes the yaw reversed.
                        bearing = -mUserRotation;
                    }
                    // The bearing is given in degree, but value should be inverted.
                    moveCamera(latitude, longitude, MAP_MINIFIED_ZOOM, -bearing, true);
                } else {
                    // The full-size map fits home, drone and user, with mirrored points that keep
                    // the centred one in the middle.
                    zoomToBounds(true);
                }
            } else {
                mGlRenderingView.requestRender();
            }

            // Updates the drone's entry in the shared alert list under GEOFENCE_DRONE_ALERT after
            // each refresh that knows the drone location.
            if (mUiLayerUpdater != null && mDroneLocation != null) {
                boolean droneToFar = mUiLayerUpdater.checkGeofenceAlert(GEOFENCE_DRONE_ALERT,
                        new LatLng(mDroneLocation.getLatitude(), mDroneLocation.getLongitude()));

                if (mDroneTooFar != droneToFar) {
                    mDroneTooFar = droneToFar;
                }
                updateGeofenceAlert(GEOFENCE_DRONE_ALERT, mDroneTooFar);
            }
        }
    }

    /**
     * This method forces the map to be refreshed.
     */
    public void forceRefreshMap(@Nullable DroneModel droneModel) {
        // Ignored while waypoint framing is pending, so it does not override the plan view; it
        // jumps without animation.
        if (mMap != null && !mShouldLoadWayPoints && droneModel != null) {
            mDroneLocation = droneModel.getPosition().getLocation();
            LatLngBounds bounds = getAutoZoomBounds();
            // Without any known location the marker bounds come back and the camera stays where it
            // is.
            if (!bounds.equals(INVALID_LNG_BOUNDS)) {
                moveCamera(bounds, mMapAutoZoomPadding, false);
            }
        }
    }

    /**
     * The bounds are not checked against INVALID_LNG_BOUNDS here, unlike in forceRefreshMap.
     */
    private void zoomToBounds(boolean animate) {
        moveCamera(getAutoZoomBounds(), mMapAutoZoomPadding, animate);
    }

    @NonNull
    private LatLngBounds getAutoZoomBounds() {
        // Each location becomes a LatLng or, judging by the null checks that follow, null when it
        // is not known.
        final LatLng userLatLng = LocationUtils.locationToLatLng(mUserLocation);
        final LatLng homeLatLng = LocationUtils.locationToLatLng(mHomeLocation);
        final LatLng droneLatLng = LocationUtils.locationToLatLng(mDroneLocation);

        LatLngBounds bounds;
        // With no known point the marker bounds are returned, because a LatLngBounds builder needs
        // at least one point to build.
        if (homeLatLng == null && droneLatLng == null && userLatLng == null) {
            bounds = INVALID_LNG_BOUNDS;
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (homeLatLng != null) {
                builder.include(homeLatLng);
            }
            if (droneLatLng != null) {
                builder.include(droneLatLng);

                // Adding the mirror image of home and user around the drone makes the bounds
                // symmetric, so the drone sits at their centre.
                if (mCenterOn == CENTER_ON_DRONE) {
                    if (homeLatLng != null) {
                        builder.include(getOppositeLocationFromLocation(droneLatLng, homeLatLng));
                    }
                    if (userLatLng != null) {
                        builder.include(getOppositeLocationFromLocation(droneLatLng, userLatLng));
                    }
                }
            }
            if (userLatLng != null) {
                builder.include(userLatLng);

                // Same symmetry around the user when centring on the user.
                if (mCenterOn == CENTER_ON_USER) {
                    if (homeLatLng != null) {
                        builder.include(getOppositeLocationFromLocation(userLatLng, homeLatLng));
                    }
                    if (droneLatLng != null) {
                        builder.include(getOppositeLocationFromLocation(userLatLng, droneLatLng));
                    }
                }
            }

            // Built from at least one included point, since at least one location is non-null on
            // this branch.
            bounds = builder.build();
        }

        return bounds;
    }

    /**
     * Reflects latLng through from: with from (10, 20) and latLng (11, 22) the result is (9, 18).
     * Longitude is not wrapped, so results near the antimeridian can go past ±180.
     */
    private LatLng getOppositeLocationFromLocation(LatLng from, LatLng latLng) {
        double latitude = from.latitude + (from.latitude - latLng.latitude);
        double longitude = from.longitude + (from.longitude - latLng.longitude);
        return new LatLng(latitude, longitude);
    }

    // ----------- Getters/Setters ---------------

    public void setOnCameraLoadedListener(@Nullable OnCameraLoadedListener cameraLoadedListener) {
        // Replaces any listener still waiting; passing null cancels it, and the next
        // doActionsOnMapLoaded then only requests a render.
        mCameraLoadedListener = cameraLoadedListener;
    }
}
