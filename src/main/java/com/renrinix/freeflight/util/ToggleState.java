/*
 * Holds a setting's enabled flag, availability flag and on/off state, where the update methods
 * change the fields and report whether anything changed. Defaults are enabled, unavailable and
 * off. copyOf and createFromValue set only the enabled and toggle fields, so the result starts
 * unavailable whatever the source held, and update never touches availability.
 */
package com.renrinix.freeflight.util;

import android.support.annotation.NonNull;

public class ToggleState {
    private boolean mSettingEnabled = true;
    private boolean mSettingAvailable;
    private boolean mToggleState = false;

    public ToggleState() {
        // Default constructor
    }

    public ToggleState(boolean enabled) {
        this.mSettingEnabled = enabled;
    }

    @NonNull
    public static ToggleState copyOf(@NonNull ToggleState originalState) {
        // Availability is not copied, so the new object keeps the default false.
        ToggleState toggleState = new ToggleState();

        // Copy state
        toggleState.mSettingEnabled = originalState.mSettingEnabled;
        toggleState.mToggleState = originalState.mToggleState;

        return toggleState;
    }

    @NonNull
    public static ToggleState createFromValue(boolean enabled, boolean toggleState) {
        ToggleState state = new ToggleState();

        // Initialise state
        state.mSettingEnabled = enabled;
        state.mToggleState = toggleState;

        return state;
    }

    public boolean update(@NonNull ToggleState originState)
    {
        return update(originState.mSettingEnabled, originState.mToggleState);
    }

    public boolean update(boolean enabled, boolean toggleState)
    {
        // Both updaters run before the results are combined, so the toggle state changes even when
        // the enabled flag already changed; true means at least one field changed.
        boolean updateEnabled = updateSettingEnabled(enabled);
        boolean updateState = updateToggleState(toggleState);
        return updateEnabled || updateState;
    }

    public boolean updateSettingEnabled(boolean enabled)
    {
        boolean updated = false;
        // Returns false and leaves the field alone when the value is already the same.
        if (mSettingEnabled != enabled) {
            updated = true;
            mSettingEnabled = enabled;
        }
        return updated;
    }

    public boolean updateToggleState(boolean state)
    {
        boolean updated = false;
        if (mToggleState != state) {
            updated = true;
            mToggleState = state;
        }
        return updated;
    }

    /**
     * Set only here; no update method or factory changes it.
     */
    public void setAvailable(boolean available) {
        mSettingAvailable = available;
    }

    public boolean isSettingEnabled() {
        return mSettingEnabled;
    }

    public boolean isSettingAvailable() {
        return mSettingAvailable;
    }

    public boolean getToggleState() {
        return mToggleState;
    }
}
