/*
 * Builds the quadcopter settings screen as five ordered categories: interface, piloting, return
 * home, video and network. Each category holds entries made as anonymous subclasses. In each
 * entry, readValue takes the current state from the drone model or the local settings model,
 * sendValue writes the user's choice back, and reset restores a preset or fixed default. The
 * entries keep the models handed to the builder methods and write to them later, so a new drone or
 * local model needs a fresh call to buildCategories. Concrete subclasses supply the piloting
 * entries and decide whether an FPV entry is offered.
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
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.JoystickState;
import com.renrinix.freeflight.piloting.ui.util.GpsStatusesState;
import com.renrinix.freeflight.piloting.ui.util.WifiBandState;
import com.renrinix.freeflight.piloting.ui.util.WifiLocalisationState;
import com.renrinix.freeflight.piloting.ui.util.WifiNameState;
import com.renrinix.freeflight.settings.model.BoundedStateSettingsEntry;
import com.renrinix.freeflight.settings.model.FpvSettingsEntry;
import com.renrinix.freeflight.settings.model.GpsStatusesSettingsEntry;
import com.renrinix.freeflight.settings.model.JoystickSettingsEntry;
import com.renrinix.freeflight.settings.model.RadioButtonSettingsEntry;
import com.renrinix.freeflight.settings.model.SettingsCategory;
import com.renrinix.freeflight.settings.model.SettingsEntry;
import com.renrinix.freeflight.settings.model.TextSettingsEntry;
import com.renrinix.freeflight.settings.model.ToggleStateSettingsEntry;
import com.renrinix.freeflight.settings.model.WifiBandSettingsEntry;
import com.renrinix.freeflight.settings.model.WifiLocalisationSettingsEntry;
import com.renrinix.freeflight.settings.model.WifiNameSettingsEntry;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

import java.util.ArrayList;
import java.util.List;

/**
 * Base builder for quadcopter settings. The model types are fixed to QuadcopterModel,
 * LocalSettingsModel and SkyControllerModel, so every entry built here is typed against those
 * three.
 */
public abstract class QuadcopterSettingsBuilder implements ISettingsBuilder<QuadcopterModel, LocalSettingsModel, SkyControllerModel> {

    /*
    |----------------------------------------------------------------------------------------------------------------------
    | ISettingsBuilder implementation
    |----------------------------------------------------------------------------------------------------------------------
    */
    @Override
    public boolean isFpvEnabled(@NonNull final Context context,
                                @NonNull final QuadcopterModel droneModel,
                                @NonNull final LocalSettingsModel localSettingsModel,
                                @Nullable final SkyControllerModel controllerModel) {
        return localSettingsModel.isFpvEnabled();
    }

    /**
     * Builds the categories in a fixed order with ids 0 to 4, each id matching its position in the
     * list. The interface category passes true, true and the network category passes false, false
     * as the two trailing constructor flags. The piloting, return home and video categories use
     * the shorter constructor. Category 2 carries the return home titles, but its entries come
     * from buildSafetySettings. The controller model reaches only the network entries, and the
     * relative position controller reaches only the safety entries.
     */
    @NonNull
    @Override
    public List<SettingsCategory<QuadcopterModel, LocalSettingsModel>> buildCategories(@NonNull Context context,
                                                                                      @NonNull QuadcopterModel droneModel,
                                                                                      @NonNull LocalSettingsModel localSettingsModel,
                                                                                      @Nullable SkyControllerModel controllerModel,
                                                                                      @Nullable RelativePositionController relativePositionController) {
        final List<SettingsCategory<QuadcopterModel, LocalSettingsModel>> categories = new ArrayList<>();
        final Resources resources = context.getResources();

        // Interface entries depend on the FPV preference and on isFpvSupported, so the contents of
        // this category differ between subclasses and between FPV on and off.
        categories.add(new SettingsCategory<>(
                0,
                R.drawable.selector_settings_interface,
                resources.getString(R.string.interface_short_title),
                resources.getString(R.string.interface_title),
                buildInterfaceSettings(context, droneModel, localSettingsModel),
                true, true));
        // Category 1 is the only one whose entries come from the abstract buildPilotingSettings
        // hook.
        categories.add(new SettingsCategory<>(
                1,
                R.drawable.selector_settings_piloting,
                resources.getString(R.string.piloting),
                resources.getString(R.string.piloting_settings),
                buildPilotingSettings(context, droneModel, localSettingsModel)));
        categories.add(new SettingsCategory<>(
                2,
                R.drawable.selector_settings_safety,
                resources.getString(R.string.return_home_short_title),
                resources.getString(R.string.return_home_title),
                buildSafetySettings(context, droneModel, localSettingsModel, relativePositionController)));
        categories.add(new SettingsCategory<>(
                3,
                R.drawable.selector_settings_camera,
                resources.getString(R.string.video_settings_short),
                resources.getString(R.string.video_settings),
                buildVideoSettings(context, droneModel)));
        // The network entries get the controller model, which may be null; buildNetworkSettings
        // treats null as allowing the 5 GHz band.
        categories.add(new SettingsCategory<>(
                4,
                R.drawable.selector_settings_network,
                resources.getString(R.string.piloting_settings_network),
                resources.getString(R.string.piloting_settings_network_description),
                buildNetworkSettings(context, droneModel, controllerModel),
                false,
                false));

        return categories;
    }

