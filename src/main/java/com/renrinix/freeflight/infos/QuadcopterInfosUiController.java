/*
 * Shows the four motors of a quadcopter on the drone info image, each as one level-list layer of a
 * layered drawable. The constructor looks up the four layers by id and refreshes once. Each
 * updateView runs the parent refresh and, when the model is a BebopModel, reads its motor state
 * array and sets each corner's level from the entry at that corner's index. A level is written
 * only when it changes.
 */
package com.renrinix.freeflight.infos;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;
import android.widget.ImageView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;

public class QuadcopterInfosUiController extends DroneInfosUiController {

    /**
     * Corner layers of the drone image, set in the constructor and only read afterwards; a layer
     * id missing from the drawable leaves its field null, and updateView skips that corner.
     */
    @Nullable
    private LevelListDrawable mUpperLeft;

    @Nullable
    private LevelListDrawable mUpperRight;

    @Nullable
    private LevelListDrawable mLowerRight;

    @Nullable
    private LevelListDrawable mLowerLeft;

    public QuadcopterInfosUiController(@NonNull Context context, @Nullable DroneModel model,
                                       @NonNull Window window, @NonNull GamePadManager gamePadManager, @NonNull DeviceConnector deviceConnector,
                                       @NonNull SmartLocationManager locationManager, @LayoutRes int fragmentLayoutRes) {
        super(context, model, window, gamePadManager, deviceConnector, locationManager, fragmentLayoutRes);
        ImageView droneImageView = (ImageView) window.findViewById(R.id.image_drone_battery_info);
        Drawable drawable = droneImageView.getDrawable();
        // The image drawable must be a LayerDrawable whose layers with these ids are level-list
        // drawables, or these casts throw.
        mUpperLeft = (LevelListDrawable) ((LayerDrawable) drawable).findDrawableByLayerId(R.id.upper_left);
        mUpperRight = (LevelListDrawable) ((LayerDrawable) drawable).findDrawableByLayerId(R.id.upper_right);
        mLowerRight = (LevelListDrawable) ((LayerDrawable) drawable).findDrawableByLayerId(R.id.lower_right);
        mLowerLeft = (LevelListDrawable) ((LayerDrawable) drawable).findDrawableByLayerId(R.id.lower_left);
        updateView();
    }

    @Override
    protected final void updateView() {
        super.updateView();

        if (mModel instanceof BebopModel) {
            // The array must hold at least four entries, since indexes 0 to 3 are read below.
            int[] motorsState = ((BebopModel) mModel).getMotorsState();

            // Motor indexes: 0 upper left, 1 upper right, 2 lower right, 3 lower left
            int drawableLevel = getDrawableLevel(motorsState, 0);
            if (mUpperLeft != null && drawableLevel != mUpperLeft.getLevel()) {
                mUpperLeft.setLevel(drawableLevel);
            }
            drawableLevel = getDrawableLevel(motorsState, 1);
            if (mUpperRight != null && drawableLevel != mUpperRight.getLevel()) {
                mUpperRight.setLevel(drawableLevel);
            }
            drawableLevel = getDrawableLevel(motorsState, 2);
            if (mLowerRight != null && drawableLevel != mLowerRight.getLevel()) {
                mLowerRight.setLevel(drawableLevel);
            }
            drawableLevel = getDrawableLevel(motorsState, 3);
            if (mLowerLeft != null && drawableLevel != mLowerLeft.getLevel()) {
                mLowerLeft.setLevel(drawableLevel);
            }
        }
    }

    /**
     * For each motor, an unknown state or a disconnected drone gives the unknown level; otherwise
     * the no-error value gives the OK level and any other value the error level. For example, a
     * connected drone whose entry at index 2 is the no-error value sets the lower right layer to
     * the OK level.
     */
    public int getDrawableLevel(int[] motorsState, int motorIndex) {
        return (motorsState[motorIndex] == DroneModel.MOTOR_UNKNOWN_STATE) || !mModel.getConnectionState().isDroneConnected() ? MOTOR_UNKNOWN_DRAWABLE_LEVEL
                : (motorsState[motorIndex] == DroneModel.MOTOR_ERROR_NO_ERROR) ? MOTOR_OK_DRAWABLE_LEVEL : MOTOR_ERROR_DRAWABLE_LEVEL;
    }
}
