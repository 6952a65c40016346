// Stand-in for the drone SDK's BLE file access to a minidrone: reaches the stand-in device's storage
// (see ARUtilsManager), where it can read a file's size and delete a file.
package com.renrinix.arsdk.arutils;

import android.content.Context;

import java.io.File;

public class ARUtilsBLEFtp
{
    private static ARUtilsBLEFtp instance;

    private ARUtilsBLEFtp()
    {
    }

    public static synchronized ARUtilsBLEFtp getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ARUtilsBLEFtp();
        }
        return instance;
    }

    /** Puts the size of the device file in size[0]; false when there is no such file. */
    public boolean sizeFileAL(String remotePath, double[] size)
    {
        File file = deviceFile(remotePath);
        if (!file.isFile() || size == null || size.length == 0)
        {
            return false;
        }
        size[0] = file.length();
        return true;
    }

    public boolean deleteFileAL(String remotePath)
    {
        File file = deviceFile(remotePath);
        return file.isFile() && file.delete();
    }

    private static File deviceFile(String remotePath)
    {
        String relative = remotePath == null ? "" : remotePath;
        while (relative.startsWith("/") || relative.startsWith("./"))
        {
            relative = relative.substring(relative.startsWith("/") ? 1 : 2);
        }
        return new File(ARUtilsManager.getDeviceStorage(), relative);
    }
}
