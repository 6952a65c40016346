/*
 * Builds and runs the first-person video screen on Android. The video layer shows either the
 * device camera preview (view mode 1) or the drone video stream (mode 0), and a content layer
 * draws the HUD, radar or settings as OpenGL overlays. resume asks for the camera permission. Once
 * it is granted, startFpvContent loads the eye-distortion buffers, inflates the layout and wires
 * both GL surfaces. Drone, remote, radar and local-settings listeners feed telemetry and can
 * rebuild the view when the view mode changes. pause removes those listeners and tears everything
 * down through stopFpv, which releases each GL surface on its GL thread before pausing it on the
 * UI thread.
 */
package com.renrinix.freeflight.piloting.ui.fpv;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.camera.CameraController;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.piloting.model.DroneCamera;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.FpvViewModePreference;
import com.renrinix.freeflight.piloting.ui.radar.HeadUpRadarView;
import com.renrinix.freeflight.piloting.ui.radar.Radar;
import com.renrinix.freeflight.piloting.ui.radar.Radar2D;
import com.renrinix.freeflight.piloting.ui.settings.SettingsView;
import com.renrinix.freeflight.util.PermissionChecker;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Owns the FPV view tree attached at index 0 of the supplied root layout. Each view and helper
 * field is null until startFpvContent builds it and is cleared again by destroyFpvView or stopFpv.
 */
public class FpvController {

    private static final String TAG = "FF4.Fpv";

    /**
     * Delay, in milliseconds, before the inflated root view is added on devices below API 21.
     */
    private static final int ADD_VIEW_DELAY = 500;


    /**
     * The content overlay gets a horizontal padding of one sixth of the surface width on each
     * side.
     */
    private static final int CONTENT_VIEW_PADDING_DIVIDER = 6;
    /**
     * Telemetry and head-up radar margins are measured from one third of the surface width, minus
     * the content padding.
     */
    private static final int TELEMETRY_VIEW_PADDING_DIVIDER = 3;

    /**
     * CONTENT_HUD, CONTENT_RADAR and CONTENT_NOTHING are the values switchFpvContent cycles
     * through. CONTENT_SETTINGS is only entered through showSettings.
     */
    public static final int CONTENT_HUD = 0;
    public static final int CONTENT_RADAR = 1;
    public static final int CONTENT_NOTHING = 2;
    public static final int CONTENT_SETTINGS = 3;
    /**
     * switchFpvContent uses CONTENT_COUNT - 1 as its modulus, which keeps CONTENT_SETTINGS out of
     * the cycle.
     */
    public static final int CONTENT_COUNT = 4;

    @Nullable
    private DroneModel mDroneModel;
    @Nullable
    private SkyControllerModel mRemoteCtrlModel;

    @Nullable
    private CameraController mCameraController;
    @Nullable
    private FpvHorizonController mFpvHorizonController;
    @Nullable
    private FpvTelemetry mTelemetry;
    @Nullable
    private FpvAlert mAlert;
    @Nullable
    private Radar2D mRadar2D;

    @Nullable
    private HeadUpRadarView mHeadUpRadar;
    @Nullable
    private Radar mRadar;

    @NonNull
    private final PermissionChecker mPermissionChecker;
    @NonNull
    private VideoStreamingController mVideoStreamingController;

    @Nullable
    private View mFpvRootView;
    @Nullable
    private FpvGLSurfaceView mGlVideoSurfaceView;
    @Nullable
    private FpvGLSurfaceView mGlContentSurfaceView;
    @Nullable
    private GLRelativeLayout mGlOverlayView;

    /**
     * Settings panel added to and removed from each new overlay layout. Its visibility follows
     * mFpvContent.
     */
    @Nullable
    private final View mSettingsView;

    /**
     * When true, the calibration layout and FpvEyesCalibrationGLRenderer are used, and the HUD
     * attributes and content padding are not set up.
     */
    private boolean mEyesCalibrationEnabled;
    @NonNull
    private ViewGroup mRootLayout;

    @Nullable
    private PermissionListener mPermissionListener;

    @NonNull
    private FpvEyesCalibrationPreferences mFpvEyesCalibrationPreferences;

    /**
     * Current content selection, read by updateContentVisibility.
     */
    private int mFpvContent = CONTENT_HUD;
    /**
     * Content to restore when settings are hidden. hideSettings resets it to CONTENT_NOTHING.
     */
    private int mFpvPreviousContent;
    /**
     * View mode the current view was built for. updateFpvMode compares it with the preference to
     * decide whether to rebuild.
     */
    private int mViewMode;
    /**
     * Full display size taken at construction. It is the fallback camera target size while the
     * root layout has not been measured yet.
     */
    @NonNull
    private final Point mWindowSize;
    /**
     * Main-looper handler for the delayed view add. destroyFpvView clears all of its pending
     * callbacks.
     */
    @NonNull
    private final Handler mUiHandler;
    @NonNull
    private LocalSettingsModel mLocalSettingsModel;

