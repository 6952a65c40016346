/*
 * Configuration view for an RC controller pad, showing a channel-mapping list with per-channel
 * invert and calibration, plus a main-calibration flow. setGamePad takes the controller model,
 * turns its receiver off and calls start. start and stop add or remove the model listener and
 * channel monitoring. terminate aborts a running calibration and turns the receiver back on. Each
 * model change refreshes the channel list, passes calibration-type changes to the adapter, and
 * switches between the mapping, the validation prompt and the progress view based on whether main
 * calibration was started and neutral is calibrated.
 */
package com.renrinix.freeflight.gamepad.configuration;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.RcControllerGamePad;
import com.renrinix.freeflight.piloting.model.rccontroller.RcChannelInfo;
import com.renrinix.freeflight.piloting.model.rccontroller.RcControllerModel;
import com.renrinix.freeflight.util.ui.FontUtils;

public class RcControllerConfigurationView extends FrameLayout implements ConfigurationView {

    @NonNull
    private final RcControllerConfigurationViewAdapter mConfigurationMappingAdapter;
    @NonNull
    private final RecyclerView mMappingRecyclerView;
    @NonNull
    private final Button mCalibrationButton;
    @NonNull
    private final Button mStartMainCalibrationButton;
    @NonNull
    private final Button mCancelCalibrationButton;
    @NonNull
    private final View mCalibrationValidationLayout;
    @NonNull
    private final View mCalibrationProgressLayout;

    /**
     * Set when the user confirms main calibration; cleared by updateMainCalibration once the model
     * reports neutral calibrated.
     */
    private boolean mMainCalibrationStarted;

    @Nullable
    private RcControllerModel mRcControllerModel;
    /**
     * Starts at -1, so the first reported type (unless it is -1 itself) is pushed to the adapter.
     * Because -1 is not 0, terminate also aborts when no update has arrived yet.
     */
    private int mCurrentCalibrationType = -1;

    public RcControllerConfigurationView(Context context) {
        this(context, null);
    }

