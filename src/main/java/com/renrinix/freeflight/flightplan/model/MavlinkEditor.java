/*
 * Builds a mavlink mission file by appending mission items to one generator in the order the save
 * calls arrive, then writes it out on commit. POIs and actions become their own items. Each
 * waypoint may also add a speed item before it and a view-mode item after it, but only when the
 * value differs from the one last written, as tracked in the previous-speed and previous-view-mode
 * fields. Actions are tied to the waypoint saved most recently, so they must be saved after their
 * waypoint.
 */
package com.renrinix.freeflight.flightplan.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.armavlink.ARMavlinkException;
import com.renrinix.arsdk.armavlink.ARMavlinkFileGenerator;
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.arsdk.armavlink.MAV_VIEW_MODE_TYPE;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo;
import com.renrinix.freeflight.flightplan.utils.ProductSpecificBehaviour;

import java.util.List;

public class MavlinkEditor implements ISavedPlanEditor {

    @NonNull
    private ARMavlinkFileGenerator mMavlinkFileGenerator;
    @Nullable
    private String mMavlinkFilePath;
    @NonNull
    private final ARDISCOVERY_PRODUCT_ENUM mProduct;
    @Nullable
    private FlightPlanWayPoint mPreviousWayPoint;
    /**
     * Starts at -1, so the first waypoint writes a speed item unless its own speed is -1.
     */
    private int mPreviousSpeed = -1;
    /**
     * Starts null, and equals(null) is false, so the first waypoint always writes a view-mode
     * item.
     */
    @Nullable
    private MAV_VIEW_MODE_TYPE mPreviousViewMode = null;

    public MavlinkEditor(@Nullable String mavlinkFilePath, @NonNull ARDISCOVERY_PRODUCT_ENUM product) throws ARMavlinkException {
        mProduct = product;
        mMavlinkFilePath = mavlinkFilePath;
        mMavlinkFileGenerator = new ARMavlinkFileGenerator();
    }

    /**
     * Only POIs, waypoints, actions and commit can be stored; general info and map info throw.
     */
    @Override
    public void saveGeneralInfo(@NonNull SavedPlanGeneralInfo generalInfo) {
        throw new UnsupportedOperationException("Can't save savePlanItem to mavlink file");
    }

    @Override
    public void saveMapInfo(@NonNull SavedPlanMapInfo mapInfo) {
        throw new UnsupportedOperationException("Can't save mapInfo to mavlink file");
    }

    @Override
    public void savePois(@NonNull List<FlightPlanPoi> poiList) {
        for (FlightPlanPoi poi : poiList) {
            mMavlinkFileGenerator.addMissionItem(poi.createMissionItem());
        }
    }

    @Override
    public void saveWayPoint(@NonNull FlightPlanWayPoint wayPoint, @Nullable FlightPlanWayPoint nextWayPoint) {
        // When this product check is true, only the waypoint item is written, and the tracked
        // speed and view mode stay as they were.
        if (ProductSpecificBehaviour.isPlanForFixedWing(mProduct)) {
            mMavlinkFileGenerator.addMissionItem(wayPoint.createMissionItem());
        } else {
            // skip set speed command if the speed is same as the cmd previous speed item has set (also the first speed cmd).
            if (wayPoint.getSpeed() != mPreviousSpeed) {
                mPreviousSpeed = wayPoint.getSpeed();
                mMavlinkFileGenerator.addMissionItem(ARMavlinkMissionItem.CreateMavlinkChangeSpeedMissionItem(0, mPreviousSpeed, -1));
            }

            mMavlinkFileGenerator.addMissionItem(wayPoint.createMissionItem());
            final MAV_VIEW_MODE_TYPE currentViewMode;
            final int poiIndex;
            // ROI is chosen only when this waypoint and the next point to the same POI object.
            // Example: for waypoints A, B and C all on POI P, A gets an ROI item with P's index. B
            // writes nothing because ROI is unchanged. C has no next waypoint, so it gets CONTINUE
            // or ABSOLUTE.
            if (wayPoint.getPoi() != null && nextWayPoint != null && wayPoint.getPoi() == nextWayPoint.getPoi()) {
                currentViewMode = MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ROI;
                poiIndex = wayPoint.getPoi().getIndex();
            } else {
                if (wayPoint.isContinueMode()) {
                    currentViewMode = MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_CONTINUE;
                    poiIndex = -1;
                } else {
                    currentViewMode = MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ABSOLUTE;
                    poiIndex = -1;
                }
            }
            // skip set view mode command if the view mode is same as the cmd previous view mode item has set (also the first view mode cmd).
            if (!currentViewMode.equals(mPreviousViewMode)) {
                // This goes right after the waypoint item, where the parser looks for it.
                mMavlinkFileGenerator.addMissionItem(ARMavlinkMissionItem.CreateMavlinkSetViewMode(currentViewMode, poiIndex));
                mPreviousViewMode = currentViewMode;
            }
        }
        mPreviousWayPoint = wayPoint;
    }

    @Override
    public void saveActions(@NonNull List<FlightPlanAction> actions) {
        for (FlightPlanAction action : actions) {
            // mPreviousWayPoint is null until a waypoint has been saved, so actions saved before
            // any waypoint get null.
            mMavlinkFileGenerator.addMissionItem(action.createMissionItem(mPreviousWayPoint));
        }
    }

    /**
     * This must be the last call, because the generator is disposed and set to null afterwards. A
     * null path falls back to the cached mavlink file.
     */
    @Override
    public void commit() {
        if (mMavlinkFilePath == null) {
            mMavlinkFilePath = SavedPlanParser.CACHED_MAVLINK_FILE_PATH;
        }
        mMavlinkFileGenerator.CreateMavlinkFile(mMavlinkFilePath);
        mMavlinkFileGenerator.dispose();
        mMavlinkFileGenerator = null;
    }
}