    @NonNull
    private Context mContext;
    /**
     * Called by the radar when its data changes. The distance is reported as available only if the
     * radar has one and the drone model reports a GPS fix.
     */
    private final Radar.Listener mRadarListener = new Radar.Listener() {

        @Override
        public void shouldRefresh() {
            if (mRadar != null && mTelemetry != null) {
                boolean available = (mRadar.isDistanceAvailable() && mDroneModel != null && mDroneModel.isGpsFixed());
                mTelemetry.updateDistance(available, mRadar.getDistance());
            }
        }
    };

    /**
     * Only stores dependencies and reads preferences. No view is built until resume, so calling
     * resume is required before anything is shown.
     */
    public FpvController(
            @NonNull Context context,
            @NonNull LocalSettingsModel localSettingsModel,
            @NonNull DroneModel droneModel,
            @Nullable SkyControllerModel remoteCtrlModel,
            @Nullable Radar radar,
            @NonNull Window window,
            @NonNull PermissionChecker permissionChecker,
            @NonNull VideoStreamingController videoStreamingController,
            @NonNull ViewGroup rootLayout,
            @Nullable SettingsView<?, ?, ?> settingsView,
            boolean eyesCalibrationEnabled,
            @Nullable PermissionListener permissionListener) {
        mContext = context;
        mLocalSettingsModel = localSettingsModel;
        mDroneModel = droneModel;
        mRemoteCtrlModel = remoteCtrlModel;
        mRadar = radar;
        mPermissionChecker = permissionChecker;
        mVideoStreamingController = videoStreamingController;
        mRootLayout = rootLayout;
        mSettingsView = settingsView;
        mEyesCalibrationEnabled = eyesCalibrationEnabled;
        mPermissionListener = permissionListener;
        // Calibration preferences shared by every renderer this controller creates, so pan, IPD
        // and scale changes reach them on the next render.
        mFpvEyesCalibrationPreferences = localSettingsModel.getFpvEyesCalibrationPreferences();
        mWindowSize = new Point();
        // Display size is read once here and is not refreshed on rotation.
        window.getWindowManager().getDefaultDisplay().getSize(mWindowSize);
        mUiHandler = new Handler(Looper.getMainLooper());
        // Seeds mViewMode so the first settings change does not count as a mode change.
        mViewMode = localSettingsModel.getFpvViewModePreference().getViewMode();
    }

    /**
     * The permission request may complete later, so listeners registered below can receive changes
     * before the view exists. Every listener null-checks the views it touches.
     */
    public void resume() {
        startFpvContentWithPermissionsCheck();
        // Refreshes calibration values before any renderer draws with them.
        mFpvEyesCalibrationPreferences.update();

        if (mFpvHorizonController != null) {
            mFpvHorizonController.onResume();
        }
        if (mDroneModel != null) {
            mDroneModel.addListener(mDroneModelListener);
        }
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.addListener(mRemoteCtrlModelListener);
        }
        if (mRadar != null) {
            mRadar.addListener(mRadarListener);
        }
        // Head-up radar and 2D radar are reconnected to mRadar, undoing the null set in pause.
        if (mHeadUpRadar != null) {
            mHeadUpRadar.setRadar(mRadar);
        }
        if (mRadar2D != null) {
            mRadar2D.setRadar(mRadar);
        }

