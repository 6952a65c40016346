/*
 * Adds Bebop-specific settings on top of the quadcopter settings builder. It reports FPV as
 * supported and replaces the piloting settings with a single entry that carries the Bebop preset
 * values. That entry casts the model to BebopModel, so it only works with a model of that type.
 * Its reset clears the stored preferences of the active preset and then applies that preset to the
 * drone.
 */
package com.renrinix.freeflight.settings;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.piloting.preference.BebopPilotingPresetsValues;
import com.renrinix.freeflight.settings.model.PilotingSettingsEntry;
import com.renrinix.freeflight.settings.model.SettingsEntry;

import java.util.ArrayList;
import java.util.List;

public class BebopSettingsBuilder extends QuadcopterSettingsBuilder {

    @Override
    protected boolean isFpvSupported() {
        // Returns true unconditionally, without looking at the model.
        return true;
    }

    @NonNull
    @Override
    protected List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> buildPilotingSettings(@NonNull final Context context,
                                                                                                   @NonNull QuadcopterModel model,
                                                                                                   @NonNull LocalSettingsModel localSettingsModel) {
        Resources resources = context.getResources();

        // The piloting section here consists of just this one entry.
        List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> entries = new ArrayList<>(1);

        // The cast throws ClassCastException if the quadcopter model is not a BebopModel. The
        // entry starts with a preset values object built from the context.
        SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> pilotingEntry = new PilotingSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings),
                (BebopModel) model,
                localSettingsModel,
                new BebopPilotingPresetsValues(context)) {
            @NonNull
            @Override
            protected BebopPilotingPresetsValues readValue(@NonNull QuadcopterModel model,
                                                           @NonNull LocalSettingsModel localSettingsModel) {
                // Every read builds a new preset values object from the context rather than
                // returning a stored one.
                return new BebopPilotingPresetsValues(context);
            }

            @Override
            public void sendValue(@NonNull BebopPilotingPresetsValues newValue) {
            }

            @Override
            public void reset(@NonNull QuadcopterModel model,
                              @NonNull LocalSettingsModel settingsPreferences) {
                // The mode is read once and drives both which preferences are reset and which
                // values are applied, so the two steps agree on the preset.
                final int presetMode = settingsPreferences.getPresetModePreference().getPresetMode();
                switch (presetMode) {
                    // 1 is the racing preset, anything else the film preset
                    case 1:
                        settingsPreferences.getBebopRacingPresetsPreferences().reset();
                        break;
                    default:
                        settingsPreferences.getBebopFilmPresetsPreferences().reset();
                }
                // Runs after the reset, with a preset values object created after it, and passes
                // the same mode to applyValues for the drone model.
                BebopPilotingPresetsValues.applyValues(presetMode, new BebopPilotingPresetsValues(context), (BebopModel) model);
            }
        };

        entries.add(pilotingEntry);
        return entries;
    }

}
