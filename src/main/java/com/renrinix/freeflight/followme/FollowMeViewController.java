/*
 * Drives the follow-me piloting overlay. Taps and drawn rectangles become target selections for a
 * FollowMeTargetChangeListener. LynxResult tracking updates switch the selector state and move the
 * drone between follow modes, and held overdrive buttons become BebopModel piloting commands. A
 * long press handed over by TouchController starts a drag of a reframing frame, and its final
 * centre is reported to a FollowMeReframingListener as screen percentages. Sliding two TrackLayout
 * controls enters and leaves a locked mode that silences overdrive input and notifies every
 * FollowMeLockListener. The cached mFollowMode and mBehaviorMode change only when updateView
 * re-reads the model.
 */
package com.renrinix.freeflight.followme;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrinix.arsdk.lynx.LynxManager;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.followme.widget.CustomAnimationDrawable;
import com.renrinix.freeflight.followme.widget.TrackLayout;
import com.renrinix.freeflight.piloting.followme.FollowMeRadarController;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.FollowMePreference;
import com.renrinix.freeflight.piloting.ui.FollowMeControllerInterface;
import com.renrinix.freeflight.piloting.ui.FollowMeTargetChangeListener;
import com.renrinix.freeflight.piloting.ui.TelemetryUiController;
import com.renrinix.freeflight.piloting.ui.TouchController;
import com.renrinix.freeflight.piloting.ui.followme.FollowMeFirstUseView;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;
import com.renrinix.freeflight.piloting.widget.RectangleSelectorView;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import javax.annotation.Nullable;

public class FollowMeViewController implements FollowMeControllerInterface
{
    private static final String TAG = "FollowMeViewController";

    /**
     * Delay in milliseconds (5 s) before the first-use pop-over appears while tracking reports
     * zero quality; see updateLynxResult.
     */
    private static final int POPOVER_DELAY = 5 * 1000;
    /**
     * Run time in milliseconds given to the pending scan animation; when it ends, the selection is
     * treated as failed and the error animation plays.
     */
    private static final int SELECTION_TIME_LIMIT = 3000;

    /**
     * Percentage used to determine starting position of reframing zone.
     */
    private static final int REFRAMING_STARTING_POSITION_PERCENT = 50;
    /**
     * Starting offset of reframing zone.
     */
    private static final int REFRAMING_ZONE_STARTING_TRANSLATION = 0;
    /**
     * Limit size of horizontal and vertical reframing limit size.
     * This is the size reserved on the horizontal & vertical axis to move the reframing zone.
     * This size is a percentage of the whole screen size.
     */
    private static final float REFRAMING_LIMIT_SIZE_FACTOR = 0.11111111f;

    /**
     * Value in pixel under which magnetism with tracked target and available edit zone is doing.
     */
    private static final float REFRAMING_MAGNETISM_LIMIT = 20f;

    @NonNull
    private final Context mContext;
    @NonNull
    private final RelativeLayout mRootLayout;
    @NonNull
    private final BebopModel mBebopModel;
    @NonNull
    private final TouchController mTouchController;
    @NonNull
    private final TelemetryUiController mTelemetryController;
    /**
     * Set after construction. While null, a tapped point starts no scan animation and no selection
     * is forwarded.
     */
    @Nullable
    private FollowMeTargetChangeListener mFollowMeTargetChangeListener;
    @Nullable
    private final FollowMeClickListener mFollowMeClickListener;
    @Nullable
    private FollowMeReframingListener mReframingListener;
    /**
     * Varargs from the constructor. It may be empty, in which case lock transitions notify nobody.
     */
    @NonNull
    private final FollowMeLockListener[] mFollowMeLockListeners;
    private final FollowMeFirstUseView mFollowMeFirstUseView;
    @NonNull
    private final FollowMeRadarController mFollowMeRadarController;
    @NonNull
    private final FollowMePreference mFollowMePreference;
    /**
     * Posts mFirstUseCallback after POPOVER_DELAY; cancelShowPopOver removes the post.
     */
    @NonNull
    private Handler mFirstUseHandler;
    @NonNull
    private Runnable mFirstUseCallback;
    @NonNull
    private final RectangleSelectorView mRectangleSelectorView;

    @NonNull
    private final ImageView mUpImageView;
    @NonNull
    private final ImageView mYawRollRightImageView;
    @NonNull
    private final ImageView mYawRollLeftImageView;
    @NonNull
    private final ImageView mBackwardImageView;
    @NonNull
    private final View mOverdriveButtonsLayout;
    @NonNull
    private final View mButtonsLayout;
    @NonNull
    private final TrackLayout mLockTrack;
    @NonNull
    private final TrackLayout mStopFollowTrack;
    @NonNull
    private final View mReframingLayout;
    @NonNull
    private final View mReframingAvailableZoneLayout;
    @NonNull
    private final View mReframingSelectedZoneLayout;
    @NonNull
    private final View mReframingMovingFrame;
    @NonNull
    private final ImageView mReframingZoneLeftArrow;
    @NonNull
    private final ImageView mReframingZoneRightArrow;
    @NonNull
    private final ImageView mReframingZoneTopArrow;
    @NonNull
    private final ImageView mReframingZoneBottomArrow;

    /**
     * Non-null only while a selection scan animation is on screen. Each animation callback checks
     * it, so a view that was already removed is not touched again.
     */
    @Nullable
    private ImageView mScanImageView;

    /**
     * Arrow size in pixels, read from resources and added on both sides of the selection when the
     * drag zone is sized.
     */
    private int mReframingArrowSize;
    /**
     * Computed once in the constructor from the display size and never recomputed.
     */
    private float mHorizontalReframingLimitSize;
    private float mVerticalReframingLimitSize;

    /**
     * Last behaviour, displayed and follow modes seen. mDisplayedPilotingMode comes from show,
     * hide and stopLookAt; the other two come only from the model through updateView.
     */
    private int mBehaviorMode = 0;
    private int mDisplayedPilotingMode = FollowMeManager.NONE;
    private int mFollowMode = 0;

