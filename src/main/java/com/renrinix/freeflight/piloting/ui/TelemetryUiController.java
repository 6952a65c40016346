/*
 * Binds a piloting telemetry overlay. The constructor looks up every child view of the given
 * layout, sets per-model icons and wires click handlers that forward to a TelemetryListener unless
 * locked mode is on. Callers push drone and controller state through update or the individual
 * update methods. Each method caches the last value in a field and touches a view only when the
 * value changes, with -1 style sentinels forcing the first redraw. When no controller model was
 * given, paired resume and pause calls register the phone battery broadcast and phone GPS
 * listener, which feed the same remote indicators a controller would.
 */
package com.renrinix.freeflight.piloting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.home.widget.WifiSignalView;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.alert.Alert;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.MetricsServant;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.util.Locale;

public class TelemetryUiController {

    /**
     * Receives taps on the speed, altitude, distance and preset areas; none is delivered while
     * mLocked is set or no listener is attached.
     */
    public interface TelemetryListener {

        void onSpeedClick();

        void onAltitudeClick();

        void onDistanceClick();

        void onPresetModeClick();
    }

    /**
     * Null until setTelemetryListener is called; each click handler checks it, so taps before then
     * are dropped.
     */
    @Nullable
    private TelemetryListener mTelemetryListener;

    /**
     * Shown for the remote battery when its level is negative, and for the drone battery after
     * setDisconnectedValues.
     */
    private static final String CHARGING_OR_NO_DATA_DISPLAYED = "- %";

    @NonNull
    private final SmartLocationManager.GpsFixStatusListener mGpsFixStatusListener = new SmartLocationManager.GpsFixStatusListener() {

        @Override
        public void onGpsStatusChange(boolean isGpsFixed) {
            updateRemoteGpsStatus(isGpsFixed ? 0 : 1);
        }
    };

