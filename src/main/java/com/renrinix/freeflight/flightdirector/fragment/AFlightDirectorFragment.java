/*
 * Base class for the flight director's step screens. onCreate takes the shared
 * FlightDirectorManager from the CoreManager singleton and the SettingsParamsBuilder for the
 * hosting activity, so every subclass reads and writes the same settings. Each subclass supplies
 * its own title string resource.
 */
package com.renrinix.freeflight.flightdirector.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.flightdirector.util.FlightDirectorManager;
import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;

public abstract class AFlightDirectorFragment extends Fragment {

    @NonNull
    protected SettingsParamsBuilder mParamsBuilder;
    @NonNull
    protected FlightDirectorManager mFlightDirectorManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both fields are null until this runs, so subclasses must call super.onCreate before
        // using them; onCreateView comes after onCreate, so views can rely on them.
        super.onCreate(savedInstanceState);

        this.mFlightDirectorManager = CoreManager.getInstance().getFlightDirectorManager();

        this.mParamsBuilder = SettingsParamsBuilder.getInstance(getActivity());
    }

    @StringRes
    public abstract int getTitleRes();
}
