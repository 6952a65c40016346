/*
 * Shows a fixed-wing drone's motor status on the info screen by replacing the battery image with a
 * layered fixed-wing picture and driving one level-list layer of it from the model. The
 * constructor finds the motor layer, hides the battery percentage text and calls updateView once,
 * so the icon is correct before any later refresh. Each updateView first runs the parent refresh,
 * then maps the model's single motor state to a drawable level.
 */
package com.renrinix.freeflight.infos;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;

public class FixedWingInfosUiController extends DroneInfosUiController {

    /**
     * Motor layer of the fixed-wing picture; it stays null when the image drawable is not a
     * LayerDrawable, and updateView then leaves the icon as it is.
     */
    @Nullable
    private LevelListDrawable mMotorDrawable;

    @NonNull
    private final ImageView mDroneImageView;

    public FixedWingInfosUiController(@NonNull Context context, @Nullable DroneModel model,
                                      @NonNull Window window, @NonNull GamePadManager gamePadManager, @NonNull DeviceConnector deviceConnector,
                                      @NonNull SmartLocationManager locationManager, @LayoutRes int fragmentLayoutRes) {
        super(context, model, window, gamePadManager, deviceConnector, locationManager, fragmentLayoutRes);

        mDroneImageView = (ImageView) window.findViewById(R.id.image_drone_battery_info);
        mDroneImageView.setImageResource(R.drawable.drawable_fixed_wing_infos);

        TextView batteryTextView = (TextView) window.findViewById(R.id.text_battery);
        // INVISIBLE rather than GONE, so the text keeps its space in the layout.
        batteryTextView.setVisibility(View.INVISIBLE);

        Drawable drawable = mDroneImageView.getDrawable();
        // Only a layered drawable carries the motor layer, so the first refresh runs only in that
        // case.
        if (drawable instanceof LayerDrawable){
            mMotorDrawable = (LevelListDrawable) ((LayerDrawable) drawable).findDrawableByLayerId(R.id.motor);
            updateView();
        }
    }

    @Override
    protected final void updateView() {
        super.updateView();

        if (mModel instanceof FixedWingModel) {
                int motorsState = ((FixedWingModel) mModel).getMotorsState();

                int drawableLevel = getDrawableLevel(motorsState);
                // The level is set only when it differs, so the layer is not redrawn on every
                // model change.
                if (mMotorDrawable != null && drawableLevel != mMotorDrawable.getLevel()) {
                    mMotorDrawable.setLevel(drawableLevel);
                }

        }
    }

    public int getDrawableLevel(int motorState) {
        int drawableLevel;
        // An unknown motor state or a disconnected drone both give the unknown level; otherwise
        // the no-error value gives the OK level and any other value gives the error level.
        if ((motorState == DroneModel.MOTOR_UNKNOWN_STATE) || !mModel.getConnectionState().isDroneConnected()) {
            drawableLevel = MOTOR_UNKNOWN_DRAWABLE_LEVEL;
        } else {
            drawableLevel = (motorState == DroneModel.MOTOR_ERROR_NO_ERROR) ? MOTOR_OK_DRAWABLE_LEVEL : MOTOR_ERROR_DRAWABLE_LEVEL;
        }
        return drawableLevel;
    }
}
