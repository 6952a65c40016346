/*
 * Entry holding piloting preset values together with the preset mode from local preferences, and
 * reporting a change when either moves. Subclasses supply readValue and sendValue; the getters
 * give them the BebopModel and LocalSettingsModel.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.preference.BebopPilotingPresetsValues;

public abstract class PilotingSettingsEntry<V extends Model, U extends Model>
        extends SettingsEntry<BebopPilotingPresetsValues, BebopPilotingPresetsValues, V, U> {

    private LocalSettingsModel mLocalSettingsModel;
    private BebopModel mBebopModel;
    private int mPresetMode;

    public PilotingSettingsEntry(@NonNull final String name, BebopModel bebopModel, LocalSettingsModel localSettingsModel,
                                 @NonNull BebopPilotingPresetsValues presetsPreference) {
        super(SettingsEntry.PILOTING_SETTINGS, name, presetsPreference);

        mBebopModel = bebopModel;
        mLocalSettingsModel = localSettingsModel;
        // Must run after mLocalSettingsModel is assigned, since getPresetMode reads through it;
        // the cached mode is the baseline that hasChanged compares against.
        mPresetMode = getPresetMode();
    }

    @Override
    protected boolean hasChanged(@NonNull BebopPilotingPresetsValues oldValue, @NonNull BebopPilotingPresetsValues newValue) {
        // A mode switch counts as a change even when the preset values are equal. For example,
        // equal values with the mode going from 0 to 1 return true and cache 1.
        boolean changed = !oldValue.equals(newValue) || mPresetMode != getPresetMode();
        if (changed) {
            mValue = newValue;
            mPresetMode = getPresetMode();
        }
        return changed;
    }

    public BebopModel getBebopModel() {
        return mBebopModel;
    }

    public LocalSettingsModel getLocalSettingsModel() {
        return mLocalSettingsModel;
    }

    private int getPresetMode() {
        return mLocalSettingsModel.getPresetModePreference().getPresetMode();
    }

}
