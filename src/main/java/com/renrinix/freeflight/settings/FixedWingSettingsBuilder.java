/*
 * Turns a fixed-wing drone's model, the app's local settings and an optional remote control into
 * the categories and entries of the settings screen. buildCategories decides which categories
 * exist from the screen size and the drone's capabilities, then fills each one through a private
 * builder that returns a list of SettingsEntry objects. Each entry is an anonymous subclass:
 * readValue pulls the current state from the model or from the interface preferences, sendValue
 * pushes the user's choice, and reset restores a preset or fixed default. sendValue takes no model
 * argument, so it writes to the objects captured when the list was built, and the lists must be
 * rebuilt whenever those instances are replaced.
 */
package com.renrinix.freeflight.settings;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.DronePreset;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.model.InterfaceSettingsModel;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingPreset;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.util.CirclingDirectionState;
import com.renrinix.freeflight.piloting.ui.util.GpsStatusesState;
import com.renrinix.freeflight.piloting.ui.util.PitchModeState;
import com.renrinix.freeflight.piloting.ui.util.WifiBandState;
import com.renrinix.freeflight.piloting.ui.util.WifiLocalisationState;
import com.renrinix.freeflight.piloting.ui.util.WifiNameState;
import com.renrinix.freeflight.settings.model.BoundedStateSettingsEntry;
import com.renrinix.freeflight.settings.model.CirclingDirectionToggleSettingsEntry;
import com.renrinix.freeflight.settings.model.FpvSettingsEntry;
import com.renrinix.freeflight.settings.model.GpsStatusesSettingsEntry;
import com.renrinix.freeflight.settings.model.PitchModeSettingsEntry;
import com.renrinix.freeflight.settings.model.RadioButtonSettingsEntry;
import com.renrinix.freeflight.settings.model.SettingsCategory;
import com.renrinix.freeflight.settings.model.SettingsEntry;
import com.renrinix.freeflight.settings.model.ToggleStateSettingsEntry;
import com.renrinix.freeflight.settings.model.WifiBandSettingsEntry;
import com.renrinix.freeflight.settings.model.WifiLocalisationSettingsEntry;
import com.renrinix.freeflight.settings.model.WifiNameSettingsEntry;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.Screen;
import com.renrinix.freeflight.util.ToggleState;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless builder with no fields. Every call creates fresh lists and entry objects, so two calls
 * never share entries.
 */
public class FixedWingSettingsBuilder implements ISettingsBuilder<FixedWingModel, LocalSettingsModel, SkyControllerModel> {

    /**
     * The answer comes only from the local settings. The drone, context and remote control are
     * accepted to fit the interface but are not read.
     */
    @Override
    public boolean isFpvEnabled(
            @NonNull Context context,
            @NonNull FixedWingModel drone,
            @NonNull LocalSettingsModel localSettings,
            @Nullable SkyControllerModel remoteControl) {
        return localSettings.isFpvEnabled();
    }

