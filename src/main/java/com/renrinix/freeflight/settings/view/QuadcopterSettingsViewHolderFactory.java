/*
 * Maps each settings row type to a layout and to the view holder that binds it, for settings shown
 * for a quadcopter model with the local settings model. create inflates the layout without
 * attaching it to parent and wraps it in the matching holder. A view type it does not recognise
 * yields null. Several types share a layout: the two-choices layout serves toggle, boolean and
 * two-radio rows, and the three-choices layout serves three-radio and return-home rows.
 */
package com.renrinix.freeflight.settings.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.settings.ISettingsViewHolderFactory;
import com.renrinix.freeflight.settings.model.SettingsEntry;

/**
 * Factory to create the correct ViewHolder (and so, the right View) corresponding to a layout.
 *
 * This layout can for example be a seekbar, a piloting view, etc.
 *
 * @see ISettingsViewHolderFactory
 */

public class QuadcopterSettingsViewHolderFactory implements ISettingsViewHolderFactory<QuadcopterModel, LocalSettingsModel> {

    @Override
    @Nullable
    public SettingsViewHolder<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // The raw SettingsViewHolder type lets holders with different entry types share one
        // variable. Returning it converts it, unchecked, to the declared generic holder type.
        SettingsViewHolder viewHolder;
        View view;

        switch (viewType) {
            case SettingsEntry.BOUNDED_VALUE:
                // BOUNDED_VALUE and BOUNDED_RECOMMENDED_VALUE inflate the same slider layout and
                // differ only in the holder. The recommended holder also looks up its marker view
                // in this layout.
                view = inflater.inflate(R.layout.view_settings_slider, parent, false);
                viewHolder = new ProgressLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.BOUNDED_RECOMMENDED_VALUE:
                view = inflater.inflate(R.layout.view_settings_slider, parent, false);
                viewHolder = new ProgressRecommendedLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.TEXT_BUTTON_VALUE:
                view = inflater.inflate(R.layout.view_settings_text_button, parent, false);
                viewHolder = new TextButtonViewLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.EDITABLE_TEXT_VALUE:
                view = inflater.inflate(R.layout.view_settings_edittext, parent, false);
                viewHolder = new EditTextLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.TEXT_VALUE:
                view = inflater.inflate(R.layout.view_settings_text, parent, false);
                viewHolder = new TextViewLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.BUTTON_SETTINGS_VALUE:
                view = inflater.inflate(R.layout.view_settings_button, parent, false);
                viewHolder = new ButtonLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.IMAGE_TEXT_VALUE:
                view = inflater.inflate(R.layout.view_settings_image_text, parent, false);
                viewHolder = new ImageTextViewLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.WIFI_CHANNEL_VALUE:
                view = inflater.inflate(R.layout.view_settings_spinner, parent, false);
                viewHolder = new WifiChannelLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            // Toggle, boolean and two-radio rows share the two-choices layout, so the holder class
            // alone decides how the buttons are filled and what a click sends.
            case SettingsEntry.TOGGLE_SETTINGS_VALUE:
                view = inflater.inflate(R.layout.view_settings_two_choices, parent, false);
                viewHolder = new ToggleStateLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.BOOLEAN_SETTINGS_VALUE:
                view = inflater.inflate(R.layout.view_settings_two_choices, parent, false);
                viewHolder = new BooleanSettingsViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            // One RadioButtonSettingsViewHolder class serves both two-choice and three-choice
            // rows. It checks for a missing center button, so the inflated layout decides how many
            // buttons appear.
            case SettingsEntry.TWO_RADIO_BUTTONS_SETTINGS_VALUE:
                view = inflater.inflate(R.layout.view_settings_two_choices, parent, false);
                viewHolder = new RadioButtonSettingsViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.THREE_RADIO_BUTTONS_SETTINGS_VALUE:
                view = inflater.inflate(R.layout.view_settings_three_choices, parent, false);
                viewHolder = new RadioButtonSettingsViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;

            // From here on, some holders are constructed without type arguments. The raw
            // viewHolder variable accepts them alongside the generic ones.
            case SettingsEntry.FPV_SETTINGS_VALUE:
                view = inflater.inflate(R.layout.view_settings_fpv, parent, false);
                viewHolder = new FpvViewHolder(view);
                break;
            case SettingsEntry.PILOTING_SETTINGS:
                view = inflater.inflate(R.layout.view_settings_piloting_bebop, parent , false);
                viewHolder = new PilotingSettingsViewHolder(view);
                break;
            case SettingsEntry.JOYSTICK_SETTINGS_VALUE:
                view = inflater.inflate(R.layout.view_settings_joysticks, parent , false);
                viewHolder = new BebopJoystickSettingsViewHolder(view);
                break;
            case SettingsEntry.WIFI_NAME_VALUE:
                view = inflater.inflate(R.layout.view_settings_wifi_name, parent , false);
                viewHolder = new WifiNameLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.WIFI_LOCALISATION_VALUE:
                view = inflater.inflate(R.layout.view_settings_wifi_localisation, parent , false);
                viewHolder = new WifiLocalisationLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.WIFI_BAND_VALUE:
                view = inflater.inflate(R.layout.view_settings_wifi_band_choice, parent, false);
                viewHolder = new WifiBandLayoutViewHolder<QuadcopterModel, LocalSettingsModel>(view);
                break;
            case SettingsEntry.GPS_STATUSES_SETTINGS_VALUE:
                view = inflater.inflate(R.layout.view_settings_gps_status, parent, false);
                viewHolder = new GpsStatusesViewHolder(view);
                break;
            // The return-home status row reuses the three-choices layout rather than a layout of
            // its own.
            case SettingsEntry.RETURN_HOME_DRONE_STATUS_VALUE:
                view = inflater.inflate(R.layout.view_settings_three_choices, parent, false);
                viewHolder = new ReturnHomeDroneStatusViewHolder(view);
                break;
            // A view type with no case here returns null, as the @Nullable return allows, so
            // callers must check the result before binding.
            default:
                viewHolder = null;
                break;
        }

        return viewHolder;
    }
}
