/*
 * Binds the Wi-Fi band settings row: four radio buttons for the band mode and a channel view fed
 * with scan and channel data. update checks the button for the state's wifi type and records it.
 * It then passes the channel view its scan list, authorized-channel table and current channel, and
 * sets which buttons are available. The second and third buttons also need the 5 GHz band to be
 * allowed. A click on the first three buttons sends that type and disables the buttons, and a
 * click on the fourth enables the channel view and sends its type. Tapping a different channel
 * disables the buttons and the channel view, then sends the band and channel to the entry. The
 * next update restores availability from the state.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.ui.util.WifiBandState;
import com.renrinix.freeflight.settings.model.WifiBandSettingsEntry;
import com.renrinix.freeflight.settings.widget.WifiChannelInfo;
import com.renrinix.freeflight.settings.widget.WifiChannelsView;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WifiBandLayoutViewHolder<T extends Model, U extends Model> extends SettingsViewHolder<WifiBandSettingsEntry<T, U>> {

    @IntDef({UNKNOWN, FIRST, SECOND, THIRD, FOURTH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LastBandSelected {}
    /**
     * These values are what sendValue receives, and they match the wifi types 0 to 3 that update
     * compares against.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int UNKNOWN = -1;

    @NonNull
    private final RadioButton mFirstRadioButton;
    @NonNull
    private final RadioButton mSecondRadioButton;
    @NonNull
    private final RadioButton mThirdRadioButton;
    @NonNull
    private final RadioButton mFourthRadioButton;
    @NonNull
    private final TextView mSettingsNameTextView;
    @NonNull
    private final WifiChannelsView mWifiChannelView;
    @NonNull
    private final RadioGroup mRadioGroup;

    @Nullable
    private WifiBandSettingsEntry<T, U> mWifiBandSettingsEntry;

    /**
     * This is copied from the entry on every update and is true before the first one.
     * updateSettingAvailability reads it to gate the second and third buttons.
     */
    private boolean m5GHzBandAllowed = true;

    /**
     * Each click listener compares against this field, and update overwrites it only for types 0
     * to 3.
     */
    @LastBandSelected
    private int mLastSelectedRadioButton = UNKNOWN;

    public WifiBandLayoutViewHolder(@NonNull View itemView) {
        super(itemView);

        mFirstRadioButton = itemView.findViewById(R.id.radio_first_button);
        mSecondRadioButton = itemView.findViewById(R.id.radio_second_button);
        mThirdRadioButton = itemView.findViewById(R.id.radio_third_button);
        mFourthRadioButton = itemView.findViewById(R.id.radio_fourth_button);
        mSettingsNameTextView = itemView.findViewById(R.id.text_view_name);
        mWifiChannelView = itemView.findViewById(R.id.wifi_channel_view);
        mRadioGroup = itemView.findViewById(R.id.radio_group);

        mFirstRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only set the value if it's not already set
                if (mFirstRadioButton.isChecked() && mLastSelectedRadioButton != FIRST && mWifiBandSettingsEntry != null) {
                    // For example, with SECOND recorded, tapping the first button sends FIRST (0),
                    // disables the buttons and records FIRST. A second tap on the first button
                    // then sends nothing.
                    mWifiBandSettingsEntry.sendValue(FIRST);
                    updateSettingAvailability(false);
                    mLastSelectedRadioButton =  FIRST;
                }
            }
        });

        mSecondRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only set the value if it's not already set
                if (mSecondRadioButton.isChecked() && mLastSelectedRadioButton != SECOND && mWifiBandSettingsEntry != null) {
                    mWifiBandSettingsEntry.sendValue(SECOND);
                    updateSettingAvailability(false);
                    mLastSelectedRadioButton =  SECOND;
                }
            }
        });

        mThirdRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only set the value if it's not already set
                if (mThirdRadioButton.isChecked() && mLastSelectedRadioButton != THIRD && mWifiBandSettingsEntry != null) {
                    mWifiBandSettingsEntry.sendValue(THIRD);
                    updateSettingAvailability(false);
                    mLastSelectedRadioButton =  THIRD;
                }
            }
        });

        mFourthRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only set the value if it's not already set
                if (mFourthRadioButton.isChecked() && mLastSelectedRadioButton != FOURTH && mWifiBandSettingsEntry != null) {
                    // Unlike the other three branches, this one enables the channel view and
                    // leaves the radio buttons enabled.
                    mWifiChannelView.setEnabled(true);
                    mWifiBandSettingsEntry.sendValue(FOURTH);
                    mLastSelectedRadioButton =  FOURTH;
                }
            }
        });

        mWifiChannelView.setOnChannelClickListener(new WifiChannelsView.OnChannelClickListener() {
            @Override
            public void onChannelClick(int sequenceNumber, int band, int channelNumber, boolean isIndoor, boolean isOutdoor) {
                // Nothing happens when no entry is bound or the tapped channel equals the bound
                // state's current channel. For example, with the current channel at 36, tapping 36
                // returns here while tapping 40 goes on.
                if (mWifiBandSettingsEntry == null || channelNumber == mWifiBandSettingsEntry.getValue().getWifiChannel()) {
                    return;
                }

                // The buttons and the channel view are disabled before the request. update later
                // re-enables the buttons from isSettingEnabled, and the channel view only when the
                // type is 3.
                updateSettingAvailability(false);
                mWifiChannelView.setEnabled(false);
                mWifiBandSettingsEntry.setWifiChannel(band, channelNumber);
            }
        });

        Context context = itemView.getContext();
        FontUtils.applyFont(context, mFirstRadioButton);
        FontUtils.applyFont(context, mSecondRadioButton);
        FontUtils.applyFont(context, mThirdRadioButton);
        FontUtils.applyFont(context, mFourthRadioButton);
        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mWifiChannelView);
    }

    @Override
    public void update(@NonNull WifiBandSettingsEntry<T, U> item) {
        // The state is read once and the same object drives every step below.
        WifiBandState wifiBandState = item.getValue();
        mWifiBandSettingsEntry = item;
        m5GHzBandAllowed = mWifiBandSettingsEntry.is5GHzBandAllowed();

        mSettingsNameTextView.setText(mWifiBandSettingsEntry.getName());
        mFirstRadioButton.setText(mWifiBandSettingsEntry.getFirstRadioButtonName());
        mSecondRadioButton.setText(mWifiBandSettingsEntry.getSecondRadioButtonName());
        mThirdRadioButton.setText(mWifiBandSettingsEntry.getThirdRadioButtonName());
        mFourthRadioButton.setText(mWifiBandSettingsEntry.getFourthRadioButtonName());

        // Types 0 to 2 check the first to third buttons and disable the channel view, and type 3
        // checks the fourth button and enables it. Any other type leaves the checked button, the
        // recorded selection and the channel view's enabled state as they were.
        if (wifiBandState.getWifiType() == 0) {
            mRadioGroup.check(R.id.radio_first_button);
            mLastSelectedRadioButton = FIRST;
            mWifiChannelView.setEnabled(false);
        } else if (wifiBandState.getWifiType() == 1) {
            mRadioGroup.check(R.id.radio_second_button);
            mLastSelectedRadioButton = SECOND;
            mWifiChannelView.setEnabled(false);
        } else if (wifiBandState.getWifiType() == 2) {
            mRadioGroup.check(R.id.radio_third_button);
            mLastSelectedRadioButton = THIRD;
            mWifiChannelView.setEnabled(false);
        } else if (wifiBandState.getWifiType() == 3) {
            mRadioGroup.check(R.id.radio_fourth_button);
            mLastSelectedRadioButton = FOURTH;
            mWifiChannelView.setEnabled(true);
        }

        // The scan list and channel table are passed on every update, and the 5 GHz flag goes
        // along with the table.
        mWifiChannelView.setWifiData(wifiBandState.getWifiScanList());
        mWifiChannelView.setChannelsTable(wifiBandState.getWifiBandAuthList(), m5GHzBandAllowed);
        WifiChannelInfo wifiInfo = wifiBandState.getWifiChannelInfo();
        // A current channel is set on the view only when the state provides one, and the second
        // argument is always null here.
        if (wifiInfo != null) {
            mWifiChannelView.setCurrentChannel(wifiInfo, null);
        }

        // This re-enables controls that a click or channel tap disabled, but only if the state
        // reports the setting as enabled.
        updateSettingAvailability(wifiBandState.isSettingEnabled());
    }

    /**
     * For example, with isEnable true and 5 GHz not allowed, the first and fourth buttons are
     * enabled while the second and third are disabled. With isEnable false, all four are disabled
     * whatever the flag is.
     */
    private void updateSettingAvailability(boolean isEnable) {
        mFirstRadioButton.setEnabled(isEnable);
        mSecondRadioButton.setEnabled(isEnable && m5GHzBandAllowed);
        mThirdRadioButton.setEnabled(isEnable && m5GHzBandAllowed);
        mFourthRadioButton.setEnabled(isEnable);
    }
}
