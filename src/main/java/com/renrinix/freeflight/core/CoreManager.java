/*
 * Process-wide holder that builds the application's managers once, wires each one to the managers
 * it depends on, and exposes them through getters. Until create has run, getInstance returns null.
 * After that, start and stop switch the managers' background work on and off, and mStarted guards
 * both so a repeated call does nothing. Above API level M it also registers a Wi-Fi network
 * callback while started, which binds the process to an available Wi-Fi network and tells
 * DiscoveryManager whether Wi-Fi is present. The components are built in the constructor whether
 * or not start is ever called.
 */
package com.renrinix.freeflight.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.renrinix.freeflight.blackbox.BlackboxManager;
import com.renrinix.freeflight.core.academy.AcademyManager;
import com.renrinix.freeflight.core.academy.MediaManager;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.connection.ConnectionManagerPolicy;
import com.renrinix.freeflight.core.discovery.DiscoveryManager;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.flightdirector.util.FlightDirectorManager;
import com.renrinix.freeflight.flightdirector.util.FlightDirectorRegistrationManager;
import com.renrinix.freeflight.flightplan.FlightPlanManager;
import com.renrinix.freeflight.flightplan.FlightPlanRegistrationManager;
import com.renrinix.freeflight.followme.FollowMeRegistrationManager;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.location.Barometer;
import com.renrinix.freeflight.location.SensorsPolicy;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.network.InternetStatusManager;
import com.renrinix.freeflight.offer.OfferManager;
import com.renrinix.freeflight.sync.MacgyverUploaderManager;
import com.renrinix.freeflight.user.UserSettings;

import jonathanfinerty.once.Once;

public class CoreManager
{
    /**
     * mInstance is only assigned in create, which passes the application context, so the static
     * reference does not pin an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static CoreManager mInstance;

    @NonNull
    private final Context mContext;
    @NonNull
    private final UsbAccessoryManager mUsbAccessoryManager;
    @NonNull
    private final UserSettings mUserSettings;
    @NonNull
    private final ConnectionManager mConnectionManager;
    @NonNull
    private final UncaughtExceptionController mUncaughtExceptionController;
    @NonNull
    private final ScreenConfiguration mScreenConfiguration;
    @NonNull
    private final DiscoveryManager mDiscoveryManager;
    @NonNull
    private final SmartLocationManager mSmartLocationManager;
    @NonNull
    private final Barometer mBarometer;
    @NonNull
    private final OfferManager mOfferManager;
    @NonNull
    private final AuthenticationManager mAuthenticationManager;
    @NonNull
    private final InternetStatusManager mInternetStatusManager;
    @NonNull
    private final AcademyManager mAcademyManager;
    @NonNull
    private final MediaManager mMediaManager;
    @NonNull
    private final BitmapCache mBitmapCache;
    @NonNull
    private final FollowMeManager mFollowMeManager;
    @NonNull
    private final ModelStore mModelStore;
    @NonNull
    private final GamePadManager mGamePadManager;
    @NonNull
    private final DeviceConnector mDeviceConnector;
    @NonNull
    private final SensorsPolicy mSensorsPolicy;
    @NonNull
    private final BlackboxManager mBlackboxManager;
    @NonNull
    private final AutoLaunchManager mAutoLaunchManager;
    @NonNull
    private final InAppManager mInAppManager;
    @NonNull
    private final VideoStreamingController mVideoStreamingController;
    @NonNull
    private final FollowMeRegistrationManager mFollowMeRegistrationManager;
    @NonNull
    private final FlightPlanRegistrationManager mFlightPlanRegistrationManager;
    @NonNull
    private final FlightDirectorRegistrationManager mFlightDirectorRegistrationManager;
    @NonNull
    private final MacgyverUploaderManager mMacgyverUploaderManager;
    @NonNull
    private final FlightPlanManager mFlightPlanManager;
    /**
     * Stays unset when FlightDirectorManager.isAvailable() is false at construction; start and
     * stop guard their calls with the same check.
     */
    @NonNull
    private FlightDirectorManager mFlightDirectorManager;

    /**
     * Both this and the callback are null at or below API level M, which makes start and stop skip
     * callback registration.
     */
    @Nullable
    private final ConnectivityManager mConnectivityManager;
    @Nullable
    private final ConnectivityManager.NetworkCallback mConnectivityManagerNetworkCallback;

    /**
     * Set by start and cleared by stop, so each body runs only once per change of state.
     */
    private boolean mStarted;

    public static void create(@NonNull Application application)
    {
        // Locking on the class makes concurrent first calls build a single instance; later calls
        // keep the existing instance and ignore their argument.
        synchronized (CoreManager.class)
        {
            if(mInstance == null)
            {
                mInstance = new CoreManager(application.getApplicationContext(),
                        new ApplicationManager(application));
            }
        }
    }

    public static CoreManager getInstance()
    {
        // Unsynchronized read that returns null until create has run.
        return mInstance;
    }

