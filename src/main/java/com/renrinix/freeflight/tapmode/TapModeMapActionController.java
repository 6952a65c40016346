/*
 * Turns map gestures into drone commands for tap mode: a tap sends a move-to at the current
 * altitude, capped by the maximum-altitude setting, and a long press starts piloted
 * point-of-interest tracking. A drag moves a point picked in the GL scene. The listeners added in
 * start() share touch state: touch-down records where the finger started, scroll picks and drags a
 * point once the finger leaves a radius around that spot, and touch-up releases it, sending a
 * move-to when the released point is a waypoint. The scene and the rendering view are updated
 * alongside each command so the overlay follows the drone's target, and stop() removes the same
 * listeners.
 */
package com.renrinix.freeflight.tapmode;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.engine3d.objects.GLObject3D;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.flightplan.GlScreenUnitConverter;
import com.renrinix.freeflight.flightplan.ui.ClickedObject;
import com.renrinix.freeflight.location.LocationUtils;
import com.renrinix.freeflight.map.GLMapLayout;
import com.renrinix.freeflight.map.IMap;
import com.renrinix.freeflight.map.IProjection;
import com.renrinix.freeflight.map.MapGLRenderingView;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.util.Geometry;
import com.renrinix.freeflight.util.Screen;

public class TapModeMapActionController {

    public static final String TAG = TapModeMapActionController.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between two piloted-POI commands sent while a POI is dragged.
     */
    private static final long PERIOD_BETWEEN_TWO_PILOTED_POI = 200;

    /**
     * Priority given to the click, long-click and scroll listeners when they are added to the
     * layout.
     */
    private static final int MAP_TOUCH_PRIORITY = 2;

    @NonNull
    private final TapModeClickedObjectFinder mClickedObjectFinder;

    @NonNull
    private Context mContext;

    @NonNull
    private MapGLRenderingView mGlRenderingView;

    private BebopModel mDroneModel;

    @NonNull
    private IMap mMap;

    @NonNull
    private GLMapLayout mMapLayout;

    @NonNull
    private TapModeGlScene mGlScene;

    private int mMapWidth;
    private int mMapHeight;

    /**
     * When false, scrolling never picks or drags a point, but the scene still follows the camera.
     */
    private boolean mIsEditionEnabled = true;

    /**
     * Screen position of the latest touch-down; a drag only starts once the finger is more than
     * mWayPointRadius away from it.
     */
    private float mInitialTouchX;
    private float mInitialTouchY;

    /**
     * 45 scaled by the screen density factor, e.g. 90 at factor 2, used both as the drag threshold
     * and the pick setup.
     */
    private final float mWayPointRadius;

    private long mLastPilotedPOISentTime;

    /**
     * Point being dragged; set by the scroll listener and cleared on touch-up.
     */
    @Nullable
    private GLTapModePoint mHoldObject;

    /**
     * Edge margins where touches are ignored; see isTouchInteractionAllowed.
     */
    private int mMapInteractionPadding;
    private int mMapInteractionBottomPadding;

    @Nullable
    private LatLng mNewPosition;

    private final GLMapLayout.OnMapClickListener mOnMapClickListener = new GLMapLayout.OnMapClickListener() {
        @Override
        public boolean onMapClick(LatLng latLng) {
            return onMapClicked(latLng);
        }
    };

    private final GLMapLayout.OnMapLongClickListener mOnMapLongClickListener = new GLMapLayout.OnMapLongClickListener() {
        @Override
        public boolean onMapLongClick(LatLng latLng) {
            // While a point is held, long presses are ignored so a drag cannot also start a POI;
            // the screen point is needed for the margin check.
            return mHoldObject == null ? onMapLongClicked(latLng, mMap.getProjection().toScreenLocation(latLng)) : false;
        }
    };

    private final GLMapLayout.OnMapTouchDownListener mOnMapTouchDownListener = new GLMapLayout.OnMapTouchDownListener() {
        @Override
        public void onMapTouchDown(MotionEvent event) {
            mInitialTouchX = event.getX();
            mInitialTouchY = event.getY();
        }
    };