    /**
     * Receives ACTION_BATTERY_CHANGED while registered by resume and passes the raw level extra,
     * as received, to the method that also takes a controller's battery level, so -1 ends up as
     * the no-data label.
     */
    private class BatteryPhoneBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1); // -1 when unknown
            updateRemoteControlBatteryLevel(rawlevel);
        }
    }

    @NonNull
    private final BatteryPhoneBroadcastReceiver mBatteryPhoneBroadcastReceiver;

    protected final Context mContext;
    @NonNull
    private final MetricsServant mMetricsServant;
    @NonNull
    private final SmartLocationManager mSmartLocationManager;

    @NonNull
    private final View mTelemetryLayout;
    @NonNull
    private final View mPresetModeLayout;
    @NonNull
    private final TextView mPresetModeTextView;
    @NonNull
    private final DroneFlyingButtonView mDroneFlyingButtonView;
    @NonNull
    private final TextView mSpeedTextView;
    @NonNull
    private final View mAltitudeLayout, mDistanceLayout;
    @NonNull
    private final ImageView mAltitudeImageView, mDistanceImageView;
    @NonNull
    private final TextView mAltitudeTextView, mDistanceTextView;
    @NonNull
    protected final ImageView mDroneGpsStatusImageView;
    @NonNull
    private final TextView mRemoteBatteryTextView;
    @NonNull
    protected final ImageView mRemoteBatteryImageView;
    @NonNull
    protected final ImageView mRemoteGpsStatusImageView;
    @NonNull
    private final TextView mDroneBatteryTextView;
    @NonNull
    private final View mDroneBatteryLayout;
    @NonNull
    protected final ImageView mDroneBatteryImageView;
    @NonNull
    protected final WifiSignalView mWifiSignalView;

    /**
     * Starts true so that a first altitude update without a fix takes the first branch of
     * updateAltitude and writes 0.
     */
    private boolean mShowAltitude = true;

    /**
     * Cached display values start at sentinels that make the first real update of each indicator
     * differ and write its view.
     */
    private double mAltitude = -0.001;
    private double mSpeed = -1;
    private int mDroneBatteryLevel = -1;
    private int mRemoteControlBatteryLevel = -1;
    private short mRssiLevel = -1;
    private float mDistance = -1;
    private int mDroneGpsFixStatus = -1;
    /**
     * Shared by the phone GPS listener and updateRemoteCtrl; whichever reports last decides the
     * remote GPS tint.
     */
    protected int mRemoteCtrlGpsFixStatus = -1;

    /**
     * Set once in the constructor and never reassigned here, so resume and pause always take the
     * same branch and registration stays balanced.
     */
    @Nullable
    private SkyControllerModel mSkyControllerModel;

    /**
     * Last alert and improvement flags per indicator; each starts false, so backgrounds keep the
     * layout's look until a first alert or improvement arrives.
     */
    private boolean mHasAltitudeAlert, mHasDistanceAlert, mHasAltitudeImprovement, mHasDistanceImprovement, mHasBatteryAlert, mHasGpsAlert;

    /**
     * Set by onLockedModeEntered; while true, all four click areas ignore taps and the flying
     * button is disabled.
     */
    private boolean mLocked;

    public TelemetryUiController(@NonNull final Context context, @NonNull final View layout, final int droneModelRes, @Nullable final SkyControllerModel skyControllerModel) {
        super();
        mContext = context;
        mMetricsServant = new MetricsServant(context.getResources());
        final CoreManager coreManager = CoreManager.getInstance();
        mSmartLocationManager = coreManager.getSmartLocationManager();
        mBatteryPhoneBroadcastReceiver = new BatteryPhoneBroadcastReceiver();
        mTelemetryLayout = layout;
        mPresetModeLayout = layout.findViewById(R.id.telemetry_preset_layout);
        mPresetModeTextView = (TextView) layout.findViewById(R.id.telemetry_preset_mode);
        mDroneFlyingButtonView = (DroneFlyingButtonView) layout.findViewById(R.id.telemetry_drone_flying_button);
        mSpeedTextView = (TextView) layout.findViewById(R.id.text_speed_value);
        mAltitudeLayout = layout.findViewById(R.id.layout_altitude);
        mAltitudeImageView = (ImageView) layout.findViewById(R.id.image_altitude);
        mAltitudeTextView = (TextView) layout.findViewById(R.id.text_altitude_value);
        mDistanceLayout = layout.findViewById(R.id.layout_distance);
        mDistanceImageView = (ImageView) layout.findViewById(R.id.image_distance);
        mDistanceTextView = (TextView) layout.findViewById(R.id.text_distance_value);
        mDroneGpsStatusImageView = (ImageView) layout.findViewById(R.id.image_drone_gps_signal);
        mRemoteBatteryTextView = (TextView) layout.findViewById(R.id.telemetry_remote_battery_text);
        mRemoteBatteryImageView = (ImageView) layout.findViewById(R.id.telemetry_remote_battery_image);
        mRemoteGpsStatusImageView = (ImageView) layout.findViewById(R.id.telemetry_remote_gps_signal_image);
        mDroneBatteryTextView = (TextView) layout.findViewById(R.id.telemetry_drone_battery_text);
        mDroneBatteryLayout = layout.findViewById(R.id.telemetry_drone_battery_layout);
        mDroneBatteryImageView = (ImageView) layout.findViewById(R.id.telemetry_drone_battery_image);
        // The drone GPS icon starts grey, the same tint onDroneDisconnected restores, until
        // updateGpsFixedStatus recolours it.
        mDroneGpsStatusImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mDroneGpsStatusImageView.getDrawable(), R.color.grey));
        mWifiSignalView = (WifiSignalView) layout.findViewById(R.id.image_drone_wifi_signal);

        // Values 1 and 4 share one battery image; any value outside 0 to 4 leaves the image set in
        // the layout.
        switch (droneModelRes) {
            case 0:
                mDroneBatteryImageView.setImageResource(R.drawable.battery_bebop);
                break;
            case 1:
            case 4:
                mDroneBatteryImageView.setImageResource(R.drawable.battery_bebop2);
                break;
            case 2:
                mDroneBatteryImageView.setImageResource(R.drawable.battery_bluegrass);
                break;
            case 3:
                mDroneBatteryImageView.setImageResource(R.drawable.battery_evinrude);
                break;
        }

        // The preset area is shown only for the values 0, 1 and 4; for the others it is GONE but
        // still gets its click listener.
        final boolean enableModes = (droneModelRes == 0) || (droneModelRes == 1) || (droneModelRes == 4);
        mPresetModeLayout.setVisibility(enableModes ? View.VISIBLE : View.GONE);
        mPresetModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mTelemetryListener != null && !mLocked) {
                    mTelemetryListener.onPresetModeClick();
                }
            }
        });

        mSkyControllerModel = skyControllerModel;
        // The remote battery icon is chosen only here, from the connection state the controller
        // model has at construction; later updates do not change it.
        updateRemoteControlBatteryDrawable(skyControllerModel);

        final View speedLayout = layout.findViewById(R.id.telemetry_speed_layout);
        speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mTelemetryListener != null && !mLocked) {
                    mTelemetryListener.onSpeedClick();
                }
            }
        });
        mAltitudeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mTelemetryListener != null && !mLocked) {
                    mTelemetryListener.onAltitudeClick();
                }
            }
        });
        mDistanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mTelemetryListener != null && !mLocked) {
                    mTelemetryListener.onDistanceClick();
                }
            }
        });

        // The unit labels stay local because only their font is set; the value labels are fields
        // because they are rewritten later.
        final TextView speedUnitTextView = (TextView) layout.findViewById(R.id.text_speed_unit);
        final TextView altitudeUnitTextView = (TextView) layout.findViewById(R.id.text_altitude_unit);
        final TextView distanceUnitTextView = (TextView) layout.findViewById(R.id.text_distance_unit);

        FontUtils.applyFont(context, mSpeedTextView);
        FontUtils.applyFont(context, speedUnitTextView);
        FontUtils.applyFont(context, mAltitudeTextView);
        FontUtils.applyFont(context, altitudeUnitTextView);
        FontUtils.applyFont(context, mDistanceTextView);
        FontUtils.applyFont(context, distanceUnitTextView);
        FontUtils.applyFont(context, mDroneBatteryTextView);
        FontUtils.applyFont(context, mRemoteBatteryTextView);
    }

    /**
     * Without a controller, the phone stands in as the remote: its battery broadcast and GPS fix
     * listener drive the remote indicators. ACTION_BATTERY_CHANGED is sticky, so the current level
     * arrives right after registering and the battery label fills in at once.
     */
    public void resume() {
        if (mSkyControllerModel == null) {
            final IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            mContext.registerReceiver(mBatteryPhoneBroadcastReceiver, batteryFilter);
            mSmartLocationManager.addPhoneGpsFixListener(mGpsFixStatusListener);
        }
    }

    /**
     * Must follow a matching resume, because unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    public void pause() {
        if (mSkyControllerModel == null) {
            mContext.unregisterReceiver(mBatteryPhoneBroadcastReceiver);
            mSmartLocationManager.removePhoneGpsFixListener(mGpsFixStatusListener);
        }
    }

    @NonNull
    public View getTelemetryLayout() {
        return mTelemetryLayout;
    }

    public void setTelemetryListener(final TelemetryListener telemetryListener) {
        mTelemetryListener = telemetryListener;
    }

    public void setFlyingButtonVisibility(final int visibility) {
        mDroneFlyingButtonView.setVisibility(visibility);
    }

    public void setFlyingState(@DroneFlyingButtonView.FlyingAction final int action) {
        mDroneFlyingButtonView.setToFlyingAction(action);
    }

    /**
     * Delegates to the flying button view; this controller keeps no copy of the command.
     */
    public void attachAction(@DroneFlyingButtonView.FlyingAction final int action, final DroneFlyingButtonView.FlyingCommand command) {
        mDroneFlyingButtonView.setCommand(action, command);
    }

    /**
     * Visibility changes touch only the root view; cached values and listeners stay, so a shown
     * layout displays the last values at once.
     */
    public void showLayout() {
        mTelemetryLayout.setVisibility(View.VISIBLE);
    }

    public void hideLayout() {
        mTelemetryLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps only the altitude and distance icons; the values and their background colours are left
     * as they are.
     */
    public void setToFollowMeMode(final boolean activeFollowMe) {
        if (activeFollowMe) {
            mAltitudeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_altitude_to_person));
            mDistanceImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_distance_to_person));
        } else {
            mAltitudeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.common_icn_altitude));
            mDistanceImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.common_icn_distance));
        }
    }

    /**
     * Reuses an existing ColorDrawable background by changing its colour, and only when the colour
     * differs, which keeps the drawable instance. Any other background type is replaced through
     * setBackgroundColor.
     */
    protected void setBackgroundColor(@NonNull final View view, @ColorInt final int color) {
        if (view.getBackground() instanceof ColorDrawable) {
            final ColorDrawable colorDrawable = (ColorDrawable) view.getBackground();
            if (colorDrawable.getColor() != color) {
                colorDrawable.setColor(color);
            }
        } else {
            view.setBackgroundColor(color);
        }
    }

    /**
     * Alert wins over improving: alert and improving both true give alert_background; false and
     * true give warning_main_color; false and false give transparent.
     */
    private void setAlertBackgroundColor(@NonNull final View view, final boolean alert, final boolean improving) {
        final int colorId;
        if (alert) {
            colorId = R.color.alert_background;
        } else if (improving) {
            colorId = R.color.warning_main_color;
        } else {
            colorId =  android.R.color.transparent;
        }
        @ColorInt
        final int color = ContextCompat.getColor(mContext, colorId);
        setBackgroundColor(view, color);
    }

    /**
     * Pushes one drone snapshot through the individual updaters, and altitude is shown only while
     * the drone reports a GPS fix. The disconnect check runs after the GPS and RSSI updates, so
     * when disconnected the grey tint and the disconnected wifi view replace the values just
     * applied.
     */
    public void update(@NonNull final DroneModel droneModel, @Nullable final SkyControllerModel skyControllerModel) {
        updateAltitude(droneModel.getRelativeAltitude(), (droneModel.isGpsFixed()));
        updateSpeed(droneModel.getSpeed());
        updateRssiLevel(droneModel.getRssi());
        // The drone battery background takes the alert colour when either the low or the critical
        // battery alert is present.
        final boolean hasLowBattery = droneModel.getAlertContainer().hasOneAlert(Alert.LOW_BATTERY, Alert.CRITICAL_BATTERY);
        updateBatteryLevel(droneModel.getBatteryLevel(), hasLowBattery);
        updateGpsFixedStatus(droneModel.getGpsFixStatus());
        if (!droneModel.getConnectionState().isDroneConnected()){
            onDroneDisconnected();
        }
        // A null controller model leaves the remote indicators untouched, so the phone-based
        // values set up through resume keep showing.
        updateRemoteCtrl(skyControllerModel);
    }

    /**
     * Displays only the first character of the localized preset name, so that string must not be
     * empty. Mode 1 picks the racing name; any other value, negatives included, falls to film
     * making.
     */
    public void updatePresetMode(final int mode) {
        int stringId;
        switch (mode) {
            case 1:
                stringId = R.string.presets_racing;
                break;
            default:
                stringId = R.string.presets_film_making;
                break;
        }
        final String libelle = mContext.getString(stringId);
        mPresetModeTextView.setText(String.valueOf(libelle.charAt(0)));
    }

    public void updateAltitude(final double altitude, final boolean fixed) {
        updateAltitude(altitude, fixed, false, false);
    }

    /**
     * Altitude is truncated toward zero before display: 12.9 becomes 12 and -0.7 becomes 0.
     */
    public void updateAltitude(final double altitude, final boolean fixed, final boolean alert, final boolean improving) {
        final int roundedAltitude = (int)altitude;
        // A change in fix state always rewrites the label: losing the fix shows 0, and regaining
        // it shows the current truncated altitude.
        if (fixed != mShowAltitude) {
            mShowAltitude = fixed;
            mAltitude = roundedAltitude;
            updateTextViewContentIfDifferent(mAltitudeTextView, mMetricsServant.formatDecimal(mShowAltitude ? roundedAltitude : 0));
        }else if (fixed && mAltitude != altitude){
            mAltitude = roundedAltitude;
            updateTextViewContentIfDifferent(mAltitudeTextView, mMetricsServant.formatDecimal(roundedAltitude));
        }

        // The background is recomputed only when either flag changes, so repeated calls with the
        // same flags cost no colour lookup.
        if (mHasAltitudeAlert != alert || mHasAltitudeImprovement != improving) {
            mHasAltitudeAlert = alert;
            mHasAltitudeImprovement = improving;
            setAlertBackgroundColor(mAltitudeLayout, alert, improving);
        }
    }

    /**
     * Speed is formatted from a float cast and is not truncated like altitude and distance; a
     * repeat of the exact same double skips formatting.
     */
    public void updateSpeed(final double speed) {
        if (mSpeed != speed) {
            mSpeed = speed;
            updateTextViewContentIfDifferent(mSpeedTextView, mMetricsServant.formatDecimal((float) speed));
        }
    }

    /**
     * Distance is truncated to whole units, so 15.9 followed by 15.2 both give 15 and the second
     * call writes nothing.
     */
    public void updateDistance(final boolean fixed, final float distance) {
        if (fixed) {
            final int roundedAltitude = (int) distance;
            if (mDistance != roundedAltitude) {
                mDistance = roundedAltitude;
                updateTextViewContentIfDifferent(mDistanceTextView, mMetricsServant.formatDecimal(roundedAltitude));
            }
        }
        else {
            // Without a fix, 0 is shown and the cached distance is reset so the next fix redraws.
            mDistance = -1;
            updateTextViewContentIfDifferent(mDistanceTextView, mMetricsServant.formatDecimal(0));
        }
    }

    /**
     * Separate from updateDistance so callers can set the alert state without supplying a new
     * distance.
     */
    public void updateDistanceBackground(final boolean alert, final boolean improving) {
        if (mHasDistanceAlert != alert || mHasDistanceImprovement != improving) {
            mHasDistanceAlert = alert;
            mHasDistanceImprovement = improving;
            setAlertBackgroundColor(mDistanceLayout, alert, improving);
        }
    }

    /**
     * Shows zeros and the no-data battery label. Here updateAltitude writes 0 only if a fix was
     * last shown; otherwise the label already reads 0 from when the fix was lost. The cache resets
     * afterwards make the next real battery, RSSI and GPS values redraw even when they match those
     * before the disconnect.
     */
    public void setDisconnectedValues() {
        updateAltitude(0, false);
        updateDistance(false, 0);
        updateSpeed(0);
        updateTextViewContentIfDifferent(mDroneBatteryTextView, CHARGING_OR_NO_DATA_DISPLAYED);
        mDroneBatteryLevel = -1;
        mRssiLevel = -1;
        mDroneGpsFixStatus = -1;
    }

    /**
     * A level of 57 shows as "57 %", with digits from the default locale. The criticalAlert flag
     * only colours the background and never changes the text.
     */
    public void updateBatteryLevel(final int level, final boolean criticalAlert) {
        if (mDroneBatteryLevel != level) {
            mDroneBatteryLevel = level;
             updateTextViewContentIfDifferent(mDroneBatteryTextView, String.format(Locale.getDefault(), "%d %%", level));
        }

        if (mHasBatteryAlert != criticalAlert) {
            mHasBatteryAlert = criticalAlert;
            setAlertBackgroundColor(mDroneBatteryLayout, criticalAlert, false);
        }

    }

    public void updateGpsFixedStatus(final int gpsFixed) {
        updateGpsFixedStatus(gpsFixed, false);
    }

    /**
     * Status 0 tints the icon green and every other value red; the tint is applied to the icon's
     * current drawable.
     */
    public void updateGpsFixedStatus(final int gpsFixed, final boolean alert) {
        if (mDroneGpsFixStatus != gpsFixed) {
            mDroneGpsFixStatus = gpsFixed;
            final int colorId = mDroneGpsFixStatus == 0 ? R.color.green : R.color.red;
            mDroneGpsStatusImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mContext, mDroneGpsStatusImageView.getDrawable(), colorId));
        }

        if (mHasGpsAlert != alert) {
            mHasGpsAlert = alert;
            // The GPS alert colours the icon's own background, since this indicator has no
            // surrounding layout field.
            setAlertBackgroundColor(mDroneGpsStatusImageView, alert, false);
        }
    }

    /**
     * Forwards to the wifi view only on change; the -1 reset on disconnect makes a reading equal
     * to the last one still reach the view after reconnecting.
     */
    public void updateRssiLevel(final short rssiLevel) {
        if (rssiLevel != mRssiLevel) {
            mRssiLevel = rssiLevel;
            mWifiSignalView.updateRssiLevel(mRssiLevel);
        }
    }

    public void onDroneDisconnected() {
        // Only the GPS tint and wifi view change here. The cached GPS and RSSI values are reset so
        // the next real values are redrawn.
        mDroneGpsFixStatus = -1;
        mRssiLevel = -1;
        mDroneGpsStatusImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mContext,
                mDroneGpsStatusImageView.getDrawable(), R.color.grey));

        mWifiSignalView.switchToDisconnectedMode();
    }

    /**
     * Battery is updated for any controller type, but GPS only for SKYCONTROLLER and
     * SKYCONTROLLER_NG; other types leave the remote GPS icon as last set.
     */
    public void updateRemoteCtrl(@Nullable final SkyControllerModel skyControllerModel) {
        if (skyControllerModel != null) {
            updateRemoteControlBatteryLevel(skyControllerModel.getBatteryLevel());
            if (skyControllerModel.getType() == SkyControllerModel.SKYCONTROLLER
                    || skyControllerModel.getType() == SkyControllerModel.SKYCONTROLLER_NG) {
                updateRemoteGpsStatus(skyControllerModel.getGpsFixStatus ());
            }
        }
    }

    /**
     * Uses the same colour rule as the drone GPS: 0 is green and anything else red. The phone
     * listener only ever passes 0 or 1.
     */
    private void updateRemoteGpsStatus(final int gpsFixed) {
        if (mRemoteCtrlGpsFixStatus != gpsFixed) {
            mRemoteCtrlGpsFixStatus = gpsFixed;
            final int colorId = mRemoteCtrlGpsFixStatus == 0 ? R.color.green : R.color.red;
            mRemoteGpsStatusImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mContext, mRemoteGpsStatusImageView.getDrawable(), colorId));
        }
    }

    /**
     * Fed by both the phone battery receiver and the controller model: a level of 83 shows "83 %",
     * while any negative level shows the no-data label.
     */
    private void updateRemoteControlBatteryLevel(final int rawLevel) {
        if (mRemoteControlBatteryLevel != rawLevel) {
            mRemoteControlBatteryLevel = rawLevel; // negative when unknown
            if (rawLevel >= 0) {
                mRemoteBatteryTextView.setText(String.format(Locale.getDefault(), "%d %%", rawLevel));
            } else {
                mRemoteBatteryTextView.setText(CHARGING_OR_NO_DATA_DISPLAYED);
            }
        }
    }

    /**
     * A null model, or one whose controller is not connected, gets the phone icon.
     */
    private void updateRemoteControlBatteryDrawable(@Nullable final SkyControllerModel model) {
        int iconId;
        if (model != null
                && model.getConnectionState().isRemoteCtrlConnected()) {
            // Every type except SKYCONTROLLER_2 and SKYCONTROLLER_2P uses the generic controller icon.
            if (model.getType() != SkyControllerModel.SKYCONTROLLER_2
                    && model.getType() != SkyControllerModel.SKYCONTROLLER_2P) {
                iconId = R.drawable.ic_battery_controller;
            } else {
                iconId = R.drawable.ic_battery_sc_controller;
            }
        }
        else {
            iconId = R.drawable.ic_battery_phone;
        }

        mRemoteBatteryImageView.setImageDrawable(ContextCompat.getDrawable(mContext, iconId));
    }

    /**
     * TextUtils.equals compares by content and treats two nulls as equal, so a label equal to the
     * current text causes no setText call and no needless redraw.
     */
    private void updateTextViewContentIfDifferent(@NonNull final TextView textView, @NonNull final String labelToDisplay) {
        if (!TextUtils.equals(textView.getText(), labelToDisplay)) {
            textView.setText(labelToDisplay);
        }
    }

    /**
     * Locking disables the flying button directly and makes the four click handlers return early;
     * the telemetry values keep updating.
     */
    public void onLockedModeEntered() {
        mLocked = true;
        mDroneFlyingButtonView.setEnabled(false);
    }

    /**
     * Sets the flying button enabled regardless of its state before locking.
     */
    public void onLockedModeExited() {
        mLocked = false;
        mDroneFlyingButtonView.setEnabled(true);
    }
}
