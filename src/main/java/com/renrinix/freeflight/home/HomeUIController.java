/*
 * Drives the home screen: the constructor binds the activity window's views and click handlers,
 * then listeners on the connection state, drone and remote-control models, game pads, registration
 * managers and academy data redraw a drone status bar, a remote-control status bar and three
 * action cards. The activity must call the constructor, start, resume, pause, stop and destroy in
 * lifecycle order. start and stop pair the connection, model, broadcast and game-pad listeners;
 * resume and pause pair the academy, video, registration and notification-rotation work.
 * Connection states from DeviceConnector go through updateView, which picks the card set and
 * refreshes both status bars.
 */
package com.renrinix.freeflight.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.BaseInputConnection;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.about.AboutActivity;
import com.renrinix.freeflight.academy.MyFlightsActivity;
import com.renrinix.freeflight.academy.ProfileActivity;
import com.renrinix.freeflight.authentication.ConnectActivity;
import com.renrinix.freeflight.core.BitmapCache;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.core.academy.AcademyManager;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.core.registration.RegistrationManager;
import com.renrinix.freeflight.core.video.TextureViewSurfaceTextureDefaultListener;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.flightdirector.util.FlightDirectorManager;
import com.renrinix.freeflight.flightplan.FlightPlanFreeTrialActivity;
import com.renrinix.freeflight.flightplan.FlightPlanRegistrationManager;
import com.renrinix.freeflight.followme.FollowMeFreeTrialActivity;
import com.renrinix.freeflight.followme.FollowMeRegistrationManager;
import com.renrinix.freeflight.gallery.activity.GalleryActivity;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadConfigurationActivity;
import com.renrinix.freeflight.gamepad.GamePadInfosActivity;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.gamepad.SkyControllerGamePad;
import com.renrinix.freeflight.gamepad.SkyControllerGrabableGamePad;
import com.renrinix.freeflight.gamepad.mapper.CommandMapper;
import com.renrinix.freeflight.gamepad.mapper.GamePadInputListener;
import com.renrinix.freeflight.gamepad.preferences.GamePadMapping;
import com.renrinix.freeflight.gamepad.preferences.GamePadMappingFactory;
import com.renrinix.freeflight.home.widget.WifiSignalView;
import com.renrinix.freeflight.infos.DroneInfosActivity;
import com.renrinix.freeflight.map.MapPreloadActivity;
import com.renrinix.freeflight.media.DroneMemoryInitializationInfoBuilder;
import com.renrinix.freeflight.media.MediaCountCompat;
import com.renrinix.freeflight.media.dronememory.DroneMemoryActivity;
import com.renrinix.freeflight.media.model.DroneMemoryInitializationInfo;
import com.renrinix.freeflight.myparrot.MyParrotLoginActivity;
import com.renrinix.freeflight.myparrot.personaldata.DataConfidentialityActivity;
import com.renrinix.freeflight.notification.InAppNotification;
import com.renrinix.freeflight.notification.InAppNotificationManager;
import com.renrinix.freeflight.offer.OfferActivity;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.dummy.DummyModel;
import com.renrinix.freeflight.piloting.model.rccontroller.RcControllerModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.widget.RoundedCornerLayout;
import com.renrinix.freeflight.update.UpdateListActivity;
import com.renrinix.freeflight.user.UserDrone;
import com.renrinix.freeflight.user.UserRemoteCtrl;
import com.renrinix.freeflight.util.FirmwareVersionChecker;
import com.renrinix.freeflight.util.PermissionChecker;
import com.renrinix.freeflight.util.SafeRes;
import com.renrinix.freeflight.util.WebUrlBuilder;
import com.renrinix.freeflight.util.ui.CustomTypefaceSpan;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;
import com.renrinix.freeflight.utils.ephemeris.EphemerisUploadManager;
import com.renrinix.freeflight.view.FixedRatioTextureView;
import com.renrinix.freeflight.view.NotificationBar;
import com.renrinix.freeflight.view.PieChart;
import com.renrinix.freeflight.view.UnclickableEditText;
import com.renrinix.freeflight.whatsnew.WhatsNewHistoryActivity;
import com.renrinix.freeflight.wifi.ARWifiHelper;
import com.renrinix.freeflight.wifi.DroneConnectionInfo;
import com.renrinix.freeflight.wifi.DroneConnectionInfoListSorter;
import com.renrinix.freeflight.wifi.SkyControllerWifiDeviceProvider;
import com.renrinix.freeflight.wifi.WifiDeviceProvider;
import com.renrinix.freeflight.wifi.WifiDeviceProviderListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All game-pad input forwarded by the activity goes to mNavigationMapper, which exists only while
 * a game pad is selected; without it every input callback returns false.
 */
public class HomeUIController implements GamePadInputListener
{
    /**
     * Placeholder shown in the remote-control info text when no game pad is connected or its
     * battery level is negative.
     */
    private static final String NO_DATA_DISPLAYED = "-";
    /**
     * Delay in milliseconds between two rotations of the notification bar; the runnable in
     * startNotificationUpdate reposts itself with this delay.
     */
    private static final int NOTIFICATION_UPDATE_DELAY = 5000;
    /**
     * Tag under which the WPA2 password dialog fragment is shown; the constructor looks the
     * fragment up by this tag to reattach the listener after the activity is recreated.
     */
    private static final String DIALOG_FRAGMENT_TAG = "DIALOG_FRAGMENT_TAG";
    /**
     * Free space below this many megabytes is displayed in MB; at or above it, the value is
     * divided by 1024 and shown in GB. Example: 80 MB left stays in MB, 2048 MB left shows as 2
     * GB.
     */
    private static final int MEGABYTE_LIMIT_DISPLAY = 100;
    private static final int MEGABYTE_TO_GIBABYTE_DIVISER = 1024;
    /**
     * Drone battery percentage at or below which the empty-battery icon and the alert background
     * are used; 20 counts as low, 21 does not.
     */
    private static final int BATTERY_LOW_LEVEL = 20;
    /**
     * Used-memory percentages below 25 colour the pie chart green, above 75 red with an alert
     * background, and anything from 25 to 75 inclusive stays orange.
     */
    private static final int MEMORY_SPACE_LOW_LIMIT_PERCENTAGE = 25;
    private static final int MEMORY_SPACE_HIGHT_LIMIT_PERCENTAGE = 75;
    private static final int MEDIA_AVAILABLE_SNACK_BAR_DURATION_MS = 5000;
    /**
     * Private preferences file holding the one-shot flag that checkAppRedirection reads and
     * clears.
     */
    private static final String HOME_SHARED_PREFERENCES_NAME = "HomePref";
    private static final String KEY_APP_REDIRECTION_DIALOG_TO_CHECK = "KEY_APP_REDIRECTION_DIALOG_TO_CHECK";
    public static final String DRONE_NAME_EXTRA_KEY = "DroneNameText";
    /**
     * Badge text used when the unread flight count exceeds UNREAD_FLIGHT_COUNT_LIMIT, so 150
     * unread flights show as +99 in the smaller long-text size.
     */
    private static final String UNREAD_FLIGHT_COUNT_LARGE_TEXT = "+99";
    private static final int UNREAD_FLIGHT_COUNT_LIMIT = 99;
    /**
     * Width fractions given to the second card's percent layout: full width when it is the only
     * card, 65 percent otherwise.
     */
    private static final float DIMENSION_100_PERCENT = 1f;
    private static final float DIMENSION_65_PERCENT = .65f;
    private static final String TWO_REMOTES_CTRL_COUNT = "2";

    /**
     * Package identifiers opened in the store by the two app-redirection dialog buttons.
     */
    private static final String FREEFLIGHT_JUMPING_PACKAGE_NAME = "com.renrinix.freeflightjumping";
    private static final String FREEFLIGHT_MINIDRONE_PACKAGE_NAME = "com.renrinix.freeflight4mini";

    /**
     * Bundle key for the device whose password is being asked, so a pending password prompt
     * survives activity recreation.
     */
    private static final String SAVED_STATE_WPA2_DEVICE = "SAVED_STATE_WPA2_DEVICE";

    /**
     * Request codes for startActivityForResult; onActivityResult matches them only when the result
     * is RESULT_OK.
     */
    private static final int REQUEST_FOLLOW_ME_START_TRIAL = 1;
    private static final int REQUEST_FLIGHT_PLAN_START_TRIAL = 2;
    private static final int REQUEST_ACADEMY_CONNECTION_FOR_MY_FLIGHTS = 3;
    private static final int REQUEST_ACADEMY_CONNECTION_FOR_PROFILE = 4;

    /**
     * URL templates with a %s placeholder, passed through WebUrlBuilder.buildUrl before being
     * opened in a browser intent.
     */
    private static final String DRONE_STORE_URL = "http://www.dronemaker.example/%s/buy/bebopdrone/";
    private static final String DRONE_SCHOOL_URL = "http://www.dronemaker.example/%s/drones-tutorial/bebop/";

    /**
     * Shared-element transition name given to the drone-name field just before opening the drone
     * info screen.
     */
    public static final String TRANSITION_NAME = "DroneName";

    /**
     * Colour resource for the alert background of the drone info layout, chosen by
     * setDroneStatusAlert.
     */
    private final
    @ColorRes
    int STATUS_BAR_ALERT_COLOR = R.color.homepage_status_bar_alert_color;


    /**
     * Activity context; several methods cast it to AppCompatActivity or Activity, so it must be
     * one.
     */
    private final Context mContext;

    private final ModelStore mModelStore;
    private final DeviceConnector mDeviceConnector;
    private final AcademyManager mAcademyManager;
    private final DrawerLayout mDrawer;
    private final AuthenticationManager mAuthenticationManager;
    private final VideoStreamingController mVideoStreamingController;
    private final Window mActivityWindow;
    private final GamePadManager mGamePadManager;
    private final BitmapCache mBitmapCache;
    private final NavigationView mNavigationView;
    private final TextView mNavigationFooterView;
    private final PermissionChecker mPermissionChecker;
    private final EphemerisUploadManager mEphemerisUploadManager;
    private final DroneConnectionInfoListSorter mDroneConnectionInfoListSorter;
    private final InAppNotificationManager mInAppNotificationManager;
    private final FollowMeRegistrationManager mFollowMeRegistrationManager;
    private final FollowMeManager mFollowMeManager;
    private final FlightPlanRegistrationManager mFlightPlanRegistrationManager;

    private final RoundedCornerLayout mStatusBar;
    private final RelativeLayout mDroneInfoLayout;
    private final LinearLayout mDroneStateInfoLayout;
    private final LinearLayout mDroneDisconnectedLayout;
    private final RelativeLayout mDroneConnectionLayout;
    private final TextView mConnectingStatusTextView;
    private final TextView mConnectTextView;
    private final ImageView mDroneImageView;
    private final WifiListView mWifiListView;
    private final UnclickableEditText mDroneNameEditText;
    private final TextView mDroneUpdateTextView;
    private final RelativeLayout mDroneMemorySpaceLayout;
    private final PieChart mDroneMemorySpaceImageView;
    private final TextView mDroneMemorySpaceTextView;
    private final TextView mUnreadMediaTextView;
    private final ImageView mDroneLastPositionImage;
    private final ImageView mDroneCalibrationImage;
    private final ImageView mDroneBatteryImageView;
    private final TextView mDroneBatteryTextView;
    private final FrameLayout mDroneWifiSignalLayout;
    private final WifiSignalView mDroneWifiSignalView;
    private final NotificationBar mNotificationBar;
    private final RoundedCornerLayout mGamePadStatusBar;
    private final ImageView mRemoteCtrlImageView;
    private final LinearLayout mRemoteCtrlLayout;
    private final ImageView mRemoteCtrlCalibrationImageView;
    private final TextView mRemoteCtrlUpdateTextView;
    private final TextView mRemoteCtrlInfosTextView;
    private final RoundedCornerLayout mFirstCard;
    private final View mFirstCardBackgroundView;
    private final TextView mFirstCardTextView;
    private final ImageView mFirstCardImageView;
    private final TextView mFirstCardInappSubtitle;
    private final RoundedCornerLayout mSecondCard;
    private final View mSecondCardBackgroundView;
    private final TextView mSecondCardTextView;
    private final ImageView mSecondCardImageView;
    private final RoundedCornerLayout mThirdCard;
    private final View mThirdCardBackgroundView;
    private final TextView mThirdCardTextView;
    private final TextView mThirdCardSubtitle;
    private final ImageView mThirdCardImageView;
    private final TextView mThirdCardInappSubtitle;
    private final View mMyFlightsButton;
    private final TextView mUnreadFlightTextView;
    private final View mMyParrotHeaderView;
    private final Button mMyParrotLoginButton;
    private final View mMyParrotUserInfo;
    private final TextView mMyParrotUsernameTextView;
    private final ImageView mMyParrotAvatarImageView;
    private final AcademyManager.AcademyRequestListener mAvatarRequestListener;

    private final RoundedBitmapDrawable mAcademyDefaultAvatar;
    private final WifiChangeListener mRemoteWifiChangeListener;
    private WifiDeviceProvider mWifiDeviceProvider;
    private final Handler mNotificationHandler;
    /**
     * Current drone model from ModelStore; onModelChange swaps it and moves mModelListener and
     * mRcControllerModelListener to the new model.
     */
    @Nullable
    private DroneModel mDroneModel;
    /**
     * Remote-control model; while it is non-null, mWifiDeviceProvider is built on it and its
     * auth-failed listener is registered.
     */
    @Nullable
    private SkyControllerModel mSkyControllerModel;
    @Nullable
    private GamePad mGamePad;
    /**
     * Translates game-pad input into navigation commands; rebuilt whenever the selected game pad
     * changes and null when none is selected.
     */
    @Nullable
    private CommandMapper mNavigationMapper;
    /**
     * Weak reference to the password dialog fragment, so this controller does not keep the
     * fragment alive after the fragment manager drops it.
     */
    @Nullable
    private WeakReference<Wpa2DialogFragment> mCurrentDialog;
    /**
     * Device for which a password is being asked; onAuthFailed compares against it to tell a retry
     * from a first failure, and it is cleared on cancel, on dismissal and when the drone reaches
     * state 5.
     */
    @Nullable
    private DroneConnectionInfo mWpa2Device;
    @Nullable
    private RcControllerModel mRcControllerModel;

