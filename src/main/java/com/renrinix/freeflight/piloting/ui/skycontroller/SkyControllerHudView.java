/*
 * Base HUD for SkyController piloting screens: it keeps the telemetry preset-mode display in step
 * with the stored preference and redraws the whole view whenever the remote-controller model
 * changes. The preset mode is shown once in the constructor, then refreshed by a SharedPreferences
 * listener that reacts only to the "preset_mode" key. Registration is done in created(), which
 * subclasses call at the end of their own constructors, and destroy() removes both registrations.
 */
package com.renrinix.freeflight.piloting.ui.skycontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.PresetModePreference;
import com.renrinix.freeflight.piloting.ui.HudView;
import com.renrinix.freeflight.piloting.ui.PilotingHudView;
import com.renrinix.freeflight.piloting.ui.UIController;

public abstract class SkyControllerHudView extends PilotingHudView {

    @NonNull
    private final PresetModePreference mPresetModePreference;
    /**
     * Kept in a field because SharedPreferences holds listeners only weakly; a listener referenced
     * nowhere else could be garbage-collected and stop firing.
     */
    @NonNull
    private final SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;

    public SkyControllerHudView(@NonNull Context context, @LayoutRes int layoutID, @NonNull ViewGroup rootView, @NonNull DroneModel droneModel, @NonNull SkyControllerModel remoteCtrlModel, @NonNull LocalSettingsModel localSettingsModel, @NonNull RelativePositionController relativePositionController, @NonNull VideoStreamingController videoStreamingController, @Nullable Bundle savedInstanceState, @Nullable UIController.OnBackButtonClickListener backButtonClickListener, @NonNull HudView.OnSettingsButtonClickListener settingsButtonClickListener, @NonNull PilotingHudView.OnSwitchFpvButtonClickListener switchFpvButtonClickListener, int viewIndex) {
        super(context, layoutID, rootView, droneModel, remoteCtrlModel, localSettingsModel, relativePositionController, videoStreamingController, savedInstanceState, backButtonClickListener, settingsButtonClickListener, switchFpvButtonClickListener, viewIndex);

        mPresetModePreference = new PresetModePreference(context);

        mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if ("preset_mode".equals(key)) {
                    mTelemetryUiController.updatePresetMode(mPresetModePreference.getPresetMode());
                }
            }
        };

        // Sets the initial value, since the listener only fires on later changes.
        mTelemetryUiController.updatePresetMode(mPresetModePreference.getPresetMode());
    }

    /**
     * Meant to be called at the end of a subclass constructor, once its views exist, because the
     * remote listener calls updateView; a null remote model skips that listener.
     */
    protected void created() {
        mPresetModePreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.addListener(mRemoteCtrlModelListener);
        }
    }

    @Override
    public void destroy() {
        // Superclass cleanup runs first, then both listeners registered in created() are removed.
        super.destroy();
        mPresetModePreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.removeListener(mRemoteCtrlModelListener);
        }
    }

    /**
     * Hook for subclasses to show or hide their own joystick controls.
     */
    protected abstract void changeJoystickVisibility(boolean visible);

    /**
     * Any change in the remote-controller model triggers a full updateView.
     */
    private final Model.Listener mRemoteCtrlModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            updateView();
        }
    };
}
