package com.renrinix.freeflight.infos;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.location.LocationUtils;
import com.renrinix.freeflight.map.IMapView;
import com.renrinix.freeflight.map.IMarker;
import com.renrinix.freeflight.map.MapManager;
import com.renrinix.freeflight.piloting.RelativePositionController;

/**
 * Map manager for the drone info screen that shows one drone marker and the controller marker,
 * re-centred on every position update.
 */
public class DroneInfosMapManager extends MapManager {

    @Nullable
    private Bitmap mDroneBitmap;

    @Nullable
    private Location mDroneLocation;

    @Nullable
    private IMarker mDroneMarker;

    @Nullable
    private DroneModel mDroneModel;

    @NonNull
    private final RelativePositionController.Listener mRelativePositionListener = new RelativePositionController.Listener() {
        @Override
        public void updatePosition(float distanceToDrone, float distanceToHome, float gpsBearing) {
            // Update drone and controller positions, then the map.
            final Location droneLocation = mDroneModel.getPosition().getLocation();

            // droneLocation is read from mDroneModel before this null check, so the check does not
            // guard that read.
            if (mRelativePositionController != null && mDroneModel != null) {
                // Update drone location
                mDroneLocation = (droneLocation.getLatitude() != 0. && droneLocation.getLongitude() != 0.) ? mRelativePositionController.getDroneLocation() : null;

                // Update controller location
                mControllerLocation = mRelativePositionController.getControllerLocation();

                // Update the map
                updateMap(true);
            }
        }

        // Rotation is ignored, so the drone marker is always drawn at 0 degrees.
        @Override
        public void updateRotation(float gpsBearing) {
            // Only the position is needed here
        }
    };

    public DroneInfosMapManager(@NonNull IMapView mapView) {
        super(mapView);
    }

    /**
     * @param relativePositionController the controller providing drone and controller locations
     * @param model the drone model
     */
    public void init(@NonNull RelativePositionController relativePositionController, @NonNull DroneModel model) {
        mDroneModel = model;

        // mDroneModel must be set before super.init, since initMap and initMapIcons read it.
        super.init(relativePositionController, mRelativePositionListener, false);
    }

    @Override
    protected void initMap() {
        // Does nothing until init has supplied both the controller and the model.
        if (mRelativePositionController != null && mDroneModel != null) {
            final Location droneLocation = mDroneModel.getPosition().getLocation();

            // Update drone location
            mDroneLocation = (droneLocation.getLatitude() != 0. && droneLocation.getLongitude() != 0.) ? mRelativePositionController.getDroneLocation() : null;

            // Update controller location
            mControllerLocation = mRelativePositionController.getControllerLocation();

            // Update the map
            updateMap(true);
        }
    }

    @Override
    protected void initMapIcons() {
        // Set the controller and drone icons
        Resources res = mMapView.getView().getResources();
        mControllerBitmap = BitmapFactory.decodeResource(res, R.drawable.icn_map_user);
        // Without a model the drone bitmap stays null and updateDroneMarker never adds a drone
        // marker.
        if (mDroneModel != null) {
            int resId = getDroneIcon(mDroneModel.getType(), mDroneModel.getConnectionState().isDroneConnected());
            mDroneBitmap = BitmapFactory.decodeResource(res, resId);
        }
    }

    @Override
    protected void mapReady() {

    }

    /**
     * Update the map, including drone and controller positions.
     * Re-center on the drone, or else the controller, if center argument set to true.
     */
    private void updateMap(boolean center) {
        if (mMap != null) {
            LatLng controllerPosition = LocationUtils.locationToLatLng(mControllerLocation);
            LatLng dronePosition = LocationUtils.locationToLatLng(mDroneLocation);

            if (center) {

                LatLng cameraPosition = null;
                // Centering also resets the bearing to north, so any earlier map rotation is lost
                // on each update.
                mMapAngle = 0f;
                // The drone position takes priority; the controller is used only when the drone
                // has no fix, and with neither the camera stays where it is.
                if (dronePosition != null) {
                    cameraPosition = dronePosition;
                } else if (controllerPosition != null) {
                    cameraPosition = controllerPosition;
                }
                if (cameraPosition != null) {

                    // Zoom 17 with zero tilt; this is applied on every listener update, because
                    // updateMap is always called with true.
                    mMap.moveCamera(new CameraPosition(cameraPosition, 17f, 0, mMapAngle), false);
                }
            }
            updateDroneMarker(dronePosition);
            updateControllerMarker(controllerPosition, mControllerRotation);
        }
    }

    /**
     * Return the drone icon according to the drone type and connection state.
     */
    @DrawableRes
    private int getDroneIcon(final int droneType, final boolean isConnected) {
        int resId;

        // Drone types 1 and 4 share one icon; any type not listed falls back to the bebop icon.
        switch ((droneType)) {
            case DroneModel.BEBOP_2:
            case DroneModel.ANAFI4K:
                resId = isConnected ? R.drawable.drone_infos_bebop2_online : R.drawable.drone_infos_bebop2_offline;
                break;
            case DroneModel.CHIMERA:
                resId = isConnected ? R.drawable.drone_infos_bluegrass_online : R.drawable.drone_infos_bluegrass_offline;
                break;
            case DroneModel.EVINRUDE:
                resId = isConnected ? R.drawable.drone_infos_disco_online : R.drawable.drone_infos_disco_offline;
                break;

            default:
            {
                resId =  isConnected ? R.drawable.drone_infos_bebop_online : R.drawable.drone_infos_bebop_offline;
            }
        }
        return resId;
    }

    /**
     * Update the drone marker.
     */
    private void updateDroneMarker(@Nullable LatLng position) {
        // The marker keeps the bitmap it was created with, so a change of connection state after
        // creation does not change its icon.
        if (mMap != null) {
            // If there is no drone position
            if (position == null) {
                // Remove the marker
                if (mDroneMarker != null) {
                    mDroneMarker.remove();
                    mDroneMarker = null;
                }

                // else if there is a drone position
            } else {

                // If the marker is already displayed
                if (mDroneMarker != null) {
                    mDroneMarker.setPosition(position);

                    // If the marker is not displayed yet
                } else {
                    // If an icon is set for the marker
                    if (mDroneBitmap != null)
                        mDroneMarker = mMap.addMarker(position, mDroneBitmap, 0f);
                }
            }
        }
    }
}