    /*
    |----------------------------------------------------------------------------------------------------------------------
    | Settings Entries build methods
    |----------------------------------------------------------------------------------------------------------------------
    */
    @NonNull
    private List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> buildInterfaceSettings(@NonNull final Context context,
                                                                                                 @NonNull final QuadcopterModel
                                                                                                         droneModel,
                                                                                                 @NonNull final LocalSettingsModel
                                                                                                         localSettingsModel) {
        final Resources resources = context.getResources();
        final List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> settingsEntries = new ArrayList<>();

        // The FPV flag is read once, when the list is built. Changing it later does not add or
        // remove the joystick entry until the categories are rebuilt.
        final boolean fpvEnabled = localSettingsModel.isFpvEnabled();
        // With FPV enabled, the joystick type entry is left out entirely.
        if (!fpvEnabled) {
            final JoystickSettingsEntry<QuadcopterModel, LocalSettingsModel> jsEntry =
                    new JoystickSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                            resources.getString(R.string.piloting_settings_piloting_type),
                            localSettingsModel) {
                        // The joystick value is the live JoystickState object held by the local
                        // settings, not a copy.
                        @NonNull
                        @Override
                        protected JoystickState readValue(@NonNull QuadcopterModel droneModel,
                                                          @NonNull LocalSettingsModel localSettingsModel) {
                            return localSettingsModel.getJoystickState();
                        }

                        // Reset is delegated to the JoystickState itself; this entry does not
                        // choose a default.
                        @Override
                        public void reset(@NonNull QuadcopterModel droneModel,
                                          @NonNull LocalSettingsModel localSettingsModel) {
                            localSettingsModel.getJoystickState().reset();

                        }
                    };
            settingsEntries.add(jsEntry);
        }

        // Whether FPV is supported is decided by the subclass, and the FPV entry is added whatever
        // the current FPV preference is.
        if (isFpvSupported()) {
            FpvSettingsEntry fpvSettingsEntry = new FpvSettingsEntry(
                    resources.getString(R.string.fpv),
                    localSettingsModel);
            settingsEntries.add(fpvSettingsEntry);
        }