    /**
     * Float.MIN_VALUE marks that there is no previous touch point, so the next move only records a
     * position and does not translate the frame.
     */
    private float mReframingPreviousX = Float.MIN_VALUE;
    private float mReframingPreviousY = Float.MIN_VALUE;
    /**
     * Set by each updateView call; when true, updateBehaviorMode reruns its switch even if the
     * mode is unchanged.
     */
    private boolean mShouldForceUpdate;
    private boolean mAnimationsDisplayed;
    /**
     * True while the first-use pop-over is scheduled, so only one delayed post is queued at a
     * time.
     */
    private boolean mPopOverWillAppear;
    /**
     * Set once the user taps or draws a target; updateLynxResult ignores tracking results until
     * then.
     */
    private boolean mZoneSelected;
    private boolean mIsReframing;
    private boolean mLowAltitudeWarning;
    private boolean mLowDistanceWarning;
    private boolean mLocked;
    /**
     * Lock state of the selector, saved on entering locked mode and restored on leaving it,
     * because locked mode forces the selector locked.
     */
    private boolean mWasRectangleLocked;
    /**
     * When true, the overdrive buttons stay hidden whatever the mode.
     */
    private final boolean mConnectedToRemote;

    /**
     * A right slide on the lock track locks, a right slide on the stop-follow track stops the
     * target and then unlocks, and a left slide on the lock track unlocks. Left slides on the
     * stop-follow track are ignored.
     */
    @NonNull
    private final TrackLayout.TrackListener mTrackListener = new TrackLayout.TrackListener() {
        @Override
        public void onRightSlide(@NonNull TrackLayout track) {
            if (track == mLockTrack) {
                enterLockedMode();
            } else if (track == mStopFollowTrack) {
                // stopLookAt runs first, so the target is cleared and the drone stopped before
                // exitLockedMode re-reads the model in updateView.
                stopLookAt();
                exitLockedMode();
            }
        }

        @Override
        public void onLeftSlide(@NonNull TrackLayout track) {
            if (track == mLockTrack) {
                exitLockedMode();
            }
        }
    };

