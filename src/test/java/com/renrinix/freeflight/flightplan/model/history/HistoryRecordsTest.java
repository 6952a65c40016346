package com.renrinix.freeflight.flightplan.model.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules of the plan's edit history: each record sets the plan's data back on undo and again on
 * redo, and tells the plan which change to replay; a group undoes last-first and drops its redo
 * tail when a new edit comes.
 */
public class HistoryRecordsTest {

    /**
     * Every replay the records ask for, noted as "TYPE@index".
     */
    private final List<String> mReplayed = new ArrayList<>();

    private final WayPointRecord.WayPointRecordInterface mWayPointInterface = new WayPointRecord.WayPointRecordInterface() {
        @Override
        public void onWayPointUpdate(@NonNull FlightPlanWayPoint wayPoint, @NonNull WayPointRecord.WayPointRecordType modifyEnum) {
            mReplayed.add(modifyEnum + "@" + wayPoint.getIndex());
        }
    };

    private final PoiRecord.PoiRecordInterface mPoiInterface = new PoiRecord.PoiRecordInterface() {
        @Override
        public void onPoiUpdate(@NonNull FlightPlanPoi poi, @NonNull PoiRecord.PoiRecordType modifyEnum) {
            mReplayed.add(modifyEnum + "@" + poi.getIndex());
        }
    };

    private static FlightPlanWayPoint wayPoint(int index) {
        final FlightPlanWayPoint wayPoint = new FlightPlanWayPoint();
        wayPoint.setIndex(index);
        wayPoint.setLatLng(new LatLng(48.0, 2.0));
        wayPoint.setAltitude(10.f);
        wayPoint.setSpeed(5);
        return wayPoint;
    }

    @Test
    public void modifyRecordsSetTheOldValueOnUndoAndTheNewOneOnRedo() {
        final FlightPlanWayPoint wp = wayPoint(0);
        final LatLng moved = new LatLng(48.1, 2.1);
        final FlightPlanPoi poi = new FlightPlanPoi(0, 20.f, new LatLng(48.2, 2.2));

        // Made after the change, with both values (as a drag's end does).
        final ModifyWayPointRecord move = new ModifyWayPointRecord(wp, mWayPointInterface,
                WayPointRecord.WayPointRecordType.WAYPOINT_LATLON, wp.getLatLng(), moved);
        wp.setLatLng(moved);
        // Made before the change, with the new value only (as the edit boxes do).
        final ModifyWayPointRecord speed = new ModifyWayPointRecord(wp, mWayPointInterface,
                WayPointRecord.WayPointRecordType.WAYPOINT_SPEED, 8);
        // Old speed 5 was taken when the record was made, which is why undo sets 5 back.
        wp.setSpeed(8);
        final ModifyWayPointRecord attach = new ModifyWayPointRecord(wp, mWayPointInterface,
                WayPointRecord.WayPointRecordType.WAYPOINT_POI, poi);
        wp.setPoi(poi);

        // Undone last-first, the reverse of the order the records were made in.
        attach.undo();
        speed.undo();
        move.undo();
        assertNull(wp.getPoi());
        assertEquals(5, wp.getSpeed());
        assertEquals(new LatLng(48.0, 2.0), wp.getLatLng());

        move.redo();
        speed.redo();
        attach.redo();
        assertEquals(moved, wp.getLatLng());
        assertEquals(8, wp.getSpeed());
        assertSame(poi, wp.getPoi());
        // Each undo and redo calls the interface once, with the record's type and the way point's
        // index.
        assertEquals(Arrays.asList("WAYPOINT_POI@0", "WAYPOINT_SPEED@0", "WAYPOINT_LATLON@0",
                "WAYPOINT_LATLON@0", "WAYPOINT_SPEED@0", "WAYPOINT_POI@0"), mReplayed);

        // Made before the change, so 20 is kept as the value to undo to.
        final ModifyPoiRecord altitude = new ModifyPoiRecord(poi, mPoiInterface, PoiRecord.PoiRecordType.POI_ALTITUDE, 35.f);
        poi.setAltitude(35.f);
        altitude.undo();
        assertEquals(20.f, poi.getAltitude(), 0.f);
    }

    @Test
    public void buckleAndPoiRemovalRecordsReplayTheInverseChangeOnUndo() {
        final FlightPlanWayPoint wp = wayPoint(2);
        final FlightPlanPoi poi = new FlightPlanPoi(0, 20.f, new LatLng(48.2, 2.2));
        poi.setIndex(1);
        // For these records undo replays the inverse change: buckle's undo unbuckles, and removing
        // a POI is undone by adding it.
        final List<IRecordable> records = Arrays.<IRecordable>asList(
                new BuckleWayPointRecord(wp, mWayPointInterface),
                new UnbuckleWayPointRecord(wp, mWayPointInterface),
                new RemovePoiRecord(poi, mPoiInterface));
        // Undo then redo on each record, so replays come in pairs.
        for (IRecordable record : records) {
            record.undo();
            record.redo();
        }
        assertEquals(Arrays.asList(
                "WAYPOINT_UNBUCKLE@2", "WAYPOINT_BUCKLE@2",
                "WAYPOINT_BUCKLE@2", "WAYPOINT_UNBUCKLE@2",
                "POI_ADD@1", "POI_REMOVE@1"), mReplayed);
    }

    @Test
    public void groupUndoesLastFirstAndANewEditDropsTheRedoTail() {
        final FlightPlanWayPoint wp = wayPoint(0);
        final GroupRecord history = new GroupRecord();
        history.addRecord(new ModifyWayPointRecord(wp, mWayPointInterface, WayPointRecord.WayPointRecordType.WAYPOINT_ALTITUDE, 10.f, 20.f));
        history.addRecord(new ModifyWayPointRecord(wp, mWayPointInterface, WayPointRecord.WayPointRecordType.WAYPOINT_ALTITUDE, 20.f, 30.f));
        // These records carry both values, so the way point is set to 30 by hand to match the last
        // one.
        wp.setAltitude(30.f);

        // undoOneStep returns whether a step is still left to undo: true with one left, false
        // after the last.
        assertTrue(history.undoOneStep());
        assertEquals(20.f, wp.getAltitude(), 0.f);
        assertFalse(history.undoOneStep());
        assertEquals(10.f, wp.getAltitude(), 0.f);
        assertFalse(history.canUndo());
        assertTrue(history.canRedo());

        // redoOneStep likewise returns true while another redo remains.
        assertTrue(history.redoOneStep());
        assertEquals(20.f, wp.getAltitude(), 0.f);

        // A new edit after an undo: the undone 20 -> 30 step can't come back.
        history.addRecord(new ModifyWayPointRecord(wp, mWayPointInterface, WayPointRecord.WayPointRecordType.WAYPOINT_YAW, 0.f, 90.f));
        assertFalse(history.canRedo());
        // With the redo tail dropped, redoOneStep has nothing to do and returns false.
        assertFalse(history.redoOneStep());
        assertTrue(history.canUndo());
    }
}
