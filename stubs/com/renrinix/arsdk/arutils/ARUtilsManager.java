// Stand-in for the drone SDK's file access manager (FTP over Wi-Fi, BLE or USB to the drone or the
// remote controller). Here every connection reaches the stand-in device's storage: a folder on this
// machine named by the system property freeflight.device.storage (default
// <java.io.tmpdir>/freeflight-device); the remote controller's storage is its "skycontroller"
// subfolder. The file transfer classes of ardatatransfer and arupdater work through it.
package com.renrinix.arsdk.arutils;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;

import java.io.File;

public class ARUtilsManager
{
    public static final String DEVICE_STORAGE_PROPERTY = "freeflight.device.storage";
    static final String SKYCONTROLLER_FOLDER = "skycontroller";

    private File root;
    private int productID;
    private boolean disposed;

    public ARUtilsManager() throws ARUtilsException
    {
    }

    /** The stand-in device's storage folder. */
    public static File getDeviceStorage()
    {
        return new File(System.getProperty(DEVICE_STORAGE_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "freeflight-device").getPath()));
    }

    public boolean isCorrectlyInitialized()
    {
        return !disposed;
    }

    /** There is no native manager; a non-zero handle tells a live manager. */
    public long getManager()
    {
        return disposed ? 0 : System.identityHashCode(this);
    }

    public ARUTILS_ERROR_ENUM initFtp(Context context, ARDiscoveryDeviceService deviceService,
                                      ARUTILS_DESTINATION_ENUM destination, ARUTILS_FTP_TYPE_ENUM ftpType)
    {
        if (deviceService == null || destination == null || ftpType == null)
        {
            return ARUTILS_ERROR_ENUM.ARUTILS_ERROR_BAD_PARAMETER;
        }
        File storage = getDeviceStorage();
        ARUTILS_ERROR_ENUM error = connect(destination == ARUTILS_DESTINATION_ENUM.ARUTILS_DESTINATION_SKYCONTROLLER
                ? new File(storage, SKYCONTROLLER_FOLDER) : storage);
        if (error == ARUTILS_ERROR_ENUM.ARUTILS_OK)
        {
            productID = deviceService.getProductID();
        }
        return error;
    }

    public void closeFtp(Context context, ARDiscoveryDeviceService deviceService)
    {
        root = null;
    }

    public ARUTILS_ERROR_ENUM initWifiFtp(String address, int port, String username, String password)
    {
        if (address == null)
        {
            return ARUTILS_ERROR_ENUM.ARUTILS_ERROR_BAD_PARAMETER;
        }
        // Port, username and password are ignored, and any address but null reaches the same local
        // folder, whereas the SDK's Wi-Fi FTP logs in to the server at that address and port.
        return connect(getDeviceStorage());
    }

    public void closeWifiFtp()
    {
        root = null;
    }

    /**
     * No Bluetooth link is made: context, gatt and port are unused, and the result depends only on
     * the local folder.
     */
    public ARUTILS_ERROR_ENUM initBLEFtp(Context context, BluetoothGatt gatt, int port)
    {
        ARUTILS_ERROR_ENUM error = connect(getDeviceStorage());
        return error == ARUTILS_ERROR_ENUM.ARUTILS_OK ? error : ARUTILS_ERROR_ENUM.ARUTILS_ERROR_BLE_FAILED;
    }

    public void closeBLEFtp(Context context)
    {
        root = null;
    }

    public void dispose()
    {
        root = null;
        disposed = true;
    }

    /** The device folder this manager is connected to, or null when it is not connected. */
    public File getConnectedFolder()
    {
        return root;
    }

    /** The product id of the device reached through initFtp, 0 otherwise. */
    public int getConnectedProductID()
    {
        return productID;
    }

    /** A path on the connected device, as a file of this machine; null when not connected. */
    public File getRemoteFile(String remotePath)
    {
        File folder = root;
        if (folder == null || remotePath == null)
        {
            return null;
        }
        String relative = remotePath;
        while (relative.startsWith("/") || relative.startsWith("./"))
        {
            relative = relative.substring(relative.startsWith("/") ? 1 : 2);
        }
        return relative.isEmpty() ? folder : new File(folder, relative);
    }

    private ARUTILS_ERROR_ENUM connect(File folder)
    {
        if (disposed)
        {
            return ARUTILS_ERROR_ENUM.ARUTILS_ERROR;
        }
        if (!folder.isDirectory() && !folder.mkdirs())
        {
            return ARUTILS_ERROR_ENUM.ARUTILS_ERROR_FTP;
        }
        root = folder;
        return ARUTILS_ERROR_ENUM.ARUTILS_OK;
    }
}
