/*
 * Tracks a single background ephemeris upload for the connected drone, identified by its serial
 * and discovery service. start cancels and replaces the tracked task when either of these differs
 * and leaves a matching one running. It launches a new task only if EphemerisUtils says this
 * serial still needs the file. stop cancels the task, and a task that ends clears the field
 * itself, so a later start can launch again.
 */
package com.renrinix.freeflight.utils.ephemeris;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.freeflight.util.concurrent.ExecutorStore;

public class EphemerisUploadManager
{
    @Nullable
    private EphemerisUploadTask mUploadTask;

    @NonNull
    private final Context mContext;

    public EphemerisUploadManager(@NonNull Context context)
    {
        // Only the application context is kept, so neither the manager nor its task holds the
        // caller's own context.
        mContext = context.getApplicationContext();
    }

    public void start(@NonNull String serial, @NonNull ARDiscoveryDeviceService deviceService)
    {
        if(mUploadTask != null
                && (!mUploadTask.mSerial.equals(serial) || !mUploadTask.mDeviceService.equals(deviceService)))
        {
            // cancel(false) does not interrupt an upload already inside doInBackground; it only
            // makes onCancelled run instead of onPostExecute when it finishes.
            mUploadTask.cancel(false);
            mUploadTask = null;
        }

        if(mUploadTask == null)
        {
            if(EphemerisUtils.isEphemerisUploadNeeded(mContext, serial))
            {
                mUploadTask = new EphemerisUploadTask(serial, deviceService);
                mUploadTask.executeOnExecutor(ExecutorStore.getEphemerisExecutor());
            }
        }
    }

    public void stop()
    {
        if(mUploadTask != null)
        {
            mUploadTask.cancel(false);
            mUploadTask = null;
        }
    }

    private class EphemerisUploadTask extends AsyncTask<Void, Void, Void>
    {
        @NonNull
        private final String mSerial;

        @NonNull
        private final ARDiscoveryDeviceService mDeviceService;

        public EphemerisUploadTask(@NonNull String serial, @NonNull ARDiscoveryDeviceService deviceService)
        {
            mSerial = serial;
            mDeviceService = deviceService;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            EphemerisUtils.uploadGpsEphemerisSync(mContext, mDeviceService, mSerial);

            return null;
        }

        @Override
        protected void onCancelled(Void aVoid)
        {
            // Comparing with this stops an older, replaced task from clearing the newer task's
            // field when it ends.
            if(mUploadTask == this)
            {
                mUploadTask = null;
            }
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            if(mUploadTask == this)
            {
                mUploadTask = null;
            }
        }
    }
}