    private final GLMapLayout.OnMapTouchUpListener mOnMapTouchUpListener = new GLMapLayout.OnMapTouchUpListener() {
        @Override
        public void onMapTouchUp() {
            // Releasing a waypoint sends a move-to for its final position; clearing the held point
            // lets the next scroll pick again.
            if (mHoldObject != null) {
                mHoldObject.setDragging(false);
                if (mHoldObject.isWayPoint()) {
                    onWayPointMoveStopped();
                }
                mHoldObject = null;
                mNewPosition = null;
            }
        }
    };

    private final GLMapLayout.OnMapScrollListener mOnMapScrollListener = new GLMapLayout.OnMapScrollListener() {
        @Override
        public boolean onMapScroll(MotionEvent event) {
            boolean eventHold = false;
            int x = (int) event.getX();
            int y = (int) event.getY();

            IProjection projection = mMap.getProjection();
            if (mIsEditionEnabled) {
                GlScreenUnitConverter converter = mGlScene.getUnitConverter();
                // Only picks when nothing is held, and never in the ignored margins; picking works
                // in scene units.
                if (mHoldObject == null) {
                    if (isTouchInteractionAllowed(x, y)) {
                        ClickedObject clickedObject = mClickedObjectFinder.find(converter.convertXToSceneSpace(x), converter.convertYToSceneSpace(y));
                        if (clickedObject != null) {
                            // A hit inside the radius consumes the event, so the map does not pan,
                            // but the drag only starts once the finger moves further.
                            if (!Geometry.pointInsideCircle(mInitialTouchX, mInitialTouchY, x, y, mWayPointRadius)) {
                                GLObject3D clickedObject3D = clickedObject.getObject3D();
                                mHoldObject = (GLTapModePoint) clickedObject3D;
                                mHoldObject.setDragging(true);
                            }
                            eventHold = true;
                        }
                    }
                }

                if (mHoldObject != null) {
                    if (!Geometry.pointInsideCircle(mInitialTouchX, mInitialTouchY, x, y, mWayPointRadius)) {
                        // The map position comes from the touch x and from y passed through the
                        // scene converter and back to screen space.
                        int newYPosition = (int) converter.convertYToScreenSpace(converter.convertYToSceneSpace(y));
                        mNewPosition = projection.fromScreenLocation(new Point(x, newYPosition));

                        if (mHoldObject.isPOI()) {
                            onPoiMoved(mNewPosition);
                        } else if (mHoldObject.isWayPoint()) {
                            onWayPointMoved(mNewPosition);
                        }
                    }
                    // Once a point is held, every scroll event is consumed, even inside the
                    // radius, so the map stays still under the finger.
                    eventHold = true;
                }
            }

            // Pushed on every scroll, whether or not a point moved, so the GL overlay tracks the
            // map camera.
            mGlScene.onMapCameraChanged(projection, mMap.getCameraPosition());
            mGlRenderingView.requestRender();

            return eventHold;
        }
    };

    private final GLMapLayout.OnMapSizeChangedListener mOnMapSizeChangedListener = new GLMapLayout.OnMapSizeChangedListener() {
        @Override
        public void onSizeChanged(int width, int height) {
            mMapWidth = width;
            mMapHeight = height;
        }
    };

    public TapModeMapActionController(@NonNull Context context,
                                      @NonNull MapGLRenderingView glRenderingView,
                                      BebopModel droneModel,
                                      @NonNull GLMapLayout mapLayout,
                                      @NonNull IMap map,
                                      @NonNull TapModeGlScene glScene) {
        this.mContext = context;
        this.mGlRenderingView = glRenderingView;
        this.mDroneModel = droneModel;
        this.mMapLayout = mapLayout;
        this.mMap = map;
        this.mGlScene = glScene;

        float densityFactor = Screen.getDensityFactor(mContext.getResources());
        mWayPointRadius = 45 * densityFactor;
        mClickedObjectFinder = new TapModeClickedObjectFinder(glScene, densityFactor);
    }

