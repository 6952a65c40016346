/*
 * Bebop-specific piloting UI built on the shared PilotingUIController; it adds a settings view, a
 * BebopHudView and a LynxController for follow-me target tracking. Taps, drawn boxes and
 * deselections from the HUD's follow-me interface are sent to the LynxController. Tracking results
 * come back through a listener that forwards them to that same interface. The LynxController
 * follows this controller's lifecycle: it is started and stopped with start and stop, and in
 * destroy it is unregistered from the FollowMeManager, detached from its listener and destroyed.
 */
package com.renrinix.freeflight.piloting.ui.bebop;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.lynx.LynxManager;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.followme.FollowMeViewController;
import com.renrinix.freeflight.followme.LynxController;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.piloting.preference.IJoystickPreferences;
import com.renrinix.freeflight.piloting.ui.FollowMeControllerInterface;
import com.renrinix.freeflight.piloting.ui.FollowMeTargetChangeListener;
import com.renrinix.freeflight.piloting.ui.PilotingUIController;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.settings.QuadcopterSettingsView;
import com.renrinix.freeflight.piloting.ui.settings.SettingsAnimation;
import com.renrinix.freeflight.util.PermissionChecker;

public class BebopUIController extends PilotingUIController {
    @NonNull
    private final QuadcopterSettingsView mSettingsView;
    @NonNull
    private final FollowMeControllerInterface mFollowMeControllerInterface;
    /**
     * Assigned once in the constructor; the target listener and the lifecycle methods all use this
     * one instance.
     */
    @NonNull
    private LynxController mLynxController;
    @NonNull
    private final FollowMeManager mFollowMeManager;
    @NonNull
    private final LynxController.OnLynxResultListener mLynxResultListener = new LynxController.OnLynxResultListener() {
        @Override
        public void onLynxResultUpdate(@NonNull LynxManager.LynxResult result) {
            mFollowMeControllerInterface.updateLynxResult(result);
        }
    };
    @NonNull
    private final FollowMeTargetChangeListener mFollowMeTargetChangeListener = new FollowMeTargetChangeListener() {
        @Override
        public void onTargetSelected(final float x, final float y) {
            mLynxController.setUserTouch(x, y);
        }

        @Override
        public void onTargetSelected(@NonNull RectF rect) {
            mLynxController.smartBoxing(rect);
        }

        @Override
        public void onTargetUnselected() {
            mLynxController.standBy();
        }
    };

    public BebopUIController(@NonNull Context context,
                             @NonNull BebopModel droneModel,
                             @Nullable SkyControllerModel controllerModel,
                             @NonNull Window activityWindow,
                             @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                             @NonNull PermissionChecker permissionChecker,
                             @NonNull SmartLocationManager locationManager,
                             @NonNull GamePadManager gamePadManager, @NonNull VideoStreamingController videoStreamingController,
                             @NonNull IJoystickPreferences joystickPreferences,
                             @Nullable Bundle savedInstanceState,
                             @Nullable UIController.OnBackButtonClickListener backButtonClickListener,
                             @Nullable UIController.OnOrientationChangeNeededListener onOrientationChangeNeededListener,
                             @NonNull UIController.OnHudAccessDeniedListener onHudAccessDeniedListener,
                             @NonNull FollowMeViewController.FollowMeLockListener followMeLockListener,
                             @NonNull FpvStatePreference fpvStatePreference,
                             int launchMode,
                             @NonNull FollowMeManager followMeManager) {
        // The parent receives a LocalSettingsModel built here from the joystick and FPV
        // preferences.
        super(context,
              droneModel,
              controllerModel,
              activityWindow,
              product,
              permissionChecker,
              locationManager, gamePadManager,
              new LocalSettingsModel(context, joystickPreferences, fpvStatePreference),
              savedInstanceState,
              onOrientationChangeNeededListener,
              onHudAccessDeniedListener, launchMode);

        mSettingsView = mRootView.findViewById(R.id.settings_view);

        mLynxController = new LynxController(context, droneModel);
        mLynxController.setLynxResultListener(mLynxResultListener);
        // Registered with the follow-me manager so that it gets follow-me events, until destroy.
        mFollowMeManager = followMeManager;
        followMeManager.addListener(mLynxController);

        // The HUD receives the same LynxController and FollowMeManager. It must exist before the
        // next step reads its follow-me interface, which is why it is built at this point.
        mHudView = new BebopHudView(context,
                                    mRootView,
                                    droneModel,
                                    controllerModel,
                                    joystickPreferences,
                                    fpvStatePreference,
                                    mRelativePositionController,
                                    videoStreamingController,
                                    mLynxController,
                                    savedInstanceState,
                                    backButtonClickListener,
                                    mSettingsButtonClickListener,
                                    mOnSwitchFpvButtonClickListener,
                                    followMeLockListener, followMeManager, launchMode);

        mFollowMeControllerInterface = ((BebopHudView) mHudView).getFollowMeControllerInterface();
        mFollowMeControllerInterface.setOnTargetChangeListener(mFollowMeTargetChangeListener);

        // Index 0 makes the HUD the first child of the root view. ViewGroup draws children in
        // order, so later siblings such as the settings view are drawn over it.
        mRootView.addView(mHudView, 0);
        // Called last, once the HUD is attached and every listener is wired.
        created();
    }

    @Override
    public void start() {
        super.start();
        // Tracking starts after the parent's start; stop mirrors this order.
        mLynxController.start();
    }

    @Override
    public void stop() {
        super.stop();
        mLynxController.stop();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering from the manager and clearing the result listener undoes the wiring done
        // in the constructor before the controller itself is destroyed.
        mFollowMeManager.removeListener(mLynxController);
        mLynxController.setLynxResultListener(null);
        mLynxController.destroy();
    }

    @Override
    public void showSettings(@Nullable View settingsButton, int category) {
        super.showSettings(settingsButton, category);
        // The cast relies on the constructor having received a BebopModel as the drone model.
        // After the reveal animation, the current input mapper is updated.
        SettingsAnimation.revealSettings((BebopModel) mDroneModel, mLocalSettingsModel, mRemoteCtrlModel, mRootView, mSettingsView, settingsButton,
                mRelativePositionController, mProductColor, category);
        updateCurrentMapper();
    }

    @Override
    public void showSettingsView() {
        // Shows the same settings view directly, without the reveal animation, and passes -1 as
        // the category instead of one chosen by the caller.
        mSettingsView.show((BebopModel) mDroneModel, mLocalSettingsModel, mRemoteCtrlModel, mRelativePositionController, mProductColor, -1);
    }
}