        mLocalSettingsModel.addListener(mLocalSettingsListener);
        // Starts the local settings model's event listening, paired with listenEvents(false) in
        // pause.
        mLocalSettingsModel.listenEvents(mContext, true);
    }

    /**
     * Mirrors resume in reverse. It detaches every listener, then stopFpv releases the camera and
     * destroys all views.
     */
    public void pause() {
        if (mFpvHorizonController != null) {
            mFpvHorizonController.onPause();
        }
        if (mDroneModel != null) {
            mDroneModel.removeListener(mDroneModelListener);
        }
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.removeListener(mRemoteCtrlModelListener);
        }
        if (mRadar != null) {
            mRadar.removeListener(mRadarListener);
        }
        if (mHeadUpRadar != null) {
            mHeadUpRadar.setRadar(null);
        }
        if (mRadar2D != null) {
            mRadar2D.setRadar(null);
        }

        mLocalSettingsModel.listenEvents(mContext, false);
        mLocalSettingsModel.removeListener(mLocalSettingsListener);
        // Also called from the permission-denied and buffer-load failure paths, so it must
        // tolerate views that were never built.
        stopFpv();
    }

    /**
     * Replaces any previous horizon controller after pausing and destroying its views. A new one
     * is created only when an overlay layout exists.
     */
    private void initHorizon() {
        if (mFpvHorizonController != null) {
            mFpvHorizonController.onPause();
            mFpvHorizonController.onDestroyView();
        }
        if (mGlOverlayView != null) {
            mFpvHorizonController = new FpvHorizonController(mGlOverlayView);
            mFpvHorizonController.initViews(mGlOverlayView);
        }
    }

    /**
     * Last connection state seen from the drone model. STATE_UNKNOWN initially, so the first real
     * state always counts as a change.
     */
    @NonNull
    private ConnectionManager.ConnectionState mConnectionState = ConnectionManager.ConnectionState.STATE_UNKNOWN;

    /**
     * Acts only when the state actually changes. It then asks the preference to switch mode and
     * rebuilds through updateFpvMode in these cases: after any change to a disconnected state
     * while in drone-video mode 0, or on a fresh connection while in camera mode 1. For example,
     * going from disconnected to connected with mode 1 switches the mode.
     */
    private void updateConnectionState(@NonNull ConnectionManager.ConnectionState connectionState) {
        if (mConnectionState != connectionState) {
            boolean wasConnected = mConnectionState.isDroneConnected();
            mConnectionState = connectionState;
            boolean isConnected = mConnectionState.isDroneConnected();

            FpvViewModePreference vmPreference = mLocalSettingsModel.getFpvViewModePreference();
            int viewMode = vmPreference.getViewMode();
            if ((wasConnected && !isConnected && viewMode == 0) ||
                    (!wasConnected && isConnected && viewMode == 1) ||
                    (!isConnected && viewMode == 0)) {
                vmPreference.switchMode();
                updateFpvMode();
            }
        }
    }

    /**
     * Runs on every drone model change. It forwards the model to telemetry, alerts and horizon,
     * then feeds the connection state, which may rebuild the whole view.
     */
    @NonNull
    private final Model.Listener mDroneModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            if (mDroneModel != null) {
                if (mTelemetry != null) {
                    mTelemetry.update(mDroneModel);
                }
                if (mAlert != null) {
                    mAlert.update(mDroneModel);
                }
                if (mFpvHorizonController != null) {
                    mFpvHorizonController.update(
                            mDroneModel.getType(),
                            mDroneModel.getPosition(),
                            mDroneModel.getDroneCamera()
                    );
                }

                updateConnectionState(mDroneModel.getConnectionState());
            }
        }
    };

    /**
     * Invalidates the overlay only when telemetry reports that the remote's data changed what it
     * shows, which avoids redrawing on every notification.
     */
    @NonNull
    private final Model.Listener mRemoteCtrlModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            if (mRemoteCtrlModel != null) {
                boolean updated = false;
                if (mTelemetry != null) {
                    updated = mTelemetry.update(mRemoteCtrlModel);
                }
                if (mGlOverlayView != null && updated) {
                    mGlOverlayView.invalidate();
                }
            }
        }
    };

    /**
     * Guards mCameraController between startCamera, posted to the UI thread, and the public
     * stopCameraIfNeeded.
     */
    @NonNull
    private final Object mCameraControllerLock = new Object();

    /**
     * External distance input, gated on a GPS fix like the radar listener. Ignored while telemetry
     * does not exist.
     */
    public void updateDistance(boolean available, float distance) {
        if (mTelemetry != null) {
            available = (available && mDroneModel != null && mDroneModel.isGpsFixed());
            mTelemetry.updateDistance(available, distance);
        }
    }

    /**
     * Returns the view's measured size, or the fallback only when both dimensions are zero, as
     * before the first layout pass. For example, a 0x0 root returns the window size.
     */
    @NonNull
    public static Point calcFpvViewSize(@NonNull View v, @NonNull Point fallback) {
        int width = v.getWidth(), height = v.getHeight();
        return (width != 0 || height != 0) ? new Point(width, height) : fallback;
    }

    /**
     * Inflates the calibration or normal layout without attaching it, wires the video surface and
     * then the content surface, and only then adds the root at index 0, behind the other root
     * children.
     */
    private void initFpvView(@NonNull FpvCoordsBuffers fpvEyeBuffers) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (mEyesCalibrationEnabled) {
            mFpvRootView = inflater.inflate(R.layout.fpv_eyes_calibration_layout, mRootLayout, false);
        } else {
            mFpvRootView = inflater.inflate(R.layout.fpv_layout, mRootLayout, false);
        }
        initVideoView(mFpvRootView, fpvEyeBuffers);
        initContentView(mFpvRootView, fpvEyeBuffers);

        // Below API 21 the root view is added after a delay
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The posted add rechecks mFpvRootView. If destroyFpvView runs within the delay, it
            // removes this callback and nulls the root, so nothing is added.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFpvRootView != null) {
                        mRootLayout.addView(mFpvRootView, 0);
                    }
                }
            }, ADD_VIEW_DELAY);
        } else {
            if (mFpvRootView != null) {
                mRootLayout.addView(mFpvRootView, 0);
            }
        }
    }

    /**
     * Builds the video-layer renderer for the given view mode. Both branches share the eye buffers
     * and calibration preferences. Mode 1 passes true as the last renderer argument and mode 0
     * passes false.
     */
    @NonNull
    private FpvGLRenderer createFpvGLRenderer(int viewMode, @NonNull FpvCoordsBuffers fpvEyeBuffers) {
        FpvGLRenderer renderer;
        if (viewMode == 1) {
            // Camera mode. The callback arrives on the GL thread, so the camera is started through
            // a post to the root layout's UI thread, using the root's measured size or the window
            // size.
            ViewToGLRenderer.Listener listener = new ViewToGLRenderer.DefaultListener() {
                @WorkerThread
                @Override
                public void onSurfaceTextureReady(@NonNull final SurfaceTexture surfaceTexture) {
                    // Each new camera frame triggers a render request on the video surface, if
                    // that surface still exists.
                    surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                        @Override
                        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                            if (mGlVideoSurfaceView != null) {
                                mGlVideoSurfaceView.requestRender();
                            }
                        }
                    });
                    mRootLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            startCamera(mContext, surfaceTexture,
                                    calcFpvViewSize(mRootLayout, mWindowSize));
                            if (mHeadUpRadar != null) {
                                mHeadUpRadar.setTargetDrone(true);
                            }
                        }
                    });
                }
            };
            renderer = new FpvGLRenderer(mContext, listener, fpvEyeBuffers,
                    mFpvEyesCalibrationPreferences,
                    true);
        } else {
            // Drone-video mode. Once the GL texture exists, the video surface is registered with
            // the streaming controller, and the head-up radar gets the drone camera's field of
            // view on the UI thread.
            ViewToGLRenderer.Listener listener = new ViewToGLRenderer.DefaultListener() {
                @WorkerThread
                @Override
                public void onGlTextureReady(@NonNull final GLTexture glTexture) {
                    Log.d(TAG, "onGlTextureReady mGlVideoSurfaceView=" + mGlVideoSurfaceView);
                    if (mGlVideoSurfaceView != null) {
                        mVideoStreamingController.registerView(mGlVideoSurfaceView);
                    }
                    mRootLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mHeadUpRadar != null) {
                                mHeadUpRadar.setTargetDrone(false);
                                if (mDroneModel != null) {
                                    mHeadUpRadar.updateViewAngles(
                                            mDroneModel.getDroneCamera().getHorizontalFov(),
                                            mDroneModel.getDroneCamera().getVerticalFov());
                                }
                            }
                        }
                    });
                }
            };
            renderer = new FpvGLRenderer(
                    mContext, listener, fpvEyeBuffers, mFpvEyesCalibrationPreferences, false);
        }
        return renderer;
    }

    /**
     * Reads the view mode from preferences at build time, so a rebuild after a mode switch picks
     * the new renderer type.
     */
    private void initVideoView(
            @NonNull View fpvRootView,
            @NonNull FpvCoordsBuffers fpvEyeBuffers) {
        int viewMode = mLocalSettingsModel.getFpvViewModePreference().getViewMode();
        mGlVideoSurfaceView = (FpvGLSurfaceView) fpvRootView.findViewById(R.id.surface_view_video);
        if (mGlVideoSurfaceView != null) {
            FpvGLRenderer renderer = createFpvGLRenderer(viewMode, fpvEyeBuffers);
            // The renderer is attached before onResume, so the surface starts with a renderer in
            // place.
            mGlVideoSurfaceView.setGlRenderer(renderer, 0);
            mGlVideoSurfaceView.onResume();
        }
    }

    /**
     * Sets up the translucent overlay surface that draws the overlay layout's views through GL,
     * then starts the layout rendering into it.
     */
    private void initContentView(
            @NonNull View fpvRootView,
            @NonNull FpvCoordsBuffers fpvEyeBuffers) {
        Log.d(TAG, "initContentView");

        ViewToGLRenderer.Listener listener = new ViewToGLRenderer.DefaultListener() {
            @WorkerThread
            @Override
            public void onSurfaceChanged(final int width, final int height) {
                if (mGlOverlayView != null) {
                    mGlOverlayView.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "content onSurfaceChanged mGlOverlayView=" + mGlOverlayView);
                            if (!mEyesCalibrationEnabled) {
                                initContentPadding(width);
                            }
                            mGlOverlayView.invalidate();
                        }
                    });
                }
            }

            @WorkerThread
            @Override
            public void onSurfaceTextureReady(@NonNull final SurfaceTexture surfaceTexture) {
                // Requests a content render for each frame produced on the content texture.
                surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        if (mGlContentSurfaceView != null) {
                            mGlContentSurfaceView.requestRender();
                        }
                    }
                });
            }
        };

        mGlContentSurfaceView = (FpvGLSurfaceView) fpvRootView.findViewById(R.id.surface_view_content);
        if (mGlContentSurfaceView != null) {
            FpvGLRenderer renderer;
            if (!mEyesCalibrationEnabled) {
                renderer = new FpvGLRenderer(
                        mContext, listener, fpvEyeBuffers, mFpvEyesCalibrationPreferences, true);
            } else {
                renderer = new FpvEyesCalibrationGLRenderer(mContext, listener, fpvEyeBuffers,
                        mFpvEyesCalibrationPreferences, true);
            }
            // Starting scale for the content layer. hideSettings restores 1.25 and showSettings
            // raises it to 1.5.
            renderer.setCustomScale(1.25f);
            mGlContentSurfaceView.setGlRenderer(renderer, 0);
            mGlContentSurfaceView.setPixelFormat(1);
            // Places the content surface above other media surfaces in the window, such as the
            // video surface, so the overlay draws on top of the video.
            mGlContentSurfaceView.setZOrderMediaOverlay(true);
            mGlContentSurfaceView.onResume();

            mGlOverlayView = (GLRelativeLayout) fpvRootView.findViewById(R.id.layout_fpv_content);
            if (mGlOverlayView != null) {
                if (mSettingsView != null) {
                    // The settings panel joins every new overlay. destroyFpvView removes it again
                    // so it can be re-added after a rebuild.
                    mGlOverlayView.addView(mSettingsView);
                }
                Log.d(TAG, "setGlRendereringObjects = " + mGlContentSurfaceView);
                mGlOverlayView.setGlRendereringObjects(mGlContentSurfaceView, renderer);
                if (!mEyesCalibrationEnabled) {
                    // HUD helpers are created only in normal mode. In calibration mode telemetry,
                    // alert, radars and horizon stay as they were.
                    initAttributes();
                }
                mGlOverlayView.startRendering();
            }
        }
    }

    /**
     * For a 1920-pixel width: padding = 320 on both sides, telemetry side padding = 640 - 320 =
     * 320 and top margin = 160, head-up radar vertical margins = 160 and horizontal margins = 640
     * - (320 + 160) = 160.
     */
    @UiThread
    private void initContentPadding(int parentViewWidth) {
        if (mGlOverlayView != null) {
            int padding = parentViewWidth / CONTENT_VIEW_PADDING_DIVIDER;
            mGlOverlayView.setPadding(padding, 0, padding, 0);

            if (mTelemetry != null) {
                mTelemetry.setSidePadding(parentViewWidth / TELEMETRY_VIEW_PADDING_DIVIDER - padding);
                mTelemetry.setTopMargin(padding / 2);
            }
            if (mHeadUpRadar != null) {
                int marginV = padding / 2;
                int marginH = parentViewWidth / TELEMETRY_VIEW_PADDING_DIVIDER - (padding + marginV);

                // The margins are written into the existing layout params in place.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeadUpRadar.getLayoutParams();
                layoutParams.leftMargin = marginH;
                layoutParams.rightMargin = marginH;
                layoutParams.topMargin = marginV;
                layoutParams.bottomMargin = marginV;
            }
        }
    }

    /**
     * Tears down in order: pending UI callbacks, then the video surface, the content surface, the
     * horizon, and finally the root view. Each field is nulled at once, while queued work keeps
     * local references.
     */
    private void destroyFpvView() {
        Log.d(TAG, "destroyFpvView");

        // early remove all callbacks & removing receiving of images
        mUiHandler.removeCallbacksAndMessages(null);

        if (mGlVideoSurfaceView != null) {
            //
            // Stop receiving frames early in destroyFpvView
            //
            Log.d(TAG, "destroyFpvView mGlVideoSurfaceView=" + mGlVideoSurfaceView);
            // Unregistering first stops new stream frames from reaching a surface that is about to
            // be released.
            mVideoStreamingController.unregisterView(mGlVideoSurfaceView);

            // A local copy is needed because the field is set to null below, before the queued GL
            // work runs.
            final FpvGLSurfaceView fpvGLSurfaceViewRef = mGlVideoSurfaceView;
            // Releases the surface texture on the GL thread, then hops back to the UI thread to
            // pause the view. This keeps GL calls off the UI thread.
            mGlVideoSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // this will be invoked in the GL thread
                    fpvGLSurfaceViewRef.releaseSurfaceTexture();
                    fpvGLSurfaceViewRef.post(new Runnable() {
                        @Override
                        public void run() {
                            // this will be invoked in the UI thread
                            fpvGLSurfaceViewRef.onPause();
                        }
                    });
                }
            });
            mGlVideoSurfaceView = null;
        }

        if (mGlContentSurfaceView != null) {
            // Stop overlay content early
            Log.d(TAG, "destroyFpvView mGlContentSurfaceView=" + mGlContentSurfaceView);

            if (mGlOverlayView != null) {
                // Stops the overlay rendering into the content surface before that surface's
                // texture is released.
                mGlOverlayView.stopRendering();

                if (mSettingsView != null) {
                    mGlOverlayView.removeView(mSettingsView);
                }
            }

            final FpvGLSurfaceView fpvGLSurfaceViewRef = mGlContentSurfaceView;
            mGlContentSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // this will be invoked in the GL thread
                    fpvGLSurfaceViewRef.releaseSurfaceTexture();
                    fpvGLSurfaceViewRef.post(new Runnable() {
                        @Override
                        public void run() {
                            // this will be invoked in the UI thread
                            fpvGLSurfaceViewRef.onPause();
                        }
                    });
                }
            });
            mGlContentSurfaceView = null;
        }
        if (mFpvHorizonController != null) {
            mFpvHorizonController.onDestroyView();
            mFpvHorizonController = null;
        }
        Log.d(TAG, "destroyFpvView remove from stream mFpvRootView=" + mFpvRootView);
        if (mFpvRootView != null) {
            mRootLayout.removeView(mFpvRootView);
            mFpvRootView = null;
        }
    }

    /**
     * Only called after mGlOverlayView has been found non-null. It builds the HUD helpers on that
     * overlay and applies the current content visibility.
     */
    private void initAttributes() {
        mTelemetry = new FpvTelemetry(mContext, mGlOverlayView, mDroneModel, mRemoteCtrlModel);
        mAlert = new FpvAlert(mGlOverlayView, mDroneModel);
        // The drone type falls back to -1 when there is no drone model.
        mRadar2D = new Radar2D(mGlOverlayView, mDroneModel != null ? mDroneModel.getType() : -1, mRadar);
        initHorizon();
        mHeadUpRadar = (HeadUpRadarView) mGlOverlayView.findViewById(R.id.view_headup_radar);
        int viewMode = mLocalSettingsModel.getFpvViewModePreference().getViewMode();
        if (mHeadUpRadar != null) {
            // Mode 1 takes the view angles from an active camera controller. Mode 0 uses the drone
            // camera's horizontal and vertical field of view.
            if (mCameraController != null && viewMode == 1) {
                mHeadUpRadar.updateViewAngles(
                        mCameraController.getHorizontalViewAngle(),
                        mCameraController.getVerticalViewAngle());
            }
            if (mDroneModel != null && viewMode == 0) {
                DroneCamera camera = mDroneModel.getDroneCamera();
                mHeadUpRadar.updateViewAngles(camera.getHorizontalFov(), camera.getVerticalFov());
            }
            if (mRadar != null) {
                mHeadUpRadar.setRadar(mRadar);
            }
        }
        updateContentVisibility();
    }

    /**
     * Any local settings change goes through updateFpvMode, which rebuilds only if the view mode
     * differs from mViewMode.
     */
    @NonNull
    private final Model.Listener mLocalSettingsListener = new Model.Listener() {
        @Override
        public void onChange() {
            updateFpvMode();
        }
    };

    /**
     * Asks for the camera permission on every start, whatever the view mode. The result arrives
     * through FpvPermissionListener, possibly after onRequestPermissionsResult forwards the system
     * response.
     */
    public void startFpvContentWithPermissionsCheck() {
        Log.d(TAG, "startFpvContentWithPermissionsCheck()");
        mPermissionChecker.checkAndAskPermissions(
                new String[]{Manifest.permission.CAMERA},
                new int[]{R.string.permission_use_camera}, R.string.permission_explanation_camera,
                new FpvPermissionListener());
    }

    /**
     * Granting starts or rebuilds the content. Denial notifies the optional listener and tears FPV
     * down.
     */
    private class FpvPermissionListener implements PermissionChecker.Listener {

        @Override
        public void onPermissionsChanged(
                boolean hasPermissions,
                @Nullable Map<String, Boolean> permissionsStatusDetails) {
            if (hasPermissions) {
                Log.d(TAG, "fpv permissions granted");
                startFpvContent();
            } else {
                if (mPermissionListener != null) {
                    mPermissionListener.onPermissionDenied();
                }
                stopFpv();
            }
        }
    }

    /**
     * Cached distortion buffers. Being non-null also means FPV is running, since stopFpv clears
     * them and updateFpvMode checks them.
     */
    @Nullable
    private FpvCoordsBuffers mFpvEyeBuffers;
    private static final String BUFFER_FILE_PREFIX_COCKPIT_GLASSES_1 = "fpv_cockpit_glasses_1_";
    private static final String BUFFER_FILE_PREFIX_COCKPIT_GLASSES_2 = "fpv_cockpit_glasses_2_";
    private static final String BUFFER_FILE_COLORS = "fpv_cockpit_glasses_colors";
    private static final String BUFFER_FILE_INDICES = "fpv_cockpit_glasses_indices";
    private static final String BUFFER_FILE_SUFFIX_POSITIONS = "positions";
    private static final String BUFFER_FILE_SUFFIX_RED_TEX = "tex_coords_red";
    private static final String BUFFER_FILE_SUFFIX_GREEN_TEX = "tex_coords_green";
    private static final String BUFFER_FILE_SUFFIX_BLUE_TEX = "tex_coords_blue";

    /**
     * Loads only when nothing is cached. A glasses type of 1 selects the first file prefix, and
     * any other value selects the second. An IOException leaves the cache null, which
     * startFpvContent handles by stopping.
     */
    private void loadFpvEyeBuffers() {
        try {
            if (mFpvEyeBuffers == null) {
                int glassesType = mLocalSettingsModel.getFpvStatePreference().getGlassesType();
                String prefix = (glassesType == 1) ? BUFFER_FILE_PREFIX_COCKPIT_GLASSES_1 : BUFFER_FILE_PREFIX_COCKPIT_GLASSES_2;
                mFpvEyeBuffers = new FpvCoordsBuffers(mContext,
                        BUFFER_FILE_INDICES,
                        prefix + BUFFER_FILE_SUFFIX_POSITIONS,
                        BUFFER_FILE_COLORS,
                        prefix + BUFFER_FILE_SUFFIX_RED_TEX,
                        prefix + BUFFER_FILE_SUFFIX_GREEN_TEX,
                        prefix + BUFFER_FILE_SUFFIX_BLUE_TEX);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Rebuilding destroys any existing camera and views first, so repeated permission grants do
     * not stack views.
     */
    private void startFpvContent() {
        Log.d(TAG, "startFpvContent()");
        loadFpvEyeBuffers();
        if (mFpvEyeBuffers != null) {
            destroyPreviousInstances();
            initFpvView(mFpvEyeBuffers);
        } else {
            stopFpv();
        }
    }

    /**
     * Clearing the buffers first makes updateFpvMode skip rebuilds until the next start.
     */
    public void stopFpv() {
        Log.d(TAG, "stopFpv()");
        mFpvEyeBuffers = null;
        if (mFpvHorizonController != null) {
            mFpvHorizonController.onDestroyView();
            mFpvHorizonController = null;
        }
        stopCameraIfNeeded();
        destroyFpvView();
    }

    private void updateFpvMode() {
        Log.d(TAG, "updateFpvMode()");
        // Each rebuild reloads the buffers with the existing cache, so a glasses-type change is
        // not picked up here.
        int currentViewMode = mLocalSettingsModel.getFpvViewModePreference().getViewMode();
        if (currentViewMode != mViewMode) {
            // The view is rebuilt only while FPV is running; stopFpv clears the buffers, and the
            // next start builds the view in the current mode.
            if (mFpvEyeBuffers != null) {
                destroyPreviousInstances();
                loadFpvEyeBuffers();
                initFpvView(mFpvEyeBuffers);

                // The new overlay starts at scale 1.25. Restoring the previous content and calling
                // showSettings again reapplies the settings scale of 1.5 and keeps the saved
                // previous content.
                if (mGlOverlayView != null && mFpvContent == CONTENT_SETTINGS) {
                    mFpvContent = mFpvPreviousContent;
                    showSettings();
                }
            }
            mViewMode = currentViewMode;
        }
    }

    public void switchFpvContent() {
        // Cycles modulo 3: HUD 0 -> RADAR 1 -> NOTHING 2 -> HUD 0. From SETTINGS (3) the next
        // value is (3 + 1) % 3 = 1, the radar.
        mFpvContent = (mFpvContent + 1) % (CONTENT_COUNT - 1);
        updateContentVisibility();
        Log.d(TAG, "Switch fpv content to " + mFpvContent);
    }

    /**
     * HUD content shows telemetry, horizon and head-up radar together. The radar shows only the 2D
     * radar, settings show only the panel, and NOTHING hides all of them.
     */
    private void updateContentVisibility() {
        int hudVisibility = mFpvContent == CONTENT_HUD ? View.VISIBLE : View.GONE;
        int radarVisibility = mFpvContent == CONTENT_RADAR ? View.VISIBLE : View.GONE;
        int headUpRadarVisibility = mFpvContent == CONTENT_HUD ? View.VISIBLE : View.GONE;
        int settingsVisibility = mFpvContent == CONTENT_SETTINGS ? View.VISIBLE : View.GONE;
        if (mTelemetry != null) {
            mTelemetry.setVisibility(hudVisibility);
        }
        if (mFpvHorizonController != null) {
            mFpvHorizonController.setVisibility(hudVisibility);
        }
        if (mRadar2D != null) {
            mRadar2D.setVisibility(radarVisibility);
        }
        if (mHeadUpRadar != null) {
            mHeadUpRadar.setVisibility(headUpRadarVisibility);
        }
        if (mSettingsView != null) {
            mSettingsView.setVisibility(settingsVisibility);
        }
    }

    /**
     * Runs on the UI thread via a post from the GL callback. The camera is sized to the target
     * view and uses the display rotation at this moment.
     */
    private void startCamera(
            @NonNull Context context, @NonNull SurfaceTexture surfaceTexture,
            @NonNull Point destinationViewSize) {
        synchronized (mCameraControllerLock) {
            mCameraController = new CameraController(
                    context,
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                            getDefaultDisplay().getRotation());
            mCameraController.initCamera(destinationViewSize.x, destinationViewSize.y);
            Camera.Size previewSize = mCameraController.getPreviewSize();
            // The preview starts only if a preview size was chosen and the video surface still
            // exists. The texture is sized to the preview first.
            if (mGlVideoSurfaceView != null && previewSize != null) {
                mGlVideoSurfaceView.setSurfaceTextureSize(previewSize.width, previewSize.height);
                mCameraController.startPreview(surfaceTexture);
            }
            if (mHeadUpRadar != null) {
                mHeadUpRadar.updateViewAngles(mCameraController.getHorizontalViewAngle(), mCameraController.getVerticalViewAngle());
            }
        }
    }

    /**
     * Safe to call repeatedly. It acts only when a camera controller exists, and resets the
     * head-up radar angles to -1 after stopping.
     */
    public void stopCameraIfNeeded() {
        synchronized (mCameraControllerLock) {
            if (mCameraController != null) {
                mCameraController.stopPreview();
                mCameraController = null;
                if (mHeadUpRadar != null) {
                    mHeadUpRadar.updateViewAngles(-1, -1);
                }
            }
        }
    }

    /**
     * Common teardown before building a new view. It releases the camera before destroying the
     * surface it renders into.
     */
    private void destroyPreviousInstances() {
        Log.d(TAG, "destroyPreviousInstances()");
        stopCameraIfNeeded();
        destroyFpvView();
    }

    /**
     * This interface is used to notifying that the permission is denied during using Fpv
     */
    public interface PermissionListener {

        void onPermissionDenied();
    }

    /**
     * Must be forwarded from the hosting screen so the checker can finish the request begun in
     * startFpvContentWithPermissionsCheck.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        mPermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Ignored before the overlay exists or when settings are already shown, so a second call
     * cannot overwrite the saved previous content with SETTINGS.
     */
    public void showSettings() {
        Log.d(TAG, "showSettings " + mGlOverlayView + " " + mFpvContent);
        if (mGlOverlayView != null && mFpvContent != CONTENT_SETTINGS) {
            mFpvPreviousContent = mFpvContent;
            mFpvContent = CONTENT_SETTINGS;
            updateContentVisibility();
            setCustomContentScale(1.5f);
        }
    }

    /**
     * Acts only while settings are shown. It restores the saved content and the normal content
     * scale of 1.25.
     */
    public void hideSettings() {
        Log.d(TAG, "hideSettings " + mGlOverlayView + " " + mFpvContent);
        if (mGlOverlayView != null && mFpvContent == CONTENT_SETTINGS) {
            mFpvContent = mFpvPreviousContent;
            mFpvPreviousContent = CONTENT_NOTHING;
            updateContentVisibility();
            setCustomContentScale(1.25f);
        }
    }

    public void changePanH(float panH) {
        // Pan inputs are subtracted from the stored values. For example, panH 0.2 on a stored 1.0
        // gives 0.8. The change takes effect on the requested content render.
        mFpvEyesCalibrationPreferences.setPanH(mFpvEyesCalibrationPreferences.getPanH() - panH);
        if (mGlContentSurfaceView != null) {
            mGlContentSurfaceView.requestRender();
        }
    }

    public void changePanV(float panV) {
        mFpvEyesCalibrationPreferences.setPanV(mFpvEyesCalibrationPreferences.getPanV() - panV);
        if (mGlContentSurfaceView != null) {
            mGlContentSurfaceView.requestRender();
        }
    }

    public void changeIpd(float ipd) {
        // The IPD offset is the one calibration value that is added. For example, 0.5 on a stored
        // offset of 1.0 gives 1.5.
        mFpvEyesCalibrationPreferences.setIpdOffset(mFpvEyesCalibrationPreferences.getIpdOffset() + ipd);
        if (mGlContentSurfaceView != null) {
            mGlContentSurfaceView.requestRender();
        }
    }

    public void changeViewScale(float viewScale) {
        // Input is scaled by 0.01 and subtracted. For example, viewScale 2 on a stored 1.0 gives
        // 0.98.
        mFpvEyesCalibrationPreferences.setViewScale(mFpvEyesCalibrationPreferences.getViewScale() - 0.01f * viewScale);
        if (mGlContentSurfaceView != null) {
            mGlContentSurfaceView.requestRender();
        }
    }

    /**
     * Updates the content renderer's scale in place and redraws. It does nothing while the content
     * surface does not exist.
     */
    public void setCustomContentScale(float customScale) {
        if (mGlContentSurfaceView != null) {
            FpvGLRenderer renderer = mGlContentSurfaceView.getGlRenderer();
            if (renderer != null) {
                renderer.setCustomScale(customScale);
            }
            mGlContentSurfaceView.requestRender();
        }
    }

    public void refreshSettings() {
        if (mGlOverlayView != null) {
            mGlOverlayView.invalidate();
        }
    }

    /**
     * This annotation defines the available FPV contents.
     */
    @IntDef(flag = true, value = {CONTENT_HUD, CONTENT_RADAR, CONTENT_SETTINGS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Content {
    }
}
