/*
 * Decides whether the running device needs reversed rotation for a given network type by looking
 * up Build.DEVICE in a per-type asset list. checkForceReverseRotation picks the WIFI or BLE file
 * name and has updateAntennaSpecificList read that asset line by line into a fresh list. It then
 * scans the list for a case-insensitive match. The file is read again on every call; nothing is
 * cached.
 */
package com.renrinix.freeflight.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AntennaPositionChecker
{
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {WIFI, BLE})
    public @interface NetworkType {}
    /**
     * Network adapter
     */
    public static final int WIFI = 0;
    public static final int BLE = 1;

    private static final String TAG = "Antenna checker";
    private static final String SPECIFIC_DEVICES_WIFI = "orientation_specific_devices_WIFI.txt";
    private static final String SPECIFIC_DEVICES_BLE = "orientation_specific_devices_BLE.txt";

    public static boolean checkForceReverseRotation(@NonNull Context context,
                                                    @NetworkType int networkType)
    {
        boolean forceReverseRotation = false;
        // Stays null only when networkType is neither WIFI nor BLE, because the reader always
        // returns a list, possibly empty.
        List<String> antennaSpecificList = null;
        if(networkType == WIFI)
        {
            antennaSpecificList = updateAntennaSpecificList(context, SPECIFIC_DEVICES_WIFI);
        }
        else if(networkType == BLE)
        {
            antennaSpecificList = updateAntennaSpecificList(context, SPECIFIC_DEVICES_BLE);
        }

        if(antennaSpecificList != null)
        {
            String deviceModel = Build.DEVICE;
            for(String oneSpecificDevice : antennaSpecificList)
            {
                // Each line is compared exactly as read, with no trimming, so stray spaces in the
                // asset prevent a match; a line "abc" matches a device reporting "ABC".
                if(oneSpecificDevice.equalsIgnoreCase(deviceModel))
                {
                    forceReverseRotation = true;
                    break;
                }
            }
        }
        else
        {
            Log.w(TAG, "checkForceReverseRotation: listToProcess is null");
        }

        return forceReverseRotation;
    }

    /**
     * Update the specific devices list by parsing the file which is in asset folder.
     *
     * @return antennaSpecificList the Specific devices list
     */
    private static List<String> updateAntennaSpecificList(@NonNull Context context,
                                                          @NonNull String filename)
    {
        // An I/O failure is only logged. The caller then gets whatever lines were read before it,
        // or an empty list if the asset could not be opened, and the check reports false.
        List<String> antennaSpecificList = new ArrayList<>();
        InputStream inputStream = null;
        try
        {
            inputStream = context.getAssets().open(filename);
            BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                line = line.replaceAll("\n", "");
                antennaSpecificList.add(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                //may be null if IOException caught at open line
                if(inputStream != null)
                {
                    inputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return antennaSpecificList;
    }
}
