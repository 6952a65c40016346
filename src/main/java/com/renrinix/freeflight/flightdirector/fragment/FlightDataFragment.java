/*
 * Screen for choosing an overlay theme and which data items to display: a horizontal RecyclerView
 * of FlightData entries and four checkboxes for location, GPS map, telemetry and logo. Every
 * selection is written straight into the shared SettingsParamsBuilder. updateView then rebuilds
 * the UI from it: the selected theme, which boxes are visible and their checked states. The
 * builder is the single source of truth, and the view is rebuilt from it at the end of
 * onCreateView and after each theme change.
 */
package com.renrinix.freeflight.flightdirector.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.adapter.FlightDataAdapter;
import com.renrinix.freeflight.flightdirector.data.FlightData;
import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.view.recyclerview.ItemOffsetDecoration;

import java.util.Arrays;
import java.util.List;

public class FlightDataFragment extends AFlightDirectorFragment {

    @NonNull
    private View mCheckboxLayout;
    @NonNull
    private CheckBox mLocationBox;
    @NonNull
    private CheckBox mGpsMapBox;
    @NonNull
    private CheckBox mTelemetryBox;
    @NonNull
    private CheckBox mLogoBox;

    @NonNull
    private RecyclerView mRecyclerView;
    @NonNull
    private FlightDataAdapter mFlightDataAdapter;

    /**
     * Fixed-size list handed to the adapter in this order. The first entry has a name and no
     * drawable, and each other entry pairs a theme constant with its button drawable.
     */
    private final List<FlightData> mFlightDatas = Arrays.asList(
            new FlightData(SettingsParamsBuilder.THEME_NONE, "none"),
            new FlightData(SettingsParamsBuilder.THEME_SIMPLE, R.drawable.btn_theme_simple),
            new FlightData(SettingsParamsBuilder.THEME_QUADRANT, R.drawable.btn_theme_quadrant),
            new FlightData(SettingsParamsBuilder.THEME_CARDWIPE, R.drawable.btn_theme_cardwipe),
            new FlightData(SettingsParamsBuilder.THEME_LOWER_THIRD, R.drawable.btn_theme_lowerthird),
            new FlightData(SettingsParamsBuilder.THEME_DIAGONAL, R.drawable.btn_theme_diagonal)
    );

    public static FlightDataFragment newInstance() {
        return new FlightDataFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_data, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.flight_data_recycler_view);

        mCheckboxLayout = view.findViewById(R.id.flight_data_box_layout);
        mLocationBox = (CheckBox) view.findViewById(R.id.flight_data_location_checkbox);
        mGpsMapBox = (CheckBox) view.findViewById(R.id.flight_data_map_checkbox);
        mTelemetryBox = (CheckBox) view.findViewById(R.id.flight_data_telemetry_checkbox);
        mLogoBox = (CheckBox) view.findViewById(R.id.flight_data_logo_checkbox);

        // Set the fonts
        FontUtils.applyFont(getContext(), mLocationBox);
        FontUtils.applyFont(getContext(), mGpsMapBox);
        FontUtils.applyFont(getContext(), mTelemetryBox);
        FontUtils.applyFont(getContext(), mLogoBox);

        // Set the theme selector
        mFlightDataAdapter = new FlightDataAdapter(getContext(), new FlightDataAdapter.OnThemeSelectedListener() {
            @Override
            public void onThemeSelected(int newTheme) {
                // Update options
                mParamsBuilder.setTheme(newTheme);
                // Refreshing after the theme is stored makes the adapter's selection and the
                // checkbox visibility follow the new value.
                updateView();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The themes scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getContext(), R.dimen.director_data_theme_spacing, ItemOffsetDecoration.Orientation.HORIZONTAL);
        mRecyclerView.addItemDecoration(itemOffsetDecoration);

        mRecyclerView.setAdapter(mFlightDataAdapter);

        mFlightDataAdapter.setItems(mFlightDatas);

        // Bind box actions
        mLocationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each box writes its own flag to the builder as soon as it toggles, so the choice
                // survives leaving the screen.
                mParamsBuilder.setDisplayLocation(isChecked);
            }
        });

        mGpsMapBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mParamsBuilder.setDisplayGpsMap(isChecked);
            }
        });

        mTelemetryBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mParamsBuilder.setDisplayTelemetry(isChecked);
            }
        });

        mLogoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mParamsBuilder.setDisplayLogo(isChecked);
            }
        });

        // This runs after all listeners are bound. The setChecked calls inside fire a listener
        // only for a box whose state actually changes, and that listener just writes back the
        // value that was read from the builder.
        updateView();
        return view;
    }

    @Override
    @StringRes
    public int getTitleRes() {
        return R.string.flight_director_data_title;
    }

    private void resetParameters() {
        // With many videos the location, map and telemetry flags default to off, and with a single
        // set they default to on; the logo flag is on in both cases.
        boolean hasManyFlights = mParamsBuilder.hasManyVideos();
        // Refresh default checkbox state
        mParamsBuilder.setDisplayLocation(!hasManyFlights);
        mParamsBuilder.setDisplayGpsMap(!hasManyFlights);
        mParamsBuilder.setDisplayTelemetry(!hasManyFlights);
        mParamsBuilder.setDisplayLogo(true);

        // Refresh so the checkboxes show the new defaults.
        updateView();
    }

    /**
     * Only the location, map and telemetry boxes are ever hidden or shown; the logo box keeps
     * whatever visibility the layout gives it.
     */
    private void updateView() {
        int theme = mParamsBuilder.getTheme();
        mFlightDataAdapter.setSelectedTheme(mParamsBuilder.getTheme());
        // Show / Hide checkboxes when needed
        if (theme == SettingsParamsBuilder.THEME_NONE || mParamsBuilder.hasManyVideos()) {
            // Example: THEME_NONE hides the three boxes, and so does any theme when hasManyVideos
            // is true, while THEME_SIMPLE with hasManyVideos false shows them.
            mLocationBox.setVisibility(View.GONE);
            mGpsMapBox.setVisibility(View.GONE);
            mTelemetryBox.setVisibility(View.GONE);
        } else {
            mLocationBox.setVisibility(View.VISIBLE);
            mGpsMapBox.setVisibility(View.VISIBLE);
            mTelemetryBox.setVisibility(View.VISIBLE);
        }

        // Update visual state
        mLocationBox.setChecked(mParamsBuilder.isDisplayLocation());
        // Checked states are restored even for hidden boxes, so they still match the stored flags
        // when the boxes reappear.
        mGpsMapBox.setChecked(mParamsBuilder.isDisplayGpsMap());
        mTelemetryBox.setChecked(mParamsBuilder.isDisplayTelemetry());
        mLogoBox.setChecked(mParamsBuilder.isDisplayLogo());
    }
}
