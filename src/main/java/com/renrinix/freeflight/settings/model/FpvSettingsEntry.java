/*
 * Exposes the first-person-view options as one settings entry whose value is an FpvState snapshot.
 * Each update reads the stored FPV preference and the currently selected game pad in readValue,
 * then hasChanged copies that snapshot field by field into the held FpvState and reports whether
 * anything differed. sendValue does nothing: the setters write straight to the preference, and the
 * new values reach the held state only on the next update. reset clears the preference the same
 * way.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;

public class FpvSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<FpvSettingsEntry.FpvState, Void, V, U> {

    @NonNull
    private final FpvStatePreference mFpvStatePreference;
    @NonNull
    private GamePadManager mGamePadManager;

    public FpvSettingsEntry(@NonNull final String name, @NonNull final LocalSettingsModel localSettingsModel) {
        super(SettingsEntry.FPV_SETTINGS_VALUE, name, new FpvState());
        mFpvStatePreference = localSettingsModel.getFpvStatePreference();
        // Looked up once from the CoreManager singleton; readValue asks it for the selected pad on
        // each update, so a pad change shows up without rebuilding the entry.
        mGamePadManager = CoreManager.getInstance().getGamePadManager();
    }

    @Override
    public void reset(@NonNull final V model, @NonNull final U piloting) {
        // Only the stored preference is reset; the held FpvState keeps the old values until the
        // next update reads them back and hasChanged reports the difference.
        mFpvStatePreference.reset();
    }

    @NonNull
    @Override
    protected FpvState readValue(@NonNull final V model, @NonNull final U piloting) {
        final GamePad gamePad = mGamePadManager.getSelectedGamePad();
        // Eye calibration is offered only when a game pad is selected, is connected and is not of
        // type SKYCONTROLLER; with no game pad selected it is false.
        final boolean eyesCalibrationEnabled = gamePad != null && gamePad.getType() != GamePad.SKYCONTROLLER && gamePad.isConnected();
        // The glasses type can only be edited while FPV is not enabled
        return new FpvState(mFpvStatePreference.isFpvAutoLaunchEnabled(), eyesCalibrationEnabled, mFpvStatePreference.getGlassesType(), !mFpvStatePreference.isFpvEnabled());
    }

    @Override
    protected boolean hasChanged(@NonNull final FpvState oldValue, @NonNull final FpvState newValue) {
        // The held object is changed in place rather than replaced, so anyone holding the FpvState
        // from getValue sees the new fields after this returns.
        return oldValue.update(newValue);
    }

    public void setAutoLaunchEnabled(final boolean autoLaunchEnabled) {
        // Written to the preference only; getValue reflects it after the next update.
        mFpvStatePreference.setFpvAutoLaunchEnabled(autoLaunchEnabled);
    }

    public void setGlassesType(final int glassesType) {
        mFpvStatePreference.setGlassesType(glassesType);
    }

    @Override
    public void sendValue(@NonNull final Void newValue) {

    }


    /**
     * Mutable snapshot of the four FPV fields. Its constructors are private, so only the enclosing
     * entry creates instances, starting with the all-false, glasses type 0 default passed to
     * super.
     */
    public static class FpvState {

        private boolean mAutoLaunchEnabled;
        private boolean mEyesCalibrationEnabled;
        private int mGlassesType;
        private boolean mGlassesTypeEditable;

        private FpvState() {
            super();
        }

        private FpvState(final boolean autoLaunchEnabled, final boolean eyesCalibrationEnabled, final int glassesType, final boolean glassesTypeEditable) {
            super();
            mAutoLaunchEnabled = autoLaunchEnabled;
            mEyesCalibrationEnabled = eyesCalibrationEnabled;
            mGlassesType = glassesType;
            mGlassesTypeEditable = glassesTypeEditable;
        }

        /**
         * The non-short-circuit |= makes every updateX call run, so all four fields are copied
         * even after an earlier one has changed; with || the later fields would be skipped. For
         * example, held (false, false, 0, true) and new (true, false, 2, true) returns true and
         * leaves the held state equal to the new one.
         */
        private boolean update(@NonNull final FpvState fpvState) {
            boolean hasChanged = false;
            hasChanged |= updateAutoLaunchEnabled(fpvState.mAutoLaunchEnabled);
            hasChanged |= updateEyesCalibrationEnabled(fpvState.mEyesCalibrationEnabled);
            hasChanged |= updateGlassesType(fpvState.mGlassesType);
            hasChanged |= updateGlassesTypeEditable(fpvState.mGlassesTypeEditable);
            return hasChanged;
        }

        private boolean updateAutoLaunchEnabled(final boolean autoLaunchEnabled) {
            boolean hasChanged = false;
            if (mAutoLaunchEnabled != autoLaunchEnabled) {
                mAutoLaunchEnabled = autoLaunchEnabled;
                hasChanged = true;
            }
            return hasChanged;
        }

        private boolean updateEyesCalibrationEnabled(final boolean eyesCalibrationEnabled) {
            boolean hasChanged = false;
            if (mEyesCalibrationEnabled != eyesCalibrationEnabled) {
                mEyesCalibrationEnabled = eyesCalibrationEnabled;
                hasChanged = true;
            }
            return hasChanged;
        }

        private boolean updateGlassesType(final int glassesType) {
            boolean hasChanged = false;
            if (mGlassesType != glassesType) {
                mGlassesType = glassesType;
                hasChanged = true;
            }
            return hasChanged;
        }

        private boolean updateGlassesTypeEditable(final boolean editable) {
            boolean hasChanged = false;
            if (mGlassesTypeEditable != editable) {
                mGlassesTypeEditable = editable;
                hasChanged = true;
            }
            return hasChanged;
        }

        public boolean isAutoLaunchEnabled() {
            return mAutoLaunchEnabled;
        }

        public boolean isEyesCalibrationEnabled() {
            return mEyesCalibrationEnabled;
        }

        public int getGlassesType() {
            return mGlassesType;
        }

        public boolean isGlassesTypeEditable() {
            return mGlassesTypeEditable;
        }
    }
}
