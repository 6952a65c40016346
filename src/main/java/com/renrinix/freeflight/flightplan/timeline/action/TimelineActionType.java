/*
 * Kinds of timeline action, returned by getType and switched on.
 */
package com.renrinix.freeflight.flightplan.timeline.action;

public enum TimelineActionType {
    ACTION_PHOTO,
    ACTION_RECORD,

    ACTION_TAKEOFF,
    ACTION_LANDING,

    ACTION_ROTATE,
    ACTION_WAIT,
    ACTION_TILT
}
