/*
 * Settings entry whose value is a GpsStatusesState with drone and controller GPS levels and
 * return-home availability; subclasses supply readValue and sendValue. hasChanged hands the fresh
 * reading to the held state's own update, which decides whether anything changed, and the held
 * object is never replaced, so the three getters always read from it.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.ui.util.GpsStatusesState;

public abstract class GpsStatusesSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<GpsStatusesState, Void, V, U> {


    public GpsStatusesSettingsEntry(@NonNull final String name) {
        super(SettingsEntry.GPS_STATUSES_SETTINGS_VALUE, name, new GpsStatusesState());
    }

    @Override
    protected boolean hasChanged(@NonNull final GpsStatusesState oldValue, @NonNull final GpsStatusesState newValue) {
        return oldValue.update(newValue);
    }

    public int getDroneGpsLevel() {
        return mValue.getDroneGpsLevel();
    }

    public int getControllerGpsLevel() {
        return mValue.getControllerGpsLevel();
    }

    public boolean isReturnHomeAvailable() {
        return mValue.isReturnHomeAvailable();
    }

}