    protected CoreManager(@NonNull final Context context,
                          @NonNull final ApplicationManager applicationManager)
    {
        mContext = context;
        Once.initialise(mContext);
        // Construction follows dependencies: each manager is built after every manager passed into
        // it. For example, ConnectionManager comes before UncaughtExceptionController,
        // OfferManager, ModelStore and VideoStreamingController, and ModelStore comes before
        // GamePadManager and the three registration managers. Moving a line above its dependencies
        // makes the compiler reject the read of an unassigned final field.
        mUsbAccessoryManager = new UsbAccessoryManager();
        mUserSettings = new UserSettings(mContext);
        mConnectionManager = new ConnectionManager(mContext, new ConnectionManagerPolicy());
        mUncaughtExceptionController = new UncaughtExceptionController(mConnectionManager);
        mScreenConfiguration = new ScreenConfiguration(mContext);
        mDiscoveryManager = new DiscoveryManager(mContext, mScreenConfiguration);
        mSmartLocationManager = new SmartLocationManager(mContext);
        mBarometer = new Barometer(mContext);
        mOfferManager = new OfferManager(mContext, mConnectionManager);
        mAuthenticationManager = new AuthenticationManager(mContext);
        mInternetStatusManager = new InternetStatusManager(mContext);
        mAcademyManager = new AcademyManager(mContext, mUserSettings, mAuthenticationManager,
                mInternetStatusManager);
        mMediaManager = new MediaManager(mContext);
        mBitmapCache = new BitmapCache(mContext);
        mFollowMeManager = new FollowMeManager(mContext);
        mModelStore = new ModelStore(applicationManager, mContext, mConnectionManager,
                mUserSettings, mSmartLocationManager, mBarometer);
        mGamePadManager = new GamePadManager(applicationManager, mModelStore, mContext);
        mDeviceConnector = new DeviceConnector(applicationManager,
                mConnectionManager, mDiscoveryManager, mGamePadManager, mUserSettings);
        mSensorsPolicy = new SensorsPolicy(applicationManager, mSmartLocationManager, mBarometer,
                mModelStore, mFollowMeManager);
        mBlackboxManager = new BlackboxManager(mContext, mModelStore, mAcademyManager,
                mSmartLocationManager, mDeviceConnector);
        mAutoLaunchManager = new AutoLaunchManager(applicationManager, mContext, mUserSettings,
                mSmartLocationManager, mAuthenticationManager, mAcademyManager,
                mDeviceConnector, mModelStore, mGamePadManager);
        mInAppManager = new InAppManager(mContext);
        mVideoStreamingController = new VideoStreamingController(mConnectionManager);
        mFollowMeRegistrationManager = new FollowMeRegistrationManager(mContext, mModelStore,
                mInAppManager);
        mFlightPlanRegistrationManager = new FlightPlanRegistrationManager(mContext, mModelStore,
                mInAppManager);
        mFlightDirectorRegistrationManager = new FlightDirectorRegistrationManager(mContext,
                mModelStore, mInAppManager);
        mMacgyverUploaderManager = new MacgyverUploaderManager(mContext, mSmartLocationManager);
        mFlightPlanManager = new FlightPlanManager(mContext);
        // Built only when the feature reports itself available; otherwise the field stays null.
        if(FlightDirectorManager.isAvailable())
            mFlightDirectorManager = new FlightDirectorManager(mContext);

        // The Wi-Fi callback is set up only above API level M; it is created here but registered
        // only in start.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            mConnectivityManagerNetworkCallback = new ConnectivityManager.NetworkCallback() {

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    if(mConnectivityManager != null)
                        mConnectivityManager.bindProcessToNetwork(network);
                    mDiscoveryManager.wifiAvailable(true);
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // Losing the bound network clears the process binding and informs discovery.
                    if(mConnectivityManager != null
                            && network.equals(mConnectivityManager.getBoundNetworkForProcess()))
                        mConnectivityManager.bindProcessToNetwork(null);
                    mDiscoveryManager.wifiAvailable(false);
                }
            };

        } else {
            mConnectivityManager = null;
            mConnectivityManagerNetworkCallback = null;
        }
    }

    public void startMux()
    {
        // The USB accessory mux is started here rather than in start, while stop does stop the USB
        // accessory manager.
        mUsbAccessoryManager.startMux(mContext);
    }

    public void start()
    {
        // Any call after the first, until stop runs, returns without doing anything.
        if(mStarted == false)
        {
            mStarted = true;

            // Components start in this fixed order; DiscoveryManager, MediaManager, BitmapCache,
            // DeviceConnector, SensorsPolicy, Barometer and FollowMeManager get no start call
            // here.
            mAutoLaunchManager.start();
            mFlightPlanManager.start();
            mBlackboxManager.start();
            mConnectionManager.start();
            mUncaughtExceptionController.start();
            mScreenConfiguration.start();
            mModelStore.start();
            mAcademyManager.start();
            mAuthenticationManager.start();
            mInternetStatusManager.start();
            mOfferManager.start();
            mGamePadManager.start();
            mInAppManager.start();
            mVideoStreamingController.start();
            mSmartLocationManager.start();
            mFollowMeRegistrationManager.start();
            mFlightPlanRegistrationManager.start();
            mFlightDirectorRegistrationManager.start();
            if(FlightDirectorManager.isAvailable())
                mFlightDirectorManager.start();
            mMacgyverUploaderManager.start();


            // The request matches only the Wi-Fi transport, so onAvailable and onLost fire only
            // for Wi-Fi networks; mStarted ensures the callback is registered once per start.
            if(mConnectivityManager != null && mConnectivityManagerNetworkCallback != null) {
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();

                mConnectivityManager.registerNetworkCallback(request, mConnectivityManagerNetworkCallback);
            }
        }
    }

    public void stop()
    {
        // Does nothing unless start has run since the last stop.
        if(mStarted == true)
        {
            mStarted = false;


            mBlackboxManager.stop();
            mFlightPlanManager.stop();
            mConnectionManager.stop();
            // DiscoveryManager, ModelStore and GamePadManager are closed rather than stopped, and
            // the bitmap cache is emptied.
            mDiscoveryManager.close();
            mScreenConfiguration.stop();
            mModelStore.close();
            mAcademyManager.stop();
            mAuthenticationManager.stop();
            mInternetStatusManager.stop();
            mOfferManager.stop();
            mGamePadManager.close();
            mBitmapCache.clear();
            // Stops the USB accessory manager even though its mux is started through startMux, not
            // start.
            mUsbAccessoryManager.stop();
            mAutoLaunchManager.stop();
            mInAppManager.stop();
            mVideoStreamingController.stop();
            mSmartLocationManager.stop();
            mFollowMeRegistrationManager.stop();
            mFlightPlanRegistrationManager.stop();
            mFlightDirectorRegistrationManager.stop();
            mMacgyverUploaderManager.stop();

            // Pairs with the registration in start, so a later start can register the same
            // callback again.
            if(mConnectivityManager != null && mConnectivityManagerNetworkCallback != null)
                mConnectivityManager.unregisterNetworkCallback(mConnectivityManagerNetworkCallback);

            // Uses the same availability check as construction, because the field is unset when
            // the feature is unavailable.
            if(FlightDirectorManager.isAvailable())
                mFlightDirectorManager.stop();
        }
    }
    /**
     * These getters return the instances made in the constructor, so they work before start and
     * after stop as well.
     */
    @NonNull
    public ConnectionManager getConnectionManager()
    {
        return mConnectionManager;
    }

    @NonNull
    public DiscoveryManager getDiscoveryManager()
    {
        return mDiscoveryManager;
    }

    @NonNull
    public UserSettings getUserSettings()
    {
        return mUserSettings;
    }

    @NonNull
    public ModelStore getModelStore()
    {
        return mModelStore;
    }

    @NonNull
    public AcademyManager getAcademyManager()
    {
        return mAcademyManager;
    }

    @NonNull
    public InternetStatusManager getInternetStatusManager()
    {
        return mInternetStatusManager;
    }

    @NonNull
    public AuthenticationManager getAuthenticationManager()
    {
        return mAuthenticationManager;
    }

    @NonNull
    public MediaManager getMediaManager()
    {
        return mMediaManager;
    }

    @NonNull
    public GamePadManager getGamePadManager()
    {
        return mGamePadManager;
    }

    @NonNull
    public BitmapCache getBitmapCache()
    {
        return mBitmapCache;
    }

    @NonNull
    public DeviceConnector getDeviceConnector()
    {
        return mDeviceConnector;
    }

    @NonNull
    public SmartLocationManager getSmartLocationManager()
    {
        return mSmartLocationManager;
    }

    @NonNull
    public Barometer getBarometer()
    {
        return mBarometer;
    }

    @NonNull
    public FollowMeManager getFollowMeManager()
    {
        return mFollowMeManager;
    }

    @NonNull
    public AutoLaunchManager getAutoLaunchManager()
    {
        return mAutoLaunchManager;
    }

    @NonNull
    public VideoStreamingController getVideoStreamingController()
    {
        return mVideoStreamingController;
    }

    @NonNull
    public FollowMeRegistrationManager getFollowMeRegistrationManager()
    {
        return mFollowMeRegistrationManager;
    }

    @NonNull
    public FlightPlanRegistrationManager getFlightPlanRegistrationManager()
    {
        return mFlightPlanRegistrationManager;
    }

    @NonNull
    public FlightDirectorRegistrationManager getFlightDirectorRegistrationManager()
    {
        return mFlightDirectorRegistrationManager;
    }

    @NonNull
    public FlightPlanManager getFlightPlanManager()
    {
        return mFlightPlanManager;
    }

    @NonNull
    public OfferManager getOfferManager() { return mOfferManager; }

    /**
     * Returns null when FlightDirectorManager.isAvailable() was false at construction.
     */
    public FlightDirectorManager getFlightDirectorManager(){ return mFlightDirectorManager; }
}
