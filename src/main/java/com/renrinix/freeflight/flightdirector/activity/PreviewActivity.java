/*
 * Shows a preview built from a list of video paths passed in the launching intent, and offers
 * export and edit actions around it. The activity hosts a PreviewFragment and listens to it
 * through two listener fields: one for processing start and finish, one for play and pause. These
 * listeners hide or show the export, edit and lock views and the toolbar. On create and on each
 * resume, the paths are written into the shared SettingsParamsBuilder singleton right after its
 * parameters are reset. Edit opens FlightDirectorActivity when registration is activated;
 * otherwise it opens a free-trial screen whose result comes back through onActivityResult.
 */
package com.renrinix.freeflight.flightdirector.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoto.mvdronecomposer.MVDroneComposer;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.fragment.PreviewFragment;
import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.util.ArrayList;

public class PreviewActivity extends AFlightDirectorActivity {

    /**
     * Request code for the error screen started from onComplete; an OK result from that screen
     * also finishes this activity.
     */
    public static final int PREVIEW_ERROR_REQUEST_CODE = 100;

    private static final String EXTRA_VIDEO_PATH_LIST = "EXTRA_VIDEO_PATH_LIST";

    /**
     * Request code for the free-trial screen, matched in onActivityResult.
     */
    private static final int REQUEST_FLIGHT_DIRECTOR_START_TRIAL = 1;
    /**
     * Paths read from the launch intent. This is null when the intent lacks the extra, because
     * getStringArrayListExtra returns null in that case.
     */
    private ArrayList<String> mVideoPathList;

    @NonNull
    private View mToolbarView;
    @NonNull
    private View mButtonLayout;
    @NonNull
    private TextView mTitleView;
    @NonNull
    private ImageButton mBackButton;
    @NonNull
    private Button mExportButton;
    @NonNull
    private Button mEditButton;
    @NonNull
    private ImageView mLockView;

    @NonNull
    private PreviewFragment mPreviewFragment;

