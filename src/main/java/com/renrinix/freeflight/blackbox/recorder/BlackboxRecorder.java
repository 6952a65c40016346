package com.renrinix.freeflight.blackbox.recorder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_NETWORK_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.ardiscovery.UsbAccessoryMux;
import com.renrinix.freeflight.blackbox.LimitedList;
import com.renrinix.freeflight.blackbox.recorder.entries.Datas1Hz;
import com.renrinix.freeflight.blackbox.recorder.entries.Datas5Hz;
import com.renrinix.freeflight.blackbox.recorder.entries.Header;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.jnicore.mppblackbox.MppBlackBoxManager;
import com.renrinix.jnicore.mppblackbox.MppBlackBoxManagerException;
import com.renrinix.jnicore.mppblackbox.MppBlackBoxManagerListener;
import com.renrinix.jnicore.mppblackbox.PilotingInfo;
import com.renrinix.mux.Mux;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BlackboxRecorder implements BlackboxRecordEntryThread.RecordUpdateListener
{
    private static final String TAG = "BlackboxRecorder";
    private static final String THREAD_TAG = "BlackboxHandlerThread";
    private static final String HEADER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    private static final int MAX_RECORD_ENTRIES = 360;
    public static final int RECORD_TIMESTAMP_NONE = -1;
    /**
     * Annotation detailing the available states of the {@link BlackboxRecorder}.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    /**
     * {@link BlackboxRecorder} is currently recording from the model specified by a previous call to
     * {@link #startRecording(DroneModel)}. Use this value when comparing recording state to check if
     * we should record from the model, rather than using '1' or 'true'.
     */
    public static final int RECORDING_STARTED = 1;

    /**
     * {@link BlackboxRecorder} is currently not recording from the model, even if {@link #startRecording(DroneModel)}
     * was called earlier. Use this value when comparing recording state to check that recording has stopped,
     * rather than using '0' or 'false'.
     */
    public static final int RECORDING_STOPPED = 0;

    private int mRecordingState = RECORDING_STOPPED;
    private long mFirstTimestamp = RECORD_TIMESTAMP_NONE;
    @Nullable
    private String mAcademyId;
    @NonNull
    private final Context mContext;
    @NonNull
    private final LimitedList<BlackboxRecordEntry> mPacedRecordEntries;
    @NonNull
    private final List<BlackboxRecordEntry> mDataRecordEntries;
    @NonNull
    private final String mFfVersion;
    private boolean mRemoteControllerConnected;

    @Nullable
    private DroneModel mDroneModel;
    @Nullable
    private SkyControllerModel mSkyControllerModel;
    @Nullable
    private MppBlackBoxManager mMppBlackBoxManager;
    @Nullable
    private Header.RemoteControllerInformation mRemoteControllerInformation;
    @Nullable
    private BlackboxRecordEntryThread mBlackboxRecordEntryThread;
    @Nullable
    private Location mDeviceLocation;
    @NonNull
    private final SmartLocationManager mSmartLocationManager;
    @NonNull
    private final SimpleDateFormat mHeaderDateFormat;
    @NonNull
    private final RecordListener mRecordListener;

    public BlackboxRecorder(@NonNull Context context, @NonNull SmartLocationManager smartLocationManager,
                            @NonNull RecordListener recordListener)
    {
        mContext = context;
        mRecordListener = recordListener;
        mFfVersion = "5.2.7";
        mSmartLocationManager = smartLocationManager;
        // Locale.US keeps the header date in the same digits and format whatever the device locale
        // is.
        mHeaderDateFormat = new SimpleDateFormat(HEADER_DATE_FORMAT, Locale.US);
        // This caps the paced list at MAX_RECORD_ENTRIES. Entries beyond the cap are handled by
        // LimitedList.
        mPacedRecordEntries = new LimitedList<>(MAX_RECORD_ENTRIES);
        mDataRecordEntries = new ArrayList<>();
    }

    public void updateRemoteControllerInformation(@Nullable SkyControllerModel skyControllerModel)
    {
        // The info is refreshed only while the drone reports a connected remote controller.
        // Otherwise the last value stays until onRecordEnded() clears it.
        if (mRemoteControllerConnected && skyControllerModel != null)
        {
            String serial = skyControllerModel.getSerial();
            String softwareVersion = skyControllerModel.getSoftwareVersion();
            String hardwareVersion = skyControllerModel.getHardwareVersion();
            int type = skyControllerModel.getType();
            mRemoteControllerInformation = new Header.RemoteControllerInformation(serial, softwareVersion, hardwareVersion, type);
        }
    }

    /**
     * Start recording drone-related data.
     * Call {@link #stopRecording()} when recording is finished in order to clean up internal variables.
     * @param droneModel drone model recording the data.
     */
    public void startRecording(@NonNull DroneModel droneModel)
    {
        // A second call while recording is ignored, and the droneModel passed in is not adopted.
        // Call stopRecording() first to switch models.
        if (mRecordingState == RECORDING_STOPPED) // Make sure we're not already recording
        {
            // starts recording
            mRecordingState = RECORDING_STARTED;
            mDroneModel = droneModel;

            // instantiate the thread handler if needed
            if (mBlackboxRecordEntryThread == null || mBlackboxRecordEntryThread.getState() != Thread.State.NEW)
            {
                // The recorder itself listens for the thread's entries and its end of record.
                mBlackboxRecordEntryThread = new BlackboxRecordEntryThread(THREAD_TAG, this);
            }

            // starts thread handler
            mBlackboxRecordEntryThread.start();

            // starts location listener
            if (ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)
            {
                mSmartLocationManager.requestLocationUpdates(mLocationListener);
            }

            // add drone model listener
            mDroneModel.addListener(mDroneModelListener);
            mDroneModel.addAppCommandListener(mAppCommandListener);

            // add gamepad selected listener
            CoreManager.getInstance().getGamePadManager().addSelectedGamePadListener(mGamePadManagerSelectedGamePadListener);
        }
    }

    public void startRecording(@NonNull SkyControllerModel skyControllerModel)
    {
        // The SkyController part attaches only to a session that is already running, so call this
        // after startRecording(DroneModel). Calls made while stopped do nothing.
        if (mRecordingState == RECORDING_STARTED)
        {
            ARDiscoveryDeviceService deviceService = skyControllerModel.getDiscoveryDeviceService();
            if (deviceService != null && deviceService.getNetworkType() == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_USBMUX)
            {
                // starts recording mpp data from sky controller
                Mux mux = UsbAccessoryMux.get(mContext.getApplicationContext()).getMux();

                if (mux == null)
                {
                    Log.w(TAG, "Could not start remote controller recording: usb mux is null");
                }
                else
                {
                    Mux.Ref muxRef = mux.newMuxRef();

                    try
                    {
                        // If construction throws, mMppBlackBoxManager keeps its previous value,
                        // which is null after stopRecording().
                        mMppBlackBoxManager = new MppBlackBoxManager(muxRef, mMppBlackBoxManagerListener);
                    }
                    catch (MppBlackBoxManagerException e)
                    {
                        Log.e(TAG, "MppBlackBoxManager <init> failed");
                        e.printStackTrace();
                    }
                    // The reference is released on both the success and the failure path, because
                    // the catch block logs the error and does not rethrow.
                    muxRef.release();
                }
            }
        }
    }

    /**
     * Stop recording drone-related data.
     */
    public void stopRecording()
    {
        // A call made while stopped is ignored, so calling stop twice is harmless.
        if (mRecordingState == RECORDING_STARTED) // ignore call if we're not recording
        {
            if (mDroneModel != null)
            {
                mDroneModel.removeListener(mDroneModelListener);
                mDroneModel.removeAppCommandListener(mAppCommandListener);
            }
            // Updates are removed even if they were never requested because permission was
            // missing.
            mSmartLocationManager.removeUpdates(mLocationListener);

            CoreManager.getInstance().getGamePadManager().removeSelectedGamePadListener(mGamePadManagerSelectedGamePadListener);

            if (mBlackboxRecordEntryThread != null)
            {
                // After quit() the thread cannot be restarted, and the next startRecording()
                // creates a new one.
                mBlackboxRecordEntryThread.quit();
            }

            if (mMppBlackBoxManager != null)
            {
                mMppBlackBoxManager.destroy();
                // Clearing the field lets a later SkyController start create a new manager, and
                // keeps a destroyed one from being destroyed twice.
                mMppBlackBoxManager = null;
            }

            // The state is switched last, so a stop is complete before a new start is accepted.
            mRecordingState = RECORDING_STOPPED;
        }
    }

    /**
     * Update instantaneous academy ID to include in the record header.
     */
    public void updateAcademyId(@Nullable String academyId)
    {
        mAcademyId = academyId;
    }

    /**
     * Update instantaneous skycontroller variable.
     * @param skyControllerModel skycontroller model.
     */
    public void updateSkyControllerModel(@Nullable SkyControllerModel skyControllerModel)
    {
        mSkyControllerModel = skyControllerModel;
    }

    /**
     * Creates a {@link Header} instance from part of the
     * instantaneous {@link BlackboxRecordEntry}s acquired at
     * regular intervals.
     * @return a {@link Header} instance.
     */
    @NonNull
    public Header createRecordHeader()
    {
        // Retrieves the first date in order to construct the header's date.
        String date = mHeaderDateFormat.format(new Date(mFirstTimestamp));
        // Retrieves device and academy information
        String systemOs = "Android " + android.os.Build.VERSION.RELEASE;
        String systemModel = android.os.Build.MODEL;
        // A null academy id is written as an empty string.
        String academyId = (mAcademyId != null) ? mAcademyId : "";

        // These defaults are written when no drone model was set, and the product id is then "0".
        String productId = "0";
        String productHard = "";
        String productFirm = "";
        String productGpsVersion = "";
        String productMotorVersion = "";
        String productSerial = "";

        // build product informations
        if (mDroneModel != null)
        {
            // The values come from whichever drone model the last startRecording(DroneModel) set.
            // The model is not cleared on stop.
            int productIdInt = ARDiscoveryService.getProductID(mDroneModel.getProduct());
            productId = String.valueOf(productIdInt);
            productFirm = mDroneModel.getSoftwareVersion();
            productHard = mDroneModel.getHardwareVersion();
            productGpsVersion = mDroneModel.getGpsSoftwareVersion();
            productMotorVersion = mDroneModel.getMotorSoftwareVersion();
            productSerial = mDroneModel.getProductSerial();
        }

        // instantiates new header
        return new Header("1.0.4", date, mFfVersion, systemOs, systemModel, academyId, productId, productFirm, productHard, productGpsVersion, productMotorVersion, productSerial, mRemoteControllerInformation);
    }

    /**
     * Sets first instantaneous timestamp.
     * @param timestamp first instantaneous timestamp.
     */
    private void setFirstTimestamp(long timestamp)
    {
        // Only the first timestamp of a session is kept, and later calls are ignored until
        // onRecordEnded() resets it. The header date is therefore the time of the first recorded
        // event.
        if (mFirstTimestamp == RECORD_TIMESTAMP_NONE)
        {
            mFirstTimestamp = timestamp;
        }
    }

    @Override
    public void onRecordUpdated(@NonNull BlackboxRecordEntry recordEntry)
    {
        // The 1 Hz and 5 Hz samples go into the bounded list, which holds at most
        // MAX_RECORD_ENTRIES (360) entries. At 1 Hz that is six minutes of data. All other entries
        // are kept without a limit.
        if (recordEntry instanceof Datas1Hz || recordEntry instanceof Datas5Hz)
        {
            // we add record entry to paced list
            mPacedRecordEntries.add(recordEntry);
        }
        else
        {
            // we add record entry to data list
            mDataRecordEntries.add(recordEntry);
        }
    }

    @Override
    public void onRecordEnded()
    {
        // we create a copy of the paced entries, in order to clear it
        LimitedList<BlackboxRecordEntry> pacedEntriesCopy = mPacedRecordEntries.clone();
        mPacedRecordEntries.clear();

        // we create a copy of the data entries, in order to clear it
        List<BlackboxRecordEntry> dataEntriesCopy = new ArrayList<>(mDataRecordEntries);
        mDataRecordEntries.clear();

        // hands the recorded entries over to the listener
        mRecordListener.onRecordEntriesAvailable(createRecordHeader(), dataEntriesCopy, pacedEntriesCopy);

        // re-init
        mFirstTimestamp = RECORD_TIMESTAMP_NONE;
        mRemoteControllerInformation = null;
    }

    /**
     * Defines a listener for record session events.
     */
    public interface RecordListener
    {
        /**
         * Called when a session of recording has ended, and that
         * both {@link Header} and {@link BlackboxRecordEntry}s are
         * ready to be written into FBB file.
         * @param header the header to insert at the beginning of the FBB file.
         * @param dataEntries list of long-lasting {@link BlackboxRecordEntry} instances.
         * @param pacedEntries list of 1Hz or 5Hz {@link BlackboxRecordEntry} instances.
         */
        void onRecordEntriesAvailable(@NonNull Header header, @NonNull List<BlackboxRecordEntry> dataEntries, @Nullable LimitedList<BlackboxRecordEntry> pacedEntries);
    }

    /**
     * Defines the application-wide location listener.
     */
    @NonNull
    private final SmartLocationManager.Listener mLocationListener = new SmartLocationManager.Listener()
    {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }

        @Override
        public void onControllerLocationChanged(Location location)
        {
            mDeviceLocation = location;
        }

        @Override
        public void onRotationChanged(float rotation)
        {

        }

        @Override
        public void onHomeLocationChanged(Location location)
        {

        }
    };

    /**
     * Defines the application-wide drone model listener.
     */
    @NonNull
    private final Model.Listener mDroneModelListener = new Model.Listener()
    {
        @Override
        public void onChange()
        {
            // Events are recorded only when a thread and a drone model exist and the drone reports
            // itself connected. Events before the connection are dropped and do not set the first
            // timestamp.
            if (mBlackboxRecordEntryThread != null && mDroneModel != null)
            {
                ConnectionManager.ConnectionState state = mDroneModel.getConnectionState();
                boolean droneConnected = state.isDroneConnected();

                if (droneConnected)
                {
                    // retrieves current timestamp
                    long currentTimestamp = System.currentTimeMillis();
                    setFirstTimestamp(currentTimestamp);

                    // check if remote controller is connected
                    mRemoteControllerConnected = state.isRemoteCtrlConnected();
                    // Controller info is refreshed after the connection flag, so it reflects the
                    // current state.
                    updateRemoteControllerInformation(mSkyControllerModel);

                    // we add 1hz/5hz record entry to thread update
                    mBlackboxRecordEntryThread.update(currentTimestamp, mDroneModel, mDeviceLocation, null, BlackboxRecordEntry.MPP_BUTTON_ACTION_UNKNOWN, null, DroneModel.CMD_UNKNOWN);
                }
            }
        }
    };

    @NonNull
    private final GamePadManager.SelectedGamePadListener mGamePadManagerSelectedGamePadListener = new GamePadManager.SelectedGamePadListener()
    {
        @Override
        public void onGamePadChange(@Nullable GamePad gamePad)
        {
            if (mBlackboxRecordEntryThread != null && mDroneModel != null)
            {
                ConnectionManager.ConnectionState state = mDroneModel.getConnectionState();
                boolean droneConnected = state.isDroneConnected();

                if (droneConnected)
                {
                    // retrieves current timestamp
                    long currentTimestamp = System.currentTimeMillis();
                    setFirstTimestamp(currentTimestamp);

                    // we add 1hz/5hz record entry to thread update
                    mBlackboxRecordEntryThread.update(currentTimestamp, null, null, gamePad, BlackboxRecordEntry.MPP_BUTTON_ACTION_UNKNOWN, null, DroneModel.CMD_UNKNOWN);
                }
            }
        }
    };

    /**
     * Mpp black box manager listener.
     */
    @NonNull
    private final MppBlackBoxManagerListener mMppBlackBoxManagerListener = new MppBlackBoxManagerListener()
    {
        @Override
        public void onButtonActionEvent(int buttonEvent)
        {
            if (mBlackboxRecordEntryThread != null && mDroneModel != null)
            {
                ConnectionManager.ConnectionState state = mDroneModel.getConnectionState();
                boolean droneConnected = state.isDroneConnected();

                if (droneConnected)
                {
                    // retrieves current timestamp
                    long currentTimestamp = System.currentTimeMillis();
                    setFirstTimestamp(currentTimestamp);

                    // we add 1hz/5hz record entry to thread update
                    mBlackboxRecordEntryThread.update(currentTimestamp, null, null, null, buttonEvent, null, DroneModel.CMD_UNKNOWN);
                }
            }
        }

        @Override
        public void onUpdatePilotingInfo(@NonNull PilotingInfo pilotingInfo)
        {
            if (mBlackboxRecordEntryThread != null && mDroneModel != null)
            {
                ConnectionManager.ConnectionState state = mDroneModel.getConnectionState();
                boolean droneConnected = state.isDroneConnected();

                if (droneConnected)
                {
                    // retrieves current timestamp
                    long currentTimestamp = System.currentTimeMillis();
                    setFirstTimestamp(currentTimestamp);

                    // we add 1hz/5hz record entry to thread update
                    BlackboxRecordEntry.MppPcmd mppPcmd = mBlackboxRecordEntryThread.obtainMppPcmd(pilotingInfo.getPitch(), pilotingInfo.getRoll(), pilotingInfo.getYaw(), pilotingInfo.getGaz(), pilotingInfo.getSource());
                    mBlackboxRecordEntryThread.update(currentTimestamp, null, null, null, BlackboxRecordEntry.MPP_BUTTON_ACTION_UNKNOWN, mppPcmd, DroneModel.CMD_UNKNOWN);
                }
            }
        }
    };

    /**
     * Application wide app command listener. Needed to record custom commands executed within the app
     * (button pushed on the interface, gestures, virtual joystick, etc)
     */
    @NonNull
    private final DroneModel.AppCommandListener mAppCommandListener = new DroneModel.AppCommandListener()
    {
        @Override
        public void onAppCommand(int command)
        {
            if (mBlackboxRecordEntryThread != null && mDroneModel != null)
            {
                ConnectionManager.ConnectionState state = mDroneModel.getConnectionState();
                boolean droneConnected = state.isDroneConnected();

                if (droneConnected)
                {
                    // retrieves current timestamp
                    long currentTimestamp = System.currentTimeMillis();
                    setFirstTimestamp(currentTimestamp);

                    // we add 1hz/5hz record entry to thread update
                    mBlackboxRecordEntryThread.update(currentTimestamp, null, null, null, BlackboxRecordEntry.MPP_BUTTON_ACTION_UNKNOWN, null, command);
                }
            }
        }
    };
}