    /**
     * Touch-down and touch-up use single-slot setters, so start() replaces any listener already
     * set there and stop() clears it with null.
     */
    public void start() {
        mMapLayout.addOnMapClickListener(mOnMapClickListener, MAP_TOUCH_PRIORITY);
        mMapLayout.addOnMapLongClickListener(mOnMapLongClickListener, MAP_TOUCH_PRIORITY);
        mMapLayout.addOnMapScrollListener(mOnMapScrollListener, MAP_TOUCH_PRIORITY);
        mMapLayout.setOnMapTouchDownListener(mOnMapTouchDownListener);
        mMapLayout.setOnMapTouchUpListener(mOnMapTouchUpListener);
        mMapLayout.addSizeChangedListener(mOnMapSizeChangedListener);
    }

    public void stop() {
        mMapLayout.removeOnMapClickListener(mOnMapClickListener);
        mMapLayout.removeOnMapLongClickListener(mOnMapLongClickListener);
        mMapLayout.removeOnMapScrollListener(mOnMapScrollListener);
        mMapLayout.setOnMapTouchDownListener(null);
        mMapLayout.setOnMapTouchUpListener(null);
        mMapLayout.removeSizeChangedListener(mOnMapSizeChangedListener);
    }

    public void updateMapInteractionPadding(int mapInteractionPadding, int mapInteractionBottomPadding) {
        this.mMapInteractionPadding = mapInteractionPadding;
        this.mMapInteractionBottomPadding = mapInteractionBottomPadding;
    }

    /**
     * A finished waypoint drag goes through the same path as a tap on the waypoint's final
     * position.
     */
    private void onWayPointMoveStopped() {
        if (mHoldObject != null) {
            onMapClicked(mHoldObject.getWayPoint().getLatLng());
        }
    }

    /**
     * Drops calls within the period: with the last send at 1000 ms, a call at 1150 is dropped and
     * one at 1201 is sent. Dropped calls leave the timestamp unchanged, so the scene may show a
     * position the drone never received.
     */
    private void sendPilotedPOIAction(@NonNull LatLng latLng) {
        long currentTime = System.currentTimeMillis();
        if (currentTime > mLastPilotedPOISentTime + PERIOD_BETWEEN_TWO_PILOTED_POI) {
            mLastPilotedPOISentTime = currentTime;

            double altitude = calculatePOIAltitudeForDistance(latLng);

            mDroneModel.startPilotedPOI(latLng.latitude, latLng.longitude, altitude);
        }
    }

    /**
     * Keeps the drone's current height, capped by the max-altitude setting: 60 m with a 50 m limit
     * sends 50.
     */
    private void sendMoveToAction(final double latitude, final double longitude) {
        final double moveToAltitude = mDroneModel.getRelativeAltitude();
        sendMoveToAction(latitude, longitude, Math.min(moveToAltitude, mDroneModel.getMaxAltitudeState().getCurrentValue()));
    }

    private void sendMoveToAction(double latitude, double longitude, double moveToAltitude) {
        mDroneModel.moveTo(latitude, longitude, moveToAltitude, 1, 0.0F);
    }

    /**
     * The scene moves on every event while the drone command is throttled, so the overlay can lead
     * the drone.
     */
    private void onPoiMoved(@NonNull LatLng newPosition) {
        if (mHoldObject != null) {
            mHoldObject.getWayPoint().setLatLng(newPosition);

            float altitude = calculatePOIAltitudeForDistance(newPosition);
            mGlScene.updatePoiAltitude(altitude);
            mGlScene.onPoiMoved();
            mGlRenderingView.requestRender();

            sendPilotedPOIAction(newPosition);
        }
    }

    private void onWayPointMoved(@NonNull LatLng newPosition) {
        if (mHoldObject != null) {
            mHoldObject.getWayPoint().setLatLng(newPosition);

            mGlScene.onWayPointMoved();
            mGlRenderingView.requestRender();
        }
    }

