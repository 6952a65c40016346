/*
 * Turns a settings view type into a row holder for the fixed-wing screen. create inflates the
 * layout that type needs into the given parent without attaching it, wraps the view in the
 * matching holder and returns it. Several holders share a layout, e.g. the boolean, toggle, pitch
 * mode, circling direction and two-radio rows all use the two-choice layout, so each of those
 * holders looks up its views by the ids that layout provides. A view type with no case returns
 * null. Holders are built with raw generic types, so the entry types they expect are not checked
 * at compile time here.
 */
package com.renrinix.freeflight.settings.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.settings.ISettingsViewHolderFactory;
import com.renrinix.freeflight.settings.model.SettingsEntry;

public class FixedWingSettingsViewHolderFactory implements ISettingsViewHolderFactory<FixedWingModel, LocalSettingsModel> {

    @Override
    public @Nullable SettingsViewHolder<SettingsEntry<?, ?, FixedWingModel, LocalSettingsModel>> create(@NonNull LayoutInflater inflater,
                                                                                                        @NonNull ViewGroup parent,
                                                                                                        int viewType) {
        // Raw type: each branch builds a holder for a different entry type, and the declared
        // return type is met only through an unchecked conversion.
        SettingsViewHolder extendedSettingsViewHolder = null;
        // Shared by every branch; only the view for the matched case is inflated.
        View layoutView;
        switch (viewType) {
            case SettingsEntry.BOUNDED_VALUE: {
                // Passing parent with attachToRoot false gives the view the parent's layout
                // parameters and leaves attaching it to the caller.
                layoutView = inflater.inflate(R.layout.view_settings_slider, parent, false);
                extendedSettingsViewHolder = new ProgressLayoutViewHolder(layoutView);
                break;
            }
            case SettingsEntry.EDITABLE_TEXT_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_edittext, parent, false);
                extendedSettingsViewHolder = new EditTextLayoutViewHolder(layoutView);
                break;
            }
            case SettingsEntry.TEXT_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_text, parent, false);
                extendedSettingsViewHolder = new TextViewLayoutViewHolder(layoutView);
                break;
            }
            // Toggle and boolean rows share the two-choice layout but use different holders.
            case SettingsEntry.TOGGLE_SETTINGS_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_two_choices, parent, false);
                extendedSettingsViewHolder = new ToggleStateLayoutViewHolder(layoutView);
                break;
            }
            case SettingsEntry.BOOLEAN_SETTINGS_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_two_choices, parent, false);
                extendedSettingsViewHolder = new BooleanSettingsViewHolder(layoutView);
                break;
            }
            case SettingsEntry.BUTTON_SETTINGS_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_button, parent, false);
                extendedSettingsViewHolder = new ButtonLayoutViewHolder(layoutView);
                break;
            }
            // Pitch mode and circling direction also reuse the two-choice layout, each with its
            // own holder.
            case SettingsEntry.PITCH_MODE_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_two_choices, parent, false);
                extendedSettingsViewHolder = new PitchModeViewHolder(layoutView);
                break;
            }
            case SettingsEntry.CIRCLING_DIRECTION_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_two_choices, parent, false);
                extendedSettingsViewHolder = new CirclingDirectionViewHolder(layoutView);
                break;
            }
            case SettingsEntry.WIFI_NAME_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_wifi_name, parent, false);
                extendedSettingsViewHolder = new WifiNameLayoutViewHolder(layoutView);
                break;
            }
            case SettingsEntry.WIFI_LOCALISATION_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_wifi_localisation, parent, false);
                extendedSettingsViewHolder = new WifiLocalisationLayoutViewHolder(layoutView);
                break;
            }
            case SettingsEntry.WIFI_BAND_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_wifi_band_choice, parent, false);
                extendedSettingsViewHolder = new WifiBandLayoutViewHolder(layoutView);
                break;
            }
            // Return-home status uses the three-choice layout, as the three-radio case further
            // down does.
            case SettingsEntry.RETURN_HOME_DRONE_STATUS_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_three_choices, parent, false);
                extendedSettingsViewHolder = new ReturnHomeDroneStatusViewHolder(layoutView);
                break;
            }
            case SettingsEntry.TEXT_BUTTON_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_text_button, parent, false);
                extendedSettingsViewHolder = new TextButtonViewLayoutViewHolder(layoutView);
                break;
            }
            case SettingsEntry.WIFI_CHANNEL_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_spinner, parent, false);
                extendedSettingsViewHolder = new WifiChannelLayoutViewHolder(layoutView);
                break;
            }
            case SettingsEntry.IMAGE_TEXT_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_image_text, parent, false);
                extendedSettingsViewHolder = new ImageTextViewLayoutViewHolder(layoutView);
                break;
            }
            // Joystick rows get the fixed-wing holder, which writes controller type and handedness
            // into the entry's JoystickState.
            case SettingsEntry.JOYSTICK_SETTINGS_VALUE:{
                layoutView = inflater.inflate(R.layout.view_settings_joysticks, parent, false);
                extendedSettingsViewHolder = new FixedWingJoystickSettingsViewHolder(layoutView);
                break;
            }
            case SettingsEntry.GPS_STATUSES_SETTINGS_VALUE:{
                layoutView = inflater.inflate(R.layout.view_settings_gps_status, parent, false);
                extendedSettingsViewHolder = new GpsStatusesViewHolder(layoutView);
                break;
            }
            case SettingsEntry.FPV_SETTINGS_VALUE:{
                layoutView = inflater.inflate(R.layout.view_settings_fpv, parent, false);
                extendedSettingsViewHolder = new FpvViewHolder(layoutView);
                break;
            }
            // Two-radio and three-radio rows share one holder class and differ only in the layout
            // inflated for them.
            case SettingsEntry.TWO_RADIO_BUTTONS_SETTINGS_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_two_choices, parent, false);
                extendedSettingsViewHolder = new RadioButtonSettingsViewHolder(layoutView);
                break;
            }
            case SettingsEntry.THREE_RADIO_BUTTONS_SETTINGS_VALUE: {
                layoutView = inflater.inflate(R.layout.view_settings_three_choices, parent, false);
                extendedSettingsViewHolder = new RadioButtonSettingsViewHolder(layoutView);
                break;
            }

        }
        // Null when viewType matched no case, since no default branch assigns a holder.
        return extendedSettingsViewHolder;
    }
}
