/*
 * Ties the flight recorder, the file writer and the uploader to the app's live state. start
 * registers listeners on internet status, the academy profile and the model store. When the store
 * hands over a drone or remote controller model, a further listener is attached to that model. A
 * drone switching to connected starts recording if its type is supported, while a disconnect or a
 * drone swap stops it. Finished entries come back through onRecordEntriesAvailable and go to the
 * writer, whose onFileWritten callback then trims the blackbox directory and tries an upload; stop
 * undoes what start registered.
 */
package com.renrinix.freeflight.blackbox;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.blackbox.recorder.BlackboxRecorder;
import com.renrinix.freeflight.blackbox.recorder.entries.Header;
import com.renrinix.freeflight.blackbox.uploader.BlackboxUploader;
import com.renrinix.freeflight.blackbox.writer.BlackboxWriter;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.academy.AcademyManager;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.network.InternetStatusManager;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class BlackboxManager implements BlackboxRecorder.RecordListener, BlackboxWriter.WriteListener
{
    private static final String TAG = "BlackboxManager";

    public static final String DIRECTORY_NAME = "Blackbox";

    public static final String BLACKBOX_VERSION = "1.0.4";

    /**
     * Directory size cap in bytes: 1024 * 1024 * 10 = 10,485,760 (10 MiB).
     * checkBlackboxDirectorySize deletes files once the sum of file sizes goes above it.
     */
    private static final int MAX_SIZE_ALLOWED = 1024 * 1024 * 10;
    @NonNull
    private final Context mContext;
    @NonNull
    private final ModelStore mModelStore;
    @NonNull
    private final AcademyManager mAcademyManager;
    @NonNull
    private final BlackboxRecorder mBlackboxRecorder;
    @NonNull
    private final BlackboxWriter mBlackboxWriter;
    @NonNull
    private final BlackboxUploader mBlackboxUploader;
    @Nullable
    private DroneModel mDroneModel;
    @Nullable
    private SkyControllerModel mSkyControllerModel;
    @NonNull
    private final DeviceConnector mDeviceConnector;
    /**
     * Last connection state seen for the current drone, so the drone listener acts only on a
     * change. It is reset to false whenever the drone model is swapped or the manager stops.
     */
    private boolean mDroneConnected;
    /**
     * Starts false, so no upload is attempted until the internet listener reports availability.
     */
    private boolean mInternetAvailable;
    @NonNull
    private final AcademyManager.Listener mAcademyListener = new AcademyManager.Listener() {
        @Override
        public void onChange()
        {
            ARAcademyProfile profile = mAcademyManager.getProfile();
            // With no profile, the recorder is passed null instead of an email.
            String email = null;

            if (profile != null) {
                email = profile.getUser().getEmail();
            }

            mBlackboxRecorder.updateAcademyId(email);
        }
    };

    @NonNull
    private final ModelStore.Listener mModelStoreListener = new ModelStore.Listener() {
        @Override
        public void onModelChange(@Nullable Model droneModel)
        {
            // Only a different model instance triggers work. The old drone is detached and its
            // recording stopped before the new one is attached.
            if (mDroneModel != droneModel) {
                if (mDroneModel != null) {
                    mDroneModel.removeListener(mDroneModelListener);
                    mBlackboxRecorder.stopRecording();
                }

                // The cast assumes the store only delivers DroneModel instances or null.
                mDroneModel = (DroneModel) droneModel;
                // Resetting the flag makes the new drone's first connected notification count as a
                // transition, which starts recording.
                mDroneConnected = false;

                if (mDroneModel != null) {
                    mDroneModel.addListener(mDroneModelListener);
                }
            }
        }
    };

    @NonNull
    private final ModelStore.RemoteCtrlListener mRemoteCtrlStoreListener = new ModelStore.RemoteCtrlListener() {
        @Override
        public void onRemoteCtrlModelChange(@Nullable Model remoteCtrl)
        {
            // Unlike the drone path, swapping controllers does not stop recording. The recorder is
            // handed the new model, or null, directly.
            if (mSkyControllerModel != remoteCtrl) {
                if (mSkyControllerModel != null) {
                    mSkyControllerModel.removeListener(mSkyControllerModelListener);
                }

                mSkyControllerModel = (SkyControllerModel) remoteCtrl;
                mBlackboxRecorder.updateSkyControllerModel(mSkyControllerModel);

                if (mSkyControllerModel != null) {
                    mSkyControllerModel.addListener(mSkyControllerModelListener);
                }
            }
        }
    };

    @NonNull
    private final Model.Listener mDroneModelListener = new Model.Listener() {
        @Override
        public void onChange()
        {
            if (mDroneModel != null) {
                ConnectionManager.ConnectionState state = mDroneModel.getConnectionState();
                boolean newConnectionState = state.isDroneConnected();

                // Acts only on transitions, so repeated connected notifications after the first
                // leave recording untouched.
                if (mDroneConnected != newConnectionState) {
                    mDroneConnected = newConnectionState;

                    if (mDroneConnected) {
                        // The controller is recorded only alongside a supported drone, and only if
                        // the connection state reports it connected at this moment.
                        if (shouldRecordDroneFlight(mDroneModel)) {
                            mBlackboxRecorder.startRecording(mDroneModel);

                            if (mSkyControllerModel != null && state.isRemoteCtrlConnected()) {
                                mBlackboxRecorder.startRecording(mSkyControllerModel);
                            }
                        }
                    } else {
                        // Called on every disconnect, including drones whose type was never
                        // recorded.
                        mBlackboxRecorder.stopRecording();
                    }
                }
            }
        }
    };

    @NonNull
    private final Model.Listener mSkyControllerModelListener = new Model.Listener() {
        @Override
        public void onChange()
        {
            if (mSkyControllerModel != null) {
                mBlackboxRecorder.updateRemoteControllerInformation(mSkyControllerModel);
            }
        }
    };

    @NonNull
    private final InternetStatusManager.Listener mInternetStatusListener = new InternetStatusManager.Listener() {
        @Override
        public void onInternetStatusChanged(boolean available)
        {
            // Repeated reports of the same state are ignored, so an upload is attempted only when
            // availability flips; launchUploader then makes the final decision.
            if (mInternetAvailable != available) {
                mInternetAvailable = available;
                launchUploader();
            }
        }
    };

    public BlackboxManager(@NonNull Context context, @NonNull ModelStore modelStore, @NonNull AcademyManager academyManager, @NonNull SmartLocationManager locationManager, @NonNull DeviceConnector deviceConnector)
    {
        mContext = context;
        mModelStore = modelStore;
        mAcademyManager = academyManager;
        mDeviceConnector = deviceConnector;
        // The recorder and writer both report back to this object, forming the chain recorder to
        // onRecordEntriesAvailable to writer to onFileWritten.
        mBlackboxRecorder = new BlackboxRecorder(mContext, locationManager, this);
        mBlackboxWriter = new BlackboxWriter(context, this);
        mBlackboxUploader = new BlackboxUploader(context);
    }

    public void start()
    {
        CoreManager.getInstance().getInternetStatusManager().registerListener(mInternetStatusListener);
        mAcademyManager.registerListener(mAcademyListener);
        mModelStore.addRemoteCtrlListener(mRemoteCtrlStoreListener);
        // Nothing records until the store reports a drone model to this listener and that drone
        // then reports a connection.
        mModelStore.addListener(mModelStoreListener);
    }

    /**
     * Reverses start and also detaches and clears the drone and controller models and the
     * connection flag, so a later start begins with no models attached.
     */
    public void stop()
    {
        mBlackboxRecorder.stopRecording();
        CoreManager.getInstance().getInternetStatusManager().unregisterListener(mInternetStatusListener);
        mAcademyManager.unregisterListener(mAcademyListener);
        mModelStore.removeListener(mModelStoreListener);
        mModelStore.removeRemoteCtrlListener(mRemoteCtrlStoreListener);

        if (mDroneModel != null) {
            mDroneModel.removeListener(mDroneModelListener);
            mDroneModel = null;
        }

        if (mSkyControllerModel != null) {
            mSkyControllerModel.removeListener(mSkyControllerModelListener);
            mSkyControllerModel = null;
        }

        mDroneConnected = false;
    }

    private boolean shouldRecordDroneFlight(@Nullable DroneModel droneModel)
    {
        if (droneModel != null) {
            // Only the five listed drone types are recorded. Any other type, or a null model,
            // returns false.
            switch (droneModel.getType()) {
                case DroneModel.BEBOP:
                case DroneModel.BEBOP_2:
                case DroneModel.CHIMERA:
                case DroneModel.EVINRUDE:
                case DroneModel.ANAFI4K:
                    return true;
            }
        }

        return false;
    }

    private void launchUploader()
    {
        // Uploads need both reported internet access and the user's data-sharing permission. This
        // check runs after each connectivity change and after each written file.
        if (mInternetAvailable && CoreManager.getInstance().getAuthenticationManager().isDataSharingAllowed()) {
            mBlackboxUploader.tryUploadingFiles();
        }
    }


    @Override
    public void onRecordEntriesAvailable(@NonNull Header header, @NonNull List<BlackboxRecordEntry> normalEntries, @Nullable LimitedList<BlackboxRecordEntry> pacedEntries)
    {
        // Writes only when there is at least one normal entry and at least two paced entries. For
        // example, a batch with a single paced entry, or with a null paced list, is dropped.
        if (normalEntries.size() > 0 && pacedEntries != null && pacedEntries.size() > 1) {
            mBlackboxWriter.createEntryFile(header, normalEntries, pacedEntries);
        }
    }

    @Override
    public void onFileWritten(@NonNull String fileLocation)
    {
        // Trimming runs before the upload attempt, so the uploader sees the directory after old
        // files were removed.
        checkBlackboxDirectorySize();
        launchUploader();
    }

    private void checkBlackboxDirectorySize()
    {
        File blackboxDirectory = new File(mContext.getFilesDir(), DIRECTORY_NAME);

        // A missing directory is created here, and a freshly created one has nothing to trim.
        if (createBlackboxDirectory(blackboxDirectory)) {
            File[] fileArray = blackboxDirectory.listFiles();
            long blackboxDirectorySize = 0;

            for (File file : fileArray) {
                blackboxDirectorySize += file.length();
            }

            if (blackboxDirectorySize > MAX_SIZE_ALLOWED) {
                // Natural File ordering compares path names, so files are deleted in lexicographic
                // name order, not by timestamp.
                Arrays.sort(fileArray);
                int index = 0;

                // Deletes one file at a time until the total is 10,485,760 bytes or less, or until
                // every entry has been tried. For example, twelve 1 MiB files remove the first two
                // names, leaving exactly 10 MiB.
                while ((index != fileArray.length) && (blackboxDirectorySize > MAX_SIZE_ALLOWED)) {
                    long fileSize = fileArray[index].length();

                    // The size is read before deleting because length() reports 0 for a file that
                    // no longer exists. Non-files and failed deletions leave the total unchanged.
                    if (fileArray[index].isFile() && fileArray[index].delete()) {
                        blackboxDirectorySize -= fileSize;
                    }

                    index++;
                }
            }
        }
    }

    /**
     * Returns true if the path already is a directory or if mkdirs succeeds. A plain file at that
     * path is deleted first so the directory can take its place.
     */
    public static boolean createBlackboxDirectory(@NonNull File directory)
    {
        boolean created = true;

        if (!(directory.exists() && directory.isDirectory())) {
            if (directory.exists()) {
                directory.delete();
            }

            created = directory.mkdirs();
        }

        return created;
    }

    /**
     * Sorts in place by last-modified time, oldest first, with null entries placed before all
     * files. Equal times compare as 0, so Arrays.sort, being stable for objects, keeps their
     * existing order.
     */
    public static void sortFilesByCreationDate(@NonNull File[] fileArray)
    {
        Arrays.sort(fileArray, new Comparator<File>()
        {
            public int compare(File firstFile, File secondFile)
            {
                if (firstFile == null && secondFile == null) {
                    return 0;
                }
                else if (firstFile == null) {
                    return -1;
                }
                else if (secondFile == null) {
                    return 1;
                }
                else if (firstFile.lastModified() > secondFile.lastModified()) {
                    return 1;
                }
                else if (firstFile.lastModified() < secondFile.lastModified()) {
                    return -1;
                }

                return 0;
            }
        });
    }
}
