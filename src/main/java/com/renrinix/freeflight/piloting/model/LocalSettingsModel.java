/*
 * Gathers the app's locally stored piloting settings into one Model. The constructor reads the
 * installed version name and builds one preference object per settings group; the FPV state group
 * and the joystick preferences come from the caller. It then runs update to refresh several groups
 * and notify listeners. While listenEvents(true) is in effect, a single shared change listener
 * sits on every group's SharedPreferences. onPreferenceChanged routes each edit to the group that
 * owns that store, and listeners are notified only when that group reports a change.
 * listenEvents(false) removes the registrations.
 */
package com.renrinix.freeflight.piloting.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.preference.BebopFilmMakingPresetsPreference;
import com.renrinix.freeflight.piloting.preference.BebopRacingPresetsPreference;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.piloting.preference.FpvViewModePreference;
import com.renrinix.freeflight.piloting.preference.IJoystickPreferences;
import com.renrinix.freeflight.piloting.preference.InterfacePreference;
import com.renrinix.freeflight.piloting.preference.JoystickState;
import com.renrinix.freeflight.piloting.preference.PresetModePreference;
import com.renrinix.freeflight.piloting.preference.SafetyPreference;
import com.renrinix.freeflight.piloting.ui.fpv.FpvEyesCalibrationPreferences;

public class LocalSettingsModel extends Model {

    /**
     * Held in a final field because Android's SharedPreferences keeps change listeners only
     * weakly, so an anonymous listener with no strong reference could be collected and silently
     * stop receiving edits. Register and unregister both use this same instance, so the unregister
     * calls find what was registered.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Forwards to the outer instance so all routing happens in onPreferenceChanged.
            LocalSettingsModel.this.onPreferenceChanged(sharedPreferences, key);
        }
    };

    /**
     * Version name of the app's own package, or "Unknown" when the package lookup fails;
     * getAppVersion and getSoftwareVersion both return it.
     */
    @NonNull
    private final String mAppVersion;

    @NonNull
    private final JoystickState mJoystickState;

    @NonNull
    private final FpvStatePreference mFpvStatePreference;

    @NonNull
    private final FpvViewModePreference mFpvViewModePreference;

    @NonNull
    private final FpvEyesCalibrationPreferences mFpvEyesCalibrationPreferences;

    @NonNull
    private final InterfacePreference mInterfacePreference;

    @NonNull
    private final SafetyPreference mSafetyPreference;

    @NonNull
    private final PresetModePreference mPresetModePreference;

    @NonNull
    private final BebopFilmMakingPresetsPreference mBebopFilmPresetsPreferences;

    @NonNull
    private final BebopRacingPresetsPreference mBebopRacingPresetsPreferences;

    /**
     * Every group except FPV state is built here from the context. The FPV state preference and
     * the joystick preferences are supplied by the caller, so those objects may also be used
     * elsewhere.
     */
    public LocalSettingsModel(@NonNull Context context,
                              @NonNull IJoystickPreferences joystickPrefrences,
                              @NonNull FpvStatePreference fpvStatePreference) {
        super();

        String appVersion;
        try {
            // Flags 0 requests only the basic package info, which is enough to read versionName.
            PackageInfo appVersionPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = appVersionPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A fixed label keeps mAppVersion assigned even when the lookup throws.
            appVersion = "Unknown";
        }

        mAppVersion = appVersion;

        mJoystickState = new JoystickState(context, joystickPrefrences);
        mFpvStatePreference = fpvStatePreference;
        mFpvViewModePreference = new FpvViewModePreference(context);
        mFpvEyesCalibrationPreferences = new FpvEyesCalibrationPreferences(context);
        mInterfacePreference = new InterfacePreference(context);
        mSafetyPreference = new SafetyPreference(context);
        mPresetModePreference = new PresetModePreference(context);
        mBebopFilmPresetsPreferences = new BebopFilmMakingPresetsPreference(context);
        mBebopRacingPresetsPreferences = new BebopRacingPresetsPreference(context);

        // Runs last so every field is assigned before update reads them and notifies listeners.
        update();
    }

    @NonNull
    public JoystickState getJoystickState() {
        return mJoystickState;
    }

    @NonNull
    public String getAppVersion() {
        return mAppVersion;
    }

    @NonNull
    public FpvStatePreference getFpvStatePreference() {
        return mFpvStatePreference;
    }

    @NonNull
    public FpvViewModePreference getFpvViewModePreference() {
        return mFpvViewModePreference;
    }

    @NonNull
    public FpvEyesCalibrationPreferences getFpvEyesCalibrationPreferences() {
        return mFpvEyesCalibrationPreferences;
    }

    @NonNull
    public InterfacePreference getInterfacePreference() {
        return mInterfacePreference;
    }