    /**
     * Rejects the right margin and the bottom padding. The top strip, as tall as the padding, is
     * only allowed in its middle: with width 1000 and padding 50, a touch at y=20 is accepted only
     * for x from 150 to 850, and x at or beyond 950 is always rejected.
     */
    private boolean isTouchInteractionAllowed(int x, int y) {
        return x < mMapWidth - mMapInteractionPadding && y < mMapHeight - mMapInteractionBottomPadding
                && (y >= mMapInteractionPadding
                || x >= 3 * mMapInteractionPadding && x <= mMapWidth - 3 * mMapInteractionPadding);
    }

    private boolean onMapClicked(@NonNull LatLng moveToLatLng) {
        sendMoveToAction(moveToLatLng.latitude, moveToLatLng.longitude);
        return true;
    }

    /**
     * Needs the touch outside the margins, POI mode available, and no move-to or return-home
     * running.
     */
    private boolean onMapLongClicked(@NonNull LatLng poiLatLng, @NonNull Point clickedPoint) {
        boolean result = false;
        if (isTouchInteractionAllowed(clickedPoint.x, clickedPoint.y)
                && mDroneModel.isPilotedPOIModeAvailable()
                && !mDroneModel.isInMoveToMode()
                && !mDroneModel.isRTHModeInProgress()) {

            float altitude = calculatePOIAltitudeForDistance(poiLatLng);

            // Only an existing, non-dragged scene POI is replaced; outside POI mode the scene is
            // left as is, yet the command below is still sent.
            if (mDroneModel.isInPilotedPOIMode()) {
                if (mGlScene.hasPoi() && !mGlScene.isPoiDragging()) {
                    mGlScene.removePoi();
                    TapModePoint poi = new TapModePoint(poiLatLng, altitude);
                    mGlScene.addPoi(poi);
                    mGlRenderingView.requestRender();
                }
            }

            mDroneModel.startPilotedPOI(poiLatLng.latitude, poiLatLng.longitude, altitude);
            result = true;
        }

        return result;
    }

    /**
     * Computes the ground distance from the drone to the point, then the height along the camera
     * tilt at that distance.
     */
    private float calculatePOIAltitudeForDistance(LatLng latLng) {
        Location poiLocation = LocationUtils.latlngToLocation(latLng);
        Location droneLocation = mDroneModel.getPosition().getLocation();
        float distance = droneLocation.distanceTo(poiLocation);
        int droneCameraTilt = mDroneModel.getDroneCamera().getTilt();
        double relativeHeight = mDroneModel.getRelativeAltitude();
        // Height of the point aimed at by the camera tilt (degrees to radians), clamped to [0, 150]
        double poiHeight = relativeHeight + Math.tan(droneCameraTilt * 0.017453292f) * distance;
        // E.g. 10 m altitude, tilt -10° and 100 m distance give 10 + (-0.176 × 100) ≈ -7.6,
        // clamped to 0.
        poiHeight = Math.max(poiHeight, 0);
        poiHeight = Math.min(poiHeight, 150.0);
        return (float) poiHeight;
    }

    /**
     * In move-to mode, resends the stored target at the new height; in POI mode, restarts the POI
     * with it; otherwise nothing happens. Unlike a tap, the height is not capped by the
     * max-altitude setting here.
     */
    public void changeAltitude(int altitudeInMeters) {
        if (mDroneModel.isInMoveToMode()) {
            mGlScene.updateWayPointAltitude(altitudeInMeters);
            DroneModel.Position position = mDroneModel.getMoveToLocation();
            sendMoveToAction(position.getLatitude(), position.getLongitude(), altitudeInMeters);
        } else if (mDroneModel.isInPilotedPOIMode()) {
            mGlScene.updatePoiAltitude(altitudeInMeters);
            DroneModel.Position poiPosition = mDroneModel.getPilotedPOILocation();
            mDroneModel.startPilotedPOI(poiPosition.getLatitude(), poiPosition.getLongitude(), altitudeInMeters);
        }
    }

    /**
     * Read on each scroll event, so a change takes effect on the next one.
     */
    public void setEditionEnabled(boolean enabled) {
        mIsEditionEnabled = enabled;
    }
}