    public RcControllerConfigurationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RcControllerConfigurationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_rc_controller_configuration, this);
        mMappingRecyclerView = findViewById(R.id.recycler_view_mapping);
        mCalibrationButton = findViewById(R.id.button_main_calibration);
        mStartMainCalibrationButton = findViewById(R.id.button_start_main_calibraton);
        mCancelCalibrationButton = findViewById(R.id.button_cancel_main_calibration);
        mCalibrationValidationLayout = findViewById(R.id.layout_main_calibration_validation);
        mCalibrationProgressLayout = findViewById(R.id.layout_main_calibration_progress);

        // The calibration button swaps the mapping for the confirmation prompt; cancel swaps them
        // back.
        mCalibrationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalibrationValidation(true);
                showMapping(false);
            }
        });
        mCancelCalibrationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalibrationValidation(false);
                showMapping(true);
            }
        });
        // Starting hides the prompt, shows progress and disables cancel until
        // updateMainCalibration sees neutral calibrated.
        mStartMainCalibrationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalibrationValidation(false);
                mCalibrationProgressLayout.setVisibility(VISIBLE);
                mCancelCalibrationButton.setEnabled(false);
                mMainCalibrationStarted = true;
                // calibration type 1: main calibration of all channels
                if (mRcControllerModel != null)
                    mRcControllerModel.startCalibration(1, 0, 0);
            }
        });

        FontUtils.applyFont(context, mCalibrationButton);
        FontUtils.applyFont(context, mCancelCalibrationButton);
        FontUtils.applyFont(context, mCalibrationValidationLayout);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setAutoMeasureEnabled(false);

        mConfigurationMappingAdapter = new RcControllerConfigurationViewAdapter(context,
                new RcControllerConfigurationViewAdapter.ChannelEditListener() {
                    @Override
                    public void onInvertClick(int action, boolean isInverted) {
                        if (mRcControllerModel != null)
                            mRcControllerModel.invertChannel(action, isInverted);
                    }

                    @Override
                    public void onStartCalibration(int action, int actionType) {
                        // calibration type 2: single channel calibration
                        if (mRcControllerModel != null)
                            mRcControllerModel.startCalibration(2, action, actionType);
                    }

                    @Override
                    public void onAbortCalibration() {
                        if (mRcControllerModel != null)
                            mRcControllerModel.abortCalibration();
                    }
                });

        mMappingRecyclerView.setLayoutManager(linearLayoutManager);
        mMappingRecyclerView.setAdapter(mConfigurationMappingAdapter);
    }

    public void showMapping(boolean visible) {
        mMappingRecyclerView.setVisibility(visible ? VISIBLE : GONE);
        mCalibrationButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showCalibrationValidation(boolean visible) {
        mCalibrationValidationLayout.setVisibility(visible ? VISIBLE : GONE);
        mCancelCalibrationButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The receiver stays off while this view configures the controller and is turned back on in
     * terminate. Calling start here means setGamePad alone begins listening.
     */
    public void setGamePad(@NonNull RcControllerGamePad gamePad) {
        mRcControllerModel = gamePad.getRcControllerModel();
        mRcControllerModel.enableReceiver(false);
        start();
    }

    @Override
    public void start() {
        if (mRcControllerModel != null) {
            mRcControllerModel.addListener(mModelListener);
            mRcControllerModel.monitorChannels(true);
        }
    }

    @Override
    public void stop() {
        if (mRcControllerModel != null) {
            mRcControllerModel.removeListener(mModelListener);
            mRcControllerModel.monitorChannels(false);
        }
    }

    @Override
    public void terminate() {
        if (mRcControllerModel != null) {
            // Type 0 means no calibration is running; any other value, including the initial -1,
            // triggers an abort.
            if (mCurrentCalibrationType != 0) {
                mRcControllerModel.abortCalibration();
            }
            mRcControllerModel.enableReceiver(true);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /*************************************** Updates **********************************************/

    @Override
    public void resetPreferences() {
        // If the model then reports neutral as uncalibrated, the next update forces the validation
        // prompt through updateMainCalibration.
        if (mRcControllerModel != null) {
            mRcControllerModel.resetCalibration();
        }
    }

    @NonNull
    private final Model.Listener mModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            // Runs in order on every model change: channel list, then calibration type, then
            // main-calibration layout.
            updateChannelInfos();
            updateCalibrationState();
            updateMainCalibration();
        }
    };

    private void updateChannelInfos() {
        if (mRcControllerModel != null) {
            final RcControllerModel.MarkableSparseArray<RcChannelInfo> channelInfos = mRcControllerModel.getChannelInfos();
            // The isUpdated mark keeps the adapter content from being replaced when the channels
            // did not change.
            if (channelInfos.isUpdated()) {
                mConfigurationMappingAdapter.setContent(channelInfos);
            }
        }
    }

    private void updateCalibrationState() {
        if (mRcControllerModel != null) {
            final int calibrationType = mRcControllerModel.getCurrentCalibrationType();
            if (mCurrentCalibrationType != calibrationType) {
                mCurrentCalibrationType = calibrationType;
                mConfigurationMappingAdapter.updateCurrentCalibrationType(calibrationType);
            }
        }
    }

    private void updateMainCalibration() {
        // A started calibration ends once neutral is calibrated or the model is gone, restoring
        // the mapping and cancel. If none was started and neutral is uncalibrated, the prompt is
        // forced with cancel disabled. Example: after resetPreferences leaves neutral
        // uncalibrated, the user can only start main calibration.
        if (mMainCalibrationStarted && (mRcControllerModel == null || mRcControllerModel.isNeutralCalibrated())) {
            mMainCalibrationStarted = false;
            mCalibrationProgressLayout.setVisibility(GONE);
            mCancelCalibrationButton.setEnabled(true);
            showMapping(true);
        } else if (!mMainCalibrationStarted && (mRcControllerModel != null && !mRcControllerModel.isNeutralCalibrated())) {
            showCalibrationValidation(true);
            showMapping(false);
            mCancelCalibrationButton.setEnabled(false);
        }
    }
}
