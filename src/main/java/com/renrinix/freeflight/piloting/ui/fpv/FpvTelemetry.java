/*
 * Keeps the telemetry HUD views, found under a given root view, in step with drone and
 * SkyController models. Each public update runs a series of per-field methods. Each one compares
 * the new value with a cached copy, touches its view only on a change, and reports whether it did.
 * The cached numbers start at -1 and the flags at false, so the first real value usually counts as
 * a change. The exceptions are false readings, which match the initial flags and leave the
 * layout's defaults in place. The constructor binds views, applies fonts and pre-Lollipop tints,
 * then feeds any initial models through the same update path.
 */
package com.renrinix.freeflight.piloting.ui.fpv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrinix.controller.utils.WifiUtils;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.MetricsServant;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

@SuppressWarnings("ResourceType")
public class FpvTelemetry {

    @NonNull
    private final Context mContext;
    @NonNull
    private final Resources mResources;
    @NonNull
    private final MetricsServant mMetricsServant;
    @NonNull
    private View mTelemetryLayout;

    @NonNull
    private ImageView mProductGpsImage;
    @NonNull
    private ImageView mRemoteGpsImage;
    @NonNull
    private TextView mSpeedTextView;
    @NonNull
    private TextView mAltitudeTextView;
    @NonNull
    private TextView mDistanceTextView;
    @NonNull
    private TextView mSignalTextView;
    @NonNull
    private ImageView mSignalImageView;
    @NonNull
    private ImageView mProductBatteryImage;
    @NonNull
    private TextView mProductBatteryTextView;
    @NonNull
    private ImageView mRemoteBatteryImage;
    @NonNull
    private TextView mRemoteBatteryTextView;
    @NonNull
    private TextView mFlyingStateTextView;

    /**
     * Starts at 1, so a drone whose type is 1 never triggers updateDroneType and keeps the
     * layout's own icons.
     */
    private int mDroneType = 1;
    private boolean mDroneGpsFixed = false;
    private boolean mRemoteCtrlGpsFixed = false;
    private boolean mRemoteConnected = false;

    private boolean mDisplayDistance = false;
    /**
     * The -1 values are sentinels that a real reading is expected to differ from on the first
     * update.
     */
    private float mDistanceValue = -1;
    private String mDistanceText = "-";
    private float mAltitudeValue = -1;
    private float mSpeedValue = -1;
    private int mProductBatteryValue = -1;
    private int mRemoteBatteryValue = -1;
    private int mSignalValue = -1;
    /**
     * Stays -1 until setSidePadding runs, and setTopMargin reapplies whatever is stored here, so
     * setSidePadding should come first.
     */
    private int mSidePadding = -1;
    private int mFlyingState = -1;
    private int mReturnHomeStatus = -1;

    public FpvTelemetry(@NonNull Context context, @NonNull View mainView,
                        @Nullable DroneModel droneModel, @Nullable SkyControllerModel skyControllerModel) {
        mContext = context;
        mResources = context.getResources();
        mMetricsServant = new MetricsServant(mResources);

        mTelemetryLayout = mainView.findViewById(R.id.hud_piloting_telemetry);
        mProductGpsImage = (ImageView) mainView.findViewById(R.id.imageview_gps_product);
        mRemoteGpsImage = (ImageView) mainView.findViewById(R.id.imageview_gps_remote);
        mSpeedTextView = (TextView) mainView.findViewById(R.id.textview_speed);
        mAltitudeTextView = (TextView) mainView.findViewById(R.id.textview_altitude);
        mDistanceTextView = (TextView) mainView.findViewById(R.id.textview_distance);
        mSignalTextView = (TextView) mainView.findViewById(R.id.textview_signal);
        mSignalImageView = (ImageView) mainView.findViewById(R.id.imageview_signal);
        mProductBatteryImage = (ImageView) mainView.findViewById(R.id.imageview_battery_product);
        mProductBatteryTextView = (TextView) mainView.findViewById(R.id.textview_battery_product);
        mRemoteBatteryImage = (ImageView) mainView.findViewById(R.id.imageview_remote_battery);
        mRemoteBatteryTextView = (TextView) mainView.findViewById(R.id.textview_remote_battery);
        mFlyingStateTextView = (TextView) mainView.findViewById(R.id.text_flying_status);

        FontUtils.applyFont(mContext, mainView.findViewById(R.id.textview_gps));
        FontUtils.applyFont(mContext, mSpeedTextView);
        FontUtils.applyFont(mContext, mAltitudeTextView);
        FontUtils.applyFont(mContext, mDistanceTextView);
        FontUtils.applyFont(mContext, mSignalTextView);
        FontUtils.applyFont(mContext, mProductBatteryTextView);
        FontUtils.applyFont(mContext, mRemoteBatteryTextView);
        FontUtils.applyFont(mContext, mFlyingStateTextView);

        // Tints are applied before the first updates, so a later GPS state change retints on top
        // of these drawables.
        fixPreLollipopTheme(mContext);

        // Either model may be null; its views then keep their layout values until a later update
        // call.
        if (droneModel != null) {
            update(droneModel);
        }
        if (skyControllerModel != null) {
            update(skyControllerModel);
        }
    }