    /**
     * Categories are appended in a fixed order with ids 0 to 4. The interface and video categories
     * are conditional, so the ids can have gaps: on a large screen with no video settings, the
     * list holds ids 1, 2 and 4.
     */
    @NonNull
    @Override
    public List<SettingsCategory<FixedWingModel, LocalSettingsModel>> buildCategories(
            @NonNull Context context,
            @NonNull FixedWingModel drone,
            @NonNull LocalSettingsModel localSettings,
            @Nullable SkyControllerModel remoteControl,
            @Nullable RelativePositionController relativePositionController) {
        List<SettingsCategory<FixedWingModel, LocalSettingsModel>> categories = new ArrayList<>();

        Resources resources = context.getResources();

        // On large screens the interface category is skipped entirely, so its FPV, minimap,
        // hand-launch and grid entries are not offered through this list.
        if (!Screen.isLargeScreen(context)) {
            categories.add(new SettingsCategory<>(0, R.drawable.selector_settings_interface,
                    resources.getString(R.string.interface_short_title),
                    resources.getString(R.string.interface_title),
                    buildInterfaceSettings(context, localSettings)));
        }

        categories.add(new SettingsCategory<>(1, R.drawable.selector_settings_piloting,
                resources.getString(R.string.piloting),
                resources.getString(R.string.piloting_settings),
                buildPilotingSettings(context, drone)));

        // Category 2 uses the return-home strings but is filled from buildSafetySettings, which
        // holds the return-home delay together with the altitude and distance limits.
        categories.add(new SettingsCategory<>(2, R.drawable.selector_settings_safety,
                resources.getString(R.string.return_home_short_title),
                resources.getString(R.string.return_home_title),
                buildSafetySettings(context, drone, localSettings)));

        // -1 means the setting is unavailable on this drone
        if (drone.getVideoResolutions() != -1
                || drone.getRecordingMode() != -1
                || drone.getFrameRate() != -1) {
            // The category appears if any one of the three values is known. For example,
            // resolution -1, recording mode 0 and frame rate -1 still add it, and
            // buildVideoSettings then contributes only the recording-quality entry, plus
            // anti-flickering when supported. Anti-flickering support alone does not make the
            // category appear.
            categories.add(new SettingsCategory<>(3, R.drawable.selector_settings_camera,
                    resources.getString(R.string.video_settings_short),
                    resources.getString(R.string.video_settings),
                    buildVideoSettings(context, drone)));
        }

        // Added unconditionally, even when the remote control is null. The two trailing false
        // flags are passed only to this category, and their meaning is defined by
        // SettingsCategory.
        categories.add(new SettingsCategory<>(4,
                R.drawable.selector_settings_network,
                resources.getString(R.string.piloting_settings_network),
                resources.getString(R.string.piloting_settings_network_description),
                buildWifiSettings(context, drone, remoteControl),
                false,
                false));

        return categories;
    }

