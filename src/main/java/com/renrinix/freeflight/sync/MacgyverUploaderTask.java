/*
 * Runs one pass of an ARSyncMacgyverUploader that uploads the files found in a local folder.
 * onPreExecute builds the uploader from the app version, device strings and last known location,
 * leaves it paused, and subscribes to internet status changes. doInBackground then runs the
 * uploader's runnable on the executor thread until it returns. The listener resumes the uploader
 * when the network is up and data sharing is allowed, and pauses it otherwise. Whether the task
 * finishes or is cancelled, clean unregisters the listener and disposes the uploader. mLock
 * serializes every access to the uploader field.
 */
package com.renrinix.freeflight.sync;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.renrinix.arsdk.arsync.ARSyncException;
import com.renrinix.arsdk.arsync.ARSyncMacgyverUploader;
import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.network.InternetStatusManager;

import java.io.File;

public class MacgyverUploaderTask extends AsyncTask<Void, Void, Void> {

    private static final @NonNull String TAG = "MacgyverUploaderTask";
    private static final double INVALID_LOCATION = 500;
    private static final @NonNull String MACGYVER_DIRECTORY = "ACADEMY";
    private static final @NonNull String CONTROLLER_MODEL = "android-" + Build.VERSION.RELEASE;
    private static final @NonNull String CONTROLLER_TYPE = Build.MANUFACTURER + "-" +Build.DEVICE;
    /**
     * Set once by the static block when the class loads, so later permission changes or folder
     * creation are not seen until the process restarts.
     */
    private static @NonNull String MACGYVER_FILES_FOLDER;

    static {
        String externalFolder = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + MACGYVER_DIRECTORY + File.separator;

        boolean isExternalStorageAccessible = ContextCompat.checkSelfPermission(MainApplication.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // The external ACADEMY folder is used only when write permission is granted and the folder
        // already exists as a directory. Otherwise the folder of the same name under the app's
        // internal files directory is used.
        if(isExternalStorageAccessible && new File(externalFolder).isDirectory()) {
            MACGYVER_FILES_FOLDER = externalFolder;
        } else {
            MACGYVER_FILES_FOLDER = MainApplication.getAppContext().getFilesDir() +
                    File.separator + MACGYVER_DIRECTORY + File.separator;
        }
    }

    /**
     * The Context
     */
    private @NonNull Context mContext;

    private @NonNull SmartLocationManager mSmartLocationManager;

    private @Nullable ARSyncMacgyverUploader mARSyncMacgyverUploader;

    @NonNull
    private final Object mLock = new Object();

    public MacgyverUploaderTask(@NonNull Context context,
                                @NonNull SmartLocationManager smartLocationManager) {
        mContext = context;
        mSmartLocationManager = smartLocationManager;
    }

    @Override
    protected void onPreExecute() {
        Log.v(TAG, "onPreExecute: " + this);
        try {
            String applicationVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;

            // 500 lies outside both valid latitude (-90..90) and longitude (-180..180), so these
            // values mark that no location was available.
            double latitude = INVALID_LOCATION;
            double longitude = INVALID_LOCATION;

            Location userLocation = mSmartLocationManager.getUserLocation();

            if(userLocation != null) {
                latitude = userLocation.getLatitude();
                longitude = userLocation.getLongitude();
            }

            mARSyncMacgyverUploader = new ARSyncMacgyverUploader(MACGYVER_FILES_FOLDER, applicationVersion,
                    CONTROLLER_MODEL, CONTROLLER_TYPE, latitude, longitude, null);

            // start paused; the internet status listener resumes it
            synchronized (mLock) {
                mARSyncMacgyverUploader.pause();
            }
        } catch (ARSyncException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Registered even when uploader creation failed, which keeps it symmetric with the
        // unregister in clean.
        CoreManager.getInstance().getInternetStatusManager().registerListener(mInternetStatusListener);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Data sharing is checked only once, here. If it is off, the task returns at once and
        // onPostExecute cleans up. The runnable blocks this executor thread until the uploader
        // finishes or its thread is cancelled.
        if(mARSyncMacgyverUploader != null && CoreManager.getInstance().getAuthenticationManager().isDataSharingAllowed()) {
            Runnable runnable = mARSyncMacgyverUploader.getUploaderRunnable();
            runnable.run();
        }
        return null;
    }

    @NonNull
    private final InternetStatusManager.Listener mInternetStatusListener = new InternetStatusManager.Listener() {
        @Override
        public void onInternetStatusChanged(boolean available) {
            Log.v(TAG, "onInternetStatusChanged: " + available);
            // The uploader may be disposed and nulled by clean at any time, so the null check and
            // the pause or resume happen under the same lock.
            synchronized (mLock) {
                if (mARSyncMacgyverUploader != null) {
                    if (available && CoreManager.getInstance().getAuthenticationManager().isDataSharingAllowed()) {
                        mARSyncMacgyverUploader.resume();
                    } else {
                        mARSyncMacgyverUploader.pause();
                    }
                }
            }
        }
    };

    /**
     * AsyncTask calls this instead of onPostExecute once cancel has been requested, so clean runs
     * on either exit path.
     */
    @Override
    protected void onCancelled(Void result) {
        clean();
    }

    @Override
    protected void onPostExecute(Void result) {
        clean();
    }

    private void clean() {
        CoreManager.getInstance().getInternetStatusManager().unregisterListener(mInternetStatusListener);

        synchronized (mLock) {
            if (mARSyncMacgyverUploader != null) {
                mARSyncMacgyverUploader.dispose();
                mARSyncMacgyverUploader = null;
            }
        }
    }

    public void cancelTask() {
        Log.v(TAG, "cancelTask: " + this);
        synchronized (mLock) {
            if(mARSyncMacgyverUploader != null) {
                // cancelThread asks the uploader's runnable to stop. cancel(false) does not
                // interrupt the thread, so doInBackground ends only when that runnable returns,
                // and onCancelled then disposes the uploader.
                mARSyncMacgyverUploader.cancelThread();
            }
        }
        cancel(false);
    }
}
