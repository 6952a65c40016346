package com.renrinix.freeflight.flightdirector.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.fragment.AFlightDirectorFragment;
import com.renrinix.freeflight.flightdirector.fragment.DurationFragment;
import com.renrinix.freeflight.flightdirector.fragment.FlightDataFragment;
import com.renrinix.freeflight.flightdirector.fragment.MomentsFragment;
import com.renrinix.freeflight.flightdirector.fragment.MusicFragment;
import com.renrinix.freeflight.flightdirector.fragment.PreviewFragment;
import com.renrinix.freeflight.flightdirector.fragment.StyleFragment;
import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;
import com.renrinix.freeflight.flightdirector.view.DirectorBottomBarView;
import com.renrinix.freeflight.util.ui.FontUtils;

/**
 * Flight Director editor: one page a setting of the movie (duration, style, music, moments, flight
 * data) and its preview, chosen in the bottom bar, and the export. Editing is for activated users
 * only (purchase, trial or promotion); anyone else is sent back.
 */
public class FlightDirectorActivity extends AFlightDirectorActivity {

    private static final String SAVED_TAB = "SAVED_TAB";

    @NonNull
    private TextView mTitleView;

    @NonNull
    private DirectorBottomBarView mBottomBar;

    @DirectorBottomBarView.BottomBarTab
    private int mCurrentTab = DirectorBottomBarView.DIRECTOR_DURATION;

    @NonNull
    public static Intent newIntent(@NonNull Context context) {
        return new Intent(context, FlightDirectorActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-activated users are sent away before any layout is set, and the return keeps the
        // rest of onCreate from touching views that do not exist.
        if (!mRegistrationManager.isActivated()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_flight_director);
        // The chosen videos' previews and length, which the duration page caps its choice at
        mFlightDirectorManager.preparePreviewThumbs(SettingsParamsBuilder.getInstance(this).getDataFilePathArray());

        mTitleView = (TextView) findViewById(R.id.flight_director_title);
        mBottomBar = (DirectorBottomBarView) findViewById(R.id.flight_director_bottom_bar);

        findViewById(R.id.flight_director_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.flight_director_export_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchExport();
            }
        });

        mBottomBar.setOnNavigationItemSelectedListener(new DirectorBottomBarView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@DirectorBottomBarView.BottomBarTab int tab) {
                showTab(tab);
                return true;
            }
        });

        // After recreation the fragment manager restores the shown page by itself. Selecting a tab
        // here would replace that page with a fresh one, so only the tab and the title are
        // restored.
        if (savedInstanceState != null) {
            // A missing entry falls back to the duration page, which is the default tab.
            mCurrentTab = savedInstanceState.getInt(SAVED_TAB, DirectorBottomBarView.DIRECTOR_DURATION);
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flight_director_fragment_container);
            if (fragment instanceof AFlightDirectorFragment) {
                mTitleView.setText(((AFlightDirectorFragment) fragment).getTitleRes());
            }
        } else {
            // On a fresh start the bar selects the duration page.
            mBottomBar.selectTab(DirectorBottomBarView.DIRECTOR_DURATION);
        }

        FontUtils.applyFont(this, mTitleView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tab is saved so it survives recreation, such as a rotation.
        outState.putInt(SAVED_TAB, mCurrentTab);
    }

    /**
     * Replaces the page with a new fragment of the tab, even when that tab is already shown, so
     * the page's state is not kept. Also sets the title to the new page's title.
     */
    private void showTab(@DirectorBottomBarView.BottomBarTab int tab) {
        final Fragment current = getSupportFragmentManager().findFragmentById(R.id.flight_director_fragment_container);
        if (current instanceof MusicFragment) {
            // The music sample being listened to stops when its page is left.
            ((MusicFragment) current).stopPlayer();
        }

        final AFlightDirectorFragment fragment = createFragment(tab);
        mCurrentTab = tab;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flight_director_fragment_container, fragment)
                .commit();
        mTitleView.setText(fragment.getTitleRes());
    }

    @NonNull
    private static AFlightDirectorFragment createFragment(@DirectorBottomBarView.BottomBarTab int tab) {
        // An unknown tab value opens the duration page, the same as the default tab.
        switch (tab) {
            case DirectorBottomBarView.DIRECTOR_STYLE:
                return StyleFragment.newInstance();
            case DirectorBottomBarView.DIRECTOR_MUSIC:
                return MusicFragment.newInstance();
            case DirectorBottomBarView.DIRECTOR_MOMENTS:
                return MomentsFragment.newInstance();
            case DirectorBottomBarView.DIRECTOR_FLIGHT_DATA:
                return FlightDataFragment.newInstance();
            case DirectorBottomBarView.DIRECTOR_PREVIEW:
                return PreviewFragment.newInstance();
            case DirectorBottomBarView.DIRECTOR_DURATION:
            default:
                return DurationFragment.newInstance();
        }
    }
}