    /**
     * Sentinels (-1, or 0 for the connector states) make the first real value reported by a model
     * differ from the cached one, so each change-only update runs at least once.
     */
    private int mFlyingState = -1;
    private int mTotalSizeInMByte = -1;
    private int mUsedSizeInMByte = -1;
    private short mRssi = -1;
    private int mUnreadMediaCount = -1;
    private int mUnreadFlightCount = 0;
    private int mDeviceConnectorState = 0;
    private int mRemoteCtrlConnectorState = 0;
    private int mRcReceiverState = -1;

    private Toolbar mToolbar;
    private
    @Nullable
    String mMassStoragePath;
    private
    @Nullable
    MediaCountCompat mMediaCountCompat;
    private
    @Nullable
    TextureView mVideoStreamingView;
    /**
     * True between pause and resume; password dialogs, unread media refreshes and unread flight
     * refreshes are skipped while it is set.
     */
    private boolean mPaused;
    private
    @Nullable
    UserDrone mUserDrone;
    private
    @Nullable
    UserRemoteCtrl mUserRemoteCtrl;

    /**
     * Registered for a local broadcast in start and unregistered in stop; each broadcast redraws
     * both status bars from the cached connection state.
     */
    private final BroadcastReceiver mBlacklistUpdatedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            updateDroneStatusBar(mDroneModel, mDeviceConnectorState);
            updateRemoteCtrlStatusBar();
        }
    };

    /**
     * Every follow-me registration event redraws the third card, whose visibility and days-left
     * subtitle depend on trial and purchase state.
     */
    private final RegistrationManager.RegistrationListener mFollowMeRegistrationListener
            = new RegistrationManager.RegistrationListener()
    {
        @Override
        public void onTrialStartEnded(int status)
        {
            updateThirdCard();
        }

        @Override
        public void onPromotionStartEnded(int status)
        {
            updateThirdCard();
        }

        @Override
        public void onRegistrationInformationChanged()
        {
            updateThirdCard();
        }

        @Override
        public void onPurchaseInformationChanged()
        {
            updateThirdCard();
        }
    };

    /**
     * Every flight-plan registration event redraws only the first card's days-left subtitle.
     */
    private final RegistrationManager.RegistrationListener mFlightPlanRegistrationListener
            = new RegistrationManager.RegistrationListener()
    {
        @Override
        public void onTrialStartEnded(int status)
        {
            updateFirstCardSubTitle();
        }

        @Override
        public void onPromotionStartEnded(int status)
        {
            updateFirstCardSubTitle();
        }

        @Override
        public void onRegistrationInformationChanged()
        {
            updateFirstCardSubTitle();
        }

        @Override
        public void onPurchaseInformationChanged()
        {
            updateFirstCardSubTitle();
        }
    };

    /**
     * Listener attached to every password dialog this controller shows, and reattached to one
     * restored by the fragment manager.
     */
    private final Wpa2DialogFragment.Listener mWpa2DialogListener = new Wpa2DialogFragment.Listener()
    {
        @Override
        public void onConnectToDrone(@NonNull DroneConnectionInfo device,
                                     @Nullable String password)
        {
            // Without a remote-control model the password has nowhere to go and is dropped.
            if (mSkyControllerModel != null)
            {
                mSkyControllerModel.connectToDrone(device, password);
            }
        }

        @Override
        public void onCancel()
        {
            // Cancelling forgets the pending device and dialog, so a later auth failure for the
            // same device is treated as a first try.
            mWpa2Device = null;
            mCurrentDialog = null;
        }

    };

    /**
     * Academy changes refresh the drawer header and the unread flight badge.
     */
    private final AcademyManager.Listener mAcademyListener = new AcademyManager.Listener()
    {
        @Override
        public void onChange()
        {
            updateMyParrotHeaderView();
            updateUnreadFlightCount(mAcademyManager.getUnreadFlightCount());
        }
    };

    private final DeviceConnector.IListener mDeviceConnectorListener = new DeviceConnector.IListener()
    {
        // Receives both connection states together. The user objects are stored on every call, but
        // transition work runs only when a state differs from the cached value; the caches are
        // written after that work so every comparison inside still sees the old states. updateView
        // runs in all cases.
        @Override
        public void onStateChanged(int droneState, @Nullable UserDrone userDrone,
                                   int remoteCtrlState, @Nullable UserRemoteCtrl userRemoteCtrl)
        {
            mUserDrone = userDrone;
            mUserRemoteCtrl = userRemoteCtrl;

            if (mDeviceConnectorState != droneState || mRemoteCtrlConnectorState != remoteCtrlState)
            {
                // True only on a transition into state 5, not on repeated reports of it.
                boolean droneJustConnected = mDeviceConnectorState != droneState
                                             && droneState == 5;

                // While the Wi-Fi list is open, it is toggled closed when the drone newly reaches
                // state 5 or the remote control moves into state 5, 2 or 1.
                if (mWifiListView.isOpened())
                {
                    boolean remoteCtrlConnected = mRemoteCtrlConnectorState != remoteCtrlState
                                                  && (remoteCtrlState == 5
                                                      || remoteCtrlState == 2
                                                      || remoteCtrlState == 1);

                    if (remoteCtrlConnected || droneJustConnected)
                    {
                        mWifiListView.switchVisibility(true);
                    }
                }

                // Reaching state 5 ends any pending password prompt for that device.
                if (mWpa2Device != null && droneJustConnected)
                {
                    mWpa2Device = null;
                }

                if (mRemoteCtrlConnectorState != remoteCtrlState)
                {
                    // Dismiss the WPA2 dialog if the remote ctrl is not connected anymore
                    if (mSkyControllerModel == null)
                    {
                        dismissWpa2Dialog();
                    }
                }

                // Ephemeris upload starts on entering state 5, only for a BebopModel that has a
                // discovery service; any other drone-state change stops it.
                if (mDeviceConnectorState != droneState)
                {
                    if (droneState == 5)
                    {
                        if (mDroneModel instanceof BebopModel)
                        {
                            BebopModel bebopModel = (BebopModel) mDroneModel;
                            if (bebopModel.getDiscoveryDeviceService() != null)
                            {
                                mEphemerisUploadManager.start(
                                        bebopModel.getProductSerial(),
                                        bebopModel.getDiscoveryDeviceService());
                            }
                        }
                    }
                    else
                    {
                        mEphemerisUploadManager.stop();
                    }
                }

                // Caches are updated only after all the comparisons above.
                mRemoteCtrlConnectorState = remoteCtrlState;
                mDeviceConnectorState = droneState;

                // Checked on each state transition so a media-available notification can appear
                // once the drone reports media after a run.
                showLastMediasTakenSnackbar();
            }

            updateView(droneState, remoteCtrlState);
        }
    };


    private final ModelStoreListener mModelStoreListener = new ModelStoreListener();

    /**
     * Moves the state listener from the old to the new game pad, builds a navigation mapper for
     * the new one and switches it to navigation mode.
     */
    private final GamePadManager.SelectedGamePadListener mSelectedGamePadListener
            = new GamePadManager.SelectedGamePadListener()
    {
        @Override
        public void onGamePadChange(@Nullable GamePad activeGamePad)
        {
            // The identity check makes repeated notifications for the same pad a no-op.
            if (mGamePad != activeGamePad)
            {

                if (mGamePad != null)
                {
                    mGamePad.removeStateListener(mGamePadStateListener);
                }

                mGamePad = activeGamePad;

                if (mGamePad != null)
                {

                    mGamePad.addStateListener(mGamePadStateListener);

                    // Input connection bound to the activity content view, handed to the mapping
                    // factory together with the pad.
                    BaseInputConnection inputConnection = new BaseInputConnection(
                            mActivityWindow.findViewById(android.R.id.content), true);

                    // The mapping needs a product; without a known drone it uses the BEBOP_2 enum
                    // value. The remaining numeric and null arguments are passed unchanged.
                    GamePadMapping mapper = GamePadMappingFactory.create(mContext,
                                                                         mGamePad,
                                                                         mUserDrone != null
                                                                         ? mUserDrone.getProduct()
                                                                         : ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2,
                                                                         0, 0, 2, null, null, null,
                                                                         inputConnection);

                    mNavigationMapper = new CommandMapper(mContext, mapper);

                    // navigation mode
                    mGamePad.setMode(GamePad.MODE_NAVIGATION);
                }
                else
                {
                    mNavigationMapper = null;
                }
            }
        }

    };

    /**
     * Any state change of the selected pad, such as connection or battery, redraws the
     * remote-control status bar.
     */
    private final GamePad.StateListener mGamePadStateListener = new GamePad.StateListener()
    {
        @Override
        public void onChange(@NonNull GamePad gamePad)
        {
            updateRemoteCtrlStatusBar();
        }
    };

    /**
     * Runs on every drone model change: refreshes drone info, media counting and the third card,
     * then, while connected, watches the flying state. When it changes to 1, piloting starts in
     * launch mode 0. Example: cached -1 after a model swap, the model reports 1, piloting opens
     * once; further reports of 1 do nothing until the value changes.
     */
    private final Model.Listener mModelListener = new Model.Listener()
    {
        @Override
        public void onChange()
        {
            updateDroneInfo();
            updateFwCompatInfo();
            updateThirdCard();
            if (mDroneModel != null
                && mDroneModel.getConnectionState().isDroneConnected()
                && mDroneModel.getFlyingState() != mFlyingState)
            {
                mFlyingState = mDroneModel.getFlyingState();
                if (mFlyingState == 1)
                {
                    startPiloting(0);
                }
            }
        }
    };

    /**
     * Called by the remote-control model when joining a drone network fails authentication.
     */
    private final SkyControllerModel.AuthFailedListener mSkyControllerAuthFailedListener
            = new SkyControllerModel.AuthFailedListener()
    {
        @Override
        public void onAuthFailed(@NonNull DroneConnectionInfo info)
        {
            Log.d("FF4.Home", "onAuthFailed: " + info);
            // A second failure for the same device reopens the dialog with firstTry false; any
            // other device is copied with its uid, name, security flag and signal level, the
            // remaining flags false, and asked with firstTry true.
            if (mWpa2Device != null && mWpa2Device.equals(info))
            {
                // the same wifi connection failed the first time we asked for the password
                // ask it again telling it has failed last time.
                Log.d("FF4.Home", "onAuthFailed: retry");
                createAskPasswordDialog(mWpa2Device, false);
            }
            else
            {
                mWpa2Device = new DroneConnectionInfo(info.getUid(),
                                                      info.getName(),
                                                      info.isSecured(),
                                                      false,
                                                      info.getSignalLevel(), false, false);
                createAskPasswordDialog(mWpa2Device, true);
            }
        }
    };

    /**
     * Receiver-state changes are filtered in updateRcController before the status bar is redrawn.
     */
    private final Model.Listener mRcControllerModelListener = new Model.Listener()
    {
        @Override
        public void onChange()
        {
            updateRcController();
        }
    };

    /**
     * The decoder can become ready after showVideoStreaming already ran; this callback then
     * creates the texture view if the drone is in state 5, and initVideoStream ignores repeats.
     */
    private final VideoStreamingController.VideoStreamingControllerListener
            mVideoStreamingControllerListener
            = new VideoStreamingController.VideoStreamingControllerListener()
    {
        @Override
        public void onDecoderStateChange(boolean ready)
        {
            Log.d("debug_stream", "onDecoderStateChange ready=" + ready
                                  + ", mDeviceConnectorState=" + mDeviceConnectorState);
            if (ready && mDeviceConnectorState == 5)
            {
                initVideoStream();
            }

        }
    };


    /**
     * Views are looked up from activityWindow and the NavigationView, so the layout must already
     * be set. Services come from the CoreManager singleton. The constructor also registers the
     * model store listener, which stays until destroy, reattaches a restored password dialog and
     * runs the one-time app redirection check.
     */
    public HomeUIController(@NonNull final Context context, @Nullable Bundle savedInstanceState,
                            @NonNull final Window activityWindow,
                            @NonNull NavigationView navigationView, @NonNull Toolbar toolbar,
                            @NonNull DrawerLayout drawer,
                            @NonNull PermissionChecker permissionChecker)
    {
        mContext = context;

        final CoreManager coreManager = CoreManager.getInstance();

        mModelStore = coreManager.getModelStore();
        mDeviceConnector = coreManager.getDeviceConnector();
        mAcademyManager = coreManager.getAcademyManager();
        mAuthenticationManager = coreManager.getAuthenticationManager();
        mVideoStreamingController = coreManager.getVideoStreamingController();
        mActivityWindow = activityWindow;

        mGamePadManager = coreManager.getGamePadManager();
        mBitmapCache = coreManager.getBitmapCache();
        // The header and menu used later come from the view found here.
        mNavigationView = (NavigationView) navigationView.findViewById(R.id.nav_view);
        mNavigationFooterView = (TextView) navigationView.findViewById(R.id.nav_view_app_version);
        mToolbar = toolbar;
        mDrawer = drawer;
        mPermissionChecker = permissionChecker;
        mEphemerisUploadManager = new EphemerisUploadManager(context);
        mDroneConnectionInfoListSorter = new DroneConnectionInfoListSorter();
        mInAppNotificationManager = new InAppNotificationManager(mContext,
                                                                 coreManager.getOfferManager(),
                                                                 coreManager
                                                                         .getAuthenticationManager());

        mFollowMeRegistrationManager = coreManager.getFollowMeRegistrationManager();

        mFollowMeManager = coreManager.getFollowMeManager();

        mFlightPlanRegistrationManager = coreManager.getFlightPlanRegistrationManager();

        TextView toolBarTitleTextView = (TextView) activityWindow.findViewById(
                R.id.text_toolbar_title);
        TextView toolBarTitleExtendedTextView = (TextView) activityWindow.findViewById(
                R.id.text_toolbar_title_ext);
        TextView notConnectedTextView = (TextView) activityWindow.findViewById(
                R.id.text_not_connected_status);

        mStatusBar = (RoundedCornerLayout) activityWindow.findViewById(
                R.id.root_drone_status_bar);
        mDroneInfoLayout = (RelativeLayout) activityWindow.findViewById(
                R.id.layout_drone_info);
        mDroneStateInfoLayout = (LinearLayout) activityWindow.findViewById(
                R.id.layout_drone_state_info);
        mDroneDisconnectedLayout = (LinearLayout) activityWindow.findViewById(
                R.id.layout_drone_disconnected);
        mDroneConnectionLayout = (RelativeLayout) activityWindow.findViewById(
                R.id.layout_drone_connection);
        mConnectingStatusTextView = (TextView) activityWindow.findViewById(
                R.id.text_connecting_status);
        mConnectTextView = (TextView) activityWindow.findViewById(
                R.id.text_connect_button);
        mDroneImageView = (ImageView) activityWindow.findViewById(R.id.image_drone);
        mWifiListView = (WifiListView) activityWindow.findViewById(R.id.view_discovery_list);
        mDroneNameEditText = (UnclickableEditText) activityWindow.findViewById(
                R.id.text_drone_name);
        mDroneUpdateTextView = (TextView) activityWindow.findViewById(
                R.id.text_drone_update);
        mDroneMemorySpaceLayout = (RelativeLayout) activityWindow.findViewById(
                R.id.layout_memory_space);
        mDroneMemorySpaceImageView = (PieChart) activityWindow.findViewById(
                R.id.image_memory_space);
        mDroneMemorySpaceTextView = (TextView) activityWindow.findViewById(
                R.id.text_memory_space);
        mUnreadMediaTextView = (TextView) activityWindow.findViewById(
                R.id.text_unread_media_count);
        mDroneLastPositionImage = (ImageView) activityWindow.findViewById(
                R.id.image_last_position);
        mDroneCalibrationImage = (ImageView) activityWindow.findViewById(
                R.id.image_calibration_warning);
        mDroneBatteryImageView = (ImageView) activityWindow.findViewById(
                R.id.image_drone_battery);
        mDroneBatteryTextView = (TextView) activityWindow.findViewById(
                R.id.text_battery);
        mDroneWifiSignalLayout = (FrameLayout) activityWindow.findViewById(
                R.id.layout_drone_wifi_signal);
        mDroneWifiSignalView = (WifiSignalView) activityWindow.findViewById(
                R.id.image_drone_wifi_signal);
        mNotificationBar = (NotificationBar) activityWindow.findViewById(
                R.id.layout_notification_bar);
        mGamePadStatusBar = (RoundedCornerLayout) activityWindow.findViewById(
                R.id.root_remote_ctrl_status_bar);
        mRemoteCtrlImageView = (ImageView) activityWindow.findViewById(R.id.image_remote);
        mRemoteCtrlLayout = (LinearLayout) activityWindow.findViewById(R.id.layout_remote);
        mRemoteCtrlCalibrationImageView = (ImageView) activityWindow.findViewById(
                R.id.image_remote_calibration);
        mRemoteCtrlUpdateTextView = (TextView) activityWindow.findViewById(R.id.text_remote_update);
        mRemoteCtrlInfosTextView = (TextView) activityWindow.findViewById(R.id.text_remote_infos);
        mFirstCard = (RoundedCornerLayout) activityWindow.findViewById(
                R.id.card_first);
        mFirstCardBackgroundView = activityWindow.findViewById(
                R.id.view_first_card_background);
        mFirstCardTextView = (TextView) activityWindow.findViewById(
                R.id.text_first_card_title);
        mFirstCardImageView = (ImageView) activityWindow.findViewById(R.id.image_first_card);
        mFirstCardInappSubtitle = (TextView) activityWindow.findViewById(
                R.id.text_first_card_inapp_subtitle);
        mSecondCard = (RoundedCornerLayout) activityWindow.findViewById(
                R.id.card_second);
        mSecondCardBackgroundView = activityWindow.findViewById(
                R.id.view_second_card_background);
        mSecondCardTextView = (TextView) activityWindow.findViewById(
                R.id.text_second_card_title);
        mSecondCardImageView = (ImageView) activityWindow.findViewById(
                R.id.image_second_card);
        mThirdCard = (RoundedCornerLayout) activityWindow.findViewById(
                R.id.card_third);
        mThirdCardBackgroundView = activityWindow.findViewById(
                R.id.view_third_card_background);
        mThirdCardTextView = (TextView) activityWindow.findViewById(
                R.id.text_third_card_title);
        mThirdCardSubtitle = (TextView) activityWindow.findViewById(
                R.id.text_third_card_subtitle);
        mThirdCardImageView = (ImageView) activityWindow.findViewById(R.id.image_third_card);
        mThirdCardInappSubtitle = (TextView) activityWindow.findViewById(
                R.id.text_third_card_inapp_subtitle);
        mMyFlightsButton = activityWindow.findViewById(R.id.button_toolbar_my_flights);
        mUnreadFlightTextView = (TextView) activityWindow.findViewById(
                R.id.text_unread_flight_count);
        mAvatarRequestListener = new AcademyListener(this);

        Resources resources = context.getResources();
        mMyParrotHeaderView = mNavigationView.getHeaderView(0);
        mMyParrotLoginButton = (Button) mMyParrotHeaderView.findViewById(R.id.button_my_parrot_login);
        mMyParrotUserInfo = mMyParrotHeaderView.findViewById(R.id.layout_my_parrot_user_info);
        mMyParrotUsernameTextView = (TextView) mMyParrotHeaderView.findViewById(
                R.id.text_my_parrot_header_username);
        mMyParrotAvatarImageView = (ImageView) mMyParrotHeaderView.findViewById(
                R.id.image_my_parrot_header_avatar);
        // Default avatar: decoded, cropped to a square of profile_avatar_size, and given a corner
        // radius of half that size, which draws it as a circle. Example: a size of 96 px gives a
        // radius of 48.
        Bitmap defaultAvatarDrawable = BitmapFactory.decodeResource(resources,
                                                                    R.drawable.aracademy_icn_profile_avatar_default);
        int size = (int) resources.getDimension(R.dimen.profile_avatar_size);
        defaultAvatarDrawable = ThumbnailUtils.extractThumbnail(defaultAvatarDrawable, size, size);
        mAcademyDefaultAvatar = RoundedBitmapDrawableFactory.create(resources,
                                                                    defaultAvatarDrawable);
        mAcademyDefaultAvatar.setCornerRadius(
                resources.getDimension(R.dimen.profile_avatar_size) / 2f);
        mAcademyDefaultAvatar.setAntiAlias(true);
        mAcademyDefaultAvatar.setDither(true);
        mMyParrotAvatarImageView.setImageDrawable(mAcademyDefaultAvatar);
        mMyParrotLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Login needs network access; without it a snackbar offers the Wi-Fi settings.
                boolean internetAvailable = CoreManager.getInstance()
                                                       .getInternetStatusManager()
                                                       .isInternetAvailable();
                if (internetAvailable)
                {
                    Intent intent = new Intent(mContext, MyParrotLoginActivity.class);
                    mContext.startActivity(intent);
                    mDrawer.closeDrawer(Gravity.START);
                }
                else
                {
                    showConnectToInternetSnackbar();
                }
            }
        });
        mMyParrotUserInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The profile opens if one is cached or the network is up; without authentication
                // the login screen is started for result, and onActivityResult opens the profile
                // on success.
                if (mAcademyManager.getProfile() != null || CoreManager.getInstance()
                                                                       .getInternetStatusManager()
                                                                       .isInternetAvailable())
                {
                    if (mAuthenticationManager.isAuthenticated())
                    {
                        Intent intent = new Intent(mContext, ProfileActivity.class);
                        mContext.startActivity(intent);
                    }
                    else
                    {
                        ((AppCompatActivity) mContext).startActivityForResult(
                                new Intent(mContext, MyParrotLoginActivity.class),
                                REQUEST_ACADEMY_CONNECTION_FOR_PROFILE);
                    }
                    mDrawer.closeDrawer(Gravity.START);
                }
                else
                {
                    showConnectToInternetSnackbar();
                }
            }
        });
        mRemoteWifiChangeListener = new WifiChangeListener(false);
        mWifiDeviceProvider = null;
        mStatusBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onStatusBarClicked();
            }
        });
        // Long press starts renaming only while the drone is connected; returning false otherwise
        // leaves the long press unconsumed.
        mStatusBar.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                boolean droneConnected;
                if (mDroneModel != null && mDroneModel.getConnectionState().isDroneConnected())
                {
                    mDroneNameEditText.startEdition();
                    droneConnected = true;
                }
                else
                {
                    droneConnected = false;
                }
                return droneConnected;
            }
        });
        mDroneNameEditText.setOnActionListener(new UnclickableEditText.OnActionListener()
        {
            @Override
            public void onAction(int actionId)
            {
                // Only a changed name is acted on; identical text needs no write or reset.
                if (mDroneModel != null)
                {
                    String newName = mDroneNameEditText.getText().toString();
                    String currentName = mDroneModel.getName();
                    if (!newName.equals(currentName))
                    {
                        // 1: validate, 0: cancel
                        if (actionId == 1)
                        {
                            mDroneModel.setName(newName);
                        }
                        else if (actionId == 0)
                        {
                            mDroneNameEditText.setText(currentName);
                        }
                    }
                }
            }
        });
        mDroneMemorySpaceLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startDroneMemoryActivity();
            }
        });
        mMyFlightsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onMyFlightsClicked();
            }
        });
        mGamePadStatusBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onGamePadStatusBarClicked();
            }
        });
        mFirstCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onFirstCardClicked();
            }
        });
        mDroneConnectionLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleWifiSelectionClick();
            }
        });
        mWifiListView.setOnVisibilityChangeListener(new DeviceListView.OnVisibilityChangeListener()
        {
            @Override
            public void onVisibilityChange(boolean animated)
            {
                // On opening with the remote control in state 5, a present remote model enables
                // pull-to-refresh and starts a scan. mWifiDeviceProvider is non-null here because
                // onRemoteCtrlModelChange creates it whenever it stores a model.
                if (mWifiListView.isOpened())
                {
                    if (mRemoteCtrlConnectorState == 5)
                    {
                        if (mSkyControllerModel != null)
                        {
                            mWifiListView.setSwipeToRefreshEnable(true);
                            mWifiListView.startLoading();
                            mWifiDeviceProvider.startScan();
                        }
                        else
                        {
                            mWifiListView.setSwipeToRefreshEnable(false);
                        }
                    }
                    // Non-animated changes place the cards directly: opening pushes each card down
                    // by its own height and hides it, closing resets them. The third card's
                    // visibility is left to updateThirdCard, which hides it while the list is
                    // open.
                    if (!animated)
                    {
                        if (mFirstCard.getVisibility() != View.GONE)
                        {
                            mFirstCard.setTranslationY(mFirstCard.getHeight());
                            mFirstCard.setVisibility(View.INVISIBLE);
                        }
                        mSecondCard.setTranslationY(mSecondCard.getHeight());
                        mSecondCard.setVisibility(View.INVISIBLE);
                        mThirdCard.setTranslationY(mThirdCard.getHeight());
                        updateThirdCard();
                    }
                }
                else if (!animated)
                {
                    if (mFirstCard.getVisibility() != View.GONE)
                    {
                        mFirstCard.setTranslationY(0);
                        mFirstCard.setVisibility(View.VISIBLE);
                    }
                    mSecondCard.setTranslationY(0);
                    mSecondCard.setVisibility(View.VISIBLE);
                    mThirdCard.setTranslationY(0);
                    updateThirdCard();
                }
            }
        });
        // Animated changes slide all cards together by the second card's height; see
        // switchCardVisibility.
        mWifiListView.setOnAnimationListener(new DeviceListView.OnAnimationListener()
        {
            @Override
            public void onClosingAnimationStart()
            {
                switchCardVisibility(false, true);
            }

            @Override
            public void onOpeningAnimationStart()
            {
                switchCardVisibility(true, true);
            }
        });
        mWifiListView.setOnDeviceClickListener(new DeviceListView.OnDeviceClickListener<DroneConnectionInfo>()
        {
            @Override
            public boolean onDeviceClick(@NonNull final DroneConnectionInfo device)
            {
                boolean connectionSuccessful = false;

                // Through a connected remote control, the remote joins the drone and may ask for a
                // password; this path returns false. Otherwise the phone joins the SSID, wrapped
                // in double quotes as Android's Wi-Fi configuration expects; a successful request
                // marks the entry as state 1 and returns true.
                if (mSkyControllerModel != null && mSkyControllerModel.getConnectionState().isRemoteCtrlConnected())
                {
                    mSkyControllerModel.connectToDrone(device, new SkyControllerModel.SecurityListener()
                    {
                        @Override
                        public void onPasswordNeeded()
                        {
                            createAskPasswordDialog(device, true);
                        }
                    });
                }
                else
                {
                    if (mDeviceConnector.connectToSsid(ARWifiHelper.addDoubleQuotesToSsid(device.getName())))
                    {
                        // connecting
                        device.setState(1);
                        connectionSuccessful = true;
                    }
                }

                return connectionSuccessful;
            }
        });

        mWifiListView.setOnForgetDroneClickListener(new WifiListView.OnForgetDroneClickListener()
        {
            @Override
            public void onForgetDroneClick(@NonNull DroneConnectionInfo droneConnectionInfo)
            {
                // Forgetting follows the same split: the remote control forgets the drone, or the
                // phone forgets the quoted network.
                if (mSkyControllerModel != null && mSkyControllerModel.getConnectionState().isRemoteCtrlConnected())
                {
                    mSkyControllerModel.forgetDrone(droneConnectionInfo);
                }
                else
                {
                    mDeviceConnector.forgetNetwork(ARWifiHelper.addDoubleQuotesToSsid(droneConnectionInfo.getName()));
                }
            }
        });
        mWifiListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh asks the remote control for a new drone list; the result comes
                // back through WifiChangeListener.
                if (mRemoteCtrlConnectorState == 5
                    && mSkyControllerModel != null)
                {
                    mSkyControllerModel.requestDroneList();
                }
            }
        });
        mSecondCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSecondCardClicked();
            }
        });
        mThirdCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onThirdCardClicked();
            }
        });
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener()
                {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item)
                    {
                        // Handle navigation view item clicks here.
                        int id = item.getItemId();

                        // Every item, including unknown ones, closes the drawer and reports the
                        // selection as handled.
                        if (id == R.id.nav_gallery)
                        {
                            mContext.startActivity(GalleryActivity.getStartingIntent(mContext));
                        }
                        else if (id == R.id.nav_flight_plan)
                        {
                            startFlightPlanIfPossible();
                        }
                        else if (id == R.id.nav_whats_new)
                        {
                            mContext.startActivity(WhatsNewHistoryActivity.getStartingIntent(mContext));
                        }
                        else if (id == R.id.nav_school)
                        {
                            mContext.startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(getDroneSchoolUrl())));
                        }
                        else if (id == R.id.nav_store)
                        {
                            mContext.startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(getDroneStoreUrl())));
                        }
                        else if (id == R.id.nav_update)
                        {
                            mContext.startActivity(UpdateListActivity.getStartingIntent(mContext));
                        }
                        else if (id == R.id.nav_map_preload)
                        {
                            mContext.startActivity(new Intent(mContext, MapPreloadActivity.class));
                        }
                        else if (id == R.id.nav_data_confidentiality)
                        {
                            // The data confidentiality screen needs an account; without one the
                            // login screen opens instead, with no result code.
                            if (mAuthenticationManager.isAuthenticated())
                            {
                                mContext.startActivity(
                                        new Intent(mContext, DataConfidentialityActivity.class));
                            }
                            else
                            {
                                mContext.startActivity(
                                        new Intent(mContext, MyParrotLoginActivity.class));
                            }
                        }
                        else if (id == R.id.nav_about)
                        {
                            mContext.startActivity(new Intent(mContext, AboutActivity.class));
                        }

                        mDrawer.closeDrawer(Gravity.START);
                        return true;
                    }
                });

        mNotificationBar.setListener(new NotificationBar.NotificationBarListener()
        {
            @Override
            public void onDismissClicked(InAppNotification notification)
            {
                // Dismissing removes the notification and shows the next one at once, without
                // waiting for the rotation timer.
                mInAppNotificationManager.removeNotification(notification);
                mNotificationBar.setNotification(mInAppNotificationManager.getNextNotification());
            }

            @Override
            public void onClick(final InAppNotification notification)
            {
                switch (notification.getType())
                {
                    case OFFER:
                        mContext.startActivity(OfferActivity.getStartingIntent(mContext,
                                                                               notification.getId()));
                        break;
                    case MEDIA:
                        // Media notifications open their intent only after write-storage
                        // permission is granted, and are removed only then; a refusal leaves them
                        // queued.
                        mPermissionChecker.checkAndAskPermissions(
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                new int[] { R.string.permission_write_external_storage },
                                R.string.permission_write_external_storage_explanation,
                                new PermissionChecker.Listener()
                                {
                                    @Override
                                    public void onPermissionsChanged(boolean allPermissionGranted,
                                                                     @Nullable Map<String, Boolean> permissions)
                                    {
                                        if (allPermissionGranted)
                                        {
                                            mContext.startActivity(notification.getIntent());
                                            mInAppNotificationManager.removeNotification(
                                                    notification);
                                        }
                                    }
                                });
                        break;
                    case MY_PARROT:
                        mContext.startActivity(ConnectActivity.getStartingIntent(mContext));
                        break;
                    default:
                        break;
                }
            }
        });

        // Handler tied to the constructing thread's looper; it drives the notification rotation
        // and is cleared in pause and destroy.
        mNotificationHandler = new Handler();

        mNavigationView.getMenu().findItem(R.id.nav_flight_plan).setVisible(true);
        mNavigationFooterView.setText(mContext.getString(R.string.app_version, "5.2.7"));

        // Badges get tinted backgrounds: red for unread media, the flight-badge colour for unread
        // flights.
        ThemeTintDrawable.tintBackgroundColor(mUnreadMediaTextView,
                                              ContextCompat.getColor(mContext, R.color.red));
        ThemeTintDrawable.tintBackgroundColor(mUnreadFlightTextView,
                                              ContextCompat.getColor(mContext, R.color.unread_flight_background));

        applyFontToMenu();
        FontUtils.applyFont(mContext, toolBarTitleTextView);
        FontUtils.applyFont(mContext, toolBarTitleExtendedTextView);
        FontUtils.applyFont(mContext, notConnectedTextView);
        FontUtils.applyFont(mContext, mMyFlightsButton);
        FontUtils.applyFont(mContext, mUnreadFlightTextView);
        FontUtils.applyFont(mContext, mDroneDisconnectedLayout, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(mContext, mConnectingStatusTextView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(mContext, mDroneNameEditText);
        FontUtils.applyFont(mContext, mDroneMemorySpaceTextView);
        FontUtils.applyFont(mContext, mUnreadMediaTextView);
        FontUtils.applyFont(mContext, mDroneBatteryTextView);
        FontUtils.applyFont(mContext, mFirstCardTextView, FontUtils.TYPEFACE.FONT_VARIANT_BOLD);
        FontUtils.applyFont(mContext, mFirstCardInappSubtitle);
        FontUtils.applyFont(mContext, mSecondCardTextView, FontUtils.TYPEFACE.FONT_VARIANT_BOLD);
        FontUtils.applyFont(mContext, mThirdCardTextView, FontUtils.TYPEFACE.FONT_VARIANT_BOLD);
        FontUtils.applyFont(mContext, mThirdCardSubtitle);
        FontUtils.applyFont(mContext, mThirdCardInappSubtitle);
        FontUtils.applyFont(mContext, mMyParrotLoginButton);
        FontUtils.applyFont(mContext, mMyParrotUsernameTextView);
        FontUtils.applyFont(mContext, mDroneUpdateTextView);
        FontUtils.applyFont(mContext, mRemoteCtrlUpdateTextView);
        FontUtils.applyFont(mContext, mRemoteCtrlInfosTextView);
        FontUtils.applyFont(mContext, mNavigationFooterView);
        FontUtils.applyFont(mContext, mConnectTextView);

        // Added once here and removed in destroy, so model changes keep arriving between stop and
        // start.
        mModelStore.addListener(mModelStoreListener);
        mModelStore.addRemoteCtrlListener(mModelStoreListener);

        // After recreation the fragment manager restores a showing password dialog but not its
        // listener; reattaching here and reloading mWpa2Device from the bundle keeps the retry
        // logic working.
        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag(DIALOG_FRAGMENT_TAG);
        if (f != null)
        {
            Wpa2DialogFragment wpa2DialogFragment = (Wpa2DialogFragment) f;
            // Listener is lost on orientation change / On dialog restore.
            mCurrentDialog = new WeakReference<>(wpa2DialogFragment);
            wpa2DialogFragment.setListener(mWpa2DialogListener);
        }
        if (savedInstanceState != null)
        {
            mWpa2Device = savedInstanceState.getParcelable(SAVED_STATE_WPA2_DEVICE);
        }
        // Called on every construction, but its preference flag lets the dialog appear at most
        // once while the preferences are kept.
        checkAppRedirection();
    }

    public void onSaveInstanceState(@NonNull Bundle savedInstanceState)
    {
        // Nothing is written when no password prompt is pending, so the restored value is then
        // null.
        if (mWpa2Device != null)
        {
            savedInstanceState.putParcelable(SAVED_STATE_WPA2_DEVICE, mWpa2Device);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // A started follow-me trial opens piloting in mode 3 when a flight plan is active
                // on the drone, mode 2 otherwise, the same choice onThirdCardClicked makes.
                case REQUEST_FOLLOW_ME_START_TRIAL:
                    if (mDroneModel != null && mDroneModel.isFlightPlanActive())
                    {
                        startPiloting(3);
                    }
                    else
                    {
                        startPiloting(2);
                    }
                    break;
                case REQUEST_FLIGHT_PLAN_START_TRIAL:
                    startPiloting(3);
                    break;
                // After a successful login, the screen the user first asked for is opened.
                case REQUEST_ACADEMY_CONNECTION_FOR_MY_FLIGHTS:
                    mContext.startActivity(new Intent(mContext, MyFlightsActivity.class));
                    break;
                case REQUEST_ACADEMY_CONNECTION_FOR_PROFILE:
                    mContext.startActivity(new Intent(mContext, ProfileActivity.class));
                    break;
            }
        }
    }

    private void showConnectToInternetSnackbar()
    {
        // Anchored to the navigation view; the action opens the system Wi-Fi settings.
        Snackbar.make(mNavigationView,
                      R.string.connect_to_internet,
                      Snackbar.LENGTH_LONG).setAction(R.string.settings, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }).show();
    }

    /**
     * Does nothing while paused, leaving mWpa2Device unchanged. Otherwise records the device,
     * dismisses any dialog still shown, and shows a new fragment under DIALOG_FRAGMENT_TAG, the
     * tag the constructor searches after recreation.
     */
    private void createAskPasswordDialog(@NonNull DroneConnectionInfo device, boolean firstTry)
    {
        if (!mPaused)
        {
            mWpa2Device = device;
            if (mCurrentDialog != null && mCurrentDialog.get() != null && mCurrentDialog.get()
                                                                                        .getDialog() != null)
            {
                mCurrentDialog.get().getDialog().dismiss();
            }
            Wpa2DialogFragment dialogFragment = Wpa2DialogFragment.newDialog(device, firstTry);
            dialogFragment.setListener(mWpa2DialogListener);
            mCurrentDialog = new WeakReference<>(dialogFragment);
            dialogFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(),
                                DIALOG_FRAGMENT_TAG);
        }
    }

    /**
     * Runs once: the flag is written false before anything is inspected, so even a run that finds
     * nothing is not repeated. It scans every value in another preferences file; each positive
     * Integer is converted to a product enum and sorted into the minidrone or jumping family, the
     * last match of each family winning.
     */
    private void checkAppRedirection()
    {
        SharedPreferences homePreferences = mContext.getSharedPreferences(HOME_SHARED_PREFERENCES_NAME,
                                                                          Context.MODE_PRIVATE);
        if (homePreferences.getBoolean(KEY_APP_REDIRECTION_DIALOG_TO_CHECK, true))
        {
            homePreferences.edit()
                           .putBoolean(KEY_APP_REDIRECTION_DIALOG_TO_CHECK, false)
                           .apply();
            SharedPreferences deviceControllerPreferences = mContext.getSharedPreferences(
                    "DEVICECONTROLLER_SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
            Map<String, ?> sharedPreferencesMap = deviceControllerPreferences.getAll();
            // An empty preferences file shows nothing.
            if (sharedPreferencesMap.size() > 0)
            {
                ARDISCOVERY_PRODUCT_ENUM jumping = null;
                ARDISCOVERY_PRODUCT_ENUM minidrone = null;
                for (Object prefValue : sharedPreferencesMap.values())
                {
                    if (prefValue instanceof Integer)
                    {
                        int product = (Integer) prefValue;
                        Log.d("FF4.Home", "checkAppRedirection: product  " + product);
                        // Non-positive and non-integer values are skipped.
                        if (product > 0)
                        {
                            ARDISCOVERY_PRODUCT_ENUM productEnum = ARDiscoveryService.getProductFromProductID(
                                    product);
                            Log.d("FF4.Home", "checkAppRedirection: product " + productEnum);

                            switch (ARDiscoveryService.getProductFromProductID(product))
                            {
                                case ARDISCOVERY_PRODUCT_MINIDRONE:
                                case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_LIGHT:
                                case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_BRICK:
                                case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_HYDROFOIL:
                                case ARDISCOVERY_PRODUCT_MINIDRONE_DELOS3:
                                case ARDISCOVERY_PRODUCT_MINIDRONE_WINGX:
                                    minidrone = productEnum;
                                    break;
                                case ARDISCOVERY_PRODUCT_JS:
                                case ARDISCOVERY_PRODUCT_JS_EVO_LIGHT:
                                case ARDISCOVERY_PRODUCT_JS_EVO_RACE:
                                    jumping = productEnum;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // A dialog appears if at least one family was found.
                if (jumping != null || minidrone != null)
                {
                    showAppRedirectionDialog(jumping, minidrone);
                }
            }
        }
    }

    private void handleWifiSelectionClick()
    {
        // With the remote control in state 5 the in-app list is toggled; otherwise the system
        // Wi-Fi settings open in a new task.
        if (mRemoteCtrlConnectorState == 5)
        {
            mWifiListView.switchVisibility(true);
        }
        else
        {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private void showAppRedirectionDialog(@Nullable ARDISCOVERY_PRODUCT_ENUM jumping,
                                          @Nullable ARDISCOVERY_PRODUCT_ENUM minidrone)
    {
        AlertDialog.Builder appRedirectionDialog = new AlertDialog.Builder(mContext,
                                                                           R.style.AppCompatLightDialogStyle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_app_redirection,
                                                                null);

        FontUtils.applyFont(mContext, dialogView);

        appRedirectionDialog.setView(dialogView);
        ImageButton jumpingButton = null;
        ImageButton minidroneButton = null;
        // With both families the dialog uses the plural title and both buttons; with one, the
        // other family's layout is hidden and the title names that product.
        if (jumping != null && minidrone != null)
        {
            appRedirectionDialog.setTitle(R.string.to_control_your_drones_please_use);
            jumpingButton = (ImageButton) dialogView.findViewById(R.id.button_jumping);
            minidroneButton = (ImageButton) dialogView.findViewById(R.id.button_minidrone);
        }
        else
        {
            ARDISCOVERY_PRODUCT_ENUM product;
            if (jumping != null)
            {
                product = jumping;
                dialogView.findViewById(R.id.layout_minidrone).setVisibility(View.GONE);
                jumpingButton = (ImageButton) dialogView.findViewById(R.id.button_jumping);
            }
            else
            {
                product = minidrone;
                dialogView.findViewById(R.id.layout_jumping).setVisibility(View.GONE);
                minidroneButton = (ImageButton) dialogView.findViewById(R.id.button_minidrone);
            }

            appRedirectionDialog.setTitle(mContext.getString(R.string.to_control_your_drone_please_use,
                                                             ARDiscoveryService.getProductName(
                                                                     product)));
        }
        // The OK button has no listener of its own; the dialog closes on it because AlertDialog
        // dismisses on its buttons.
        appRedirectionDialog.setCancelable(true)
                            .setNeutralButton(R.string.ok, null);
        final Dialog dialog = appRedirectionDialog.show();

        // Button listeners are attached after show() because they need the shown Dialog to dismiss
        // it.
        if (minidroneButton != null)
        {
            minidroneButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onAppRedirectionClick(FREEFLIGHT_MINIDRONE_PACKAGE_NAME);
                    dialog.dismiss();
                }
            });
        }
        if (jumpingButton != null)
        {
            jumpingButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onAppRedirectionClick(FREEFLIGHT_JUMPING_PACKAGE_NAME);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Tries the store app through the market scheme first; if no activity handles it, the same
     * package page opens in a browser.
     */
    private void onAppRedirectionClick(@NonNull String packageName)
    {
        try
        {
            mContext.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        }
        catch (ActivityNotFoundException e)
        {
            mContext.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @NonNull
    private String getDroneStoreUrl()
    {
        return WebUrlBuilder.buildUrl(DRONE_STORE_URL);
    }

    @NonNull
    private String getDroneSchoolUrl()
    {
        return WebUrlBuilder.buildUrl(DRONE_SCHOOL_URL);
    }

    /**
     * Registers the connection listener, the current model's listeners, the local blacklist
     * broadcast and the game-pad selection listener; stop undoes each. A model swapped in later
     * gets its listeners from onModelChange instead.
     */
    public void start()
    {
        mDeviceConnector.registerListener(mDeviceConnectorListener);
        if (mDroneModel != null)
        {
            mDroneModel.addListener(mModelListener);
            mRcControllerModel = mDroneModel.getRcControllerModel();
            if (mRcControllerModel != null)
            {
                mRcControllerModel.addListener(mRcControllerModelListener);
            }
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBlacklistUpdatedReceiver,
                                                                     new IntentFilter(
                                                                             "com.renrinix.freeflight3.blacklist_updated"));

        mGamePadManager.addSelectedGamePadListener(mSelectedGamePadListener);
    }

    public void resume()
    {
        // Cleared first so that the refreshes below are not skipped.
        mPaused = false;
        mAcademyManager.registerListener(mAcademyListener);
        mVideoStreamingController.addListener(mVideoStreamingControllerListener);
        // The unread badge is refreshed at once because updates were skipped while paused.
        updateUnreadMediaCount();
        mFollowMeRegistrationManager.addListener(mFollowMeRegistrationListener);
        mFlightPlanRegistrationManager.addListener(mFlightPlanRegistrationListener);
        mInAppNotificationManager.init();
        startNotificationUpdate();
    }

    /**
     * Sets mPaused, then tears down media counting, video and notification rotation; the texture
     * view is recreated the next time the screen shows video.
     */
    public void pause()
    {
        mFlightPlanRegistrationManager.removeListener(mFlightPlanRegistrationListener);
        mFollowMeRegistrationManager.removeListener(mFollowMeRegistrationListener);
        mAcademyManager.unregisterListener(mAcademyListener);
        mPaused = true;
        stopFwCompatInfoUpdate();
        mVideoStreamingController.removeListener(mVideoStreamingControllerListener);
        destroyVideoStream();
        stopNotificationUpdate();
    }

    public void stop()
    {
        mGamePadManager.removeSelectedGamePadListener(mSelectedGamePadListener);

        // The mapper is cleared but its reference is kept; it is replaced the next time the
        // selected pad changes.
        if (mNavigationMapper != null)
        {
            mNavigationMapper.clear();
        }

        if (mGamePad != null)
        {
            mGamePad.removeStateListener(mGamePadStateListener);
            mGamePad = null;
        }

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBlacklistUpdatedReceiver);
        if (mDroneModel != null)
        {
            mDroneModel.removeListener(mModelListener);
        }
        if (mRcControllerModel != null)
        {
            mRcControllerModel.removeListener(mRcControllerModelListener);
        }
        mDeviceConnector.unregisterListener(mDeviceConnectorListener);
        mEphemerisUploadManager.stop();
    }

    /**
     * Final teardown: removes the remaining listeners, cancels sorting and clears every pending
     * handler callback.
     */
    public void destroy()
    {
        mPermissionChecker.closePermissionRequestDialog();
        if (mSkyControllerModel != null)
        {
            mSkyControllerModel.removeAuthFailedListener(mSkyControllerAuthFailedListener);
        }
        mModelStore.removeListener(mModelStoreListener);
        mModelStore.removeRemoteCtrlListener(mModelStoreListener);
        if (mWifiDeviceProvider != null)
        {
            mWifiDeviceProvider.removeWifiListListener();
        }
        mDroneConnectionInfoListSorter.cancel();
        mNotificationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true when the back press was consumed: closing the drawer takes priority over
     * closing the Wi-Fi list; false lets the activity handle it.
     */
    public boolean onBackPressed()
    {
        boolean result = true;

        if (mDrawer.isDrawerOpen(Gravity.START))
        {
            mDrawer.closeDrawer(Gravity.START);
        }
        else
        {
            if (mWifiListView.isOpened())
            {
                mWifiListView.switchVisibility(true);
            }
            else
            {
                result = false;
            }
        }

        return result;
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        return mNavigationMapper != null && mNavigationMapper.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event)
    {
        return mNavigationMapper != null && mNavigationMapper.onKeyUp(keyCode, event);

    }

    @Override
    public boolean onGenericMotionEvent(@NonNull MotionEvent event)
    {
        // Motion events are never consumed here; joystick values are handled by onJoystickEvent.
        return false;
    }

    @Override
    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX,
                                   float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY,
                                   float topRightJoystickX, float topRightJoystickY)
    {
        return mNavigationMapper != null && mNavigationMapper.onJoystickEvent(leftJoystickX,
                                                                              leftJoystickY,
                                                                              rightJoystickX,
                                                                              rightJoystickY,
                                                                              topLeftJoystickX,
                                                                              topLeftJoystickY,
                                                                              topRightJoystickX,
                                                                              topRightJoystickY);

    }

    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue)
    {
        return mNavigationMapper != null && mNavigationMapper.onTriggerEvent(leftTriggerValue,
                                                                             rightTriggerValue);

    }

    /**
     * Chooses the card set: both states at 1 gives the discovery tiles, drone state 5 the live
     * video, anything else the piloting tiles. Example: drone 5 with remote 1 shows video, since
     * the first test needs both at 1.
     */
    private void updateView(int droneConnectionState, int remoteConnectionState)
    {

        if (droneConnectionState == 1 &&
            remoteConnectionState == 1)
        {
            showDiscoveringTiles();
        }
        else if (droneConnectionState == 5)
        {
            showVideoStreaming();
        }
        else
        {
            showPilotingTiles();
        }

        updateDroneStatusBar(mDroneModel, droneConnectionState);
        updateRemoteCtrlStatusBar();
    }

    /**
     * Wraps each top-level menu title in a span carrying the app typeface, covering the whole
     * title.
     */
    private void applyFontToMenu()
    {
        Menu m = mNavigationView.getMenu();
        int size = m.size();
        for (int i = 0; i < size; i++)
        {
            MenuItem mi = m.getItem(i);
            SpannableString spanString = new SpannableString(mi.getTitle());
            spanString.setSpan(new CustomTypefaceSpan("",
                                                      FontUtils.TYPEFACE.getFont(mContext.getApplicationContext())),
                               0,
                               spanString.length(),
                               Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(spanString);
        }
    }

    /**
     * The first card always shows the film plan tile when a drone state other than discovery is
     * displayed; its subtitle depends on the flight-plan trial.
     */
    private void updateFirstCard()
    {
        mFirstCardTextView.setText(R.string.film_plan);
        mFirstCardImageView.setImageResource(R.drawable.ic_film_plan);
        mFirstCardBackgroundView.setBackgroundColor(ContextCompat.getColor(mContext,
                                                                           R.color.transparent_light_green));
        updateFirstCardSubTitle();
    }

    private void updateFirstCardSubTitle()
    {
        // Without a model, or with an empty CPU id, the days-left subtitle is hidden.
        if (mDroneModel == null)
        {
            mFirstCardInappSubtitle.setVisibility(View.GONE);
        }
        else
        {
            String cpuId = mDroneModel.getCpuId();
            if (TextUtils.isEmpty(cpuId))
            {
                mFirstCardInappSubtitle.setVisibility(View.GONE);
            }
            else
            {
                int visibility = View.GONE;
                String text = null;
                // The days-left line appears only for an unpurchased, unpromoted feature with a
                // valid trial and at least one day left; 3 days gives the plural resource filled
                // with 3. Text is set only when shown, so a hidden subtitle may keep older text.
                if (!mFlightPlanRegistrationManager.isPurchased()
                    && !mFlightPlanRegistrationManager.isPromotionActivated()
                    && mFlightPlanRegistrationManager.isTrialValid())
                {
                    int trialRemainingDays = mFlightPlanRegistrationManager.getTrialRemainingTime();
                    if (trialRemainingDays > 0)
                    {
                        visibility = View.VISIBLE;
                        text = SafeRes.getQuantityString(mContext.getResources(),
                                                         R.plurals.days_left,
                                                         trialRemainingDays,
                                                         trialRemainingDays);
                    }
                }
                mFirstCardInappSubtitle.setVisibility(visibility);
                if (text != null)
                {
                    mFirstCardInappSubtitle.setText(text);
                }
            }
        }
    }

    /**
     * The third card is GONE without a model, when follow-me is unavailable or unsupported, or
     * when the CPU id is empty; each branch then recomputes the second card's width.
     */
    private void updateThirdCard()
    {
        if (mDroneModel == null)
        {
            mThirdCard.setVisibility(View.GONE);
            updateSecondCardWidth();
        }
        else
        {
            String cpuId = mDroneModel.getCpuId();
            if (!mFollowMeManager.isFollowMeAvailable()
                || !mDroneModel.isFollowMeSupported()
                || TextUtils.isEmpty(cpuId))
            {
                mThirdCard.setVisibility(View.GONE);
                updateSecondCardWidth();
            }
            else
            {
                // While the Wi-Fi list is open the card stays in the layout but invisible, so the
                // second card keeps its 65 percent width.
                if (mWifiListView.isOpened())
                {
                    mThirdCard.setVisibility(View.INVISIBLE);
                }
                else
                {
                    mThirdCard.setVisibility(View.VISIBLE);
                }
                updateSecondCardWidth();

                int visibility = View.GONE;
                String text = null;
                // Same days-left rule as the first card, using the follow-me registration manager.
                if (!mFollowMeRegistrationManager.isPurchased()
                    && !mFollowMeRegistrationManager.isPromotionActivated()
                    && mFollowMeRegistrationManager.isTrialValid())
                {
                    int trialRemainingDays = mFollowMeRegistrationManager.getTrialRemainingTime();
                    if (trialRemainingDays > 0)
                    {
                        visibility = View.VISIBLE;
                        text = SafeRes.getQuantityString(mContext.getResources(),
                                                         R.plurals.days_left,
                                                         trialRemainingDays,
                                                         trialRemainingDays);
                    }
                }
                mThirdCardInappSubtitle.setVisibility(visibility);
                if (text != null)
                {
                    mThirdCardInappSubtitle.setText(text);
                }
            }
        }
    }

    private void updateSecondCardWidth()
    {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams)
                mSecondCard.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
        // Example: first card visible and third gone gives 0.65; the second card widens to 1 only
        // when both side cards are GONE.
        boolean secondCardOnly = mFirstCard.getVisibility() == View.GONE
                                 && mThirdCard.getVisibility() == View.GONE;
        info.widthPercent = secondCardOnly ? DIMENSION_100_PERCENT : DIMENSION_65_PERCENT;
        mSecondCard.requestLayout();
    }

    private void showPilotingTiles()
    {
        updateFirstCard();

        // The video view is removed before the splash background is loaded into the second card.
        destroyVideoStream();
        mSecondCardImageView.setImageResource(R.drawable.ic_start);
        mBitmapCache.loadBitmap(R.drawable.splash_bg, mSecondCardBackgroundView);
        mSecondCardBackgroundView.setVisibility(View.VISIBLE);
        // updateThirdCard runs before the texts are set; it only decides visibility, width and
        // subtitle.
        updateThirdCard();
        mThirdCardTextView.setText(R.string.follow_me_title_full);
        mThirdCardSubtitle.setText(R.string.follow_me_subtitle);
        mThirdCardImageView.setImageResource(R.drawable.icn_followme_small);
    }

    /**
     * Discovery tiles: store tile, learn tile and no third card; any video view is removed.
     */
    private void showDiscoveringTiles()
    {
        mFirstCardTextView.setText(R.string.buy_a_drone);
        mFirstCardImageView.setImageResource(R.drawable.store);
        mBitmapCache.loadBitmap(R.drawable.welcome_buy, mFirstCardBackgroundView);
        mFirstCardInappSubtitle.setVisibility(View.GONE);
        destroyVideoStream();
        mSecondCardImageView.setImageResource(R.drawable.learn);
        mSecondCardBackgroundView.setVisibility(View.VISIBLE);
        mThirdCard.setVisibility(View.GONE);
        mBitmapCache.loadBitmap(R.drawable.welcome_disco, mSecondCardBackgroundView);
    }

    private void showVideoStreaming()
    {
        updateFirstCard();

        mSecondCardImageView.setImageResource(R.drawable.ic_start);
        // The second card's background is cleared and hidden so the texture view inserted by
        // initVideoStream shows through.
        mSecondCardBackgroundView.setBackground(null);
        mSecondCardBackgroundView.setVisibility(View.GONE);
        initVideoStream();
        updateThirdCard();

        mThirdCardTextView.setText(R.string.follow_me_title_full);
        mThirdCardSubtitle.setText(R.string.follow_me_subtitle);
        mThirdCardImageView.setImageResource(R.drawable.icn_followme_small);
    }

    private void updateDroneStatusBar(@Nullable DroneModel droneModel, int droneConnectionState)
    {
        // The alert and calibration icon are reset first so a swapped or dummy model does not keep
        // the previous drone's warnings.
        setDroneStatusAlert(false);
        mDroneCalibrationImage.setVisibility(View.GONE);
        // DummyModel and null models skip firmware, calibration and GPS indicators, and the alert
        // then stays off.
        if (droneModel != null && !(droneModel instanceof DummyModel))
        {
            boolean updateNeeded = FirmwareVersionChecker.shouldUpdateProduct(
                    mContext,
                    droneModel.getProduct(),
                    droneModel.getSoftwareVersion());
            boolean updateMandatory = FirmwareVersionChecker.isProductUpdateMandatory(
                    mContext,
                    droneModel.getProduct(),
                    droneModel.getSoftwareVersion());
            boolean isCalibrated = droneModel.getCalibrationState().isDroneCalibrated();

            // An uncalibrated drone always alerts; a calibrated one alerts only for a mandatory
            // update. In state 5 updateDroneInfo runs later and sets the alert again from the
            // battery, and that later call decides the background.
            setDroneStatusAlert(isCalibrated ? updateMandatory : true);
            changeUpdateInfoDisplay(mDroneUpdateTextView,
                                    updateNeeded,
                                    updateMandatory);

            if (!isCalibrated)
            {
                mDroneCalibrationImage.setVisibility(View.VISIBLE);
            }
            mDroneLastPositionImage.setVisibility(droneModel.isLocationWithGpsFixed()
                                                  ? View.VISIBLE
                                                  : View.GONE);
        }

        updateFwCompatInfo();

        // Leaving state 5 ends any rename in progress.
        if (droneConnectionState != 5)
        {
            mDroneNameEditText.cancelEdition();
        }

        updateInfoVisibility(droneConnectionState);

        // State 1 shows a green all-caps prompt with no drone image, since type -1 falls to the
        // default case; states 2, 4 and 5 show the model's name and type image, 5 in white. Other
        // states only get the visibility set by updateInfoVisibility.
        switch (droneConnectionState)
        {
            case 1:
                updateDroneDefaultInfo(-1, mContext.getString(R.string.connect_to_drone), true, R.color.green);
                break;
            case 2:
                if (droneModel != null)
                {
                    updateDroneDefaultInfo(droneModel.getType(), droneModel.getName(), false,
                                           R.color.home_status_bar_dark_grey_text);
                }
                break;
            case 4:
                if (droneModel != null)
                {
                    // Make sure edit text has correct drone name
                    updateDroneDefaultInfo(droneModel.getType(), droneModel.getName(),false,
                                                       R.color.home_status_bar_dark_grey_text);
                }
                mConnectingStatusTextView.setVisibility(View.VISIBLE);
                break;
            case 5:
                if (droneModel != null)
                {
                    // Make sure edit text has correct drone name
                    updateDroneDefaultInfo(droneModel.getType(), droneModel.getName(), false,
                                           R.color.white);
                }
                updateDroneInfo();
                break;
        }
    }

    private void updateDroneDefaultInfo(int droneType, @NonNull String name, boolean allCaps,
                                        @ColorRes int textColor)
    {
        mDroneNameEditText.setText(name);
        mDroneNameEditText.setAllCaps(allCaps);
        mDroneNameEditText.setTextColor(ContextCompat.getColor(mContext, textColor));
        mDroneImageView.setVisibility(View.VISIBLE);
        // Types 0 to 4 pick a small drone icon, with 1 and 4 sharing one; any other type hides the
        // image.
        switch (droneType)
        {
            case 0:
                mDroneImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                           R.drawable.ic_small_bebop));
                break;
            case 1:
            case 4:
                mDroneImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                           R.drawable.ic_small_bebop2));
                break;
            case 2:
                mDroneImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                           R.drawable.ic_small_bluegrass));
                break;
            case 3:
                mDroneImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                           R.drawable.ic_small_disco));
                break;
            default:
                mDroneImageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reads battery, memory and RSSI from the model; memory and RSSI are forwarded only when they
     * change. The media notification and unread badge are refreshed even without a model.
     */
    private void updateDroneInfo()
    {
        if (mDroneModel != null)
        {
            int batteryLevel = mDroneModel.getBatteryLevel();
            boolean lowBattery = batteryLevel <= BATTERY_LOW_LEVEL;

            // Formatted with the default locale, so 42 becomes "42 %".
            mDroneBatteryTextView.setText(String.format("%d %%", batteryLevel));
            setDroneStatusAlert(lowBattery);
            mDroneBatteryImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                              lowBattery
                                                                              ? R.drawable.ic_empty_battery
                                                                              : R.drawable.ic_battery));

            int totalSize = mDroneModel.getMemorySizeInMByte();
            int usedSize = mDroneModel.getUsedMemorySizeInMByte();
            updateStorageSizeInfo(totalSize, usedSize);

            short rssi = mDroneModel.getRssi();
            updateRssiLevel(rssi);
        }
        showLastMediasTakenSnackbar();
        updateUnreadMediaCount();
    }

    private void updateStorageSizeInfo(int totalSize, int usedSize)
    {
        // Change detection covers both sizes; a total of 0 or less leaves the cache and display
        // untouched, so an unknown size does not overwrite the last valid figures.
        if (totalSize != mTotalSizeInMByte || usedSize != mUsedSizeInMByte)
        {
            if (totalSize > 0)
            {
                mTotalSizeInMByte = totalSize;
                mUsedSizeInMByte = usedSize;

                float remainingSizeInMb;
                float remainingSize;
                boolean displayMb;
                // Negative free space, when used exceeds total, clamps to 0.
                remainingSizeInMb = totalSize - usedSize < 0 ? 0 : totalSize - usedSize;
                displayMb = remainingSizeInMb < MEGABYTE_LIMIT_DISPLAY;

                remainingSize = displayMb ? remainingSizeInMb : remainingSizeInMb / MEGABYTE_TO_GIBABYTE_DIVISER;

                int remainingSizeInfoUnitRes = displayMb
                        ? R.string.media_megabyte
                        : R.string.media_gigabyte;
                // MB values and exactly 1 GB use the integer format, other GB values the float
                // format. Example: total 16000 and used 4000 gives 12000 MB left, shown as
                // 11.71875 GB with the float format; 25 percent used is neither above 75 nor below
                // 25, so the chart is orange.
                int remainingSizeInfoTextRes = (displayMb || remainingSize == 1)
                        ? R.string.media_remaining_size_int
                        : R.string.media_remaining_size_float;

                float[] splitValues = new float[2];
                splitValues[0] = usedSize;
                splitValues[1] = remainingSizeInMb;

                @ColorRes int usedColor = R.color.media_memory_used_orange;
                @ColorRes int backgroundColor = android.R.color.transparent;
                // Percentages use integer division: total 1000 and used 950 give 95, above 75, so
                // the chart turns red and the layout gets the alert background.
                if (usedSize * 100 / totalSize
                    > MEMORY_SPACE_HIGHT_LIMIT_PERCENTAGE)
                {
                    usedColor = R.color.media_memory_used_red;
                    backgroundColor = R.color.homepage_status_bar_alert_color;
                }
                else if (usedSize * 100 / totalSize
                         < MEMORY_SPACE_LOW_LIMIT_PERCENTAGE)
                {
                    usedColor = R.color.media_memory_used_green;
                }

                int usedColorInt = ContextCompat.getColor(mContext, usedColor);
                int nonUsedColor = ContextCompat.getColor(mContext, R.color.media_memory_non_used);

                int[] colors = new int[2];
                colors[0] = usedColorInt;
                colors[1] = nonUsedColor;

                mDroneMemorySpaceLayout.setBackgroundColor(ContextCompat.getColor(mContext, backgroundColor));
                mDroneMemorySpaceImageView.setData(splitValues, colors);
                mDroneMemorySpaceTextView.setText(
                        mContext.getString(remainingSizeInfoTextRes,
                                           remainingSize,
                                           mContext.getString(remainingSizeInfoUnitRes)));
            }
        }
    }

    private void updateRssiLevel(short rssiLevel)
    {
        // The signal view is updated only when the RSSI changes.
        if (rssiLevel != mRssi)
        {
            mRssi = rssiLevel;
            mDroneWifiSignalView.updateRssiLevel(rssiLevel);
        }
    }

    private void changeUpdateInfoDisplay(@NonNull TextView updateInfoDisplay, boolean updateNeeded,
                                         boolean updateMandatory)
    {
        if (updateNeeded)
        {
            // The badge always reads 1: red for a mandatory update, the flight-badge colour
            // otherwise.
            updateInfoDisplay.setText("1");
            ThemeTintDrawable.tintBackgroundColor(updateInfoDisplay,
                                                  ContextCompat.getColor(mContext,
                                                                         updateMandatory
                                                                         ? R.color.red
                                                                         : R.color.unread_flight_background));
            updateInfoDisplay.setVisibility(View.VISIBLE);
        }
        else
        {
            updateInfoDisplay.setVisibility(View.GONE);
        }
    }

    private void updateInfoVisibility(int droneConnectionState)
    {
        // Everything is hidden first so that only the current state's views end up visible.
        mDroneDisconnectedLayout.setVisibility(View.GONE);
        mDroneMemorySpaceLayout.setVisibility(View.GONE);
        mDroneStateInfoLayout.setVisibility(View.GONE);
        mConnectTextView.setVisibility(View.GONE);
        mDroneWifiSignalLayout.setVisibility(View.GONE);
        mConnectingStatusTextView.setVisibility(View.GONE);
        mDroneConnectionLayout.setVisibility(View.VISIBLE);

        // States 1 and 2 show the connect prompt, 4 hides the connection layout behind the
        // connecting text, 5 shows memory, state info and signal; other states leave only the
        // connection layout visible.
        switch (droneConnectionState)
        {
            case 2:
            case 1:
                mConnectTextView.setVisibility(View.VISIBLE);
                mDroneDisconnectedLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                mConnectingStatusTextView.setVisibility(View.VISIBLE);
                mDroneConnectionLayout.setVisibility(View.GONE);
                break;
            case 5:
                mDroneMemorySpaceLayout.setVisibility(View.VISIBLE);
                mDroneStateInfoLayout.setVisibility(View.VISIBLE);
                mDroneWifiSignalLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * mDroneModel is read only when alert is true, through short-circuit evaluation, so passing
     * false works with a null model. The alert colour also requires the model's connection state
     * to be STATE_DRONE_CONNECTED.
     */
    private void setDroneStatusAlert(boolean alert)
    {
        mDroneInfoLayout.setBackgroundColor(ContextCompat.getColor(mContext,
                                                                   alert
                                                                   && mDroneModel.getConnectionState() == ConnectionManager.ConnectionState.STATE_DRONE_CONNECTED
                                                                   ? STATUS_BAR_ALERT_COLOR
                                                                   : android.R.color.transparent));
    }

    private void updateRemoteCtrlStatusBar()
    {
        @ColorRes
        int rootViewBackgroundColor = R.color.home_button_background;
        @ColorRes
        int remoteCtrlInfoColor = R.color.white;

        hideRemoteCtrStatus();
        // A game pad that exists but is not connected is treated like no game pad: a red dash.
        if (mGamePad != null && mGamePad.isConnected())
        {
            if (mGamePad instanceof SkyControllerGrabableGamePad
                || mGamePad instanceof SkyControllerGamePad)
            {
                mRemoteCtrlImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                                R.drawable.ic_small_skycontroller));
                SkyControllerModel model;
                // Both remote-control pad types expose the same model accessor; the cast only
                // picks which class to call it on.
                if (mGamePad instanceof SkyControllerGamePad)
                {
                    SkyControllerGamePad skyControllerGamePad = (SkyControllerGamePad) mGamePad;
                    model = skyControllerGamePad.getSkyControllerModel();
                }
                else
                {
                    SkyControllerGrabableGamePad skyControllerGamePad = (SkyControllerGrabableGamePad) mGamePad;
                    model = skyControllerGamePad.getSkyControllerModel();
                }
                boolean updateNeeded = FirmwareVersionChecker.shouldUpdateProduct(
                        mContext,
                        model.getProduct(),
                        model.getSoftwareVersion());
                boolean updateMandatory = FirmwareVersionChecker.isProductUpdateMandatory(
                        mContext,
                        model.getProduct(),
                        model.getSoftwareVersion());

                changeUpdateInfoDisplay(mRemoteCtrlUpdateTextView, updateNeeded, updateMandatory);
                // An update badge takes precedence: the calibration icon shows only when no update
                // is pending, and the battery text only when the pad is also calibrated.
                if (!updateNeeded && !model.isCalibrated())
                {
                    mRemoteCtrlCalibrationImageView.setVisibility(View.VISIBLE);
                }
                else if (!updateNeeded)
                {
                    displayBatteryLevelIfAvailable();
                }

                // The alert background is used for a mandatory update, a battery from 1 to 20, or
                // a missing calibration; a level of 0 or below does not count as low. Example: 15
                // alerts, 0 does not.
                if (updateMandatory
                    || (mGamePad.getBatteryLevel() > 0 && mGamePad.getBatteryLevel() <= 20)
                    || !model.isCalibrated())
                {
                    rootViewBackgroundColor = R.color.homepage_status_bar_alert_color;
                }
            }
            else
            {
                mRemoteCtrlImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                                R.drawable.ic_small_flypad));
                displayBatteryLevelIfAvailable();
            }
        }
        else
        {
            mRemoteCtrlInfosTextView.setVisibility(View.VISIBLE);
            mRemoteCtrlInfosTextView.setText(NO_DATA_DISPLAYED);
            remoteCtrlInfoColor = R.color.red;
        }
        mRemoteCtrlInfosTextView.setTextColor(ContextCompat.getColor(mContext, remoteCtrlInfoColor));
        mRemoteCtrlLayout.setBackgroundColor(ContextCompat.getColor(mContext, rootViewBackgroundColor));
    }

    private void displayBatteryLevelIfAvailable()
    {
        // Pads without a battery level leave the info text hidden; a negative reading shows the
        // dash.
        if (mGamePad != null && mGamePad.hasBatteryLevel())
        {
            int batteryLevel = mGamePad.getBatteryLevel();
            if (batteryLevel >= 0)
            {
                mRemoteCtrlInfosTextView.setText(
                        String.format(Locale.getDefault(), "%d %%", batteryLevel));
            }
            else
            {
                mRemoteCtrlInfosTextView.setText(NO_DATA_DISPLAYED);
            }
            mRemoteCtrlInfosTextView.setVisibility(View.VISIBLE);
        }
    }

    private void hideRemoteCtrStatus()
    {
        mRemoteCtrlInfosTextView.setVisibility(View.GONE);
        mRemoteCtrlCalibrationImageView.setVisibility(View.GONE);
        mRemoteCtrlUpdateTextView.setVisibility(View.GONE);
    }

    private void updateRcController()
    {
        if (mRcControllerModel != null)
        {
            // Only a change in receiver state redraws the bar; the initial -1 makes the first
            // reading count as a change.
            int rcReceiverState = mRcControllerModel.getReceiverState();

            if (mRcReceiverState != rcReceiverState)
            {
                mRcReceiverState = rcReceiverState;
                updateRemoteCtrlStatusBar();
            }
        }
    }

    private void updateMyParrotHeaderView()
    {
        // The default avatar is put back first so a previous user's picture does not linger; an
        // authenticated user's picture replaces it when the request succeeds.
        mMyParrotAvatarImageView.setImageDrawable(mAcademyDefaultAvatar);

        if (mAuthenticationManager.isAuthenticated())
        {
            mMyParrotUsernameTextView.setText(mAuthenticationManager.getUserProfile().publicName);
            mAcademyManager.requestAvatar(mAvatarRequestListener);
            mMyParrotLoginButton.setVisibility(View.GONE);
            mMyParrotUserInfo.setVisibility(View.VISIBLE);
        }
        else
        {
            mMyParrotLoginButton.setVisibility(View.VISIBLE);
            mMyParrotUserInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Static class holding the controller only through the base class's weak reference, so a
     * pending avatar request does not keep the controller alive. A null result or a collected
     * controller leaves the default avatar, and errors are ignored.
     */
    private static class AcademyListener extends
                                         AcademyManager.AcademyRequestListener<HomeUIController, RoundedBitmapDrawable>
    {

        public AcademyListener(@NonNull HomeUIController homeUIController)
        {
            super(homeUIController);
        }

        @Override
        public void onSuccess(@Nullable RoundedBitmapDrawable result)
        {
            HomeUIController homeUIController = mWeakReference.get();
            if (homeUIController != null && result != null)
            {
                homeUIController.mMyParrotAvatarImageView.setImageDrawable(result);
            }
        }

        @Override
        public void onError(@NonNull ARACADEMY_ERROR_ENUM error, @Nullable Object data)
        {

        }
    }

    private void dismissWpa2Dialog()
    {
        mWpa2Device = null;
        // mCurrentDialog is cleared only when a showing dialog was dismissed; a dialog that is not
        // showing keeps its reference.
        if (mCurrentDialog != null && mCurrentDialog.get() != null)
        {
            Dialog dialog = mCurrentDialog.get().getDialog();
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                mCurrentDialog = null;
            }
        }
    }

    private void onStatusBarClicked()
    {
        // With both states at 1 the click opens Wi-Fi selection; state 0 is only logged; any other
        // state opens drone info if a model exists.
        if (mDeviceConnectorState == 1
            && mRemoteCtrlConnectorState == 1)
        {
            handleWifiSelectionClick();
        }
        else if (mDeviceConnectorState == 0)
        {
            Log.w("FF4.Home", "Clicked on start button while state is UNKNOWN");
        }
        else if (mDroneModel != null)
        {
            startDroneInfosActivity();
        }
    }

    private void startDroneInfosActivity()
    {
        // Nothing opens until the connector has reported a user drone.
        if (mUserDrone != null)
        {
            Intent droneInfoIntent = DroneInfosActivity.getStartingIntent(mContext,
                                                                          mUserDrone.getProduct());
            // Shared element transition is only available from Lollipop
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                mDroneNameEditText.setTransitionName(TRANSITION_NAME);
                // The current name travels as an extra, and the transition name is set before the
                // options are built because they read it back.
                droneInfoIntent.putExtra(DRONE_NAME_EXTRA_KEY, mDroneNameEditText.getText().toString());
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        (Activity) mContext, mDroneNameEditText, mDroneNameEditText.getTransitionName());
                mContext.startActivity(droneInfoIntent, options.toBundle());
            }
            else
            {
                mContext.startActivity(droneInfoIntent);
            }
        }
    }

    private void startFlightPlanIfPossible()
    {
        // Without a purchase or promotion the free-trial screen opens for result, and
        // onActivityResult starts piloting in mode 3 once it succeeds.
        if (!mFlightPlanRegistrationManager.isPurchased()
            && !mFlightPlanRegistrationManager.isPromotionActivated())
        {
            Intent intent = new Intent(mContext, FlightPlanFreeTrialActivity.class);
            ((AppCompatActivity) mContext).startActivityForResult(intent,
                                                                  REQUEST_FLIGHT_PLAN_START_TRIAL);
        }
        else
        {
            startPiloting(3);
        }
    }

    private void onFirstCardClicked()
    {
        // State 0 is only logged, state 1 opens the store page, and other states start the flight
        // plan once a user drone is known.
        if (mDeviceConnectorState == 0)
        {
            Log.w("FF4.Home", "Clicked on first card while state is UNKNOWN");
        }
        else if (mDeviceConnectorState == 1)
        {
            Log.d("FF4.Home", "Clicked on first card while state is NO_DRONE");
            // No drone connected, open buy drone link
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                              Uri.parse(getDroneStoreUrl())));
        }
        else if (mUserDrone == null)
        {
            Log.d("FF4.Home",
                  "Clicked on first card while state is not NO_DRONE nor UNKNOWN but mUserDrone = null");
        }
        else
        {
            startFlightPlanIfPossible();
        }
    }

    private void onThirdCardClicked()
    {
        // States 0 and 1 are only logged. Otherwise follow-me must be available and supported with
        // a CPU id; unpaid users go through the trial screen for result, others pilot in mode 3
        // with an active flight plan or mode 2 without.
        switch (mDeviceConnectorState)
        {
            case 0:
            case 1:
                Log.w("FF4.Home",
                      "Clicked on third card while state is UNKNOWN or NO_DRONE");
                break;
            default:
                if (!mFollowMeManager.isFollowMeAvailable()
                    || mDroneModel == null || !mDroneModel.isFollowMeSupported())
                {
                    Log.d("FF4.Home",
                          "Clicked on third card while state is not NO_DRONE nor UNKNOWN but mUserDrone = null or not supported");
                }
                else
                {
                    String cpuId = mDroneModel.getCpuId();
                    if (TextUtils.isEmpty(cpuId))
                    {
                        Log.d("FF4.Home",
                              "Clicked on third card while cpu id is invalid. This should not happen...");
                    }
                    else
                    {
                        if (!mFollowMeRegistrationManager.isPurchased()
                            && !mFollowMeRegistrationManager.isPromotionActivated())
                        {
                            Intent intent = new Intent(mContext, FollowMeFreeTrialActivity.class);
                            ((AppCompatActivity) mContext).startActivityForResult(intent,
                                                                                  REQUEST_FOLLOW_ME_START_TRIAL);
                        }
                        else
                        {
                            if (mDroneModel.isFlightPlanActive())
                            {
                                startPiloting(3);
                            }
                            else
                            {
                                startPiloting(2);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void onMyFlightsClicked()
    {
        // Reading storage permission is asked first; only after it is granted are authentication
        // and network checked, and a successful login comes back through onActivityResult.
        mPermissionChecker.checkAndAskPermissions(
                new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                new int[] { R.string.permission_read_external_storage },
                R.string.permission_read_external_storage_explanation,
                new PermissionChecker.Listener()
                {
                    @Override
                    public void onPermissionsChanged(boolean allPermissionGranted, @Nullable Map<String, Boolean> permissions)
                    {
                        if (allPermissionGranted)
                        {
                            if (mAuthenticationManager.isAuthenticated())
                            {
                                mContext.startActivity(new Intent(mContext, MyFlightsActivity.class));
                            }
                            else
                            {
                                boolean internetAvailable = CoreManager.getInstance()
                                                                       .getInternetStatusManager()
                                                                       .isInternetAvailable();
                                if (internetAvailable)
                                {
                                    ((AppCompatActivity) mContext).startActivityForResult(
                                            new Intent(mContext, MyParrotLoginActivity.class),
                                            REQUEST_ACADEMY_CONNECTION_FOR_MY_FLIGHTS);
                                }
                                else
                                {
                                    showConnectToInternetSnackbar();
                                }
                            }
                        }
                    }
                });

    }

    private void onGamePadStatusBarClicked()
    {
        // With no game pad selected, the info screen opens.
        if (mGamePad == null)
        {
            mContext.startActivity(GamePadInfosActivity.getStartingIntent(mContext));
        }
        else
        {
            switch (mGamePad.getType())
            {
                // Only types ANDROID_INPUT_DEVICE, TINOS and RC_CONTROLLER offer the configuration screen, and only while connected.
                // Every other case shows the info screen.
                case GamePad.ANDROID_INPUT_DEVICE:
                case GamePad.TINOS:
                case GamePad.RC_CONTROLLER:
                    if (!mGamePad.isConnected())
                    {
                        mContext.startActivity(GamePadInfosActivity.getStartingIntent(mContext));
                    }
                    else
                    {
                        mContext.startActivity(
                                new Intent(mContext, GamePadConfigurationActivity.class));
                    }
                    break;
                default:
                    mContext.startActivity(GamePadInfosActivity.getStartingIntent(mContext));
                    break;

            }
        }
    }

    private void onSecondCardClicked()
    {
        // State 0 is only logged, state 1 opens piloting with no product, and other states start
        // piloting in mode 0 once a user drone is known.
        if (mDeviceConnectorState == 0)
        {
            Log.w("FF4.Home", "Clicked on second card while state is UNKNOWN");
        }
        else if (mDeviceConnectorState == 1)
        {
            Log.d("FF4.Home", "Clicked on second card while state is NO_DRONE");
            // No drone connected, open the piloting activity without a product
            mContext.startActivity(
                    PilotingActivity.getStartingIntent(mContext, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX, null));
        }
        else if (mUserDrone == null)
        {
            Log.d("FF4.Home",
                  "Clicked on second card while state is not NO_DRONE nor UNKNOWN but mUserDrone = null");
        }
        else
        {
            startPiloting(0);
        }
    }

    private void startPiloting(int launchMode)
    {
        // A missing remote control passes null, and a missing drone passes the MAX enum value as
        // the product.
        ARDISCOVERY_PRODUCT_ENUM rcControllerProduct = null;
        if (mUserRemoteCtrl != null)
        {
            rcControllerProduct = mUserRemoteCtrl.getProduct();
        }

        ARDISCOVERY_PRODUCT_ENUM product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX;
        if (mUserDrone != null)
        {
            product = mUserDrone.getProduct();
        }

        Intent intent = PilotingActivity.getStartingIntent(mContext,
                                                           product,
                                                           rcControllerProduct,
                                                           true,
                                                           launchMode);

        // The piloting intent reports whether the chosen mode needs the network through its
        // internet_needed extra; without network, a snackbar replaces the launch.
        if (intent.getBooleanExtra("internet_needed", false)
            && !CoreManager.getInstance()
                           .getInternetStatusManager()
                           .isInternetAvailable())
        {
            showConnectToInternetSnackbar();
        }
        else
        {
            mContext.startActivity(intent);
        }
    }

    private void initVideoStream()
    {
        // Creates at most one texture view, and only once the decoder is ready. Inserting it at
        // index 0 puts it beneath the second card's other children, which draw over it.
        if (mVideoStreamingView == null && mVideoStreamingController.isDecoderReady())
        {
            mVideoStreamingView = new FixedRatioTextureView(mContext);
            mVideoStreamingView.setSurfaceTextureListener(new TextureViewSurfaceTextureDefaultListener());
            mSecondCard.addView(mVideoStreamingView, 0);
            mVideoStreamingController.registerView(mVideoStreamingView);
        }
    }

    private void destroyVideoStream()
    {
        if (mVideoStreamingView != null)
        {
            // Removal errors are printed and ignored so the view is still unregistered and
            // dropped; a later initVideoStream can then create a fresh one.
            try
            {
                mSecondCard.removeView(mVideoStreamingView);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mVideoStreamingController.unregisterView(mVideoStreamingView);
            mVideoStreamingView = null;
        }
    }

    private void switchCardVisibility(boolean translateToTop, boolean animated)
    {
        // All cards move by the second card's height so they travel together. Cards that are GONE
        // are skipped; the second card always moves.
        final float translation = translateToTop ? mSecondCard.getHeight() : 0;
        if (mFirstCard.getVisibility() != View.GONE)
        {
            switchCardVisibility(mFirstCard, animated, translation);
        }
        switchCardVisibility(mSecondCard, animated, translation);
        if (mThirdCard.getVisibility() != View.GONE)
        {
            switchCardVisibility(mThirdCard, animated, translation);
        }
    }

    private static void switchCardVisibility(@NonNull final View card,
                                             boolean animated,
                                             final float translation)
    {
        if (animated)
        {
            // Showing starts from the card's own height below its place and animates to 0; hiding
            // animates down and turns the card INVISIBLE at the end. Example: with a 300 px
            // offset, opening the list slides each card to 300 and then hides it.
            if (translation == 0)
            {
                card.setTranslationY(card.getHeight());
            }
            card.setVisibility(View.VISIBLE);
            card.animate()
                .translationY(translation)
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (translation > 0)
                        {
                            card.setVisibility(View.INVISIBLE);
                        }
                    }
                });
        }
        else
        {
            card.setTranslationY(translation);
            card.setVisibility(translation > 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The list passed in is ignored; the provider's current list, comparator and SSID-merge
     * setting are read again, and nothing happens while the list is closed. mFromDevice is false
     * for the remote-control listener built in the constructor.
     */
    private class WifiChangeListener implements WifiDeviceProviderListener
    {
        private final boolean mFromDevice;

        public WifiChangeListener(boolean fromDevice)
        {
            mFromDevice = fromDevice;
        }

        @Override
        public void onWifiListChanged(List<DroneConnectionInfo> dronesList)
        {
            if (mWifiListView.isOpened())
            {
                mWifiListView.updateFromDroneInfoList(mWifiDeviceProvider.getWifiList(),
                                                      mUserDrone != null
                                                      ? mUserDrone.getName()
                                                      : null,
                                                      mDroneConnectionInfoListSorter,
                                                      mWifiDeviceProvider.getDroneComparator(),
                                                      mWifiDeviceProvider.mergeSsid(),mFromDevice);
            }
        }
    }

    private void updateFwCompatInfo()
    {
        // Media counting runs while the drone is connected and is torn down otherwise; a null
        // model changes nothing.
        if (mDroneModel != null)
        {
            if (mDroneModel.getConnectionState().isDroneConnected())
            {
                startFwCompatInfoUpdate(mDroneModel);
            }
            else
            {
                stopFwCompatInfoUpdate();
            }
        }
    }

    private void startFwCompatInfoUpdate(@NonNull DroneModel droneModel)
    {
        // MediaCountCompat is used only for drones without the mass-storage content command, and a
        // count restarts only when a new non-null path appears.
        if (!droneModel.isMassStorageContentCmdSupported())
        {
            String massStoragePath = droneModel.getMassStoragePath();
            if (massStoragePath != null && !massStoragePath.equals(mMassStoragePath))
            {
                mMassStoragePath = massStoragePath;
                // The counter is created lazily and kept until stopFwCompatInfoUpdate; if no
                // initialization info can be built, no count runs.
                if (mMediaCountCompat == null)
                {
                    DroneMemoryInitializationInfo droneMemoryInitializationInfo =
                            DroneMemoryInitializationInfoBuilder.build(droneModel, null);
                    if (droneMemoryInitializationInfo != null)
                    {
                        mMediaCountCompat = new MediaCountCompat(droneMemoryInitializationInfo,
                                                                 new MediaCountCompat.Listener()
                                                                 {
                                                                     @Override
                                                                     public void onMediaListed(final short photoCount, final short videoCount)
                                                                     {
                                                                         // Counts are written to the model, and the badge
                                                                         // refresh is posted through a view so it runs on the
                                                                         // UI thread.
                                                                         if (mDroneModel != null)
                                                                         {
                                                                             mDroneModel.setPhotoCount(photoCount);
                                                                             mDroneModel.setVideoCount(videoCount);
                                                                             mDroneMemorySpaceTextView.post(new Runnable()
                                                                             {
                                                                                 @Override
                                                                                 public void run()
                                                                                 {
                                                                                     updateUnreadMediaCount();
                                                                                 }
                                                                             });
                                                                         }
                                                                     }
                                                                 });
                    }
                }

                if (mMediaCountCompat != null)
                {
                    mMediaCountCompat.getMediaCountAsync(mMassStoragePath, mContext);
                }
            }
        }
    }

    private void stopFwCompatInfoUpdate()
    {
        if (mMediaCountCompat != null)
        {
            mMediaCountCompat.destroy();
            mMediaCountCompat = null;
        }
    }

    private void updateUnreadMediaCount()
    {
        // Example: 10 media on the drone with 7 read gives a badge of 3. Text is rewritten only
        // when the count changes, and visibility only when it differs.
        if (!mPaused)
        {
            int visibility = View.GONE;
            if (mDroneModel != null && mDroneModel.getConnectionState().isDroneConnected())
            {
                int readMediaCount = MediaCountCompat.getReadMediaCount(mDroneModel);
                int totalMediaCount = mDroneModel.getMediaCount();
                int unReadMediaCount = totalMediaCount - readMediaCount;
                if (unReadMediaCount > 0)
                {
                    if (unReadMediaCount != mUnreadMediaCount)
                    {
                        mUnreadMediaCount = unReadMediaCount;
                        mUnreadMediaTextView.setText(String.valueOf(mUnreadMediaCount));
                    }
                    visibility = View.VISIBLE;
                }
            }
            if (visibility != mUnreadMediaTextView.getVisibility())
            {
                mUnreadMediaTextView.setVisibility(visibility);
            }
        }
    }

    private void showLastMediasTakenSnackbar()
    {
        // Despite its name this adds an in-app notification, not a snackbar, pointing to the media
        // taken during the last run.
        if (FlightDirectorManager.isAvailable())
        {
            if (mDeviceConnectorState == 5  && mDroneModel != null)
            {
                int mediasCountTakenDuringRun = mDroneModel.getMediaCountTakenDuringRun();
                // Only after a run that produced media and while the drone is on the ground.
                if (mediasCountTakenDuringRun > 0
                    && mDroneModel.isOnTheGround())
                {
                    final String runId = mDroneModel.getRunId();

                    String message_first_part = mContext.getString(R.string.flight_director_notification_bestof_creation_start) + ' ';
                    String message_last_part =' ' + mContext.getString(R.string.flight_director_notification_bestof_creation_end);
                    String message_high_light = mContext.getString(R.string.flight_director_notification_bestof_creation_highlight);
                    SpannableStringBuilder notificationSpannable = new SpannableStringBuilder();

                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_bestof_available);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GREEN);
                    // Two leading spaces: the image span over index 0 to 1 replaces the first with
                    // the icon, the second separates icon and highlight; the green colour covers
                    // the whole highlighted piece.
                    SpannableString spannableString = new SpannableString("  " + message_high_light);
                    spannableString.setSpan(foregroundColorSpan,0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(imageSpan,0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    notificationSpannable.append(message_first_part);
                    notificationSpannable.append(spannableString);
                    notificationSpannable.append(message_last_part);

                    InAppNotification notification = new InAppNotification(
                            "new_media",
                            InAppNotification.Type.MEDIA,
                            mContext.getString(R.string.notification_marketing_bestof_type),
                            ContextCompat.getColor(mContext,R.color.notification_tag_color_bestof),
                            notificationSpannable,
                            null,
                            DroneMemoryActivity.getStartingIntent(mContext,
                                                                  runId,
                                                                  mediasCountTakenDuringRun));
                    mInAppNotificationManager.addAndShowNotification(notification);
                }
            }
        }
    }

    private void startDroneMemoryActivity()
    {
        // Opens drone memory without a run filter: a null run id and a media count of 0.
        startDroneMemoryActivity(null, 0);
    }

    private void startDroneMemoryActivity(@Nullable final String finishedRunId, final int mediasCountTakenDuringRun)
    {
        // Write-storage permission is required first; a refusal opens nothing.
        mPermissionChecker.checkAndAskPermissions(
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { R.string.permission_write_external_storage },
                R.string.permission_write_external_storage_explanation,
                new PermissionChecker.Listener()
                {
                    @Override
                    public void onPermissionsChanged(boolean allPermissionGranted, @Nullable Map<String, Boolean> permissions)
                    {
                        if (allPermissionGranted)
                        {
                            Intent droneMemoryIntent = DroneMemoryActivity.getStartingIntent(mContext,
                                                                                             finishedRunId,
                                                                                             mediasCountTakenDuringRun);
                            mContext.startActivity(droneMemoryIntent);
                        }
                    }
                });
    }

    @UiThread
    private void updateUnreadFlightCount(int unreadCount)
    {
        // Skipped while paused or when the count is unchanged.
        if (!mPaused && mUnreadFlightCount != unreadCount)
        {
            mUnreadFlightCount = unreadCount;
            if (mUnreadFlightCount > 0)
            {
                String unreadCountText;
                float textSize;
                // Example: 150 shows +99 with the long-text size, 42 shows 42 with the normal
                // size, and 0 hides the badge.
                if (mUnreadFlightCount > UNREAD_FLIGHT_COUNT_LIMIT)
                {
                    unreadCountText = UNREAD_FLIGHT_COUNT_LARGE_TEXT;
                    textSize = mContext.getResources()
                                       .getDimension(R.dimen.home_unread_flight_count_text_long_size);
                }
                else
                {
                    unreadCountText = String.valueOf(mUnreadFlightCount);
                    textSize = mContext.getResources()
                                       .getDimension(R.dimen.home_unread_flight_count_text_size);
                }
                mUnreadFlightTextView.setText(unreadCountText);
                mUnreadFlightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                mUnreadFlightTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                mUnreadFlightTextView.setVisibility(View.GONE);
            }
        }
    }

    private void startNotificationUpdate()
    {
        final Runnable r = new Runnable()
        {
            public void run()
            {
                // Reposts itself before updating the bar, so the chain continues every 5000 ms
                // until the handler's callbacks are removed.
                mNotificationHandler.postDelayed(this, NOTIFICATION_UPDATE_DELAY);
                mNotificationBar.setNotification(mInAppNotificationManager.getNextNotification());
            }
        };

        // The first notification shows at once; the timer only handles later rotations.
        mNotificationBar.setNotification(mInAppNotificationManager.getNextNotification());
        mNotificationHandler.postDelayed(r, NOTIFICATION_UPDATE_DELAY);
    }

    private void stopNotificationUpdate()
    {
        // Removes every callback on the handler, the rotation chain included.
        mNotificationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Single object registered for both drone and remote-control model changes from ModelStore,
     * from the constructor until destroy.
     */
    private class ModelStoreListener implements ModelStore.Listener,
                                                ModelStore.RemoteCtrlListener
    {
        @Override
        public void onModelChange(@Nullable Model model)
        {
            // Listeners move from the old model and its RC controller model to the new ones; the
            // cast assumes ModelStore only reports DroneModel instances here.
            if (mDroneModel != model)
            {
                if (mDroneModel != null)
                {
                    mDroneModel.removeListener(mModelListener);
                }
                if (mRcControllerModel != null)
                {
                    mRcControllerModel.removeListener(mRcControllerModelListener);
                }
                // Reset so the new model's first flying state is compared fresh against -1.
                mFlyingState = -1;
                mDroneModel = (DroneModel) model;
                if (mDroneModel != null)
                {
                    mDroneModel.addListener(mModelListener);
                    mRcControllerModel = mDroneModel.getRcControllerModel();
                    if (mRcControllerModel != null)
                    {
                        mRcControllerModel.addListener(mRcControllerModelListener);
                    }
                    // A newly stored model may already hold media from a finished run.
                    showLastMediasTakenSnackbar();
                }
                else
                {
                    mRcControllerModel = null;
                }
                updateThirdCard();
            }
        }

        @Override
        public void onRemoteCtrlModelChange(@Nullable Model model)
        {
            if (mSkyControllerModel != model)
            {
                if (mSkyControllerModel != null)
                {
                    mSkyControllerModel.removeAuthFailedListener(mSkyControllerAuthFailedListener);
                    // Losing the old remote control closes an open Wi-Fi list, whose entries came
                    // from it.
                    if (mWifiListView.isOpened())
                    {
                        mWifiListView.switchVisibility(true);
                    }
                }
                mSkyControllerModel = (SkyControllerModel) model;
                if (mSkyControllerModel != null)
                {
                    if (mWifiDeviceProvider != null)
                    {
                        mWifiDeviceProvider.removeWifiListListener();
                    }
                    // One provider per remote model; the old provider's list listener is removed
                    // first so stale lists stop arriving.
                    mWifiDeviceProvider = new SkyControllerWifiDeviceProvider(mSkyControllerModel);
                    mWifiDeviceProvider.setWifiListListener(mRemoteWifiChangeListener);
                    mSkyControllerModel.addAuthFailedListener(mSkyControllerAuthFailedListener);
                }
                else if (mWifiDeviceProvider != null)
                {
                    mWifiDeviceProvider.removeWifiListListener();
                    mWifiDeviceProvider = null;
                }
            }

            // Both bars are refreshed on every call, even when the model is unchanged.
            updateRemoteCtrlStatusBar();
            updateDroneStatusBar(mDroneModel, mDeviceConnectorState);
        }
    }
}