    /**
     * ACTION_DOWN sends a full command (+1 or -1) on the button's axis. Any other non-move action,
     * such as up or cancel, sends 0 so the command does not stay active. Moves send nothing.
     */
    @NonNull
    private final View.OnTouchListener mOverdriveTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_MOVE) {
                // Example: ACTION_UP on the up button gives active false and throttle 0.
                // ACTION_DOWN while locked also gives 0.
                boolean active = !mLocked && action == MotionEvent.ACTION_DOWN;
                switch (v.getId()) {
                    case R.id.button_overdrive_up:
                        mBebopModel.throttleAtWithCommandsActivation(active ? 1 : 0);
                        break;
                    case R.id.button_overdrive_down:
                        mBebopModel.throttleAtWithCommandsActivation(active ? -1 : 0);
                        break;
                    case R.id.button_overdrive_yaw_roll_right:
                        // In behaviour modes 2 and 3 the side buttons roll the drone; in any other
                        // mode they yaw it.
                        if (mBehaviorMode == 3 || mBehaviorMode == 2) {
                            mBebopModel.rollAtWithCommandsActivation(active ? 1 : 0);
                        } else {
                            mBebopModel.yawToWithCommandsActivation(active ? 1 : 0);
                        }
                        break;
                    case R.id.button_overdrive_yaw_roll_left:
                        if (mBehaviorMode == 3 || mBehaviorMode == 2) {
                            mBebopModel.rollAtWithCommandsActivation(active ? -1 : 0);
                        } else {
                            mBebopModel.yawToWithCommandsActivation(active ? -1 : 0);
                        }
                        break;
                    case R.id.button_overdrive_forward:
                        mBebopModel.pitchAtWithCommandsActivation(active ? 1 : 0);
                        break;
                    case R.id.button_overdrive_backward:
                        mBebopModel.pitchAtWithCommandsActivation(active ? -1 : 0);
                        break;
                    default:
                        break;
                }
            }
            // Pressed state follows the finger for every action, whether or not a command was
            // sent. Returning true keeps the gesture stream on this button.
            v.setPressed(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
            return true;
        }
    };
    @NonNull
    private final RectangleSelectorView.OnSelectionListener mSelectionListener = new RectangleSelectorView.OnSelectionListener() {
        @Override
        public void onNewSelectionStarted() {
            // A new gesture drops the previous selection before the selector reports a point or
            // zone.
            mRectangleSelectorView.resetSelection();
        }

        @Override
        public void onPointSelected(float x, float y) {
            // Enabling long press here means reframing can start only once a target has been
            // chosen.
            mZoneSelected = true;
            mTouchController.setLongPressAvailable(true);
            if (mFollowMeTargetChangeListener != null) {
                // x and y are fractions of the root layout size, since startSelectionAnimationAt
                // multiplies them by its width and height.
                startSelectionAnimationAt(x, y);
                mFollowMeTargetChangeListener.onTargetSelected(x, y);
            }
        }

        @Override
        public void onZoneSelected(float left, float top, float right, float bottom) {
            // Zones drawn while no mode is displayed are dropped entirely, unlike tapped points,
            // which are handled in any mode.
            if (mDisplayedPilotingMode != FollowMeManager.NONE) {
                mZoneSelected = true;
                mTouchController.setLongPressAvailable(true);
                if (mFollowMeTargetChangeListener != null) {
                    mFollowMeTargetChangeListener.onTargetSelected(new RectF(left, top, right, bottom));
                }
            }
        }
    };

    /**
     * Reframing is driven only through this listener, so it runs only while TouchController allows
     * long presses. Long press is enabled on selection and disabled by stopLookAt and by a
     * zero-quality tracking result.
     */
    @NonNull
    private final TouchController.LongPressListener mLongPressListener = new TouchController.LongPressListener() {
        @Override
        public void onLongPressStarted() {
            startReframing();
        }

        @Override
        public void onLongPressEnded() {
            stopReframing();
        }

        @Override
        public void onMovedDuringLongPress(MotionEvent m) {
            reframingMotion(m);
        }

        @Override
        public void onTouchUpDuringLongPress() {
            pauseReframingMotion();
        }
    };

    /**
     * Fields are assigned in dependency order. The telemetry controller and click listener exist
     * before setFlyingButtonOnClickListener attaches actions, and mRootLayout is found before any
     * view is looked up in it. The display size is read once to size the available reframing zone.
     */
    public FollowMeViewController(@NonNull Context context, @NonNull View hudView, @NonNull BebopModel droneModel, @Nullable SkyControllerModel remoteCtrlModel,
                                  boolean connectedToRemote, @NonNull TouchController touchController, @NonNull TelemetryUiController telemetryController, @NonNull FollowMeFirstUseView firstUseView, @Nullable FollowMeClickListener followMeClickListener, @NonNull FollowMeLockListener... followMeLockListeners) {
        mContext = context;
        mBebopModel = droneModel;
        mFollowMeClickListener = followMeClickListener;
        mFollowMeLockListeners = followMeLockListeners;
        mConnectedToRemote = connectedToRemote;
        mRootLayout = (RelativeLayout) hudView.findViewById(R.id.layout_root_follow_me);
        mTouchController = touchController;
        mTelemetryController = telemetryController;
        mFollowMePreference = FollowMePreference.getInstance(context);
        setFlyingButtonOnClickListener();
        mButtonsLayout = hudView.findViewById(R.id.layout_follow_me_piloting_buttons);
        mOverdriveButtonsLayout = mRootLayout.findViewById(R.id.layout_follow_me_overdrive_buttons);
        mFollowMeRadarController = new FollowMeRadarController(context, hudView, mBebopModel, remoteCtrlModel);
        mRectangleSelectorView = (RectangleSelectorView) mRootLayout.findViewById(R.id.selector_view);
        mLockTrack = (TrackLayout) mRootLayout.findViewById(R.id.track_lock);
        mStopFollowTrack = (TrackLayout) mRootLayout.findViewById(R.id.track_stop_follow);
        mReframingLayout = mRootLayout.findViewById(R.id.layout_reframing);
        mReframingAvailableZoneLayout = mRootLayout.findViewById(R.id.layout_reframing_available_zone);
        mReframingSelectedZoneLayout = mRootLayout.findViewById(R.id.layout_reframing_selected_zone);
        mReframingMovingFrame = mRootLayout.findViewById(R.id.layout_reframing_moving_frame);
        mReframingZoneLeftArrow = (ImageView) mRootLayout.findViewById(R.id.image_reframing_moving_frame_left_arrow);
        mReframingZoneRightArrow = (ImageView) mRootLayout.findViewById(R.id.image_reframing_moving_frame_right_arrow);
        mReframingZoneTopArrow = (ImageView) mRootLayout.findViewById(R.id.image_reframing_moving_frame_top_arrow);
        mReframingZoneBottomArrow = (ImageView) mRootLayout.findViewById(R.id.image_reframing_moving_frame_bottom_arrow);
        // The Handler binds to the looper of the constructing thread. Its callback clears the
        // scheduled flag before showing the pop-over.
        mFirstUseHandler = new Handler();
        mFirstUseCallback = new Runnable() {
            @Override
            public void run() {
                mPopOverWillAppear = false;
                showPopOver();
            }
        };
        mFollowMeFirstUseView = firstUseView;
        // Accepting the pop-over records that first use is over, so later show and
        // updateLynxResult calls no longer show or schedule it.
        mFollowMeFirstUseView.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFollowMePreference.setFirstUse(false);
                mFollowMeFirstUseView.dismiss();
            }
        });
        // The up and backward buttons are kept so updateOverdriveButtons can change their
        // backgrounds; the down and forward buttons only receive the listener.
        mUpImageView = setOverdriveTouchListener(R.id.button_overdrive_up);
        setOverdriveTouchListener(R.id.button_overdrive_down);
        mYawRollRightImageView = setOverdriveTouchListener(R.id.button_overdrive_yaw_roll_right);
        mYawRollLeftImageView = setOverdriveTouchListener(R.id.button_overdrive_yaw_roll_left);
        setOverdriveTouchListener(R.id.button_overdrive_forward);
        mBackwardImageView = setOverdriveTouchListener(R.id.button_overdrive_backward);
        mLockTrack.setTrackListener(mTrackListener);
        mStopFollowTrack.setTrackListener(mTrackListener);
        mRectangleSelectorView.setOnSelectionListener(mSelectionListener);
        mRectangleSelectorView.setForwardTouchEventView(mTouchController);
        mRectangleSelectorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the selector dismisses the pop-over and clears the scheduled
                // flag. Returning false lets the selector still handle the event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPopOverWillAppear = false;
                    mFollowMeFirstUseView.dismiss();
                }
                return false;
            }
        });
        mTouchController.setLongPressListener(mLongPressListener);
        mReframingArrowSize = context.getResources().getDimensionPixelSize(R.dimen.follow_me_reframing_zone_arrow_size);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: a 1920 px wide screen gives a margin of about 213 px per side, so the available
        // zone is about 1494 px wide.
        mHorizontalReframingLimitSize = REFRAMING_LIMIT_SIZE_FACTOR * size.x;
        mVerticalReframingLimitSize = REFRAMING_LIMIT_SIZE_FACTOR * size.y;
        ViewGroup.LayoutParams availableEditLayoutParams = mReframingAvailableZoneLayout.getLayoutParams();
        availableEditLayoutParams.height = size.y - (int) (2 * mVerticalReframingLimitSize);
        availableEditLayoutParams.width = size.x - (int) (2 * mHorizontalReframingLimitSize);
        mReframingAvailableZoneLayout.setLayoutParams(availableEditLayoutParams);

        // Each arrow drawable is replaced with a theme-tinted version of itself.
        mReframingZoneLeftArrow.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mReframingZoneLeftArrow.getDrawable()));
        mReframingZoneRightArrow.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mReframingZoneRightArrow.getDrawable()));
        mReframingZoneTopArrow.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mReframingZoneTopArrow.getDrawable()));
        mReframingZoneBottomArrow.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mReframingZoneBottomArrow.getDrawable()));
    }

    @Override
    public void setOnTargetChangeListener(@NonNull FollowMeTargetChangeListener targetChangeListener) {
        mFollowMeTargetChangeListener = targetChangeListener;
    }

    /**
     * Ignored while locked, so locked mode keeps its own layout; otherwise it triggers a
     * non-forced refresh.
     */
    public void setAnimationsVisibility(boolean visibility) {
        if (!mLocked) {
            mAnimationsDisplayed = visibility;
            updateView(false);
        }
    }

    public boolean isAnimationsButtonsDisplayed() {
        return mAnimationsDisplayed;
    }

    /**
     * Attaches three flying-button actions. Stop and follow only notify the click listener, while
     * stop-follow first runs stopFollowMe locally.
     */
    private void setFlyingButtonOnClickListener() {
        mTelemetryController.attachAction(DroneFlyingButtonView.STOP, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                if (mFollowMeClickListener != null) {
                    mFollowMeClickListener.onStopClicked();
                }
            }
        });
        mTelemetryController.attachAction(DroneFlyingButtonView.FOLLOW, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                if (mFollowMeClickListener != null) {
                    mFollowMeClickListener.onFollowClicked();
                }
            }
        });
        mTelemetryController.attachAction(DroneFlyingButtonView.STOP_FOLLOW, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                stopFollowMe();
                if (mFollowMeClickListener != null) {
                    mFollowMeClickListener.onStopFollowClicked();
                }
            }
        });
    }

    @NonNull
    private ImageView setOverdriveTouchListener(@IdRes int resId) {
        ImageView button = (ImageView) mRootLayout.findViewById(resId);
        button.setOnTouchListener(mOverdriveTouchListener);
        return button;
    }

    /**
     * Only geo and relative follow count. LOOK_AT_ME and NONE do not, which hides the overdrive
     * buttons and radar in those modes.
     */
    private boolean isInAnyFollowMeState() {
        return mDisplayedPilotingMode == FollowMeManager.FOLLOW_ME_GEO || mDisplayedPilotingMode == FollowMeManager.FOLLOW_ME_RELATIVE;
    }

    /**
     * Makes the overlay visible on every call but resets only when the mode changes: translation
     * goes back to zero, a centred reframing request is sent, the first-use pop-over shows if
     * nothing is selected yet, and radar visibility is set.
     */
    public void show(int mode) {
        mRootLayout.setVisibility(View.VISIBLE);

        if (mDisplayedPilotingMode != mode) {
            mDisplayedPilotingMode = mode;
            mReframingSelectedZoneLayout.setTranslationX(REFRAMING_ZONE_STARTING_TRANSLATION);
            mReframingSelectedZoneLayout.setTranslationY(REFRAMING_ZONE_STARTING_TRANSLATION);
            mBebopModel.requestFollowMeReframing(REFRAMING_STARTING_POSITION_PERCENT, REFRAMING_STARTING_POSITION_PERCENT);

            // The pop-over shows immediately here, not through the delayed handler that
            // updateLynxResult uses.
            if (mDisplayedPilotingMode != FollowMeManager.NONE && !mZoneSelected && mFollowMePreference.isFirstUse()) {
                showPopOver();
            }

            if (mDisplayedPilotingMode == FollowMeManager.FOLLOW_ME_RELATIVE || mDisplayedPilotingMode == FollowMeManager.FOLLOW_ME_GEO) {
                mFollowMeRadarController.show();
            } else {
                mFollowMeRadarController.hide();
            }
        }
    }

    /**
     * Order matters: stopLookAt sets the displayed mode to LOOK_AT_ME, so NONE is assigned
     * afterwards. A later show with any mode other than NONE then counts as a change and resets
     * the overlay.
     */
    public void hide() {
        stopLookAt();
        stopSendingOverdriveCmds();
        cancelShowPopOver();
        mFollowMeFirstUseView.dismiss();
        mDisplayedPilotingMode = FollowMeManager.NONE;
        mFollowMeRadarController.hide();
        // Unlocking restores the selector and notifies lock listeners before the layout is hidden.
        if (mLocked) {
            exitLockedMode();
        }
        mRootLayout.setVisibility(View.GONE);
    }

    /**
     * updatePilotingMode runs first because updateOverdriveButtons reads the mFollowMode it sets.
     * The radar logic at the end overrides whatever show decided: the radar is visible only in geo
     * or relative follow with animations hidden.
     */
    public void updateView(boolean shouldForceUpdate) {
        mShouldForceUpdate = shouldForceUpdate;
        updatePilotingMode(mBebopModel.getPilotingMode());
        updateBehaviorMode(mBebopModel.getBehaviorMode());
        updateOverdriveButtons(mBebopModel.getFollowMeImprovementContainer());
        updateOverdriveButtonsVisibility();
        mFollowMeRadarController.updateRadar();

        if (!mAnimationsDisplayed && isInAnyFollowMeState()) {
            mFollowMeRadarController.show();
        } else {
            mFollowMeRadarController.hide();
        }
    }

    /**
     * Reacts only to changes. Mode 0 clears the target and hides whichever track is showing
     * (stop-follow when locked, lock otherwise). -1 changes nothing visible. Any other value shows
     * the lock track and starts media recording unless it has already started.
     */
    private void updatePilotingMode(int pilotingMode) {
        if (mFollowMode != pilotingMode) {
            mFollowMode = pilotingMode;
            if (mFollowMode == 0) {
                if (mFollowMeTargetChangeListener != null) {
                    mFollowMeTargetChangeListener.onTargetUnselected();
                }
                mRectangleSelectorView.showDashAnimation(false);
                mRectangleSelectorView.setSelectMode(RectangleSelectorView.SELECTING);
                if (mLocked) {
                    mStopFollowTrack.setVisibility(View.GONE);
                } else {
                    mLockTrack.setVisibility(View.GONE);
                }
            } else if (mFollowMode != -1) {
                mLockTrack.setVisibility(View.VISIBLE);
                if (mBebopModel.getMediaRecordingState() != DroneModel.MEDIA_RECORDING_STARTED) {
                    mBebopModel.startMediaRecording();
                }
            }
        }
    }

    /**
     * Runs when the mode changes or when forced. While locked, only the stored mode is updated.
     * Otherwise, modes other than 2 and 3 stop all overdrive commands and end any running scan
     * with error feedback.
     */
    private void updateBehaviorMode(int behaviorMode) {
        if (mBehaviorMode != behaviorMode || mShouldForceUpdate) {
            mBehaviorMode = behaviorMode;
            if (!mLocked) {
                switch (mBehaviorMode) {
                    case 2:
                        Log.d(TAG, "behaviour mode changed to Follow");
                        break;

                    case 3:
                        Log.d(TAG, "behaviour mode changed to Loot At");
                        break;

                    default:
                        Log.d(TAG, "behaviour mode changed to none");
                        stopSendingOverdriveCmds();
                        stopSelection(true);
                        break;
                }
            }
        }
    }

    /**
     * Request types 6 and 5 for the current follow mode drive the warning backgrounds of the up
     * and backward buttons. A background is set only when its flag actually flips, so repeated
     * updates do not reload resources.
     */
    private void updateOverdriveButtons(@NonNull FollowMeDroneRequests followMeImprovementsContainer) {
        boolean lowAltitudeWarning = followMeImprovementsContainer.hasOneRequestType(mFollowMode, 6);
        boolean lowDistanceWarning = followMeImprovementsContainer.hasOneRequestType(mFollowMode, 5);

        if (mLowAltitudeWarning != lowAltitudeWarning) {
            mUpImageView.setBackgroundResource(lowAltitudeWarning ? R.drawable.circular_button_warning_background : R.drawable.circular_button_background);
            mLowAltitudeWarning = lowAltitudeWarning;
        }

        if (mLowDistanceWarning != lowDistanceWarning) {
            mBackwardImageView.setBackgroundResource(lowDistanceWarning ? R.drawable.circular_button_warning_background : R.drawable.circular_button_background);
            mLowDistanceWarning = lowDistanceWarning;
        }
    }

    /**
     * Example: in FOLLOW_ME_GEO, unlocked, with animations hidden and no remote, the buttons show;
     * any one of the four conditions hides them.
     */
    private void updateOverdriveButtonsVisibility() {
        if (mAnimationsDisplayed || mLocked || !isInAnyFollowMeState() || mConnectedToRemote) {
            mOverdriveButtonsLayout.setVisibility(View.GONE);
        } else {
            mOverdriveButtonsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPopOver() {
        mFollowMeFirstUseView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes a queued pop-over post and clears the flag, so updateLynxResult can schedule a new
     * one later.
     */
    private void cancelShowPopOver() {
        mFirstUseHandler.removeCallbacks(mFirstUseCallback);
        mPopOverWillAppear = false;
    }

    /**
     * Replaces any previous scan view, then places a new one centred on the touch. Example: x =
     * 0.5 on a 1000 px wide layout with a 100 px wide drawable gives 500 - 50 = 450. The half
     * width uses integer division, so a 101 px width also subtracts 50.
     */
    private void startSelectionAnimationAt(float x, float y) {
        if (mScanImageView != null) {
            removeScanImageView();
        }

        AnimationDrawable initAnimationDrawable = getScanInitAnimation();

        mScanImageView = new ImageView(mContext);
        mScanImageView.setImageDrawable(initAnimationDrawable);
        mScanImageView.setX(mRootLayout.getWidth() * x - (initAnimationDrawable.getIntrinsicWidth() / 2));
        mScanImageView.setY(mRootLayout.getHeight() * y - (initAnimationDrawable.getIntrinsicHeight() / 2));
        mRootLayout.addView(mScanImageView);
        initAnimationDrawable.start();
    }

    /**
     * With error feedback and a visible scan, the view stays and plays the error animation, which
     * removes it when finished; otherwise the view goes immediately. If no scan is shown, both
     * paths do nothing.
     */
    private void stopSelection(boolean needErrorFeedBack) {
        if (needErrorFeedBack && mScanImageView != null) {
            AnimationDrawable errorAnimationDrawable = getScanErrorAnimation();
            mScanImageView.setImageDrawable(errorAnimationDrawable);
            errorAnimationDrawable.start();
        } else {
            removeScanImageView();
        }
    }

    /**
     * Stops a running animation before detaching the view, and nulls the field so pending
     * animation callbacks see no view.
     */
    private void removeScanImageView() {
        if (mScanImageView != null) {
            Drawable drawable = mScanImageView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }

            mRootLayout.removeView(mScanImageView);
            mScanImageView = null;
        }
    }

    /**
     * The scan runs in three steps: this one-shot start animation, then the pending animation
     * bounded by SELECTION_TIME_LIMIT, then the one-shot error animation. Each step is wrapped in
     * CustomAnimationDrawable so the next step starts from its finish callback.
     */
    @NonNull
    private AnimationDrawable getScanInitAnimation() {
        AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.drawable.animation_selection_scan_init);
        CustomAnimationDrawable customAnimationDrawable = new CustomAnimationDrawable(animationDrawable);
        customAnimationDrawable.setOneShot(true);
        customAnimationDrawable.setAnimationListener(new CustomAnimationDrawable.Listener() {
            @Override
            public void onAnimationFinish() {
                // The null check skips the pending step if the scan was removed before this
                // animation ended, for example by a successful tracking result.
                if (mScanImageView != null) {
                    AnimationDrawable pendingScanAnimation = getScanPendingAnimation();
                    mScanImageView.setImageDrawable(pendingScanAnimation);
                    pendingScanAnimation.start();
                }
            }
        });

        return customAnimationDrawable;
    }

    @NonNull
    private AnimationDrawable getScanPendingAnimation() {
        AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.drawable.animation_selection_scan_pending);
        CustomAnimationDrawable customAnimationDrawable = new CustomAnimationDrawable(animationDrawable);
        customAnimationDrawable.setTimeLimit(SELECTION_TIME_LIMIT);
        customAnimationDrawable.setAnimationListener(new CustomAnimationDrawable.Listener() {
            @Override
            public void onAnimationFinish() {
                // Reaching the time limit without a successful result counts as a failed
                // selection.
                stopSelection(true);
            }
        });

        return customAnimationDrawable;
    }

    @NonNull
    private AnimationDrawable getScanErrorAnimation() {
        AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.drawable.animation_selection_scan_error);
        CustomAnimationDrawable customAnimationDrawable = new CustomAnimationDrawable(animationDrawable);
        customAnimationDrawable.setOneShot(true);
        customAnimationDrawable.setAnimationListener(new CustomAnimationDrawable.Listener() {
            @Override
            public void onAnimationFinish() {
                // The error animation removes the scan view itself, which ends the sequence.
                removeScanImageView();
            }
        });

        return customAnimationDrawable;
    }

    @Override
    public void updateLynxResult(@NonNull LynxManager.LynxResult result) {
        if (mZoneSelected) {
            if (result.status == 2 && result.quality > 0) {
                mRectangleSelectorView.setSelectMode(RectangleSelectorView.ACCEPT);
                if (mScanImageView != null) {
                    stopSelection(false);
                }
            } else if (result.status == 2 && result.quality == 0) {
                mRectangleSelectorView.setSelectMode(RectangleSelectorView.PENDING);
                mTouchController.setLongPressAvailable(false);
            } else if (result.status == 1) {
                mRectangleSelectorView.setSelectMode(RectangleSelectorView.ACCEPT);
            }

            // At most one of the next two transitions can fire per call, because both test the
            // cached mFollowMode, which this method does not change.
            if (result.quality > 0) {
                if (mFollowMode == 0 && mDisplayedPilotingMode == FollowMeManager.LOOK_AT_ME) {
                    mBebopModel.startFollowMeMode(1);
                }
                if (mFollowMode == 1 && mDisplayedPilotingMode == FollowMeManager.FOLLOW_ME_GEO) {
                    mBebopModel.startFollowMeMode(2);
                }
                // Converts left, top, width and height into edges; for example, left 0.2 with
                // width 0.3 gives right 0.5.
                float rectangleRight = result.target_left + result.target_width;
                float rectangleBottom = result.target_top + result.target_height;
                mRectangleSelectorView.setSelectedZone(result.target_left, result.target_top, rectangleRight, rectangleBottom);
                // During a drag, the drag zone is resized to the new selection so the arrows keep
                // surrounding it.
                if (mIsReframing) {
                    setReframingSelectedZoneSize();
                }
                if (mPopOverWillAppear) {
                    cancelShowPopOver();
                }
            } else {
                // With no quality and first use still pending, the pop-over is queued once after
                // POPOVER_DELAY; a later positive result cancels it.
                if (!mPopOverWillAppear && mFollowMePreference.isFirstUse()) {
                    mPopOverWillAppear = true;
                    mFirstUseHandler.postDelayed(mFirstUseCallback, POPOVER_DELAY);
                }
            }
        }
    }

    /**
     * Sets the displayed mode to LOOK_AT_ME rather than NONE. It clears the selection on screen
     * and on the drone, and turns off long press so reframing cannot start without a target.
     */
    public void stopLookAt() {
        mDisplayedPilotingMode = FollowMeManager.LOOK_AT_ME;
        mZoneSelected = false;
        mRectangleSelectorView.resetSelection();
        mBebopModel.stopFollowMe();
        mTouchController.setLongPressAvailable(false);
        mFollowMeRadarController.hide();
        if (mFollowMeTargetChangeListener != null) {
            mFollowMeTargetChangeListener.onTargetUnselected();
        }
    }

    /**
     * Leaves telemetry follow mode and puts the drone in follow mode 1, the same mode a first
     * positive tracking result requests from LOOK_AT_ME.
     */
    public void stopFollowMe() {
        mTelemetryController.setToFollowMeMode(false);
        mBebopModel.startFollowMeMode(1);
        mFollowMeRadarController.hide();
    }

    /**
     * Zeroes all four axes, so a button held during a mode change or hide does not leave a command
     * active.
     */
    private void stopSendingOverdriveCmds() {
        mBebopModel.throttleAtWithCommandsActivation(0);
        mBebopModel.rollAtWithCommandsActivation(0);
        mBebopModel.yawToWithCommandsActivation(0);
        mBebopModel.pitchAtWithCommandsActivation(0);
    }

    public void setReframingListener(@NonNull FollowMeReframingListener listener) {
        mReframingListener = listener;
    }

    public void removeRefraimingListener() {
        mReframingListener = null;
    }

    /**
     * Ignored while locked or already reframing. The selector stops taking touches so the drag
     * does not draw a new selection. The drag zone is sized to the current selection, and the
     * previous point is cleared so the first move only records a position.
     */
    private void startReframing() {
        if (!mLocked && !mIsReframing) {
            mIsReframing = true;
            mButtonsLayout.setVisibility(View.GONE);
            mRectangleSelectorView.setTouchEnabled(false);
            setReframingSelectedZoneSize();
            mReframingPreviousX = Float.MIN_VALUE;
            mReframingPreviousY = Float.MIN_VALUE;
            mReframingZoneLeftArrow.setVisibility(View.VISIBLE);
            mReframingZoneTopArrow.setVisibility(View.VISIBLE);
            mReframingZoneRightArrow.setVisibility(View.VISIBLE);
            mReframingZoneBottomArrow.setVisibility(View.VISIBLE);
            mReframingLayout.setVisibility(View.VISIBLE);
            if (mReframingListener != null) {
                mReframingListener.startReframing();
            }
        }
    }

    /**
     * Moves the frame by the finger delta since the last event. Example: previous (100, 100) and
     * new (110, 95) give (10, -5). Magnetism may then snap it, and clamping keeps the inner frame
     * inside the available zone.
     */
    private void reframingMotion(@NonNull MotionEvent m) {
        float newX = m.getX();
        float newY = m.getY();

        if (mReframingPreviousX != Float.MIN_VALUE && mReframingPreviousY != Float.MIN_VALUE) {
            // Current translation of the selected zone layout.
            float currentX = mReframingSelectedZoneLayout.getTranslationX();
            float currentY = mReframingSelectedZoneLayout.getTranslationY();

            float translationX = newX - mReframingPreviousX;
            float translationY = newY - mReframingPreviousY;
            // Magnetism returns a Point, so the delta is truncated toward zero: 10.7 becomes 10
            // before clamping.
            Point translationsAfterMagnetism = getMagnetizedTranslationsToReframingZone(translationX, currentX, translationY, currentY);
            translationX = translationsAfterMagnetism.x;
            translationY = translationsAfterMagnetism.y;

            // Clamping acts on the result of magnetism, so the zone edges can still cut back a
            // snap.
            translationX = getProperXTranslationToReframingZone(translationX);
            translationY = getProperYTranslationToReframingZone(translationY);

            mReframingSelectedZoneLayout.setTranslationX(currentX + translationX);
            mReframingSelectedZoneLayout.setTranslationY(currentY + translationY);
        }

        mReframingPreviousX = newX;
        mReframingPreviousY = newY;
    }

    /**
     * Called when the finger lifts during a long press. Clearing the previous point stops the next
     * touch from jumping the frame by the gap between the two touches.
     */
    private void pauseReframingMotion() {
        mReframingPreviousX = Float.MIN_VALUE;
        mReframingPreviousY = Float.MIN_VALUE;
    }

    /**
     * Restores the buttons and selector touch, then reports the frame centre as percentages of the
     * reframing layout, with Y measured from the bottom.
     */
    private void stopReframing() {
        if (mIsReframing) {
            mIsReframing = false;
            mReframingLayout.setVisibility(View.GONE);
            mButtonsLayout.setVisibility(View.VISIBLE);
            mRectangleSelectorView.setTouchEnabled(true);

            if (mReframingListener != null) {
                // getX includes the translation set during the drag, so this is the dragged centre
                // inside the available zone; width / 2 is integer division.
                float rectangleCenterX = mReframingSelectedZoneLayout.getX() + mReframingSelectedZoneLayout.getWidth() / 2;
                float rectangleCenterY = mReframingSelectedZoneLayout.getY() + mReframingSelectedZoneLayout.getHeight() / 2;
                //Position of the coord rectangle center in all the screen.
                rectangleCenterX += mReframingAvailableZoneLayout.getX();
                rectangleCenterY += mReframingAvailableZoneLayout.getY();

                float layoutHeight = mReframingLayout.getHeight();
                // Example: on a 1920 x 1080 layout, a centre at (960, 270) gives X = 50 and Y =
                // (1080 - 270) * 100 / 1080 = 75. The int casts then truncate any fraction.
                rectangleCenterX = (rectangleCenterX * 100) / mReframingLayout.getWidth();
                //Use inverted Y position because we calculate it from bottom.
                rectangleCenterY = ((layoutHeight - rectangleCenterY) * 100) / layoutHeight;
                mReframingListener.stopReframing((int) rectangleCenterX, (int) rectangleCenterY);
            }
        }
    }

    /**
     * The moving frame takes exactly the selector's selection size, and the drag zone adds one
     * arrow size on each side. Example: a 200 x 100 selection with 30 px arrows gives a 260 x 160
     * drag zone.
     */
    private void setReframingSelectedZoneSize() {
        ViewGroup.LayoutParams paramsMovingFrame = mReframingMovingFrame.getLayoutParams();
        int selectionHeight = mRectangleSelectorView.getSelectionHeight();
        int selectionWidth = mRectangleSelectorView.getSelectionWidth();
        paramsMovingFrame.height = selectionHeight;
        paramsMovingFrame.width = selectionWidth;
        mReframingMovingFrame.setLayoutParams(paramsMovingFrame);

        ViewGroup.LayoutParams paramsDragZone = mReframingSelectedZoneLayout.getLayoutParams();

        // We need to add 2 * mReframingArrowSize because there are two arrows on each axis.
        paramsDragZone.height = selectionHeight + 2 * mReframingArrowSize;
        paramsDragZone.width = selectionWidth + 2 * mReframingArrowSize;
        mReframingSelectedZoneLayout.setLayoutParams(paramsDragZone);
    }

    /**
     * Method that will magnetize y & x translation by comparing actual moving frame zone and newer moving frame zone
     * and also by moving frame zone and available edit zone
     *
     * @param x  Actual x differential to add to moving frame zone
     * @param dx Actual x translation of the moving frame zone
     * @param y  Actual y differential to add to moving frame zone
     * @param dy Actual y translation of the moving frame zone
     * @return A set of x and y translation that will be magnetized if needed.
     */
    private Point getMagnetizedTranslationsToReframingZone(float x, float dx, float y, float dy) {
        // The tracked rectangle's top-left is converted into the available zone's coordinates, the
        // same space as the drag zone's position.
        Point lynxZoneTopLeftPoint = mRectangleSelectorView.getTopLeftPoint();
        lynxZoneTopLeftPoint.x -= mReframingAvailableZoneLayout.getX();
        lynxZoneTopLeftPoint.y -= mReframingAvailableZoneLayout.getY();

        // The inner top-left of the drag zone, past the left and top arrows, is what gets compared
        // with the tracked corner.
        float leftLimitOfEditZone = mReframingSelectedZoneLayout.getX() + mReframingZoneLeftArrow.getWidth();
        float topLimitOfEditZone = mReframingSelectedZoneLayout.getY() + mReframingZoneTopArrow.getHeight();
        // First snap: if the moved inner corner lands within 20 px of the tracked corner on both
        // axes, the delta is replaced so the corner lands exactly on it.
        if (Math.abs((leftLimitOfEditZone + x) - lynxZoneTopLeftPoint.x) < REFRAMING_MAGNETISM_LIMIT
                && Math.abs((topLimitOfEditZone + y) - lynxZoneTopLeftPoint.y) < REFRAMING_MAGNETISM_LIMIT) {
            x = lynxZoneTopLeftPoint.x - leftLimitOfEditZone;
            y = lynxZoneTopLeftPoint.y - topLimitOfEditZone;
        } else if (Math.abs(dx + x) < REFRAMING_MAGNETISM_LIMIT
                && (Math.abs(dy + y) < REFRAMING_MAGNETISM_LIMIT)) {
            // Second snap: if the resulting translation would be within 20 px of zero on both
            // axes, the delta returns the zone to its start. Example: dx 12 with x -5, and dy 3
            // with y 2, give 7 and 5, so x becomes -12 and y becomes -3.
            x = -dx;
            y = -dy;
        }
        return new Point((int) x, (int) y);
    }

    /**
     * Method that is making the limit verification to the edit zone arrows and authorize or not the x translation to the moving frame zone.
     *
     * @param x The x translation to add to moving frame zone.
     * @return A valid x translation value. Can be an authorized value or a new set value to fit with the authorized moving space..
     */
    private float getProperXTranslationToReframingZone(float x) {
        // The right side is checked first. The inner right edge, before the right arrow, must not
        // pass the zone width after the move; otherwise x is cut so it lands exactly on it, and
        // the arrow hides. The arrow also hides when the remaining gap is narrower than the arrow.
        // Example: a 1000 px zone, a drag zone at 700 that is 300 wide, a 30 px arrow and x = 50
        // give 1020, so x becomes 30.
        float leftLimitOfEditZone = mReframingSelectedZoneLayout.getX();
        float rightLimitOfEditZone = leftLimitOfEditZone + mReframingSelectedZoneLayout.getWidth();
        float leftArrowWidth = mReframingZoneLeftArrow.getWidth();
        float rightArrowWidth = mReframingZoneRightArrow.getWidth();

        float editZoneWidth = mReframingAvailableZoneLayout.getWidth();
        float newRightLimitOfEditZone = rightLimitOfEditZone - rightArrowWidth + x;
        if (newRightLimitOfEditZone > editZoneWidth) {
            x -= (newRightLimitOfEditZone - editZoneWidth);
            mReframingZoneRightArrow.setVisibility(View.INVISIBLE);
        } else if (editZoneWidth - newRightLimitOfEditZone < rightArrowWidth) {
            mReframingZoneRightArrow.setVisibility(View.INVISIBLE);
        } else {
            mReframingZoneRightArrow.setVisibility(View.VISIBLE);
        }

        // The left check uses x as already cut by the right check. An inner left edge below 0 is
        // shifted back to 0.
        float newLeftLimitOfEditZone = leftLimitOfEditZone + leftArrowWidth + x;
        if (newLeftLimitOfEditZone < 0) {
            x -= newLeftLimitOfEditZone;
            mReframingZoneLeftArrow.setVisibility(View.INVISIBLE);
        } else if (newLeftLimitOfEditZone < leftArrowWidth) {
            mReframingZoneLeftArrow.setVisibility(View.INVISIBLE);
        } else {
            mReframingZoneLeftArrow.setVisibility(View.VISIBLE);
        }

        return x;
    }

    /**
     * Method that is making the limit verification to the edit zone arrows and authorize or not the y translation to the moving frame zone.
     *
     * @param y The y translation to add to moving frame zone.
     * @return A valid y translation value. Can be an authorized value or a new set value to fit with the authorized moving space.
     */
    private float getProperYTranslationToReframingZone(float y) {
        // Same clamping as the X version, applied to heights, with the bottom edge checked before
        // the top.
        float topLimitOfEditZone = mReframingSelectedZoneLayout.getY();
        float bottomLimitOfEditZone = topLimitOfEditZone + mReframingSelectedZoneLayout.getHeight();
        float topArrowHeight = mReframingZoneTopArrow.getHeight();
        float bottomArrowHeight = mReframingZoneBottomArrow.getHeight();

        float editZoneHeight = mReframingAvailableZoneLayout.getHeight();
        float newBottomLimitOfEditZone = bottomLimitOfEditZone - bottomArrowHeight + y;
        if (newBottomLimitOfEditZone > editZoneHeight) {
            y -= (newBottomLimitOfEditZone - editZoneHeight);
            mReframingZoneBottomArrow.setVisibility(View.INVISIBLE);
        } else if (editZoneHeight - newBottomLimitOfEditZone < bottomArrowHeight) {
            mReframingZoneBottomArrow.setVisibility(View.INVISIBLE);
        } else {
            mReframingZoneBottomArrow.setVisibility(View.VISIBLE);
        }

        float newTopLimitOfEditZone = topLimitOfEditZone + topArrowHeight + y;
        if (newTopLimitOfEditZone < 0) {
            y -= newTopLimitOfEditZone;
            mReframingZoneTopArrow.setVisibility(View.INVISIBLE);
        } else if (newTopLimitOfEditZone < topArrowHeight) {
            mReframingZoneTopArrow.setVisibility(View.INVISIBLE);
        } else {
            mReframingZoneTopArrow.setVisibility(View.VISIBLE);
        }

        return y;
    }

    /**
     * Sets the selector lock directly. If called during locked mode, exitLockedMode later
     * overwrites it with the state saved in enterLockedMode.
     */
    public void lockEdition(boolean isLocked) {
        mRectangleSelectorView.setLockedMode(isLocked);
    }

    /**
     * mLocked is set before updateView(true), so the refresh hides the overdrive buttons and skips
     * the behaviour-mode switch. The selector's lock is saved before being forced on, and commands
     * are zeroed in case a button was held.
     */
    private void enterLockedMode() {
        mLocked = true;
        updateView(true);
        mWasRectangleLocked = mRectangleSelectorView.isLocked();
        for (FollowMeLockListener followMeLockListener : mFollowMeLockListeners) {
            followMeLockListener.onLockedModeEntered();
        }
        stopSendingOverdriveCmds();

        mFollowMeRadarController.enterLockedMode();
        mRectangleSelectorView.setLockedMode(true);
        mStopFollowTrack.setVisibility(View.VISIBLE);
    }

    /**
     * Notifies listeners and restores the radar and the saved selector lock. updateView(true) runs
     * last, so it sees mLocked false and shows the overdrive buttons again if the mode allows. The
     * lock track stays visible unless the follow mode is 0.
     */
    private void exitLockedMode() {
        mLocked = false;
        for (FollowMeLockListener followMeLockListener : mFollowMeLockListeners) {
            followMeLockListener.onLockedModeExited();
        }

        mFollowMeRadarController.exitLockedMode();
        mRectangleSelectorView.setLockedMode(mWasRectangleLocked);

        mLockTrack.reset();
        mStopFollowTrack.setVisibility(View.GONE);
        if (mFollowMode == 0) {
            mLockTrack.setVisibility(View.GONE);
        }
        updateView(true);
    }

    /**
     * Callbacks for the flying buttons attached in setFlyingButtonOnClickListener.
     */
    public interface FollowMeClickListener {
        void onStopClicked();

        void onStopFollowClicked();

        void onFollowClicked();
    }

    /**
     * stopReframing receives the frame centre as integer percentages, with Y counted from the
     * bottom.
     */
    public interface FollowMeReframingListener {
        void startReframing();

        void stopReframing(int percentX, int percentY);
    }

    /**
     * Notified in array order by enterLockedMode and exitLockedMode.
     */
    public interface FollowMeLockListener {
        void onLockedModeEntered();

        void onLockedModeExited();
    }
}
