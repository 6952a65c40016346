/*
 * Supplies this drone type's piloting settings on top of the quadcopter settings builder. FPV is
 * reported as unsupported. The piloting list holds four numeric limits plus an optional bank-turn
 * toggle. Each entry is an anonymous subclass that reads its current bounded or toggle state from
 * the QuadcopterModel, pushes user edits back through the matching model setter, and writes the
 * value held in ChimeraPreset on reset. The preset value is read at the moment reset runs, not
 * when the list is built.
 */
package com.renrinix.freeflight.settings;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.chimera.ChimeraPreset;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.settings.model.BoundedStateSettingsEntry;
import com.renrinix.freeflight.settings.model.SettingsEntry;
import com.renrinix.freeflight.settings.model.ToggleStateSettingsEntry;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

import java.util.ArrayList;
import java.util.List;

public class ChimeraSettingsBuilder extends QuadcopterSettingsBuilder {

    @Override
    protected boolean isFpvSupported() {
        // Returns a fixed false, whatever the model or context.
        return false;
    }

    @Override
    @NonNull
    protected List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> buildPilotingSettings(@NonNull final Context context,
                                                                                                   @NonNull final QuadcopterModel model,
                                                                                                   @NonNull final LocalSettingsModel settingsModel) {
        final Resources resources = context.getResources();
        // A capacity of 5 equals the most entries this list can hold: four fixed entries plus the
        // conditional toggle.
        final List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> list = new ArrayList<>(5);
        // This entry is labelled as max tilt but is backed by the model's pitch state and
        // setMaxPitch. Its third argument is 1, as in both degree-per-second entries.
        list.add(new BoundedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_max_tilt),
                resources.getString(R.string.degree_unit), 1) {
            @Override
            @NonNull
            protected DoubleBoundedState readValue(@NonNull final QuadcopterModel model,
                                                   @NonNull final LocalSettingsModel settingsModel) {
                return model.getMaxPitchState();
            }

            // sendValue receives only the new value, so it writes to the model captured from
            // buildPilotingSettings. reset, by contrast, uses the model passed to it on each call.
            @Override
            public void sendValue(@NonNull final Double newValue) {
                model.setMaxPitch(newValue);
            }

            @Override
            public void reset(@NonNull final QuadcopterModel model, @NonNull final LocalSettingsModel settingsModel) {
                // Reset pushes the preset's current value through the same setter that user edits
                // use.
                model.setMaxPitch(ChimeraPreset.MAX_PITCH_STATE.getCurrentValue());
            }
        });
        list.add(new BoundedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_max_pitch_speed),
                resources.getString(R.string.degree_per_second_unit), 1) {
            @Override
            @NonNull
            protected DoubleBoundedState readValue(@NonNull final QuadcopterModel model,
                                                   @NonNull final LocalSettingsModel settingsModel) {
                return model.getMaxPitchSpeedState();
            }

            @Override
            public void sendValue(@NonNull final Double newValue) {
                model.setMaxPitchSpeed(newValue);
            }

            @Override
            public void reset(@NonNull final QuadcopterModel model, @NonNull final LocalSettingsModel settingsModel) {
                model.setMaxPitchSpeed(ChimeraPreset.MAX_PITCH_SPEED_STATE.getCurrentValue());
            }
        });
        // Vertical speed is the only entry measured in metres per second, and the only one whose
        // third argument is fractional (0.1f instead of 1).
        list.add(new BoundedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_max_vertical_speed),
                resources.getString(R.string.m_per_second_unit), 0.1f) {
            @Override
            @NonNull
            protected DoubleBoundedState readValue(@NonNull final QuadcopterModel model,
                                                   @NonNull final LocalSettingsModel settingsModel) {
                return model.getMaxVerticalSpeedState();
            }

            @Override
            public void sendValue(@NonNull final Double newValue) {
                model.setMaxVerticalSpeed(newValue);
            }

            @Override
            public void reset(@NonNull final QuadcopterModel model, @NonNull final LocalSettingsModel settingsModel) {
                model.setMaxVerticalSpeed(ChimeraPreset.MAX_VERTICAL_SPEED_STATE.getCurrentValue());
            }
        });
        list.add(new BoundedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_max_rotation_speed),
                resources.getString(R.string.degree_per_second_unit), 1) {
            @Override
            @NonNull
            protected DoubleBoundedState readValue(@NonNull final QuadcopterModel model,
                                                   @NonNull final LocalSettingsModel settingsModel) {
                return model.getMaxRotationSpeedState();
            }

            @Override
            public void sendValue(@NonNull final Double newValue) {
                model.setMaxRotationSpeed(newValue);
            }

            @Override
            public void reset(@NonNull final QuadcopterModel model, @NonNull final LocalSettingsModel settingsModel) {
                model.setMaxRotationSpeed(ChimeraPreset.MAX_ROTATION_SPEED_STATE.getCurrentValue());
            }
        });
        // The toggle is added only when the model reports the banked-turn setting as available.
        // Otherwise the list is returned with four entries.
        if (model.getBankedTurnedState().isSettingAvailable()) {
            list.add(new ToggleStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                    resources.getString(R.string.piloting_settings_bank_turn),
                    resources.getString(R.string.no),
                    resources.getString(R.string.yes)) {
                @Override
                @NonNull
                protected ToggleState readValue(@NonNull final QuadcopterModel model,
                                                @NonNull final LocalSettingsModel settingsModel) {
                    return model.getBankedTurnedState();
                }

                // The Boolean chosen in the toggle maps straight to setBankTurn. reset passes the
                // preset's toggle state instead.
                @Override
                public void sendValue(@NonNull Boolean newValue) {
                    model.setBankTurn(newValue);
                }

                @Override
                public void reset(@NonNull final QuadcopterModel model, @NonNull final LocalSettingsModel settingsModel) {
                    model.setBankTurn(ChimeraPreset.BANKED_TURN_STATE.getToggleState());
                }
            });
        }
        // Entries appear in insertion order: tilt, pitch speed, vertical speed, rotation speed,
        // then the optional bank turn.
        return list;
    }

}
