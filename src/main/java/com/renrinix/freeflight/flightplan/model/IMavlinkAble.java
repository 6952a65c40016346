/*
 * Declares conversion to and from an ARMavlinkMissionItem: initialising from one, and creating a
 * new non-null one.
 */
package com.renrinix.freeflight.flightplan.model;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;

public interface IMavlinkAble {

    void initWithMissionItem(@NonNull ARMavlinkMissionItem mavlinkMissioItem);

    @NonNull
    ARMavlinkMissionItem createMissionItem();
}