    /**
     * Builds the four app-side interface entries. None of them touches the drone: each reads and
     * writes the LocalSettingsModel passed here, and all but the FPV entry go through
     * getInterfacePreference().
     */
    @NonNull
    private List<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> buildInterfaceSettings(
            @NonNull Context context,
            @NonNull LocalSettingsModel localSettings) {
        Resources resources = context.getResources();

        List<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> settings = new ArrayList<>(5);
        // The FPV entry receives localSettings directly instead of overriding readValue and
        // sendValue here. isFpvEnabled above reads the same LocalSettingsModel.
        settings.add(new FpvSettingsEntry(resources.getString(R.string.fpv), localSettings));
        // The three radio buttons map labels to the InterfaceSettingsModel visibility constants.
        // The trailing null stands where the video radio entries pass a description string.
        settings.add(new RadioButtonSettingsEntry<FixedWingModel, LocalSettingsModel>(
                resources.getString(R.string.minimap_show),
                new RadioButtonSettingsEntry.SettingsRadioButton(
                        resources.getString(R.string.minimap_show_never),
                        InterfaceSettingsModel.MAP_SHOW_NEVER),
                new RadioButtonSettingsEntry.SettingsRadioButton(
                        resources.getString(R.string.minimap_show_with_controller),
                        InterfaceSettingsModel.MAP_SHOW_CONTROLLER),
                new RadioButtonSettingsEntry.SettingsRadioButton(
                        resources.getString(R.string.minimap_show_always),
                        InterfaceSettingsModel.MAP_SHOW_ALWAYS
                ), null) {

            @NonNull
            @Override
            protected Integer readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                // readValue uses the localSettings argument, while sendValue below writes to the
                // localSettings captured from buildInterfaceSettings. Both reach the same
                // preferences only as long as the caller passes that same instance.
                return localSettings.getInterfacePreference().getMiniMapVisibility();
            }

            @Override
            public void sendValue(@NonNull Integer preference) {
                localSettings.getInterfacePreference().setMiniMapVisibility(preference);
            }

            @Override
            public void reset(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                // Reset hides the minimap, which is the value of the first radio button.
                localSettings.getInterfacePreference().setMiniMapVisibility(InterfaceSettingsModel.MAP_SHOW_NEVER);
            }
        });
        // Same pattern as the visibility entry, but with the map type constants.
        settings.add(new RadioButtonSettingsEntry<FixedWingModel, LocalSettingsModel>(
                resources.getString(R.string.minimap_type),
                new RadioButtonSettingsEntry.SettingsRadioButton(
                        resources.getString(R.string.minimap_type_roadmap),
                        InterfaceSettingsModel.MAP_TYPE_MAP),
                new RadioButtonSettingsEntry.SettingsRadioButton(
                        resources.getString(R.string.minimap_type_satellite),
                        InterfaceSettingsModel.MAP_TYPE_SATELLITE),
                new RadioButtonSettingsEntry.SettingsRadioButton(
                        resources.getString(R.string.minimap_type_hybrid),
                        InterfaceSettingsModel.MAP_TYPE_HYBRID), null) {

            @NonNull
            @Override
            protected Integer readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                return localSettings.getInterfacePreference().getMapType();
            }

            @Override
            public void sendValue(@NonNull Integer preference) {
                localSettings.getInterfacePreference().setMapType(preference);
            }

            @Override
            public void reset(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                // Reset picks hybrid, the last button, not the first one as the visibility reset
                // does.
                localSettings.getInterfacePreference().setMapType(InterfaceSettingsModel.MAP_TYPE_HYBRID);
            }
        });
        // Hand-launch toggle stored only in the local interface preferences. After reset it is
        // off.
        settings.add(new ToggleStateSettingsEntry<FixedWingModel, LocalSettingsModel>(
                resources.getString(R.string.inhand_takeoff_title),
                resources.getString(R.string.no),
                resources.getString(R.string.yes)) {

            @NonNull
            @Override
            protected ToggleState readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                // The ToggleState is rebuilt from the stored boolean on every read, with a
                // constant true first argument. The drone-backed toggles in the safety list
                // instead return a ToggleState kept by the model.
                return ToggleState.createFromValue(true, localSettings.getInterfacePreference().getHandLaunchEnabled());
            }

            @Override
            public void sendValue(@NonNull Boolean preference) {
                localSettings.getInterfacePreference().setHandLaunchEnabled(preference);
            }

            @Override
            public void reset(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                localSettings.getInterfacePreference().setHandLaunchEnabled(false);
            }
        });
        settings.add(new ToggleStateSettingsEntry<FixedWingModel, LocalSettingsModel>(
                resources.getString(R.string.show_grid),
                resources.getString(R.string.no),
                resources.getString(R.string.yes)) {

            @NonNull
            @Override
            protected ToggleState readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                return ToggleState.createFromValue(true, localSettings.getInterfacePreference().getFramingGridEnabled());
            }

            @Override
            public void sendValue(@NonNull Boolean preference) {
                localSettings.getInterfacePreference().setFramingGridEnabled(preference);
            }

            @Override
            public void reset(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                localSettings.getInterfacePreference().setFramingGridEnabled(false);
            }
        });

        return settings;
    }

    /**
     * Piloting entries write straight to the drone model. The outer model is declared final and
     * captured by sendValue. The readValue and reset parameters, also named model, shadow it, so
     * those two methods act on the instance the caller passes while sendValue acts on the captured
     * one.
     */
    @NonNull
    private List<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> buildPilotingSettings(
            @NonNull Context context,
            @NonNull final FixedWingModel model) {
        Resources resources = context.getResources();
        // Capacity 4 matches the largest possible count. The list holds 3 entries when the
        // circling radius command is unsupported.
        List<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> settings = new ArrayList<>(4);

        settings.add(new PitchModeSettingsEntry<FixedWingModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_pitch_mode)) {

            @NonNull
            @Override
            protected PitchModeState readValue(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                return model.getPitchModeState();
            }

            @Override
            public void sendValue(@NonNull Integer preference) {
                model.setPitchMode(preference);
            }

            @Override
            public void reset(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                // Reset takes the pitch mode held by the FixedWingPreset state constant rather
                // than a literal value.
                model.setPitchMode(FixedWingPreset.PITCH_MODE_STATE.getPitchMode());
            }
        });
        settings.add(new CirclingDirectionToggleSettingsEntry<FixedWingModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_circling_direction)) {

            @NonNull
            @Override
            protected CirclingDirectionState readValue(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                return model.getCirclingDirectionState();
            }

            @Override
            public void sendValue(@NonNull Integer preference) {
                model.setCirclingDirection(preference);
            }

            @Override
            public void reset(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                model.setCirclingDirection(FixedWingPreset.CIRCLING_DIRECTION_STATE.getCirclingDirection());
            }
        });

        // Radius is offered only when the model reports support for the command, so an unsupported
        // drone gets no entry at all rather than a disabled one.
        if (model.isCirclingRadiusCmdSupported()) {
            // No bounds are passed here. The entry reads a DoubleBoundedState from the model, so
            // its range comes from that state object. The 1.d argument is the same for every
            // bounded entry in this class.
            settings.add(new BoundedStateSettingsEntry<FixedWingModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_circling_radius),
                    resources.getString(R.string.meter_unit),
                    1.d) {

                @NonNull
                @Override
                protected DoubleBoundedState readValue(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                    return model.getCirclingRadiusState();
                }

                @Override
                public void sendValue(@NonNull Double preference) {
                    model.setCirclingRadius(preference);
                }

                @Override
                public void reset(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                    // Reset sends the current value stored in FixedWingPreset's radius state.
                    model.setCirclingRadius(FixedWingPreset.CIRCLING_RADIUS_STATE.getCurrentValue());
                }
            });
        }
        settings.add(new BoundedStateSettingsEntry<FixedWingModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_circling_altitude),
                resources.getString(R.string.meter_unit),
                1.d) {

            @NonNull
            @Override
            protected DoubleBoundedState readValue(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                return model.getCirclingAltitudeState();
            }

            @Override
            public void sendValue(@NonNull Double preference) {
                model.setCirclingAltitude(preference);
            }

            @Override
            public void reset(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                model.setCirclingAltitude(FixedWingPreset.CIRCLING_ALTITUDE_STATE.getCurrentValue());
            }
        });

        return settings;
    }

    /**
     * Builds five safety entries; capacity 9 leaves spare room. As in the piloting list, sendValue
     * uses the captured final drone, while readValue and reset use their model parameter.
     */
    @NonNull
    private List<SettingsEntry<?, ?, FixedWingModel,LocalSettingsModel>> buildSafetySettings(
            @NonNull Context context,
            @NonNull final FixedWingModel drone,
            @NonNull LocalSettingsModel localSettings) {
        Resources resources = context.getResources();

        List<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> settings = new ArrayList<>(9);

        settings.add(new BoundedStateSettingsEntry<FixedWingModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_return_home_delay),
                resources.getString(R.string.second_unit),
                1.d) {

            @NonNull
            @Override
            protected DoubleBoundedState readValue(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                return model.getReturnHomeDelay();
            }

            @Override
            public void sendValue(@NonNull Double preference) {
                // The Double from the entry is truncated to a short before sending, so 12.7
                // seconds is sent as 12.
                drone.setReturnHomeDelay(preference.shortValue());
            }

            @Override
            public void reset(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                // The preset default goes through the same boxing and shortValue truncation as
                // user input, so reset and manual edits send the same type.
                model.setReturnHomeDelay(Double.valueOf(FixedWingPreset.RETURN_HOME_DELAY_STATE.getCurrentValue()).shortValue());
            }
        });
        // Unlike the delay entry, the altitude and distance entries pass an extra true argument to
        // BoundedStateSettingsEntry.
        settings.add(new BoundedStateSettingsEntry<FixedWingModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_max_altitude),
                resources.getString(R.string.meter_unit),
                1.d,
                true) {

            @NonNull
            @Override
            protected DoubleBoundedState readValue(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                return model.getMaxAltitudeState();
            }

            @Override
            public void sendValue(@NonNull Double preference) {
                drone.setMaxAltitude(preference);
            }

            @Override
            public void reset(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                model.setMaxAltitude(FixedWingPreset.MAX_ALTITUDE_STATE.getCurrentValue());
            }
        });
        // Min altitude is sent on its own, through its own setter, independently of the max
        // altitude entry.
        settings.add(new BoundedStateSettingsEntry<FixedWingModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_min_altitude),
                resources.getString(R.string.meter_unit),
                1.d,
                true) {

            @NonNull
            @Override
            protected DoubleBoundedState readValue(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                return model.getMinAltitudeState();
            }

            @Override
            public void sendValue(@NonNull Double preference) {
                drone.setMinAltitude(preference);
            }

            @Override
            public void reset(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                model.setMinAltitude(FixedWingPreset.MIN_ALTITUDE_STATE.getCurrentValue());
            }
        });
        settings.add(new BoundedStateSettingsEntry<FixedWingModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_max_distance),
                resources.getString(R.string.meter_unit),
                1.d,
                true) {

            @NonNull
            @Override
            protected DoubleBoundedState readValue(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                return model.getMaxDistanceState();
            }

            @Override
            public void sendValue(@NonNull Double preference) {
                drone.setMaxDistance(preference);
            }

            @Override
            public void reset(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                model.setMaxDistance(FixedWingPreset.MAX_DISTANCE_STATE.getCurrentValue());
            }
        });
        // The chosen boolean is passed to shouldBlockBeyondMaxDistance. The ToggleState that
        // readValue returns is held by the model, not rebuilt here.
        settings.add(new ToggleStateSettingsEntry<FixedWingModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_distance_max_enable),
                resources.getString(R.string.no),
                resources.getString(R.string.yes)) {

            @NonNull
            @Override
            protected ToggleState readValue(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                return model.getDistanceRestrictionState();
            }

            @Override
            public void sendValue(@NonNull Boolean preference) {
                drone.shouldBlockBeyondMaxDistance(preference);
            }

            @Override
            public void reset(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                // Reset uses the shared DronePreset default, not FixedWingPreset, unlike every
                // other reset in this list.
                model.shouldBlockBeyondMaxDistance(DronePreset.DISTANCE_RESTRICTION_STATE.getToggleState());
            }
        });

        return settings;
    }

    /**
     * Builds up to three return-home entries: an optional flight-plan return-home toggle, a
     * status-only GPS panel, and the return-home delay. The delay entry is built the same way as
     * the first entry of buildSafetySettings.
     */
    @NonNull
    private List<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> buildRthSettings(
            @NonNull Context context,
            @NonNull final FixedWingModel drone,
            @Nullable final RelativePositionController relativePositionController) {
        Resources resources = context.getResources();

        List<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> entries = new ArrayList<>(3);

        // All three conditions must hold. The drone checks run first, so the CoreManager singleton
        // is consulted only for drones that support flight plans and have the setting available.
        if (drone.isFlightPlanSupported()
                && drone.getFlightPlanReturnHomeState().isSettingAvailable()
                && CoreManager.getInstance().getFlightPlanRegistrationManager().isActivated()) {
            // This toggle constructor also takes two description strings, given in the same order
            // as the no and yes labels.
            entries.add(new ToggleStateSettingsEntry<FixedWingModel, LocalSettingsModel>(
                    resources.getString(R.string.return_home_on_disconnection),
                    resources.getString(R.string.no),
                    resources.getString(R.string.yes),
                    resources.getString(R.string.return_home_on_disconnection_desc_if_no),
                    resources.getString(R.string.return_home_on_disconnection_desc)) {

                @NonNull
                @Override
                protected ToggleState readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                    // The model's own ToggleState is returned, so both availability and value come
                    // from the drone.
                    return drone.getFlightPlanReturnHomeState();
                }

                @Override
                public void sendValue(@NonNull Boolean preference) {
                    drone.setFlightPlanReturnHome(preference);
                }

                @Override
                public void reset(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                    drone.setFlightPlanReturnHome(FixedWingPreset.FLIGHTPLAN_RETURN_HOME_STATE.getToggleState());
                }
            });
        }
        // Status-only entry: its value type is Void, so sendValue has nothing to write. The state
        // is recomputed from scratch on every readValue.
        entries.add(new GpsStatusesSettingsEntry<FixedWingModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_gps_signal)) {

            @NonNull
            @Override
            protected GpsStatusesState readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                GpsStatusesState gpsState = new GpsStatusesState();
                // The return-home status is copied first, then the drone GPS status, then the
                // controller GPS status, each into the fresh GpsStatusesState.
                gpsState.updateReturnHomeStatus(drone.getReturnHomeStatus());
                // Drone GPS counts as usable only when the drone is connected and has a fix. The
                // satellite count is passed either way, so a disconnected drone seeing 9
                // satellites gives (false, 9).
                gpsState.updateDroneGpsStatus(drone.getConnectionState().isDroneConnected() && drone.isGpsFixed(),
                        drone.getGpsSatelliteCount());

                Location location = null;

                // Both a null controller and a controller with no known location leave location
                // null.
                if (relativePositionController != null) {
                    location = relativePositionController.getControllerLocation();
                }
                // Without a location the accuracy is reported as -1.0F. With one, Location's
                // accuracy in metres is passed, so an 8.5 m fix gives (true, 8.5).
                gpsState.updateControllerGpsStatus(location != null,
                        location != null ? location.getAccuracy() : -1.0F);

                return gpsState;
            }

            @Override
            public void sendValue(@NonNull Void preference) {

            }
        });

        // Same as the safety delay entry, including the shortValue truncation on send and on
        // reset.
        entries.add(new BoundedStateSettingsEntry<FixedWingModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_return_home_delay),
                resources.getString(R.string.second_unit),
                1.d) {

            @NonNull
            @Override
            protected DoubleBoundedState readValue(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                return model.getReturnHomeDelay();
            }

            @Override
            public void sendValue(@NonNull Double preference) {
                drone.setReturnHomeDelay(preference.shortValue());
            }

            @Override
            public void reset(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettings) {
                model.setReturnHomeDelay(Double.valueOf(FixedWingPreset.RETURN_HOME_DELAY_STATE.getCurrentValue()).shortValue());
            }
        });

        return entries;
    }

    /**
     * Builds up to four camera entries. Each one is added only if the drone reports the matching
     * value or command, so a missing entry means unsupported rather than disabled.
     */
    @NonNull
    private List<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> buildVideoSettings(
            @NonNull Context context,
            @NonNull final FixedWingModel drone) {
        Resources resources = context.getResources();

        List<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> settings = new ArrayList<>(4);

        if (drone.getVideoResolutions() != -1) {
            // Button values do not follow label order: 720p sends 1 and 1080p sends 0.
            settings.add(new RadioButtonSettingsEntry<FixedWingModel, LocalSettingsModel>(
                    resources.getString(R.string.video_settings_record_resolution),
                    new RadioButtonSettingsEntry.SettingsRadioButton(
                            resources.getString(R.string.piloting_definition_720p),
                            1),
                    new RadioButtonSettingsEntry.SettingsRadioButton(
                            resources.getString(R.string.piloting_definition_1080p),
                            0),
                    resources.getString(R.string.video_settings_record_resolution_description)) {

                @Override
                protected void updateVisibility() {
                    // The enabled state is recomputed on each visibility update. The entry is
                    // editable only while the drone is on the ground and its media recording state
                    // is not 0.
                    setEnabled(drone.isOnTheGround() && drone.getMediaRecordingState() != 0);
                }

                @NonNull
                @Override
                protected Integer readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                    return drone.getVideoResolutions();
                }

                @Override
                public void sendValue(@NonNull Integer preference) {
                    drone.setVideoResolutions(preference);
                }

                @Override
                public void reset(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                    // Reset sends 0, which this entry's buttons pair with 1080p.
                    drone.setVideoResolutions(0);
                }
            });
        }

        if (drone.getRecordingMode() != -1) {
            // Standard quality sends 1 and high quality sends 0.
            settings.add(new RadioButtonSettingsEntry<FixedWingModel, LocalSettingsModel>(
                    resources.getString(R.string.video_settings_record_quality),
                    new RadioButtonSettingsEntry.SettingsRadioButton(
                            resources.getString(R.string.video_settings_record_quality_standard),
                            1),
                    new RadioButtonSettingsEntry.SettingsRadioButton(
                            resources.getString(R.string.video_settings_record_quality_high),
                            0),
                    resources.getString(R.string.video_settings_record_quality_description)) {

                @Override
                protected void updateVisibility() {
                    // Same ground and recording-state condition as the resolution entry.
                    setEnabled(drone.isOnTheGround() && drone.getMediaRecordingState() != 0);
                }

                @NonNull
                @Override
                protected Integer readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                    return drone.getRecordingMode();
                }

                @Override
                public void sendValue(@NonNull Integer preference) {
                    drone.setRecordingMode(preference);
                }

                @Override
                public void reset(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                    // Reset sends 0, which is the high-quality button's value.
                    drone.setRecordingMode(0);
                }
            });
        }

        if (drone.getFrameRate() != -1) {
            // The frame rate buttons send 0, 1 and 2 for 24, 25 and 30 fps. The null stands where
            // the other video entries pass a description.
            settings.add(new RadioButtonSettingsEntry<FixedWingModel, LocalSettingsModel>(
                    resources.getString(R.string.video_settings_frame_rate),
                    new RadioButtonSettingsEntry.SettingsRadioButton(
                            resources.getString(R.string.video_settings_24_fps),
                            0),
                    new RadioButtonSettingsEntry.SettingsRadioButton(
                            resources.getString(R.string.video_settings_25_fps),
                            1),
                    new RadioButtonSettingsEntry.SettingsRadioButton(
                            resources.getString(R.string.video_settings_30_fps),
                            2),
                    null) {

                @Override
                protected void updateVisibility() {
                    setEnabled(drone.isOnTheGround() && drone.getMediaRecordingState() != 0);
                }

                @NonNull
                @Override
                protected Integer readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                    return drone.getFrameRate();
                }

                @Override
                public void sendValue(@NonNull Integer preference) {
                    drone.setFrameRate(preference);
                }

                @Override
                public void reset(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                    // Reset sends 2, which the buttons pair with 30 fps.
                    drone.setFrameRate(2);
                }
            });
        }

        // Gated by a command-support flag instead of a -1 check. Unlike the other three video
        // entries, it does not override updateVisibility, so it keeps the base class's enabled
        // behaviour.
        if (drone.isAntiflickeringCmdSupported()) {
            settings.add(new RadioButtonSettingsEntry<FixedWingModel, LocalSettingsModel>(
                    resources.getString(R.string.antiflickering_mode),
                    new RadioButtonSettingsEntry.SettingsRadioButton(
                            resources.getString(R.string.video_settings_anti_flickering_50hz),
                            1),
                    new RadioButtonSettingsEntry.SettingsRadioButton(
                            resources.getString(R.string.video_settings_anti_flickering_60hz),
                            2),
                    new RadioButtonSettingsEntry.SettingsRadioButton(
                            resources.getString(R.string.video_settings_anti_flickering_auto),
                            0),
                    resources.getString(R.string.video_settings_anti_flickering_description)) {

                @NonNull
                @Override
                protected Integer readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                    return drone.getAntiFlickeringMode();
                }

                @Override
                public void sendValue(@NonNull Integer preference) {
                    drone.setAntiFlickeringMode(preference);
                }

                @Override
                public void reset(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                    // Reset sends 0, the value of the auto button listed last. 50 Hz sends 1 and
                    // 60 Hz sends 2.
                    drone.setAntiFlickeringMode(0);
                }
            });
        }

        return settings;
    }

    /**
     * Builds the three network entries, all added unconditionally: network name and security,
     * Wi-Fi country and outdoor mode, and band with channel selection. Each one delegates straight
     * to the drone captured here.
     */
    @NonNull
    private List<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> buildWifiSettings(
            @NonNull Context context,
            @NonNull final FixedWingModel drone,
            @Nullable final SkyControllerModel remoteControl) {
        Resources resources = context.getResources();

        List<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> settings = new ArrayList<>(3);

        settings.add(new WifiNameSettingsEntry<FixedWingModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_network),
                resources.getString(R.string.wpa2)) {

            @NonNull
            @Override
            protected WifiNameState readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                return drone.getWifiNameState();
            }

            @Override
            public void sendValue(@NonNull String wifiName) {
                // The entered network name is sent through the drone's setName.
                drone.setName(wifiName);
            }

            @Override
            public void sendPassphraseValue(int type, @NonNull String wifiPassphrase) {
                // The security type and passphrase are sent before any reboot call, so a reboot is
                // only requested after the command carrying the new values. In any other flying
                // state, no reboot is requested here.
                drone.setWifiSecurity(type, wifiPassphrase);

                // Reboot only when the flying state is 0
                if (drone.getFlyingState() == 0) {
                    drone.reboot();
                }
            }
        });
        settings.add(new WifiLocalisationSettingsEntry<FixedWingModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_network_localisation),
                resources.getString(R.string.piloting_settings_outdoor)) {

            @NonNull
            @Override
            protected WifiLocalisationState readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                return drone.getWifiLocalisationState();
            }

            @Override
            public void sendValue(@NonNull WifiCountry wifiCountry) {
                // Country and outdoor mode go through separate setters, each triggered by its own
                // override.
                drone.setWifiCountry(wifiCountry);
            }

            @Override
            public void sendOutdoorMode(boolean value) {
                drone.setOutdoorMode(value);
            }
        });
        // The last argument is true when there is no remote control or when the remote allows the
        // 5 GHz band, so a connected remote that disallows it gives false. It is evaluated once at
        // build time, so a later change on the remote needs a rebuild.
        settings.add(new WifiBandSettingsEntry<FixedWingModel, LocalSettingsModel>(resources.getString(R.string.wifi_band),
                resources.getString(R.string.piloting_settings_network_2_4),
                resources.getString(R.string.piloting_settings_network_5),
                resources.getString(R.string.piloting_settings_network_all),
                resources.getString(R.string.piloting_settings_network_manual),
                remoteControl == null || remoteControl.is5GHzBandAllowed()) {

            @NonNull
            @Override
            protected WifiBandState readValue(@NonNull FixedWingModel drone, @NonNull LocalSettingsModel localSettings) {
                return drone.getWifiBandState();
            }

            @Override
            public void sendValue(@NonNull Integer bandState) {
                // The selected band is sent to the drone as an integer band type.
                drone.setWifiBandType(bandState);
            }

            @Override
            public void restartNetworkScan() {
                // Restarting the network scan and choosing a channel are both forwarded to the
                // drone unchanged.
                drone.restartNetworkScan();
            }

            @Override
            public void setWifiChannel(int bandType, int channel) {
                drone.setWifiChannel(bandType, channel);
            }
        });

        return settings;
    }
}
