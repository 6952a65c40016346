/*
 * Callback told when a timeline action's edited parameter values are saved.
 */
package com.renrinix.freeflight.flightplan.timeline.action;

import android.support.annotation.NonNull;

public interface IActionValueSavedListener {
    void saveActionValue(@NonNull TimelineAction action);
}
