/*
 * Builds the editable settings entries for the film and racing piloting presets. Each builder
 * always returns four numeric entries, plus a bank-turn toggle only when the drone reports that
 * setting as available. The numeric entries read their displayed state from the matching preset
 * preferences in the local settings model. Edits and resets are stored in the preset values object
 * and reach the drone only when that preset is the one currently selected. The two builders differ
 * only in which preset they touch, which mode number they check and which reset defaults they
 * write.
 */
package com.renrinix.freeflight.settings;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.piloting.preference.BebopPilotingPresetsValues;
import com.renrinix.freeflight.settings.model.BoundedRecommendedStateSettingsEntry;
import com.renrinix.freeflight.settings.model.SettingsEntry;
import com.renrinix.freeflight.settings.model.ToggleStateSettingsEntry;
import com.renrinix.freeflight.util.DoubleBoundedRecommendedState;
import com.renrinix.freeflight.util.ToggleState;

import java.util.ArrayList;
import java.util.List;

public class BebopPilotingSettingsBuilder {

    /**
     * Builds a new list on every call. The anonymous entries capture model, localSettingsModel and
     * presetsValues. readValue uses its own parameters, which shadow the captured model and
     * localSettingsModel. sendValue uses only the captured objects. reset uses its model parameter
     * but the captured localSettingsModel and presetsValues.
     */
    @NonNull
    public List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> buildPilotingFilmEntries(@NonNull Context context,
                                                                                                   @NonNull final QuadcopterModel model,
                                                                                                   @NonNull final LocalSettingsModel localSettingsModel,
                                                                                                   @NonNull final BebopPilotingPresetsValues presetsValues) {
        Resources resources = context.getResources();

        // At most five entries are added: four always, and the bank-turn toggle only when
        // available. The capacity of seven is only an initial size.
        List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> filmEntries = new ArrayList<>(7);
        SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> pitchEntry = new BoundedRecommendedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_max_tilt),
                resources.getString(R.string.degree_unit),
                1.f) {
            @NonNull
            @Override
            protected DoubleBoundedRecommendedState readValue(@NonNull QuadcopterModel model,
                                                              @NonNull LocalSettingsModel localSettingsModel) {
                // The displayed state comes from the film preset preferences, evaluated against
                // whichever model the entry is asked to read with. It does not come from the
                // drone's current limit.
                return localSettingsModel.getBebopFilmPresetsPreferences().getMaxTiltData(model);
            }

            @Override
            public void sendValue(@NonNull Double newValue) {
                // The preset is always updated first, as a float. When racing is selected, a film
                // edit is kept in the film preset but is not sent to the drone.
                presetsValues.getFilmPresetsPreference().setMaxTilt(newValue.floatValue());
                if (isFilmCurrentMode(localSettingsModel)) {
                    model.setMaxPitch(newValue);
                }
            }

            @Override
            public void reset(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel settingsPreferences) {
                // The film default of 8 degrees always goes to the preset. It goes to the model
                // passed into reset only when film is the current mode. The mode check reads the
                // captured localSettingsModel, not settingsPreferences.
                presetsValues.getFilmPresetsPreference().setMaxTilt(8f);
                if (isFilmCurrentMode(localSettingsModel)) {
                    model.setMaxPitch(8.0);
                }
            }
        };
        filmEntries.add(pitchEntry);
        SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> pitchSpeedEntry = new BoundedRecommendedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_max_pitch_speed),
                resources.getString(R.string.degree_per_second_unit),
                1.f) {
            @NonNull
            @Override
            protected DoubleBoundedRecommendedState readValue(@NonNull QuadcopterModel model,
                                                              @NonNull LocalSettingsModel localSettingsModel) {
                // Pitch speed is read from the preset's tilt-speed data. sendValue below stores
                // the same number through setMaxTiltSpeed on the preset and setMaxPitchSpeed on
                // the drone.
                return localSettingsModel.getBebopFilmPresetsPreferences().getMaxTiltSpeedData(model);
            }

            @Override
            public void sendValue(@NonNull Double newValue) {
                presetsValues.getFilmPresetsPreference().setMaxTiltSpeed(newValue.floatValue());
                if (isFilmCurrentMode(localSettingsModel)) {
                    model.setMaxPitchSpeed(newValue);
                }
            }

            @Override
            public void reset(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel settingsPreferences) {
                // The film default pitch speed is 80 degrees per second. It is always stored in
                // the preset and sent to the drone only in film mode.
                presetsValues.getFilmPresetsPreference().setMaxTiltSpeed(80f);
                if (isFilmCurrentMode(localSettingsModel)) {
                    model.setMaxPitchSpeed(80.0);
                }
            }
        };
        filmEntries.add(pitchSpeedEntry);
        SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> verticalSpeedEntry = new BoundedRecommendedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_max_vertical_speed),
                resources.getString(R.string.m_per_second_unit),
                .1f) {
            @NonNull
            @Override
            protected DoubleBoundedRecommendedState readValue(@NonNull QuadcopterModel model,
                                                              @NonNull LocalSettingsModel localSettingsModel) {
                // Vertical speed is handled in metres per second, unlike the three angle-based
                // entries.
                return localSettingsModel.getBebopFilmPresetsPreferences().getMaxVerticalSpeedData(model);
            }

            @Override
            public void sendValue(@NonNull Double newValue) {
                presetsValues.getFilmPresetsPreference().setMaxVerticalSpeed(newValue.floatValue());
                if (isFilmCurrentMode(localSettingsModel)) {
                    model.setMaxVerticalSpeed(newValue);
                }
            }

            @Override
            public void reset(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel settingsPreferences) {
                // The film default vertical speed is 1 metre per second. The same value is sent as
                // a double to the drone when film mode is active.
                presetsValues.getFilmPresetsPreference().setMaxVerticalSpeed(1f);
                if (isFilmCurrentMode(localSettingsModel)) {
                    model.setMaxVerticalSpeed(1.0);
                }
            }
        };
        filmEntries.add(verticalSpeedEntry);
        SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> rotationSpeedEntry = new BoundedRecommendedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_max_rotation_speed),
                resources.getString(R.string.degree_per_second_unit),
                1.f) {
            @NonNull
            @Override
            protected DoubleBoundedRecommendedState readValue(@NonNull QuadcopterModel model,
                                                              @NonNull LocalSettingsModel localSettingsModel) {
                return localSettingsModel.getBebopFilmPresetsPreferences().getMaxRotationSpeedData(model);
            }

            @Override
            public void sendValue(@NonNull Double newValue) {
                // This follows the same rule as the other entries: the preset is always written,
                // and the drone only in film mode.
                presetsValues.getFilmPresetsPreference().setMaxRotationSpeed(newValue.floatValue());
                if (isFilmCurrentMode(localSettingsModel)) {
                    model.setMaxRotationSpeed(newValue);
                }
            }

            @Override
            public void reset(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel settingsPreferences) {
                // The film default rotation speed is 13 degrees per second.
                presetsValues.getFilmPresetsPreference().setMaxRotationSpeed(13f);
                if (isFilmCurrentMode(localSettingsModel)) {
                    model.setMaxRotationSpeed(13.0);
                }
            }
        };
        filmEntries.add(rotationSpeedEntry);
        // The toggle is built only when the drone's bank-turn state says the setting is available.
        // Otherwise this list ends with the four numeric entries.
        if (model.getBankedTurnedState().isSettingAvailable()) {
            SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> bankTurnEntry = new ToggleStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_bank_turn),
                    resources.getString(R.string.no),
                    resources.getString(R.string.yes)) {
                @NonNull
                @Override
                protected ToggleState readValue(@NonNull QuadcopterModel model,
                                                @NonNull LocalSettingsModel localSettingsModel) {
                    // Unlike the numeric entries, this shows the drone's live bank-turn state
                    // rather than the film preset. It can differ from the stored film value when
                    // another preset is active.
                    return model.getBankedTurnedState();
                }

                @Override
                public void sendValue(@NonNull Boolean newValue) {
                    presetsValues.getFilmPresetsPreference().setBankedTurn(newValue);
                    if (isFilmCurrentMode(localSettingsModel)) {
                        model.setBankTurn(newValue);
                    }
                }

                @Override
                public void reset(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel settingsPreferences) {
                    // The film preset resets bank turn to enabled.
                    presetsValues.getFilmPresetsPreference().setBankedTurn(true);
                    if (isFilmCurrentMode(localSettingsModel)) {
                        model.setBankTurn(true);
                    }
                }
            };
            filmEntries.add(bankTurnEntry);
        }
        return filmEntries;
    }

    // Preset mode 0 is the film preset
    private boolean isFilmCurrentMode(@NonNull LocalSettingsModel localSettingsModel) {
        // Any mode other than 0, including the racing mode 1, makes film edits preference-only.
        return localSettingsModel.getPresetModePreference().getPresetMode() == 0;
    }

    /**
     * Mirrors the film builder, but reads and writes the racing preset and checks for mode 1. Its
     * reset defaults are larger, and its bank turn defaults to off.
     */
    @NonNull
    public List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> buildPilotingRacingEntries(@NonNull Context context,
                                                                                                     @NonNull final QuadcopterModel model,
                                                                                                     @NonNull final LocalSettingsModel localSettingsModel,
                                                                                                     @NonNull final BebopPilotingPresetsValues presetsValues) {
        Resources resources = context.getResources();

        List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> racingEntries = new ArrayList<>(7);
        SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> pitchEntry = new BoundedRecommendedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_max_tilt),
                resources.getString(R.string.degree_unit),
                1.f) {
            @NonNull
            @Override
            protected DoubleBoundedRecommendedState readValue(@NonNull QuadcopterModel model,
                                                              @NonNull LocalSettingsModel localSettingsModel) {
                // The displayed state comes from the racing preset preferences, not from the film
                // ones.
                return localSettingsModel.getBebopRacingPresetsPreferences().getMaxTiltData(model);
            }

            @Override
            public void sendValue(@NonNull Double newValue) {
                // The racing preset is always updated. The drone follows only when racing is the
                // selected mode.
                presetsValues.getRacingPresetsPreference().setMaxTilt(newValue.floatValue());
                if (isRacingCurrentMode(localSettingsModel)) {
                    model.setMaxPitch(newValue);
                }
            }

            @Override
            public void reset(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel settingsPreferences) {
                // The racing default max tilt is 30 degrees, against 8 for film. Like the film
                // resets, this writes to the model passed into reset.
                presetsValues.getRacingPresetsPreference().setMaxTilt(30f);
                if (isRacingCurrentMode(localSettingsModel)) {
                    model.setMaxPitch(30.0);
                }
            }
        };
        racingEntries.add(pitchEntry);
        SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> pitchSpeedEntry = new BoundedRecommendedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_max_pitch_speed),
                resources.getString(R.string.degree_per_second_unit),
                1.f) {
            @NonNull
            @Override
            protected DoubleBoundedRecommendedState readValue(@NonNull QuadcopterModel model,
                                                              @NonNull LocalSettingsModel localSettingsModel) {
                return localSettingsModel.getBebopRacingPresetsPreferences().getMaxTiltSpeedData(model);
            }

            @Override
            public void sendValue(@NonNull Double newValue) {
                presetsValues.getRacingPresetsPreference().setMaxTiltSpeed(newValue.floatValue());
                if (isRacingCurrentMode(localSettingsModel)) {
                    model.setMaxPitchSpeed(newValue);
                }
            }

            @Override
            public void reset(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel settingsPreferences) {
                // The racing default pitch speed is 200 degrees per second, against 80 for film.
                presetsValues.getRacingPresetsPreference().setMaxTiltSpeed(200f);
                if (isRacingCurrentMode(localSettingsModel)) {
                    model.setMaxPitchSpeed(200.0);
                }
            }
        };
        racingEntries.add(pitchSpeedEntry);
        SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> verticalSpeedEntry = new BoundedRecommendedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_max_vertical_speed),
                resources.getString(R.string.m_per_second_unit),
                .1f) {
            @NonNull
            @Override
            protected DoubleBoundedRecommendedState readValue(@NonNull QuadcopterModel model,
                                                              @NonNull LocalSettingsModel localSettingsModel) {
                return localSettingsModel.getBebopRacingPresetsPreferences().getMaxVerticalSpeedData(model);
            }

            @Override
            public void sendValue(@NonNull Double newValue) {
                presetsValues.getRacingPresetsPreference().setMaxVerticalSpeed(newValue.floatValue());
                if (isRacingCurrentMode(localSettingsModel)) {
                    model.setMaxVerticalSpeed(newValue);
                }
            }

            @Override
            public void reset(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel settingsPreferences) {
                // The racing default vertical speed is 5 metres per second, against 1 for film.
                presetsValues.getRacingPresetsPreference().setMaxVerticalSpeed(5f);
                if (isRacingCurrentMode(localSettingsModel)) {
                    model.setMaxVerticalSpeed(5.0);
                }
            }
        };
        racingEntries.add(verticalSpeedEntry);
        SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> rotationSpeedEntry = new BoundedRecommendedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_max_rotation_speed),
                resources.getString(R.string.degree_per_second_unit),
                1.f) {
            @NonNull
            @Override
            protected DoubleBoundedRecommendedState readValue(@NonNull QuadcopterModel model,
                                                              @NonNull LocalSettingsModel localSettingsModel) {
                return localSettingsModel.getBebopRacingPresetsPreferences().getMaxRotationSpeedData(model);
            }

            @Override
            public void sendValue(@NonNull Double newValue) {
                presetsValues.getRacingPresetsPreference().setMaxRotationSpeed(newValue.floatValue());
                if (isRacingCurrentMode(localSettingsModel)) {
                    model.setMaxRotationSpeed(newValue);
                }
            }

            @Override
            public void reset(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel settingsPreferences) {
                // The racing default rotation speed is 150 degrees per second, against 13 for
                // film.
                presetsValues.getRacingPresetsPreference().setMaxRotationSpeed(150f);
                if (isRacingCurrentMode(localSettingsModel)) {
                    model.setMaxRotationSpeed(150.0);
                }
            }
        };
        racingEntries.add(rotationSpeedEntry);
        if (model.getBankedTurnedState().isSettingAvailable()) {
            SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> bankTurnEntry = new ToggleStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_bank_turn),
                    resources.getString(R.string.no),
                    resources.getString(R.string.yes)) {
                @NonNull
                @Override
                protected ToggleState readValue(@NonNull QuadcopterModel model,
                                                @NonNull LocalSettingsModel localSettingsModel) {
                    // As in the film list, the toggle shows the drone's live state. Both lists
                    // therefore display the same bank-turn value at any moment.
                    return model.getBankedTurnedState();
                }

                @Override
                public void sendValue(@NonNull Boolean newValue) {
                    presetsValues.getRacingPresetsPreference().setBankedTurn(newValue);
                    if (isRacingCurrentMode(localSettingsModel)) {
                        model.setBankTurn(newValue);
                    }
                }

                @Override
                public void reset(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel settingsPreferences) {
                    // The racing preset resets bank turn to disabled, the opposite of the film
                    // default.
                    presetsValues.getRacingPresetsPreference().setBankedTurn(false);
                    if (isRacingCurrentMode(localSettingsModel)) {
                        model.setBankTurn(false);
                    }
                }
            };
            racingEntries.add(bankTurnEntry);
        }
        return racingEntries;
    }

    // Preset mode 1 is the racing preset
    private boolean isRacingCurrentMode(@NonNull LocalSettingsModel localSettingsModel) {
        // Only the exact value 1 counts as racing. Every other mode leaves racing edits stored
        // only in the preset.
        return localSettingsModel.getPresetModePreference().getPresetMode() == 1;
    }

}
