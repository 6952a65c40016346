package com.renrinix.arsdk.arsync;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arutils.ARUTILS_DESTINATION_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_ERROR_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_FTP_TYPE_ENUM;
import com.renrinix.arsdk.arutils.ARUtilsManager;

/**
 * arsync ephemeris uploader
 */
public class ARSyncEphemerisUploader
{
    private static final String TAG = "ARSyncEphemerisUploader";

    /**
     * Uploads the ephemeris to the drone through an FTP connection
     * @param context Android context
     * @param deviceService service of the device to upload the ephemeris to
     * @param folder directory which contains the files to upload
     * @param fileName name of the ephemeris file
     * @param md5FileName name of the md5 file
     * @return ARSync error, {@link ARSYNC_ERROR_ENUM#ARSYNC_OK} on success
     */
    public static ARSYNC_ERROR_ENUM uploadEphemerisWifiSync(@NonNull Context context, @NonNull ARDiscoveryDeviceService deviceService, String folder, String fileName, String md5FileName)
    {
        ARSYNC_ERROR_ENUM ret = ARSYNC_ERROR_ENUM.ARSYNC_OK;

        // Starts as null so the finally block can tell whether the constructor ever ran.
        ARUtilsManager ftpManager = null;

        try
        {
            ftpManager = new ARUtilsManager();

            ARUTILS_ERROR_ENUM initError = ftpManager.initFtp(context, deviceService, ARUTILS_DESTINATION_ENUM.ARUTILS_DESTINATION_DRONE, ARUTILS_FTP_TYPE_ENUM.ARUTILS_FTP_TYPE_GENERIC);

            if(initError != ARUTILS_ERROR_ENUM.ARUTILS_OK)
            {
                // Sends an init failure to the catch block, so it reports the same error as any
                // other exception.
                throw new Exception("failed to init ftp");
            }

            // The native pointer is used only while ftpManager is still undisposed.
            int error = nativeUploadSync(ftpManager.getManager(), folder, fileName, md5FileName);
            ret = ARSYNC_ERROR_ENUM.getFromValue(error);

        }
        catch (Exception e)
        {
            ret = ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_ARUTILS_ERROR;
        }
        finally
        {
            // Runs on every path once the manager was built, including a failed init, so the FTP
            // connection is closed before the manager is disposed.
            if (ftpManager != null)
            {
                ftpManager.closeFtp(context, deviceService);
                ftpManager.dispose();
            }
        }

        return ret;
    }

    private static native int nativeUploadSync(long ftpManagerNativePtr, String folder, String fileName, String md5FileName);
}
