/*
 * Keeps ephemeris state in a private SharedPreferences file: when the file was last downloaded and
 * which drone serials have received that download. A sync asks isEphemerisDownloadNeeded, then
 * downloadGPSEphemeris fetches the file into files/ephemeris/ and clears the serial set.
 * uploadGpsEphemerisSync later pushes the file over the network to a drone only while the download
 * is recent and the serial is not yet listed, then records the serial. Uploads run one at a time
 * on a single static lock.
 */
package com.renrinix.freeflight.utils.ephemeris;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.arsync.ARSYNC_ERROR_ENUM;
import com.renrinix.arsdk.arsync.ARSyncEphemerisUploader;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class EphemerisUtils
{
    private static final String TAG = "GPSEphemerisUtils";

    private static final String SHARED_PREF_NAME = "ephemeris";
    private static final String SHARED_PREF_LAST_EPHEMERIS_DOWNLOAD = "last_download";
    private static final String SHARED_PREF_SERIALS_EPHEMERIS_UPLOADED_ALERT = "ephemeris_uploaded_serials";

    private static final String EPHEMERIS_FOLDER = "ephemeris";
    private static final String EPHEMERIS_FILENAME = "ephemeris.bin";
    private static final String EPHEMERIS_FILENAME_BEBOP = "eRide_data.bin";
    private static final String EPHEMERIS_MD5_FILENAME = "ephemeris.bin.md5";
    private static final String EPHEMERIS_MD5_FILENAME_BEBOP = "eRide_data.bin.md5";

    /**
     * Two days, 172,800,000 ms.
     */
    private static final long TIME_BEFORE_UPDATING_EPHEMERIS_IN_MSEC = 1000 * 60 * 60 * 24 * 2;                // 2 days
    /**
     * The product is computed as a long and is compared with a difference of millisecond
     * timestamps, so it means 345,600,000 ms, four days.
     */
    private static final long EPHEMERIS_DOWNLOAD_VALID_DURATION_IN_SEC = ((long) 1000) * 60 * 60 * 24 * 4;      // 4 days

    /**
     * Shared by every uploadGpsEphemerisSync call, so the needed-check, the upload and recording
     * the serial happen together for one caller at a time.
     */
    private static final Object sEphemerisUploadLock = new Object();

    public static boolean isEphemerisDownloadNeeded(@NonNull Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        long currentDate = System.currentTimeMillis();
        // The default of 0 makes a first run always download, since now minus 0 far exceeds the
        // threshold. Example: a download 1 day ago gives 86,400,000, not above 172,800,000, so no
        // download.
        long previousDate = sharedPreferences.getLong(SHARED_PREF_LAST_EPHEMERIS_DOWNLOAD, 0);
        boolean isDownloadNeeded = currentDate - previousDate > TIME_BEFORE_UPDATING_EPHEMERIS_IN_MSEC;

        return isDownloadNeeded;
    }

    public static boolean downloadGPSEphemeris(@NonNull Context context)
    {
        boolean result = false;

        // The trailing separator is needed because EphemerisDownloader appends the file names
        // directly to the folder path.
        String ephemerisFolder = context.getFilesDir().getAbsolutePath() + File.separator
            + EPHEMERIS_FOLDER + File.separator;
        ARSYNC_ERROR_ENUM ephemerisDownloaderResult = new EphemerisDownloader(ephemerisFolder,
                EPHEMERIS_FILENAME, EPHEMERIS_MD5_FILENAME).downloadEphemerisSync();

        Log.d(TAG, "downloadGPSEphemeris " + ephemerisDownloaderResult);
        if(ephemerisDownloaderResult == ARSYNC_ERROR_ENUM.ARSYNC_OK)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(SHARED_PREF_LAST_EPHEMERIS_DOWNLOAD, System.currentTimeMillis());
            // Dropping the serial set makes every drone eligible again for the freshly downloaded
            // file.
            editor.remove(SHARED_PREF_SERIALS_EPHEMERIS_UPLOADED_ALERT);
            editor.apply();
            result = true;
        }

        return result;
    }

    public static void uploadGpsEphemerisSync(@NonNull Context context,
                                              @NonNull ARDiscoveryDeviceService deviceService,
                                              @NonNull String deviceSerial)
    {
        synchronized (sEphemerisUploadLock)
        {
            // Checked again inside the lock, so a second call for the same serial, queued behind a
            // successful upload, finds the serial recorded and skips.
            if (isEphemerisUploadNeeded(context, deviceSerial))
            {
                String ephemerisFolder = context.getFilesDir().getAbsolutePath() + File.separator
                        + EPHEMERIS_FOLDER + File.separator;
                ARSYNC_ERROR_ENUM error = ARSYNC_ERROR_ENUM.ARSYNC_ERROR;
                // Only network device services get an upload; for any other, error stays
                // ARSYNC_ERROR and the serial is not recorded, so a later call tries again.
                if (deviceService.getDevice() instanceof ARDiscoveryDeviceNetService)
                {
                    final ARDISCOVERY_PRODUCT_ENUM product = ARDiscoveryService.getProductFromProductID(deviceService.getProductID());
                    switch (product)
                    {
                        // ARDISCOVERY_PRODUCT_ARDRONE is given the _BEBOP file names; every other
                        // product gets the default names.
                        case ARDISCOVERY_PRODUCT_ARDRONE:
                            error = ARSyncEphemerisUploader.uploadEphemerisWifiSync(
                                    context, deviceService, ephemerisFolder,
                                    EPHEMERIS_FILENAME_BEBOP, EPHEMERIS_MD5_FILENAME_BEBOP);
                            break;
                        default:
                            error = ARSyncEphemerisUploader.uploadEphemerisWifiSync(
                                    context, deviceService, ephemerisFolder,
                                    EPHEMERIS_FILENAME, EPHEMERIS_MD5_FILENAME);
                            break;
                    }
                }
                if (error == ARSYNC_ERROR_ENUM.ARSYNC_OK)
                {
                    addSerialToUploadedEphemeris(context, deviceSerial);
                }
                Log.d(TAG, "uploadGpsEphemerisSync result = [" + error + "]");
            }
        }
    }

    private static void addSerialToUploadedEphemeris(@NonNull Context context, @NonNull String serial)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // The set returned by SharedPreferences must not be modified, so it is copied into a new
        // HashSet before the serial is added.
        Set<String> serialEphemerisAlreadySent = sharedPreferences.getStringSet(SHARED_PREF_SERIALS_EPHEMERIS_UPLOADED_ALERT, null);
        Set<String> updatedSerialsSet;
        if(serialEphemerisAlreadySent == null)
        {
            updatedSerialsSet = new HashSet<>();
        }
        else
        {
            updatedSerialsSet = new HashSet<>(serialEphemerisAlreadySent);
        }

        updatedSerialsSet.add(serial);
        sharedPreferences.edit()
                .putStringSet(SHARED_PREF_SERIALS_EPHEMERIS_UPLOADED_ALERT, updatedSerialsSet)
                .apply();
    }

    public static boolean isEphemerisUploadNeeded(@NonNull Context context, @NonNull String deviceSerial)
    {
        boolean isUploadNeeded;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        long currentDate = System.currentTimeMillis();
        // -1 remains if the key is missing or stored with another type (getLong then throws
        // ClassCastException), and the previousDate > 0 test then refuses the upload.
        long previousDate = -1;
        try
        {
            previousDate = sharedPreferences.getLong(SHARED_PREF_LAST_EPHEMERIS_DOWNLOAD, previousDate);
        }
        catch (ClassCastException e)
        {
            Log.e(TAG , "error in pref file when trying to get previous date");
        }

        // Example: a download 3 days ago gives 259,200,000 < 345,600,000, so an upload is needed
        // unless the serial is listed; at 5 days it is not.
        boolean testDateOnEphemeris = (previousDate > 0 && (currentDate - previousDate) < EPHEMERIS_DOWNLOAD_VALID_DURATION_IN_SEC);
        Set<String> serialEphemerisAlreadySent = sharedPreferences.getStringSet(SHARED_PREF_SERIALS_EPHEMERIS_UPLOADED_ALERT, null);
        // A null set means no serial has received the current download yet.
        isUploadNeeded = testDateOnEphemeris && (serialEphemerisAlreadySent == null || !serialEphemerisAlreadySent.contains(deviceSerial));

        Log.d(TAG, "isEphemerisUploadNeeded for serial: " + deviceSerial + " [" + isUploadNeeded + "]");
        return isUploadNeeded;

    }
}
