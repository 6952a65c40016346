/*
 * Offers three video styles as tappable views and stores the tapped one as the flight director
 * style. Both the taps and the initial restore from mParamsBuilder go through selectStyle.
 * selectStyle marks the matching view as selected and writes the value to the
 * SettingsParamsBuilder instance obtained for the context.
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

public class StyleFragment extends AFlightDirectorFragment {
    /**
     * Tap targets for the three styles; their selected state shows which style is current.
     */
    @NonNull
    private View mStoryView;

    @NonNull
    private View mTrailerView;

    @NonNull
    private View mCinematicView;

    public StyleFragment() {

    }

    @NonNull
    public static StyleFragment newInstance() {
        return new StyleFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_style, container, false);

        mStoryView = view.findViewById(R.id.director_style_story);
        mTrailerView = view.findViewById(R.id.director_style_trailer);
        mCinematicView = view.findViewById(R.id.director_style_cinematic);

        mStoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStyle(SettingsParamsBuilder.STYLE_STORY);
            }
        });

        mTrailerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStyle(SettingsParamsBuilder.STYLE_TRAILER);
            }
        });

        mCinematicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStyle(SettingsParamsBuilder.STYLE_CINEMATIC);
            }
        });

        // Restores the selection from mParamsBuilder; because this goes through selectStyle, the
        // same style is also written back.
        selectStyle(mParamsBuilder.getStyle());

        return view;
    }

    @Override
    @StringRes
    public int getTitleRes() {
        return R.string.flight_director_style_title;
    }

    // Style values: 0 = story, 1 = cinematic, 2 = trailer
    private void selectStyle(@SettingsParamsBuilder.Style int style) {
        // Each view is compared with its own constant, so a known style selects exactly one view
        // and any other value selects none; the value is then stored through
        // SettingsParamsBuilder.getInstance, not mParamsBuilder.
        mStoryView.setSelected(SettingsParamsBuilder.STYLE_STORY == style);
        mTrailerView.setSelected(SettingsParamsBuilder.STYLE_TRAILER == style);
        mCinematicView.setSelected(SettingsParamsBuilder.STYLE_CINEMATIC == style);

        final SettingsParamsBuilder paramsBuilder = SettingsParamsBuilder.getInstance(getContext());
        paramsBuilder.setStyle(style);
    }
}