    @NonNull
    public SafetyPreference getSafetyPreference() {
        return mSafetyPreference;
    }

    @NonNull
    public PresetModePreference getPresetModePreference() {
        return mPresetModePreference;
    }

    @NonNull
    public BebopFilmMakingPresetsPreference getBebopFilmPresetsPreferences() {
        return mBebopFilmPresetsPreferences;
    }

    @NonNull
    public BebopRacingPresetsPreference getBebopRacingPresetsPreferences() {
        return mBebopRacingPresetsPreferences;
    }

    @Override
    @NonNull
    public String getSoftwareVersion() {
        // Returns the same value as getAppVersion, exposed through the Model accessor.
        return mAppVersion;
    }

    /**
     * Reports a fixed 0, since nothing in this model tracks a battery.
     */
    @Override
    public int getBatteryLevel() {
        return 0;
    }

    /**
     * Pass true to start observing and false to stop. Both branches walk the same nine stores in
     * the same order, so every registration has a matching removal.
     */
    @Override
    public void listenEvents(@NonNull Context context, boolean listen) {
        if (listen) {
            mJoystickState.getSharedPreferences().registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mFpvStatePreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mFpvViewModePreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mFpvEyesCalibrationPreferences.getSharedPreferences().registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mInterfacePreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mSafetyPreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mPresetModePreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mBebopFilmPresetsPreferences.getSharedPreferences().registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mBebopRacingPresetsPreferences.getSharedPreferences().registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        } else {
            mJoystickState.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mFpvStatePreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mFpvViewModePreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mFpvEyesCalibrationPreferences.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mInterfacePreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mSafetyPreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mPresetModePreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mBebopFilmPresetsPreferences.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mBebopRacingPresetsPreferences.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        }
    }

    /**
     * Reloads the joystick, FPV state, eye calibration and both preset groups, then notifies
     * listeners once, even if no value changed.
     */
    private void update() {
        mJoystickState.update();
        mFpvStatePreference.update();
        mFpvEyesCalibrationPreferences.update();
        mBebopFilmPresetsPreferences.update();
        mBebopRacingPresetsPreferences.update();

        notifyListener();
    }

    /**
     * Finds the group that owns the changed store by comparing each group's SharedPreferences in a
     * fixed order. The first match handles the key, and its boolean result decides whether
     * listeners hear about it. Example: an edit in the safety store reaches only
     * mSafetyPreference, and if it returns false, no notification is sent.
     */
    private void onPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        boolean modelChanged = false;

        // If two groups were backed by the same SharedPreferences instance, only the earlier one
        // in this chain would receive its edits, so the order of these branches matters.
        if (sharedPreferences.equals(mJoystickState.getSharedPreferences())) {
            modelChanged = mJoystickState.onPreferenceChanged(sharedPreferences, key);
        } else if (sharedPreferences.equals(mFpvStatePreference.getSharedPreferences())) {
            modelChanged = mFpvStatePreference.onPreferenceChanged(sharedPreferences, key);
        } else if (sharedPreferences.equals(mFpvViewModePreference.getSharedPreferences())) {
            modelChanged = mFpvViewModePreference.onPreferenceChanged(sharedPreferences, key);
        } else if (sharedPreferences.equals(mFpvEyesCalibrationPreferences.getSharedPreferences())) {
            modelChanged = mFpvEyesCalibrationPreferences.onPreferenceChanged(sharedPreferences, key);
        } else if (sharedPreferences.equals(mInterfacePreference.getSharedPreferences())) {
            modelChanged = mInterfacePreference.onPreferenceChanged(sharedPreferences, key);
        } else if (sharedPreferences.equals(mSafetyPreference.getSharedPreferences())) {
            modelChanged = mSafetyPreference.onPreferenceChanged(sharedPreferences, key);
        } else if (sharedPreferences.equals(mPresetModePreference.getSharedPreferences())) {
            modelChanged = mPresetModePreference.onPreferenceChanged(sharedPreferences, key);
        } else if (sharedPreferences.equals(mBebopFilmPresetsPreferences.getSharedPreferences())) {
            modelChanged = mBebopFilmPresetsPreferences.onPreferenceChanged(sharedPreferences, key);
        } else if (sharedPreferences.equals(mBebopRacingPresetsPreferences.getSharedPreferences())) {
            modelChanged = mBebopRacingPresetsPreferences.onPreferenceChanged(sharedPreferences, key);
        }

        // A store that matches none of the branches leaves modelChanged false, so its edits are
        // ignored.
        if (modelChanged) {
            notifyListener();
        }
    }

    /**
     * Delegates to the FPV state preference and reflects that object's current value.
     */
    public boolean isFpvEnabled() {
        return mFpvStatePreference.isFpvEnabled();
    }
}
