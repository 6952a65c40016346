/*
 * Read-only entry holding an Integer drone status that starts at -1 before any reading. Subclasses
 * supply readValue, sendValue takes no value, and hasChanged stores the new Integer when it
 * reports a change, so getValue returns the latest reading.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;

public abstract class ReturnHomeDroneStatusSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<Integer, Void, V, U> {

    public ReturnHomeDroneStatusSettingsEntry(@NonNull final String name) {
        super(SettingsEntry.RETURN_HOME_DRONE_STATUS_VALUE, name, -1);
    }

    @Override
    protected boolean hasChanged(@NonNull final Integer oldValue, @NonNull final Integer newValue) {
        if (oldValue != newValue) {
            mValue = newValue;
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public Integer getValue() {
        return mValue;
    }
}