    private void fixPreLollipopTheme(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mProductGpsImage.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context,
                    mProductGpsImage.getDrawable(), R.color.yellow));
            mRemoteGpsImage.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context,
                    mRemoteGpsImage.getDrawable(), R.color.yellow));
            mProductBatteryImage.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context,
                    mProductBatteryImage.getDrawable(), R.color.white));
            mRemoteBatteryImage.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context,
                    mRemoteBatteryImage.getDrawable(), R.color.white));
        }
    }

    /**
     * Updates interface with current Drone data.
     *
     * @param drone Drone connection model
     * @return true if any data has been changed, false otherwise
     */
    public boolean update(@NonNull DroneModel drone) {
        boolean valuesUpdated = false;
        // The non-short-circuit |= makes every step run even after one has already reported a
        // change. updateDroneType also runs before updateFlyingState, which reads mDroneType.
        valuesUpdated |= updateDroneType(drone.getType());
        // A fix status of 0 is treated as GPS fixed.
        valuesUpdated |= updateDroneGpsState(drone.getGpsFixStatus() == 0);
        valuesUpdated |= updateAltitude((float) drone.getRelativeAltitude());
        valuesUpdated |= updateSpeed((float) drone.getSpeed());
        valuesUpdated |= updateProductBatteryLevel(drone.getBatteryLevel());
        // The RSSI is reduced to one of 4 levels, which updateSignal then displays.
        valuesUpdated |= updateSignal(WifiUtils.calculateSignalLevel(drone.getRssi(), 4));
        valuesUpdated |= updateFlyingState(drone.getFlyingState(), drone.getReturnHomeStatus());
        return valuesUpdated;
    }

    /**
     * Updates interface with current SkyController data.
     *
     * @param remote Remote connection model
     * @return true if any data has been changed, false otherwise
     */
    public boolean update(@NonNull SkyControllerModel remote) {
        boolean valuesUpdated = false;
        // The controller type is passed so that types 1 and 3 keep the remote GPS icon hidden.
        valuesUpdated |= updateIsConnectedToRemote(remote.getConnectionState().isRemoteCtrlConnected(), remote.getType());
        valuesUpdated |= updateRemoteCtrlGpsState(remote.getGpsFixStatus() == 0, remote.getType());
        valuesUpdated |= updateRemoteBattery(remote.getBatteryLevel());
        return valuesUpdated;
    }

    /**
     * On a type change this swaps in the product icon, tinted, and the matching battery drawable.
     * BEBOP_2 and ANAFI4K share one pair, and any unlisted type gets the default pair.
     * updateDroneGpsState recolors the new icon only when the fix state itself changes.
     */
    private boolean updateDroneType(int droneType) {
        if (droneType != mDroneType) {
            mDroneType = droneType;
            final Drawable droneIcon;
            final Drawable batteryIcon;
            switch (mDroneType) {
                case DroneModel.BEBOP_2:
                case DroneModel.ANAFI4K:
                    droneIcon = ThemeTintDrawable.getTintedDrawable(mContext, ResourcesCompat.getDrawable(mResources,
                            R.drawable.sidebar_icn_product_090c, null));
                    batteryIcon = ResourcesCompat.getDrawable(mResources, R.drawable.battery_bebop2, null);
                    break;
                case DroneModel.CHIMERA:
                    droneIcon = ThemeTintDrawable.getTintedDrawable(mContext, ResourcesCompat.getDrawable(mResources,
                            R.drawable.sidebar_icn_product_0916, null));
                    batteryIcon = ResourcesCompat.getDrawable(mResources, R.drawable.battery_bluegrass, null);
                    break;
                case DroneModel.EVINRUDE:
                    droneIcon = ThemeTintDrawable.getTintedDrawable(mContext, ResourcesCompat.getDrawable(mResources,
                            R.drawable.sidebar_icn_product_090e, null));
                    batteryIcon = ResourcesCompat.getDrawable(mResources, R.drawable.battery_evinrude, null);
                    break;
                default:
                    droneIcon = ThemeTintDrawable.getTintedDrawable(mContext, ResourcesCompat.getDrawable(mResources,
                            R.drawable.sidebar_icn_product_0901, null));
                    batteryIcon = ResourcesCompat.getDrawable(mResources, R.drawable.battery_bebop, null);
                    break;

            }
            mProductGpsImage.setImageDrawable(droneIcon);
            mProductBatteryImage.setImageDrawable(batteryIcon);
            return true;
        }
        return false;
    }

    /**
     * The remote's battery views, and its GPS icon except for types 1 and 3, are shown only while
     * it is connected. The signal text and icon are shown only while it is not. Because the flag
     * starts false, a first call with false changes nothing.
     */
    public boolean updateIsConnectedToRemote(boolean isConnected, int skyControllerType) {
        boolean valuesUpdated = false;
        if (isConnected != mRemoteConnected) {
            mRemoteConnected = isConnected;
            final int visibility = isConnected ? View.VISIBLE : View.GONE;
            int remoteCtrlGpsVisibility = visibility;
            if (skyControllerType == 1 || skyControllerType == 3) {
                remoteCtrlGpsVisibility = View.GONE;
            }
            mRemoteGpsImage.setVisibility(remoteCtrlGpsVisibility);
            mRemoteBatteryImage.setVisibility(visibility);
            mRemoteBatteryTextView.setVisibility(visibility);
            mSignalTextView.setVisibility(isConnected ? View.GONE : View.VISIBLE);
            mSignalImageView.setVisibility(isConnected ? View.GONE : View.VISIBLE);
            valuesUpdated = true;
        }
        return valuesUpdated;
    }

    private boolean updateDroneGpsState(boolean fixed) {
        boolean valuesUpdated = false;
        if (fixed != mDroneGpsFixed) {
            mDroneGpsFixed = fixed;
            mProductGpsImage.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mContext,
                    mProductGpsImage.getDrawable(), fixed ? R.color.piloting_button_green_bg_color : R.color.yellow));
            valuesUpdated = true;
        }
        return valuesUpdated;
    }

    /**
     * For types 1 and 3 it returns before caching, so mRemoteCtrlGpsFixed keeps its old value
     * until a call with another type.
     */
    private boolean updateRemoteCtrlGpsState(boolean fixed, int skyControllerType) {
        boolean valuesUpdated = false;
        if (fixed != mRemoteCtrlGpsFixed) {
            if (skyControllerType == 1 || skyControllerType == 3) {
                return valuesUpdated;
            }
            mRemoteCtrlGpsFixed = fixed;
            mRemoteGpsImage.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mContext,
                    mRemoteGpsImage.getDrawable(), fixed ? R.color.piloting_button_green_bg_color : R.color.yellow));
            valuesUpdated = true;
        }
        return valuesUpdated;
    }

    private boolean updateSpeed(float speed) {
        boolean valuesUpdated = false;
        // Exact float comparison: any change, however small, reformats the text.
        if (speed != mSpeedValue) {
            mSpeedValue = speed;
            mSpeedTextView.setText(mMetricsServant.formatSpeedString(speed));
            valuesUpdated = true;
        }
        return valuesUpdated;
    }

    private boolean updateAltitude(float altitude) {
        boolean valuesUpdated = false;
        if (altitude != mAltitudeValue) {
            mAltitudeValue = altitude;
            mAltitudeTextView.setText(mMetricsServant.formatAltitudeString(altitude));
            valuesUpdated = true;
        }
        return valuesUpdated;
    }

    /**
     * Distance is shown only when asked for and strictly positive. For example, (true, 12.5)
     * formats and shows the distance, while (true, 0) counts as hidden. The result is true only
     * when the visible text changes, so two distances that format to the same string return false.
     */
    public boolean updateDistance(boolean displayDistance, float distanceInMeters) {
        boolean valuesUpdated = false;
        displayDistance = displayDistance && distanceInMeters > 0;
        if (displayDistance) {
            mDisplayDistance = displayDistance;
            if (distanceInMeters != mDistanceValue) {
                mDistanceValue = distanceInMeters;
                final String newDistance = mMetricsServant.formatDistanceString(distanceInMeters, false);
                if (!TextUtils.equals(newDistance, mDistanceText)) {
                    mDistanceText = newDistance;
                    mDistanceTextView.setText(mDistanceText);
                    valuesUpdated = true;
                }
            }
        } else if (displayDistance != mDisplayDistance) {
            mDisplayDistance = displayDistance;
            final String newDistance = mResources.getString(R.string.question_mark);
            if (!TextUtils.equals(newDistance, mDistanceText)) {
                mDistanceText = newDistance;
                mDistanceTextView.setText(mDistanceText);
                valuesUpdated = true;
            }
        }
        return valuesUpdated;
    }

    /**
     * Shows the level through the percentage string resource; -1 is never sent, so the first
     * reading always appears.
     */
    private boolean updateRemoteBattery(int batteryLevel) {
        boolean valuesUpdated = false;

        if (batteryLevel != mRemoteBatteryValue) {
            mRemoteBatteryValue = batteryLevel;
            mRemoteBatteryTextView.setText(mResources.getString(R.string.percentage, batteryLevel));
            valuesUpdated = true;
        }
        return valuesUpdated;
    }

    private boolean updateProductBatteryLevel(int batteryLevel) {
        boolean valuesUpdated = false;

        if (batteryLevel != mProductBatteryValue) {
            mProductBatteryValue = batteryLevel;
            mProductBatteryTextView.setText(mResources.getString(R.string.percentage, batteryLevel));
            valuesUpdated = true;
        }
        return valuesUpdated;
    }

    private boolean updateSignal(int signalIndex) {
        boolean valuesUpdated = false;
        if (signalIndex != mSignalValue) {
            mSignalValue = signalIndex;
            // The index is shown one-based against the 4 levels, so index 2 is formatted with 3
            // and 4.
            mSignalTextView.setText(mResources.getString(R.string.fpv_signal_display, signalIndex + 1, 4));
            valuesUpdated = true;
        }
        return valuesUpdated;
    }

    /**
     * While return-to-home is in progress, flying-state changes are cached but the label is not
     * touched. When the status changes to in progress, the label shows the return-home text. When
     * it leaves that state with no flying-state change in the same call, the label is cleared. For
     * example, HOVERING with return home in progress, then HOVERING without it, leaves an empty
     * label.
     */
    private boolean updateFlyingState(int flyingState, int returnHomeStatus) {
        boolean flyingStateChanged = flyingState != mFlyingState;
        boolean valuesUpdated = false;
        if (flyingStateChanged) {
            mFlyingState = flyingState;
            valuesUpdated = true;
            if (returnHomeStatus != DroneModel.RETURN_HOME_IN_PROGRESS) {
                switch (mFlyingState) {
                    case DroneModel.TAKING_OFF:
                        mFlyingStateTextView.setText(R.string.cardboard_taking_off);
                        break;
                    case DroneModel.HOVERING:
                        // Only EVINRUDE shows a text while hovering; mDroneType is already current
                        // because update sets it first.
                        if (mDroneType == DroneModel.EVINRUDE) {
                            mFlyingStateTextView.setText(R.string.cardboard_loiter);
                        } else {
                            mFlyingStateTextView.setText("");
                        }
                        break;
                    case DroneModel.LANDING:
                        mFlyingStateTextView.setText(R.string.cardboard_drone_landing);
                        break;
                    case DroneModel.EMERGENCY:
                        mFlyingStateTextView.setText(R.string.cardboard_emergency);
                        break;
                    case DroneModel.USER_TAKE_OFF:
                        mFlyingStateTextView.setText(R.string.cardboard_throw_your_drone);
                        break;
                    default:
                        mFlyingStateTextView.setText("");
                        break;
                }
            }
        }
        if (returnHomeStatus != mReturnHomeStatus) {
            mReturnHomeStatus = returnHomeStatus;
            valuesUpdated = true;
            if (mReturnHomeStatus == DroneModel.RETURN_HOME_IN_PROGRESS) {
                mFlyingStateTextView.setText(R.string.gamepad_mapping_cmd_return_home);
            } else if (!flyingStateChanged) {
                mFlyingStateTextView.setText("");
            }
        }
        return valuesUpdated;
    }

    /**
     * Shows or hides the whole telemetry layout at once.
     */
    public void setVisibility(int visibility) {
        mTelemetryLayout.setVisibility(visibility);
    }

    /**
     * Applies the same value to left and right padding, keeps top and bottom, and stores it for
     * setTopMargin.
     */
    @UiThread
    public void setSidePadding(int targetLeftPadding) {
        mSidePadding = targetLeftPadding;
        mTelemetryLayout.setPadding(mSidePadding, mTelemetryLayout.getPaddingTop(), mSidePadding, mTelemetryLayout.getPaddingBottom());
    }

    @UiThread
    public void setTopMargin(int targetTopPadding) {
        // setting paddings second time to re-apply the side padding
        mTelemetryLayout.setPadding(mSidePadding, mTelemetryLayout.getPaddingTop(), mSidePadding, mTelemetryLayout.getPaddingBottom());

        // The cast requires the label's parent to be a RelativeLayout.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFlyingStateTextView.getLayoutParams();
        // 30 dp in pixels plus the given value: at density 2.0 with 10 this gives 60 + 10 = 70.
        // The params object is changed in place.
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mResources.getDisplayMetrics())
                + targetTopPadding;
    }
}
