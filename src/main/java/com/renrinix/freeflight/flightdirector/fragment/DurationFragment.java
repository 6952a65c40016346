/*
 * Lets the user pick the target duration on a DurationSeekBar. The bar gets its values from the
 * default duration array, is capped by the selected videos' total length and starts at the stored
 * duration. Each change is written back to the shared SettingsParamsBuilder and clears the
 * manager's highlights. onResume reads the stored value again so changes made elsewhere are shown.
 */
package com.renrinix.freeflight.flightdirector.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;
import com.renrinix.freeflight.flightdirector.view.DurationSeekBar;

public class DurationFragment extends AFlightDirectorFragment {

    @NonNull
    private DurationSeekBar mSeekbar;

    /**
     * Takes no arguments, because all state comes from the shared builder and manager.
     */
    public static DurationFragment newInstance() {
        return new DurationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_duration, container, false);

        mSeekbar = (DurationSeekBar) view.findViewById(R.id.director_duration_seek_bar);

        mSeekbar.setValueArray(SettingsParamsBuilder.DEFAULT_DURATION_ARRAY);
        // Caps the choice at the total length of the selected videos (in ms; the values are in s).
        mSeekbar.setLimit(mFlightDirectorManager.getTotalVideoLength() / 1000);
        mSeekbar.setProgress(mParamsBuilder.getDuration());

        mSeekbar.setDurationValueChangeListener(new DurationSeekBar.DurationValueChangeListener() {
            @Override
            public void onDurationChange(int value) {
                // The new value is stored first and the highlights are cleared after it, so on
                // every duration change the manager drops any highlights it holds.
                mParamsBuilder.setDuration(value);
                mFlightDirectorManager.clearHighlights();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh progress from the stored duration
        mSeekbar.setProgress(mParamsBuilder.getDuration());
    }

    @Override
    @StringRes
    public int getTitleRes() {
        return R.string.flight_director_duration_title;
    }
}
