/*
 * Drives the flat-trim screen: live video behind the controls, an artificial horizon fed from the
 * drone model, a back button and a button that asks the model to validate flat trim. Model,
 * connector and video controller are all taken from CoreManager at construction. Listeners are
 * attached and removed in pairs: the model and connection listeners in start and stop, the horizon
 * and video listener in resume and pause. The video view is created or torn down by the decoder
 * callback, pause and back. Any connection change to a state other than connected closes the
 * screen through the activity's back handling.
 */
package com.renrinix.freeflight.infos.flattrim;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.video.TextureViewSurfaceTextureDefaultListener;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.piloting.ui.ArtificialHorizonController;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.user.UserDrone;
import com.renrinix.freeflight.user.UserRemoteCtrl;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.view.FixedRatioTextureView;

public class DroneFlatTrimUiController implements UIController {

    @NonNull
    private final ImageView mBackButton;

    @NonNull
    private final Button mSetFlatTrimButton;

    private DroneModel mDroneModel;

    private VideoStreamingController mVideoStreamingController;
    @NonNull
    private TextureView mVideoStreamingView;
    /**
     * Last connection state reported by the connector; it starts as unknown, so the decoder
     * callback adds no video view before the first connection report.
     */
    private int mDeviceConnectorState = DeviceConnector.DRONE_STATE_UNKNOWN;
    private ArtificialHorizonController mArtificialHorizonController;
    private Activity mActivity;
    private final DeviceConnector mDeviceConnector;
    @NonNull
    private final RelativeLayout mRootView;

    @NonNull
    private final Model.Listener mDroneModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            mArtificialHorizonController.update(mDroneModel.getPosition(), mDroneModel.getDroneCamera());
        }
    };
    private final VideoStreamingController.VideoStreamingControllerListener mVideoStreamingControllerListener = new VideoStreamingController.VideoStreamingControllerListener() {

        @Override
        public void onDecoderStateChange(boolean ready) {
            Log.d("debug_stream", "onDecoderStateChange ready=" + ready + ", mDeviceConnectorState=" + mDeviceConnectorState);
            // 5 is the connected state
            if (ready && mDeviceConnectorState == DeviceConnector.DRONE_CONNECTED) {
                initVideoStream();
            } else {
                destroyVideoStream();
            }
        }

    };

    private final DeviceConnector.IListener mDeviceConnectorListener = new DeviceConnector.IListener() {
        @Override
        public void onStateChanged(int devState, @Nullable UserDrone drone, int rcState, @Nullable UserRemoteCtrl remoteCtrl) {
            // Leaving the connected state closes the screen; the new state is still stored
            // afterwards so the decoder callback sees it.
            if (devState != DeviceConnector.DRONE_CONNECTED) {
                mActivity.onBackPressed();
            }
            mDeviceConnectorState = devState;
        }
    };

    public DroneFlatTrimUiController(Activity activity) {
        mActivity = activity;

        mRootView = (RelativeLayout) activity.findViewById(R.id.flat_trim_root_layout);
        mBackButton = (ImageView) activity.findViewById(R.id.flat_trim_back_button);
        mSetFlatTrimButton = (Button) activity.findViewById(R.id.flat_trim_set_button);

        TextView titleTextView = (TextView) activity.findViewById(R.id.flat_trim_title);
        TextView descirptionTextView = (TextView) activity.findViewById(R.id.flat_trim_description);

        CoreManager coreManager = CoreManager.getInstance();
        // The store's current model is cast to DroneModel; it is read once here and kept for the
        // screen's lifetime.
        mDroneModel = (DroneModel) coreManager.getModelStore().getModel();
        mDeviceConnector = coreManager.getDeviceConnector();
        mVideoStreamingController = coreManager.getVideoStreamingController();

        mArtificialHorizonController = new ArtificialHorizonController(mRootView, R.id.flat_trim_artificial_horizon);

        // Adds the video view at once if the decoder is already ready; this path checks only the
        // decoder, not the connection state.
        initVideoStream();
        // Draws the horizon once now, before any model change arrives.
        mArtificialHorizonController.update(mDroneModel.getPosition(), mDroneModel.getDroneCamera());

        backButton();
        setFlatTrim();

        FontUtils.applyFont(activity, titleTextView);
        FontUtils.applyFont(activity, descirptionTextView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(activity, mSetFlatTrimButton);
    }

    @Override
    public void start() {
        mDeviceConnector.registerListener(mDeviceConnectorListener);
        mDroneModel.addListener(mDroneModelListener);
    }

    @Override
    public void resume() {
        mArtificialHorizonController.onResume();
        mVideoStreamingController.addListener(mVideoStreamingControllerListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void lowMemory() {

    }

    @Override
    public void pause() {
        mArtificialHorizonController.onPause();

        // The listener is removed before the view is torn down, so no decoder callback re-adds the
        // view while paused.
        mVideoStreamingController.removeListener(mVideoStreamingControllerListener);
        destroyVideoStream();
    }

    @Override
    public void stop() {
        mDroneModel.removeListener(mDroneModelListener);
        mDeviceConnector.unregisterListener(mDeviceConnectorListener);
    }

    @Override
    public void destroy() {
        mArtificialHorizonController.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the rest of the back handling to the activity.
        destroyVideoStream();
        return false;
    }

    private void backButton() {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    private void setFlatTrim() {
        mSetFlatTrimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDroneModel != null)
                    mDroneModel.validateFlatTrim();
            }
        });
    }

    private void initVideoStream() {
        // The guard makes a second call while a view exists, or any call before the decoder is
        // ready, do nothing.
        if (mVideoStreamingView == null && mVideoStreamingController.isDecoderReady()) {
            mVideoStreamingView = new FixedRatioTextureView(mActivity);
            mVideoStreamingView.setSurfaceTextureListener(new TextureViewSurfaceTextureDefaultListener());
            // Index 0 puts the video behind every other child of the root layout.
            mRootView.addView(mVideoStreamingView, 0);
            mVideoStreamingController.registerView(mVideoStreamingView);
        }
    }

    private void destroyVideoStream() {
        if (mVideoStreamingView != null) {
            // A failed removal is only logged, so the view is still unregistered and cleared
            // below.
            try {
                mRootView.removeView(mVideoStreamingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVideoStreamingController.unregisterView(mVideoStreamingView);
            // Clearing the field lets initVideoStream build a fresh view on the next ready
            // decoder.
            mVideoStreamingView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(@NonNull MotionEvent event) {
        return false;
    }

    @Override
    public boolean onJoystickEvent(float lX, float lY, float rX, float rY, float lTriggerX, float lTriggerY, float rTriggerX, float rTriggerY) {
        return false;
    }

    @Override
    public boolean onTriggerEvent(float lPressure, float rPressure) {
        return false;
    }

    @Override
    public void onSettingsPressed() {
    }
}
