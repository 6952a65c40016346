// Stand-in for the drone SDK's error codes of its file access: the constants the app names, with their codes.
package com.renrinix.arsdk.arutils;

import java.util.HashMap;

public enum ARUTILS_ERROR_ENUM
{
    eARUTILS_ERROR_UNKNOWN_ENUM_VALUE(Integer.MIN_VALUE, "Dummy value for all unknown cases"),
    ARUTILS_OK(0, "No error"),
    ARUTILS_ERROR(-1000, "Unknown generic error"),
    ARUTILS_ERROR_BAD_PARAMETER(-999, "Bad parameters"),
    ARUTILS_ERROR_FTP(-998, "File transfer error"),
    ARUTILS_ERROR_BLE_FAILED(-997, "BLE transfer failed"),
    ARUTILS_ERROR_RFCOMM_FAILED(-996, "RFCOMM transfer failed"),
    ARUTILS_ERROR_CANCELED(-995, "Canceled"),
    ARUTILS_ERROR_FILE_NOT_FOUND(-994, "File not found");

    private final int value;
    private final String comment;

    ARUTILS_ERROR_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, ARUTILS_ERROR_ENUM> valuesList;

    public static ARUTILS_ERROR_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            ARUTILS_ERROR_ENUM[] valuesArray = ARUTILS_ERROR_ENUM.values();
            valuesList = new HashMap<Integer, ARUTILS_ERROR_ENUM>(valuesArray.length);
            for (ARUTILS_ERROR_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARUTILS_ERROR_ENUM retVal = valuesList.get(value);
        if (retVal == null)
        {
            retVal = eARUTILS_ERROR_UNKNOWN_ENUM_VALUE;
        }
        return retVal;
    }

    public String toString()
    {
        return comment;
    }
}