    /**
     * Stores the paths under EXTRA_VIDEO_PATH_LIST, the same key onCreate reads back.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull ArrayList<String> mediaInfos) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_VIDEO_PATH_LIST, mediaInfos);
        return intent;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_FLIGHT_DIRECTOR_START_TRIAL:
                if (resultCode == RESULT_OK) {
                    // An OK trial result is not enough by itself; activation is checked again
                    // before the director opens.
                    if (mRegistrationManager.isActivated()) {
                        startActivity(FlightDirectorActivity.newIntent(this));
                    }
                }
                break;

            case PREVIEW_ERROR_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        mVideoPathList = getIntent().getStringArrayListExtra(EXTRA_VIDEO_PATH_LIST);
        // Reset the shared builder first, then give it this preview's paths. onResume repeats both
        // steps, so the builder is set up again each time this activity returns to the foreground.
        SettingsParamsBuilder.getInstance(this).resetParam(this);
        SettingsParamsBuilder.getInstance(this).setDataFilePaths(mVideoPathList);

        // After a configuration change the fragment manager restores the fragment, so look for it
        // before creating one; adding another would put a second preview in the container.
        mPreviewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentById(R.id.preview_fragment_container);
        boolean isNewFragment = mPreviewFragment == null;
        if (isNewFragment) {
            mPreviewFragment = PreviewFragment.newInstance();
        }
        // Both listeners are set on new and restored fragments alike, because a restored fragment
        // is a fresh object without this activity's listeners.
        mPreviewFragment.setOnDataProcessingListner(mDataProcessingListener);
        mPreviewFragment.setPlaybackListener(mPlaybackListener);
        if (isNewFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.preview_fragment_container, mPreviewFragment);
            transaction.commit();
        }

        mToolbarView = findViewById(R.id.preview_toolbar);
        mButtonLayout = findViewById(R.id.preview_layout);
        mTitleView = (TextView) findViewById(R.id.preview_title);
        mBackButton = (ImageButton) findViewById(R.id.preview_back_btn);
        mExportButton = (Button) findViewById(R.id.preview_export_button);
        mEditButton = (Button) findViewById(R.id.preview_edit_button);
        mLockView = (ImageView) findViewById(R.id.preview_director_locked);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mExportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchExport();
            }
        });
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activated users go straight to editing; others go to the trial screen, and its
                // result is handled in onActivityResult.
                if (mRegistrationManager.isActivated()) {
                    startActivity(FlightDirectorActivity.newIntent(PreviewActivity.this));
                } else {
                    Intent intent = new Intent(PreviewActivity.this, FlightDirectorFreeTrialActivity.class);
                    startActivityForResult(intent, REQUEST_FLIGHT_DIRECTOR_START_TRIAL);
                }
            }
        });

        FontUtils.applyFont(this, mButtonLayout);
        FontUtils.applyFont(this, mTitleView);
        FontUtils.applyFont(this, mExportButton, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(this, mEditButton, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same two steps as in onCreate, repeated in this order on every resume.
        SettingsParamsBuilder.getInstance(this).resetParam(this);
        SettingsParamsBuilder.getInstance(this).setDataFilePaths(mVideoPathList);
    }

    //-------------------------------------------------------------
    //region Private
    //-------------------------------------------------------------

    @NonNull
    private PreviewFragment.OnDataProcessingListener mDataProcessingListener
            = new PreviewFragment.OnDataProcessingListener() {
        @Override
        public void onStart() {

            // Hide the actions while processing runs; onComplete shows them again.
            mExportButton.setVisibility(View.GONE);
            mEditButton.setVisibility(View.GONE);
            mLockView.setVisibility(View.GONE);

        }

        @Override
        public void onComplete(boolean onError, int errorCode) {
            mExportButton.setVisibility(View.VISIBLE);
            mEditButton.setVisibility(View.VISIBLE);
            // The lock icon appears only when registration is not activated; onPause uses the same
            // rule.
            mLockView.setVisibility(mRegistrationManager.isActivated() ? View.GONE : View.VISIBLE);

            if (onError) {
                // A cancelled analysis shows no error. For example,
                // ERROR_TARGET_DURATION_LONGER_THAN_SOURCE_DURATION selects the too-short message,
                // and any other code selects the generic one.
                if (errorCode != MVDroneComposer.ERROR_ANALYSIS_CANCELLED) {

                    int errorMessage = R.string.flight_director_error_preview_generic;
                    if (errorCode == MVDroneComposer.ERROR_TARGET_DURATION_LONGER_THAN_SOURCE_DURATION) {
                        errorMessage = R.string.flight_director_error_preview_too_short;
                    }

                    // Show the error message
                    startActivityForResult(
                            FlightDirectorErrorActivity.getStartingIntent(PreviewActivity.this,
                                                                          R.string.flight_director_flight_director_title,
                                                                          errorMessage),
                            PreviewActivity.PREVIEW_ERROR_REQUEST_CODE);
                }
            }
        }
    };

    @NonNull
    private PreviewFragment.PlaybackListener mPlaybackListener = new PreviewFragment.PlaybackListener() {
        @Override
        public void onPlay() {
            // During playback the edit button, lock and toolbar are hidden; the export button
            // keeps whatever visibility it had.
            mEditButton.setVisibility(View.GONE);
            mLockView.setVisibility(View.GONE);
            mToolbarView.setVisibility(View.GONE);
        }

        @Override
        public void onPause() {
            // Pausing restores the edit button and toolbar, and shows the lock again only for
            // users who are not activated.
            mEditButton.setVisibility(View.VISIBLE);
            mLockView.setVisibility(mRegistrationManager.isActivated() ? View.GONE : View.VISIBLE);
            mToolbarView.setVisibility(View.VISIBLE);
        }
    };

    //endregion Private
    //-------------------------------------------------------------
}
