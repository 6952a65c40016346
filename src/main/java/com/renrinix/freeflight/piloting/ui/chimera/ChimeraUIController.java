/*
 * Sets up the piloting screen for a Chimera drone. The parent builds the root view and shared
 * controllers from the given models and services; this class then finds the settings view in the
 * root, creates a ChimeraHudView, inserts it at index 0 of the root and calls created(). Settings
 * requests reveal or show that QuadcopterSettingsView with the drone model, local settings,
 * remote-controller model, relative position controller and product color.
 */
package com.renrinix.freeflight.piloting.ui.chimera;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.chimera.ChimeraModel;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.piloting.preference.IJoystickPreferences;
import com.renrinix.freeflight.piloting.ui.PilotingUIController;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.settings.QuadcopterSettingsView;
import com.renrinix.freeflight.piloting.ui.settings.SettingsAnimation;
import com.renrinix.freeflight.util.PermissionChecker;

public class ChimeraUIController extends PilotingUIController
{
    @NonNull
    private final QuadcopterSettingsView mSettingsView;

    public ChimeraUIController(@NonNull Context context,
                               @NonNull ChimeraModel model,
                               @Nullable SkyControllerModel remoteCtrlModel,
                               @NonNull Window activityWindow,
                               @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                               @NonNull PermissionChecker permissionChecker,
                               @NonNull SmartLocationManager locationManager,
                               @NonNull GamePadManager gamePadManager,
                               @NonNull VideoStreamingController videoStreamingController,
                               @NonNull IJoystickPreferences joystickPreferences,
                               @Nullable Bundle savedInstanceState,
                               @Nullable UIController.OnBackButtonClickListener onBackButtonClickListener,
                               @Nullable UIController.OnOrientationChangeNeededListener orientationChangeNeededListener,
                               @NonNull UIController.OnHudAccessDeniedListener onHudAccessDeniedListener,
                               @NonNull FpvStatePreference fpvStatePreference,
                               int launchMode)
    {
        // A LocalSettingsModel is built here from the joystick and FPV preferences, and the HUD
        // constructor builds a separate instance from the same preferences.
        super(context, model, remoteCtrlModel, activityWindow, product, permissionChecker,
                locationManager, gamePadManager,
                new LocalSettingsModel(context, joystickPreferences, fpvStatePreference),
                savedInstanceState, orientationChangeNeededListener, onHudAccessDeniedListener, launchMode);

        // mRootView comes from the parent and must contain a settings_view of type
        // QuadcopterSettingsView, or the cast fails.
        mSettingsView = (QuadcopterSettingsView) mRootView.findViewById(R.id.settings_view);

        // The HUD receives the parent's relative position controller and settings button listener,
        // so both share the same instances.
        mHudView = new ChimeraHudView(context, mRootView, model, remoteCtrlModel,
                joystickPreferences, fpvStatePreference, mRelativePositionController, videoStreamingController,
                savedInstanceState, onBackButtonClickListener, mSettingsButtonClickListener, launchMode);
        // Index 0 makes the HUD the first child, so it draws beneath every other child of the
        // root.
        mRootView.addView(mHudView, 0);
        // created() runs last, once mHudView is assigned and attached to the root.
        created();
    }

    @Override
    public void showSettings(@Nullable View settingsButton, int category)
    {
        // After the parent's handling, the settings view is revealed from the given button for the
        // given category, then updateCurrentMapper runs.
        super.showSettings(settingsButton, category);
        SettingsAnimation.revealSettings((QuadcopterModel) mDroneModel, mLocalSettingsModel,
                mRemoteCtrlModel, mRootView, mSettingsView, settingsButton,
                mRelativePositionController, mProductColor, category);
        updateCurrentMapper();
    }

    @Override
    public void showSettingsView() {
        // Shows the settings view directly with -1 as the category, whereas showSettings passes
        // the caller's category.
        mSettingsView.show((QuadcopterModel)mDroneModel, mLocalSettingsModel, mRemoteCtrlModel,
                mRelativePositionController, mProductColor, -1);
    }

}
