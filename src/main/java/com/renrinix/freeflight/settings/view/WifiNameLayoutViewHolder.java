/*
 * Shows one settings row for the Wi-Fi name and WPA2 passphrase: a name field, a button that
 * toggles the WPA2 area, and a passphrase field restricted by Wpa2PasswordChecker's input filter.
 * update copies the WifiNameState into these views. A security value of -1 disables the button. A
 * value of 1 selects the button, shows the WPA2 area and hides the info text; any other value
 * hides the area and shows the info text. The Done action sends a non-empty name through
 * sendValue, or sends the passphrase with security 1 when its length is allowed. A button click
 * flips the area's visibility and, when security is 1 and the button is selected, sends security 0
 * with an empty passphrase.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.ui.util.WifiNameState;
import com.renrinix.freeflight.settings.model.WifiNameSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.wifi.Wpa2PasswordChecker;

public class WifiNameLayoutViewHolder<T extends Model, U extends Model> extends SettingsViewHolder<WifiNameSettingsEntry<T, U>> {

    @NonNull
    private final LinearLayout mWpa2AreaLayout;
    @NonNull
    private final Button mButton;
    @NonNull
    private final EditText mWifiNameEditText;
    @NonNull
    private final EditText mWifiPassphraseEditText;
    @Nullable
    private WifiNameSettingsEntry<T, U> mWifiNameSettingsEntry;
    /**
     * Mirrors the WPA2 area's visibility; it changes only inside updateWpa2SettingsVisibility, so
     * the button click can toggle it.
     */
    private boolean mIsWpa2SettingVisible = false;
    @NonNull
    private final TextView mDescriptionTextView;
    @NonNull
    private final TextView mSettingsNameTextView;
    @NonNull
    private final TextView mWpa2TextView;
    @NonNull
    private final TextView mWpa2InfoTextView;

    public WifiNameLayoutViewHolder(@NonNull View itemView) {
        super(itemView);
        mWpa2AreaLayout = (LinearLayout) itemView.findViewById(R.id.layout_wp2_area);
        mSettingsNameTextView = (TextView) itemView.findViewById(R.id.text_view_name);
        mWpa2TextView = (TextView) itemView.findViewById(R.id.text_wpa2_area);
        mWpa2InfoTextView = (TextView) itemView.findViewById(R.id.text_view_info_wpa2);
        mWifiNameEditText = (EditText) itemView.findViewById(R.id.text_country);
        mWifiNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String newDeviceName = v.getText().toString();
                // Only the Done action with a non-empty name sends; whitespace-only text is not
                // empty, so it is sent. Returning false leaves the editor's default Done handling
                // in place.
                if (actionId == EditorInfo.IME_ACTION_DONE && !newDeviceName.equalsIgnoreCase("")) {
                    if (mWifiNameSettingsEntry != null)
                        mWifiNameSettingsEntry.sendValue(newDeviceName);
                }
                return false;
            }
        });
        mWifiPassphraseEditText = (EditText) itemView.findViewById(R.id.text_pass_phrase);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.text_view_description_wpa2);
        mButton = (Button) itemView.findViewById(R.id.checkbox_setting_wpa2);
        mWifiPassphraseEditText.setFilters(Wpa2PasswordChecker.getInputFilter());
        mWifiPassphraseEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String passPhrase = v.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_DONE && !passPhrase.equalsIgnoreCase("")) {
                    // A passphrase is sent with security 1 only when Wpa2PasswordChecker accepts
                    // its length and an entry exists; otherwise the hint is replaced and nothing
                    // is sent.
                    if (Wpa2PasswordChecker.isSizeAllowed(passPhrase.length()) && mWifiNameSettingsEntry != null) {
                        mWifiNameSettingsEntry.sendPassphraseValue(1, passPhrase);
                    } else {
                        mWifiPassphraseEditText.setHint(R.string.piloting_settings_network_hint);
                    }
                }
                return false;
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility flip happens right away, while the button's selected state is set
                // only by update. Clicking while security is 1 hides the area and sends security 0
                // with an empty passphrase. Clicking in any other state only shows or hides the
                // area, and a passphrase is sent later from the field's Done action.
                updateWpa2SettingsVisibility(!mIsWpa2SettingVisible);
                if (mWifiNameSettingsEntry != null && mWifiNameSettingsEntry.getValue().getWifiSecurity() == 1 && mButton.isSelected()) {
                    mWifiNameSettingsEntry.sendPassphraseValue(0, "");
                }
            }
        });
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        final Context context = itemView.getContext();
        FontUtils.applyFont(context, mButton);
        FontUtils.applyFont(context, mWifiNameEditText, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mWifiPassphraseEditText);
        FontUtils.applyFont(context, mDescriptionTextView);
        FontUtils.applyFont(context, mWpa2TextView);
    }

    @Override
    public void update(@NonNull WifiNameSettingsEntry<T, U> value) {
        final WifiNameState wifiState = value.getValue();

        mWifiNameSettingsEntry = value;
        mSettingsNameTextView.setText(value.getName());
        mButton.setText(value.getCheckboxName().toUpperCase(mButton.getTextLocale()));
        // This enabled state is overwritten by updateSettingAvailability at the end of update,
        // which also takes isSettingEnabled into account.
        mButton.setEnabled(wifiState.getWifiSecurity() != -1);
        mButton.setSelected(wifiState.getWifiSecurity() == 1);
        updateWpa2SettingsVisibility(wifiState.getWifiSecurity() == 1);
        mWpa2InfoTextView.setVisibility(wifiState.getWifiSecurity() == 1 ? View.GONE : View.VISIBLE);
        mWifiNameEditText.setText(wifiState.getWifiName());
        // The fields are refilled on every update, so any text typed but not sent is replaced by
        // the state's values.
        mWifiPassphraseEditText.setText(wifiState.getWifiWpa2Password());
        updateSettingAvailability(wifiState);
    }

    private void updateSettingAvailability(@NonNull WifiNameState wifiState) {
        // The button is enabled only when the setting is enabled and security is not -1; the two
        // text fields follow isSettingEnabled alone.
        mButton.setEnabled(wifiState.isSettingEnabled() && wifiState.getWifiSecurity() != -1);
        mWifiNameEditText.setEnabled(wifiState.isSettingEnabled());
        mWifiPassphraseEditText.setEnabled(wifiState.isSettingEnabled());
    }

    /**
     * Sets the layout and the flag together so the button's next toggle starts from the visibility
     * actually on screen.
     */
    private void updateWpa2SettingsVisibility(boolean visible) {
        mWpa2AreaLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mIsWpa2SettingVisible = visible;
    }
}
