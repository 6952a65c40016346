/*
 * Builds the piloting screen for a fixed-wing drone on top of the shared PilotingUIController. The
 * constructor hands a new LocalSettingsModel to the parent. It then finds the settings view inside
 * the parent's root view, creates the fixed-wing HUD and attaches it, and calls created() last.
 * Both settings methods cast the stored drone model to FixedWingModel, so the DroneModel passed in
 * must be a FixedWingModel or opening settings throws ClassCastException.
 */
package com.renrinix.freeflight.piloting.ui.fixedwing;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.piloting.preference.IJoystickPreferences;
import com.renrinix.freeflight.piloting.ui.PilotingUIController;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.settings.FixedWingSettingsView;
import com.renrinix.freeflight.piloting.ui.settings.SettingsAnimation;
import com.renrinix.freeflight.piloting.ui.skycontroller.SkyControllerFixedWingHudView;
import com.renrinix.freeflight.util.PermissionChecker;

public class FixedWingUIController extends PilotingUIController
{
	@NonNull
	private final FixedWingSettingsView mSettingsView;

	public FixedWingUIController(@NonNull Context context,
			@NonNull DroneModel droneModel,
			@Nullable SkyControllerModel remoteCtrlModel,
			@NonNull Window activityWindow,
			@NonNull ARDISCOVERY_PRODUCT_ENUM controllerProduct,
			@NonNull PermissionChecker permissionChecker,
			@NonNull SmartLocationManager locationManager,
			@NonNull GamePadManager gamePadManager,
			@NonNull VideoStreamingController streamingController,
	        @NonNull IJoystickPreferences joystickPreferences,
            @Nullable Bundle savedInstanceState,
            @Nullable UIController.OnBackButtonClickListener onBackButtonClickListener,
            @Nullable UIController.OnOrientationChangeNeededListener orientationChangeNeededListener,
            @NonNull UIController.OnHudAccessDeniedListener onHudAccessDeniedListener,
			@NonNull FpvStatePreference fpvStatePreference,
			int launchMode)
	{
		// The LocalSettingsModel is built here from the joystick and FPV preferences and given to
		// the parent. The settings methods below read it back as mLocalSettingsModel.
		super(context, droneModel, remoteCtrlModel, activityWindow, controllerProduct, permissionChecker,
				locationManager, gamePadManager, new LocalSettingsModel(context, joystickPreferences, fpvStatePreference),
				savedInstanceState, orientationChangeNeededListener, onHudAccessDeniedListener, launchMode);

		// Relies on the parent constructor having filled mRootView, so this lookup must stay after
		// super().
		mSettingsView = (FixedWingSettingsView) mRootView.findViewById(R.id.settings_view);
		// The HUD takes the parent's settings and FPV-switch click listeners, plus the back-button
		// listener, which the parent never receives.
		mHudView = new SkyControllerFixedWingHudView(context, mRootView, droneModel, remoteCtrlModel, joystickPreferences,
				fpvStatePreference, mRelativePositionController, streamingController, savedInstanceState,
                onBackButtonClickListener, mSettingsButtonClickListener, mOnSwitchFpvButtonClickListener, launchMode);
		mRootView.addView(mHudView);
		
		// Called only after the HUD has been added to the root view.
		created();
	}

	@Override
	public void showSettings(@Nullable View settingsButton, int category) {
		// The parent handles its part first, then the reveal animation runs from the settings
		// button, and the controller mapping is refreshed last.
		super.showSettings(settingsButton, category);
		SettingsAnimation.revealSettings((FixedWingModel) mDroneModel, mLocalSettingsModel, mRemoteCtrlModel, mRootView, mSettingsView, mSettingsButton, mRelativePositionController, mProductColor, category);
		updateCurrentMapper();
	}

	@Override
	public void showSettingsView() {
		// Shows the settings view directly, with no reveal animation and no mapper refresh.
		mSettingsView.show((FixedWingModel) mDroneModel, mLocalSettingsModel, mRemoteCtrlModel, mRelativePositionController, mProductColor, -1);
	}
}
