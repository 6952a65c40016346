/*
 * Shows one settings row for Wi-Fi localisation: an outdoor-mode checkbox and a country text that
 * opens an ObjectPicker of WifiCountry values. update copies the entry's WifiLocalisationState
 * into these views and sets their enabled state from isSettingEnabled. Checking the box sends
 * outdoor mode and disables the box until the next update. Clicking the picker, or pressing D-pad
 * center or button A while the picker is selected, hides it and sends the chosen country through
 * the entry's sendValue. Key events the picker dispatches are routed to handleOnKey, where up and
 * down move through the countries only while the picker is selected.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.piloting.ui.util.WifiLocalisationState;
import com.renrinix.freeflight.piloting.widget.ObjectPicker;
import com.renrinix.freeflight.settings.model.WifiLocalisationSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class WifiLocalisationLayoutViewHolder<T extends Model, U extends Model> extends SettingsViewHolder<WifiLocalisationSettingsEntry<T, U>> {

    @NonNull
    private final CheckBox mCheckbox;
    @NonNull
    private final ObjectPicker<WifiCountry> mCountryPicker;
    @Nullable
    private WifiLocalisationSettingsEntry<T, U> mWifiLocalisationSettingsEntry;
    @NonNull
    private final TextView mSettingsNameTextView;
    @NonNull
    private final TextView mWifiCountryTextView;

    public WifiLocalisationLayoutViewHolder(@NonNull View itemView) {
        super(itemView);
        mSettingsNameTextView = (TextView) itemView.findViewById(R.id.text_view_name);
        mWifiCountryTextView = (TextView) itemView.findViewById(R.id.text_country);
        mCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox_setting_outdoor);
        mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box stays disabled after sending and only becomes enabled again when update
                // runs, which leaves it enabled only if isSettingEnabled is true.
                if (mWifiLocalisationSettingsEntry != null) {
                    mWifiLocalisationSettingsEntry.sendOutdoorMode(mCheckbox.isChecked());
                    mCheckbox.setEnabled(false);
                }
            }
        });
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        mCountryPicker = (ObjectPicker<WifiCountry>) itemView.findViewById(R.id.number_picker_country);
        mCountryPicker.setOnKeyDispatchedListener(new ObjectPicker.OnDispatchKeyListener() {
            @Override
            public boolean onDispatchKey(KeyEvent event) {
                return handleOnKey(event);
            }
        });
        mWifiCountryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the text toggles the picker. When the picker is shown, the text is
                // marked selected and the picker is preset to the entry's current country if an
                // entry exists. Hiding it this way sends nothing and leaves the text's selected
                // state unchanged.
                if (mCountryPicker.getVisibility() == View.GONE) {
                    mWifiCountryTextView.setSelected(true);
                    if (mWifiLocalisationSettingsEntry != null)
                        mCountryPicker.setObject(mWifiLocalisationSettingsEntry.getValue().getWifiCountry());
                    mCountryPicker.setVisibility(View.VISIBLE);
                } else {
                    mCountryPicker.setVisibility(View.GONE);
                }
            }
        });
        mCountryPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the picker confirms the choice: it hides the picker, clears the
                // text's selected state, and sends the object the picker currently shows.
                mCountryPicker.setVisibility(View.GONE);
                mWifiCountryTextView.setSelected(false);
                if (mWifiLocalisationSettingsEntry != null)
                    mWifiLocalisationSettingsEntry.sendValue(mCountryPicker.getObject());
            }
        });
        mWifiCountryTextView.setFocusable(true);
        mCountryPicker.setFocusable(true);
        final Context context = itemView.getContext();
        mCountryPicker.applyTheme(ContextCompat.getColor(context, R.color.transparent_white));
        FontUtils.applyFont(context, mCheckbox);
        FontUtils.applyFont(context, mWifiCountryTextView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mCountryPicker);
        // the first and last countries of the enum are not offered in the picker
        final List<WifiCountry> list = new ArrayList<>(EnumSet.allOf(WifiCountry.class));
        // This needs at least two enum constants; with five constants the last is removed first
        // and then the first, so the picker gets ordinals 1 to 3.
        list.remove(list.size() - 1);
        list.remove(0);
        mCountryPicker.populatePicker(list);
    }

    @Override
    public void update(@NonNull WifiLocalisationSettingsEntry<T, U> value) {

        mWifiLocalisationSettingsEntry = value;
        final WifiLocalisationState wifiLocalisationState = value.getValue();
        mSettingsNameTextView.setText(value.getName());
        mCheckbox.setChecked(wifiLocalisationState.isInOutdoorMode());
        final WifiCountry wifiCountry = wifiLocalisationState.getWifiCountry();
        final Resources res = mWifiCountryTextView.getContext().getResources();
        final String countryName;
        // In auto country mode the label becomes the country name + " (" + auto text + ")";
        // otherwise it is the name alone.
        if (wifiLocalisationState.isInAutoCountryMode()) {
            countryName = res.getString(wifiCountry.getName()) + " (" + res.getString(R.string.auto) + ")";
        }else{
            countryName = res.getString(wifiCountry.getName());
        }
        mWifiCountryTextView.setText(countryName);

        // The checkbox label is upper-cased using the checkbox's own text locale, not the default
        // locale.
        mCheckbox.setText(value.getCheckboxName().toUpperCase(mCheckbox.getTextLocale()));
        // Re-enables the box disabled by the click handler; the call that follows can disable it
        // again, so in the end the box is enabled only when isSettingEnabled is true.
        mCheckbox.setEnabled(true);
        updateSettingAvailability(wifiLocalisationState.isSettingEnabled());
    }

    private void updateSettingAvailability(boolean enable) {
        mCheckbox.setEnabled(enable);
        mWifiCountryTextView.setEnabled(enable);
        mCountryPicker.setEnabled(enable);
    }

    /**
     * Looks only at ACTION_DOWN events and returns false for any other action or unlisted key; the
     * result is what the picker's key listener reports back.
     */
    private boolean handleOnKey(@NonNull KeyEvent event) {
        boolean result = false;
        final int key = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (key) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up moves the picker back and down moves it forward, but only while it is
                    // selected; both keys still report true when it is not selected.
                    if (mCountryPicker.isSelected())
                        mCountryPicker.decrement();
                    result = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mCountryPicker.isSelected())
                        mCountryPicker.increment();
                    result = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_BUTTON_A:
                    // Center and A toggle the picker's selected flag. If the flag was true, the
                    // picker is hidden and its object is sent, and the flag then flips to false;
                    // if it was false, nothing is sent and the flag becomes true, so up and down
                    // start moving it.
                    if (mCountryPicker.isSelected()) {
                        mCountryPicker.setVisibility(View.GONE);
                        mWifiCountryTextView.setSelected(false);
                        if (mWifiLocalisationSettingsEntry != null)
                            mWifiLocalisationSettingsEntry.sendValue(mCountryPicker.getObject());
                    }
                    mCountryPicker.setSelected(!mCountryPicker.isSelected());
                    result = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Left and right report true only while the picker is selected, and false
                    // otherwise.
                    result = mCountryPicker.isSelected();
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