        // Three radio buttons map to the InterfaceSettingsModel visibility constants. The last
        // constructor argument is null here, while other radio entries pass a description string
        // in that place.
        settingsEntries.add(new RadioButtonSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.minimap_show),
                new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.minimap_show_never), InterfaceSettingsModel.MAP_SHOW_NEVER),
                new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.minimap_show_with_controller), InterfaceSettingsModel.MAP_SHOW_CONTROLLER),
                new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.minimap_show_always), InterfaceSettingsModel.MAP_SHOW_ALWAYS),
                null) {
            @NonNull
            @Override
            protected Integer readValue(@NonNull QuadcopterModel droneModel,
                                        @NonNull LocalSettingsModel localSettingsModel) {
                return localSettingsModel.getInterfacePreference().getMiniMapVisibility();
            }

            // sendValue has no model parameter, so it writes to the localSettingsModel captured
            // from buildInterfaceSettings.
            @Override
            public void sendValue(@NonNull Integer value) {
                localSettingsModel.getInterfacePreference().setMiniMapVisibility(value);
            }

            // Reset writes through the captured localSettingsModel, not through its settingsModel
            // argument, and hides the minimap by setting MAP_SHOW_NEVER.
            @Override
            public void reset(@NonNull QuadcopterModel droneModel,
                              @NonNull LocalSettingsModel settingsModel) {
                localSettingsModel.getInterfacePreference()
                                  .setMiniMapVisibility(InterfaceSettingsModel.MAP_SHOW_NEVER);
            }

        });
        // Minimap type choices map to the InterfaceSettingsModel map type constants, with the same
        // read, write and reset pattern as the visibility entry above.
        settingsEntries.add(new RadioButtonSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.minimap_type),
                new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.minimap_type_roadmap), InterfaceSettingsModel.MAP_TYPE_MAP),
                new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.minimap_type_satellite), InterfaceSettingsModel.MAP_TYPE_SATELLITE),
                new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.minimap_type_hybrid), InterfaceSettingsModel.MAP_TYPE_HYBRID),
                null) {
            @NonNull
            @Override
            protected Integer readValue(@NonNull QuadcopterModel droneModel,
                                        @NonNull LocalSettingsModel localSettingsModel) {
                return localSettingsModel.getInterfacePreference().getMapType();
            }

            @Override
            public void sendValue(@NonNull Integer value) {
                localSettingsModel.getInterfacePreference().setMapType(value);
            }

            // Reset picks MAP_TYPE_HYBRID. The visibility reset above picks MAP_SHOW_NEVER instead
            // of the first or last button.
            @Override
            public void reset(@NonNull QuadcopterModel droneModel,
                              @NonNull LocalSettingsModel settingsModel) {
                localSettingsModel.getInterfacePreference().setMapType(InterfaceSettingsModel.MAP_TYPE_HYBRID);
            }
        });

        // The hand launch entry appears only when the drone's motion detection state reports the
        // setting as available, but its value is stored in the local interface preference.
        if (droneModel.getMotionDetectionState().isSettingAvailable()) {
            settingsEntries.add(new ToggleStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                            resources.getString(R.string.inhand_takeoff_title),
                            resources.getString(R.string.no),
                            resources.getString(R.string.yes),
                            resources.getString(R.string.inhand_takeoff_description)) {
                        @NonNull
                        @Override
                        protected ToggleState readValue(@NonNull QuadcopterModel droneModel,
                                                        @NonNull LocalSettingsModel settingsModel) {
                            return ToggleState.createFromValue(true, localSettingsModel.getInterfacePreference()
                                                                                       .getHandLaunchEnabled());
                        }

                        @Override
                        public void sendValue(@NonNull Boolean value) {
                            localSettingsModel.getInterfacePreference().setHandLaunchEnabled(value);
                        }

                        // Reset turns hand launch off in the captured local model.
                        @Override
                        public void reset(@NonNull QuadcopterModel droneModel,
                                          @NonNull LocalSettingsModel settingsModel) {
                            localSettingsModel.getInterfacePreference()
                                              .setHandLaunchEnabled(false);
                        }
                    });
        }

        // Unlike the hand launch entry, the framing grid toggle uses the constructor without a
        // description string.
        settingsEntries.add(new ToggleStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.show_grid),
                resources.getString(R.string.no), resources.getString(R.string.yes)) {
            @NonNull
            @Override
            protected ToggleState readValue(@NonNull QuadcopterModel droneModel,
                                            @NonNull LocalSettingsModel settingsModel) {
                return ToggleState.createFromValue(true, localSettingsModel.getInterfacePreference().getFramingGridEnabled());
            }

            @Override
            public void sendValue(@NonNull Boolean value) {
                localSettingsModel.getInterfacePreference().setFramingGridEnabled(value);
            }

            // Reset switches the framing grid off.
            @Override
            public void reset(@NonNull QuadcopterModel droneModel,
                              @NonNull LocalSettingsModel settingsModel) {
                localSettingsModel.getInterfacePreference().setFramingGridEnabled(false);
            }
        });

        return settingsEntries;
    }

    /**
     * Safety entries mix drone-backed values (return home delay, max distance, distance
     * restriction) with one local value (max altitude) and a read-only GPS status. The list is
     * sized for eight, but five entries are added.
     */
    @NonNull
    private List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> buildSafetySettings(@NonNull final Context context,
                                                                                               @NonNull final QuadcopterModel droneModel,
                                                                                               @NonNull final LocalSettingsModel localSettingsModel,
                                                                                               @Nullable final RelativePositionController relativePositionController) {
        final Resources resources = context.getResources();

        final List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> settingsEntries = new ArrayList<>(8);
        // The GPS status entry rebuilds a fresh GpsStatusesState on every read, combining the
        // return home status, the drone GPS and the controller location.
        settingsEntries.add(new GpsStatusesSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_gps_signal)) {
            @NonNull
            @Override
            protected GpsStatusesState readValue(@NonNull QuadcopterModel droneModel,
                                                 @NonNull LocalSettingsModel localSettingsModel) {
                final GpsStatusesState state = new GpsStatusesState();
                state.updateReturnHomeStatus(droneModel.getReturnHomeStatus());

                // The drone GPS counts as fixed only while the drone is connected and also reports
                // a fix, so a stale fix from a disconnected drone is shown as not fixed. The
                // satellite count is passed through either way.
                final boolean isDroneGpsFixed = droneModel.getConnectionState().isDroneConnected() && droneModel.isGpsFixed();
                state.updateDroneGpsStatus(isDroneGpsFixed, droneModel.getGpsSatelliteCount());

                // With no relative position controller, or when it returns no location, the
                // controller GPS is reported as not fixed.
                Location controllerLocation = null;
                if(relativePositionController != null) {
                    controllerLocation = relativePositionController.getControllerLocation();
                }
                final boolean isControllerGpsFixed = controllerLocation != null;
                // An accuracy of -1f goes with the no-location case. For example, a location whose
                // accuracy is 8 m is passed as 8.0f, and no location is passed as -1f.
                final float accuracy = controllerLocation != null ? controllerLocation.getAccuracy() : -1f;
                state.updateControllerGpsStatus(isControllerGpsFixed, accuracy);

                return state;
            }

            // The value type is Void, so there is nothing to write; the entry only displays
            // status.
            @Override
            public void sendValue(@NonNull Void value) {
            }
        });
        // Return home delay in seconds, with a step of 1.0. The bounded state comes straight from
        // the drone model.
        settingsEntries.add(new BoundedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_return_home_delay),
                resources.getString(R.string.second_unit), 1.0) {
            @NonNull
            @Override
            protected DoubleBoundedState readValue(@NonNull QuadcopterModel droneModel,
                                                   @NonNull LocalSettingsModel localSettingsModel) {
                return droneModel.getReturnHomeDelay();
            }

            // The double from the UI is narrowed with shortValue, which drops the fraction; for
            // example 45.7 becomes 45 before it is sent to the drone.
            @Override
            public void sendValue(@NonNull Double value) {
                droneModel.setReturnHomeDelay(value.shortValue());
            }

            // Reset takes the current value of the drone's return home delay preset and casts it
            // to short, so a preset of 60.0 is sent as 60.
            @Override
            public void reset(@NonNull QuadcopterModel droneModel,
                              @NonNull LocalSettingsModel localSettingsModel) {
                droneModel.setReturnHomeDelay((short) droneModel.getReturnHomeDelayPreset().getCurrentValue());
            }
        });
        // Max altitude in metres, with a step of 1.0. The extra true argument is also passed to
        // the max distance entry.
        settingsEntries.add(new BoundedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_max_altitude),
                resources.getString(R.string.meter_unit), 1.0, true) {
            @NonNull
            @Override
            protected DoubleBoundedState readValue(@NonNull QuadcopterModel droneModel,
                                                   @NonNull LocalSettingsModel settingsModel) {
                double currentValue = Math.max(localSettingsModel.getSafetyPreference().getMaxAltitude(),
                                               droneModel.getMaxAltitudeState().getCurrentValue());
                double minBound = droneModel.getMaxAltitudeState().getMinBound();
                double maxBound = droneModel.getMaxAltitudeState().getMaxBound();
                return DoubleBoundedState.createFromValue(minBound, currentValue, maxBound);
            }

            // A new max altitude is stored only in the local safety preference, as a float; this
            // entry does not send it to the drone.
            @Override
            public void sendValue(@NonNull Double value) {
                localSettingsModel.getSafetyPreference().setMaxAltitude(value.floatValue());
            }

            // Reset copies the drone's max altitude preset value into the local preference.
            @Override
            public void reset(@NonNull QuadcopterModel droneModel,
                              @NonNull LocalSettingsModel settingsModel) {
                localSettingsModel.getSafetyPreference().setMaxAltitude((float) droneModel.getMaxAltitudePreset().getCurrentValue());
            }
        });
        // Max distance reads and writes the drone model directly, and the double is passed on
        // without narrowing, unlike the return home delay.
        settingsEntries.add(new BoundedStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_max_distance),
                resources.getString(R.string.meter_unit), 1.0, true) {
            @NonNull
            @Override
            protected DoubleBoundedState readValue(@NonNull QuadcopterModel droneModel,
                                                   @NonNull LocalSettingsModel localSettingsModel) {
                return droneModel.getMaxDistanceState();
            }

            @Override
            public void sendValue(@NonNull Double value) {
                droneModel.setMaxDistance(value);
            }

            // Reset restores the current value of the drone's own max distance preset.
            @Override
            public void reset(@NonNull QuadcopterModel droneModel,
                              @NonNull LocalSettingsModel localSettingsModel) {
                droneModel.setMaxDistance(droneModel.getMaxDistancePreset().getCurrentValue());
            }
        });
        // Whether the drone may fly beyond the max distance, shown as a plain toggle without a
        // description.
        settingsEntries.add(new ToggleStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_distance_max_enable),
                resources.getString(R.string.no),
                resources.getString(R.string.yes)) {
            @NonNull
            @Override
            protected ToggleState readValue(@NonNull QuadcopterModel droneModel,
                                            @NonNull LocalSettingsModel localSettingsModel) {
                return droneModel.getDistanceRestrictionState();
            }

            @Override
            public void sendValue(@NonNull Boolean value) {
                droneModel.shouldBlockBeyondMaxDistance(value);
            }

            // Reset uses the shared DronePreset.DISTANCE_RESTRICTION_STATE toggle, while the other
            // safety entries use the drone model's own presets.
            @Override
            public void reset(@NonNull QuadcopterModel droneModel,
                              @NonNull LocalSettingsModel localSettingsModel) {
                droneModel.shouldBlockBeyondMaxDistance(DronePreset.DISTANCE_RESTRICTION_STATE.getToggleState());
            }
        });

        return settingsEntries;
    }


    /**
     * Builds at most one entry: return home on disconnection. The toggle has two descriptions, one
     * for each state.
     */
    @NonNull
    private List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> buildRthSettings(@NonNull final Context context,
                                                                                            @NonNull final QuadcopterModel droneModel) {
        final Resources resources = context.getResources();

        final List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> settingsEntries = new ArrayList<>(1);
        // All three conditions must hold. They short-circuit left to right, so the CoreManager
        // registration check is reached only when the drone supports flight plans and reports the
        // setting as available. If any condition fails, an empty list is returned.
        if (droneModel.isFlightPlanSupported()
            && droneModel.getFlightPlanReturnHomeState().isSettingAvailable()
            && CoreManager.getInstance().getFlightPlanRegistrationManager().isActivated()) {
            settingsEntries.add(new ToggleStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                            resources.getString(R.string.return_home_on_disconnection),
                            resources.getString(R.string.no),
                            resources.getString(R.string.yes),
                            resources.getString(R.string.return_home_on_disconnection_desc_if_no),
                            resources.getString(R.string.return_home_on_disconnection_desc)) {
                        @NonNull
                        @Override
                        protected ToggleState readValue(@NonNull QuadcopterModel droneModel,
                                                        @NonNull LocalSettingsModel localSettingsModel) {
                            return droneModel.getFlightPlanReturnHomeState();
                        }

                        @Override
                        public void sendValue(@NonNull Boolean value) {
                            droneModel.setFlightPlanReturnHome(value);
                        }

                        // Reset applies the toggle state from the drone's flight plan return home
                        // preset.
                        @Override
                        public void reset(@NonNull QuadcopterModel droneModel,
                                          @NonNull LocalSettingsModel localSettingsModel) {
                            droneModel.setFlightPlanReturnHome(droneModel.getFlightPlanReturnHomePreset().getToggleState());
                        }

                    });
        }

        return settingsEntries;
    }

    /**
     * Video entries: resolution, recording quality and frame rate each appear only when the drone
     * reports a value other than -1. Roll stabilization and anti-flickering are always added, so
     * the list holds two to five entries.
     */
    @NonNull
    private List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> buildVideoSettings(@NonNull final Context context,
                                                                                              @NonNull final QuadcopterModel droneModel) {
        final Resources resources = context.getResources();

        final List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> settingsEntries = new ArrayList<>(5);

        if (droneModel.getVideoResolutions() != -1) {
            // The integer codes do not follow the label order: 720p carries 1 and 1080p carries 0.
            // The value read from the drone selects the button whose code matches.
            settingsEntries.add(new RadioButtonSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                    resources.getString(R.string.video_settings_record_resolution),
                    new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.piloting_definition_720p), 1),
                    new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.piloting_definition_1080p), 0),
                    resources.getString(R.string.video_settings_record_resolution_description)) {
                @NonNull
                @Override
                protected Integer readValue(@NonNull QuadcopterModel droneModel,
                                            @NonNull LocalSettingsModel localSettingsModel) {
                    return droneModel.getVideoResolutions();
                }

                // The entry is enabled only while the drone is on the ground and
                // getMediaRecordingState() is not 0. Either condition failing disables it, and the
                // same rule is repeated for quality and frame rate.
                @Override
                protected void updateVisibility() {
                    boolean enable = droneModel.isOnTheGround() && droneModel.getMediaRecordingState() != 0;
                    this.setEnabled(enable);
                }

                @Override
                public void sendValue(@NonNull Integer value) {
                    droneModel.setVideoResolutions(value);

                }

                // Reset sends 0, which is the code of the 1080p button.
                @Override
                public void reset(@NonNull QuadcopterModel
                                          droneModel,
                                  @NonNull LocalSettingsModel localSettingsModel) {
                    droneModel.setVideoResolutions(0);
                }
            });
        }
        if (droneModel.getRecordingMode() != -1) {
            // Standard quality carries 1 and high quality carries 0, so the order is reversed from
            // the label order, as with the resolution codes.
            settingsEntries.add(new RadioButtonSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                    resources.getString(R.string.video_settings_record_quality),
                    new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.video_settings_record_quality_standard), 1),
                    new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.video_settings_record_quality_high), 0),
                    resources.getString(R.string.video_settings_record_quality_description)) {
                @NonNull
                @Override
                protected Integer readValue(@NonNull QuadcopterModel droneModel,
                                            @NonNull LocalSettingsModel localSettingsModel) {
                    return droneModel.getRecordingMode();
                }

                @Override
                protected void updateVisibility() {
                    boolean enable = droneModel.isOnTheGround() && droneModel.getMediaRecordingState() != 0;
                    this.setEnabled(enable);
                }

                @Override
                public void sendValue(@NonNull Integer value) {
                    droneModel.setRecordingMode(value);
                }

                // Reset uses getRecordingModePreset() directly as the integer to send, not a
                // preset object's current value.
                @Override
                public void reset(@NonNull QuadcopterModel droneModel,
                                  @NonNull LocalSettingsModel localSettingsModel) {
                    droneModel.setRecordingMode(droneModel.getRecordingModePreset());
                }
            });
        }
        if (droneModel.getFrameRate() != -1) {
            // Frame rate codes follow the label order: 24 fps is 0, 25 fps is 1 and 30 fps is 2.
            // This entry passes no description.
            settingsEntries.add(new RadioButtonSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                    resources.getString(R.string.video_settings_frame_rate),
                    new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.video_settings_24_fps), 0),
                    new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.video_settings_25_fps), 1),
                    new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.video_settings_30_fps), 2),
                    null) {
                @NonNull
                @Override
                protected Integer readValue(@NonNull QuadcopterModel droneModel,
                                            @NonNull LocalSettingsModel localSettingsModel) {
                    return droneModel.getFrameRate();
                }

                @Override
                protected void updateVisibility() {
                    boolean enable = droneModel.isOnTheGround() && droneModel.getMediaRecordingState() != 0;
                    this.setEnabled(enable);
                }

                @Override
                public void sendValue(@NonNull Integer value) {
                    droneModel.setFrameRate(value);
                }

                // Reset sends 2, which is the code of the 30 fps button.
                @Override
                public void reset(@NonNull QuadcopterModel droneModel,

                                  @NonNull LocalSettingsModel localSettingsModel) {
                    droneModel.setFrameRate(2);
                }
            });
        }

        // Roll stabilization is added without any availability check, unlike the three radio
        // entries above.
        settingsEntries.add(new ToggleStateSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.roll_stabilization),
                resources.getString(R.string.no),
                resources.getString(R.string.yes),
                resources.getString(R.string.video_settings_roll_stabilization_description)) {
            @NonNull
            @Override
            protected ToggleState readValue(@NonNull QuadcopterModel droneModel,
                                            @NonNull LocalSettingsModel localSettingsModel) {
                return droneModel.getRollStabilizationState();
            }

            @Override
            public void sendValue(@NonNull Boolean value) {
                droneModel.setRollStabilization(value);
            }

            // Reset applies the toggle state from the drone's roll stabilization preset.
            @Override
            public void reset(@NonNull QuadcopterModel droneModel,
                              @NonNull LocalSettingsModel localSettingsModel) {
                droneModel.setRollStabilization(droneModel.getRollStabilizationPreset().getToggleState());
            }
        });

        // Anti-flickering codes: 50 Hz is 1, 60 Hz is 2 and auto is 0. Auto is listed last but
        // carries the lowest code.
        settingsEntries.add(new RadioButtonSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.antiflickering_mode),
                new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.video_settings_anti_flickering_50hz), 1),
                new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.video_settings_anti_flickering_60hz), 2),
                new RadioButtonSettingsEntry.SettingsRadioButton(resources.getString(R.string.video_settings_anti_flickering_auto), 0),
                resources.getString(R.string.video_settings_anti_flickering_description)) {
            @NonNull
            @Override
            protected Integer readValue(@NonNull QuadcopterModel droneModel,
                                        @NonNull LocalSettingsModel localSettingsModel) {
                return droneModel.getAntiFlickeringMode();
            }

            @Override
            public void sendValue(@NonNull Integer value) {
                droneModel.setAntiFlickeringMode(value);
            }

            // Reset sends 0, which selects the auto button.
            @Override
            public void reset(@NonNull QuadcopterModel droneModel,

                              @NonNull LocalSettingsModel localSettingsModel) {
                droneModel.setAntiFlickeringMode(0);
            }
        });

        return settingsEntries;
    }


    /**
     * Builds three network entries: Wi-Fi name and security, localisation, and band. Each writes
     * straight to the drone model.
     */
    @NonNull
    private List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> buildNetworkSettings(@NonNull final Context context, @NonNull final QuadcopterModel droneModel, @Nullable SkyControllerModel controllerModel) {
        final Resources resources = context.getResources();

        final List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> settingsEntries = new ArrayList<>(3);
        settingsEntries.add(new WifiNameSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_network),
                resources.getString(R.string.wpa2)) {
            @NonNull
            @Override
            protected WifiNameState readValue(@NonNull QuadcopterModel droneModel,
                                              @NonNull LocalSettingsModel localSettingsModel) {
                return droneModel.getWifiNameState();
            }

            // The SSID typed by the user is sent through the drone's setName.
            @Override
            public void sendValue(@NonNull String ssid) {
                droneModel.setName(ssid);
            }

            // Security and passphrase are sent first. The drone is then rebooted only when
            // getFlyingState() returns 0; for any other flying state the reboot call is skipped.
            @Override
            public void sendPassphraseValue(int security, @NonNull String passphrase) {
                droneModel.setWifiSecurity(security, passphrase);
                if (droneModel.getFlyingState() == 0) {
                    droneModel.reboot();
                }
            }
        });

        // Localisation covers both the Wi-Fi country, through sendValue, and the outdoor mode,
        // through its own callback. Both are forwarded unchanged to the drone model.
        settingsEntries.add(new WifiLocalisationSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.piloting_settings_network_localisation),
                resources.getString(R.string.piloting_settings_outdoor)) {
            @NonNull
            @Override
            protected WifiLocalisationState readValue(@NonNull QuadcopterModel droneModel,
                                                      @NonNull LocalSettingsModel localSettingsModel) {
                return droneModel.getWifiLocalisationState();
            }

            @Override
            public void sendValue(@NonNull WifiCountry value) {
                droneModel.setWifiCountry(value);
            }

            @Override
            public void sendOutdoorMode(boolean outdoorMode) {
                droneModel.setOutdoorMode(outdoorMode);
            }


        });
        // Four band labels are passed. The last argument enables 5 GHz when there is no controller
        // model, and otherwise follows the controller's is5GHzBandAllowed. For example, a null
        // controller gives true, and a controller reporting false gives false.
        settingsEntries.add(new WifiBandSettingsEntry<QuadcopterModel, LocalSettingsModel>(
                resources.getString(R.string.wifi_band),
                resources.getString(R.string.piloting_settings_network_2_4),
                resources.getString(R.string.piloting_settings_network_5),
                resources.getString(R.string.piloting_settings_network_all),
                resources.getString(R.string.piloting_settings_network_manual),
                controllerModel == null || controllerModel.is5GHzBandAllowed()) {
            @NonNull
            @Override
            protected WifiBandState readValue(@NonNull QuadcopterModel droneModel,
                                              @NonNull LocalSettingsModel localSettingsModel) {
                return droneModel.getWifiBandState();
            }

            // The chosen band type integer is forwarded as is to the drone.
            @Override
            public void sendValue(@NonNull Integer value) {
                droneModel.setWifiBandType(value);

            }

            // Scan restart and manual channel selection are forwarded directly to the drone model.
            @Override
            public void restartNetworkScan() {
                droneModel.restartNetworkScan();
            }

            @Override
            public void setWifiChannel(int band, int channel) {
                droneModel.setWifiChannel(band, channel);
            }
        });

        return settingsEntries;
    }


    /**
     * Builds read-only text entries for drone software version, hardware version and the app
     * version. Text entries only override readValue, so nothing is written back.
     */
    @NonNull
    private List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> buildInfosSettings(@NonNull final Context context) {
        final Resources resources = context.getResources();

        final List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> settingsEntries = new ArrayList<>(3);
        settingsEntries.add(new TextSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.software_version)) {
            @NonNull
            @Override
            protected String readValue(@NonNull QuadcopterModel droneModel, @NonNull LocalSettingsModel localSettingsModel) {
                return droneModel.getSoftwareVersion();
            }
        });
        settingsEntries.add(new TextSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.hardware_version)) {
            @NonNull
            @Override
            protected String readValue(@NonNull QuadcopterModel droneModel, @NonNull LocalSettingsModel localSettingsModel) {
                return droneModel.getHardwareVersion();
            }
        });
        // The application version is read from the local settings model, not the drone.
        settingsEntries.add(new TextSettingsEntry<QuadcopterModel, LocalSettingsModel>(resources.getString(R.string.piloting_settings_application_software_version)) {
            @NonNull
            @Override
            protected String readValue(@NonNull QuadcopterModel droneModel, @NonNull LocalSettingsModel localSettingsModel) {
                return localSettingsModel.getAppVersion();
            }
        });

        return settingsEntries;
    }


    /**
     * Supplies the piloting category's entries. It receives the same context and models as the
     * other builders and must return a non-null list.
     */
    @NonNull
    protected abstract List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> buildPilotingSettings(@NonNull final Context context,
                                                                                                            @NonNull final QuadcopterModel droneModel,
                                                                                                            @NonNull final LocalSettingsModel localSettingsModel);

    /**
     * Decides whether buildInterfaceSettings adds the FPV entry. It is checked each time the
     * interface list is built.
     */
    protected abstract boolean isFpvSupported();
}
